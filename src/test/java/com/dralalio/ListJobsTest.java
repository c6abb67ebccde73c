/*
 * These tests cover the list screens FragmentHolderActivity shows for a numeric type: 2 is
 * favourites, 3 is recently read, 4 is letters and 6 is FAQ. Each test signs in a fresh user
 * against the seeded server, records activity through the RestClient where needed, and opens a
 * screen with open(). It then checks the loaded data through titles(), the rendered text through
 * Host.screen, and what a click opens. Resource titles and their server ids come from the shared
 * seed.json.
 */
package com.dralalio;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dralalio.model.ParseFaq;
import com.dralalio.model.ParseLetter;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.service.retrofit.RestClient;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.FragmentHolderActivity;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.activity.ResourceActivity;
import com.dralalio.ui.fragment.RxBaseLoadingWithoutEmptyViewFragment;
import com.example.android.uamp.ui.MusicPlayerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Favourites and recently read, letters and FAQ; on a zh-CN phone, so texts show as seeded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class, qualifiers = "zh-rCN")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListJobsTest {

    /**
     * Finds the seeded resource with exactly this title and returns its objectId. An unknown title
     * fails the test with the title as the message.
     */
    private static String resourceId(String title) throws Exception {
        JSONArray resources = MainScreenJobTest.seed().getJSONArray("resources");
        for (int i = 0; i < resources.length(); i++) {
            if (title.equals(resources.getJSONObject(i).getString("title"))) {
                return resources.getJSONObject(i).getString("objectId");
            }
        }
        throw new AssertionError(title);
    }

    /** The list screen FragmentHolderActivity shows for the type, once its first load has arrived. */
    private static FragmentHolderActivity open(int type) {
        FragmentHolderActivity holder = Host.launch(FragmentHolderActivity.class,
                new Intent(Host.app(), FragmentHolderActivity.class).putExtra("key_fragment_type", type));
        // The fragment's data stays null until the first server response arrives, so waiting on it
        // means the list is filled. The short idle after it gives the RecyclerView time to bind
        // its rows.
        Host.waitFor("the list", () -> fragment(holder).getJsonDataFromServer() != null);
        Host.idle(100);
        return holder;
    }

    /**
     * The cast assumes every list type puts an RxBaseLoadingWithoutEmptyViewFragment into the
     * holder container.
     */
    private static RxBaseLoadingWithoutEmptyViewFragment<?> fragment(FragmentHolderActivity holder) {
        Fragment fragment = holder.getFragmentManager().findFragmentById(R.id.activity_fragment_holder);
        return (RxBaseLoadingWithoutEmptyViewFragment<?>) fragment;
    }

    private static List<String> titles(FragmentHolderActivity holder) {
        List<String> titles = new ArrayList<>();
        // Resources and letters are named by their title and FAQ entries by their question. The
        // last branch casts without checking, so an item of any other type throws
        // ClassCastException.
        for (Object item : fragment(holder).getJsonDataFromServer().getData()) {
            titles.add(item instanceof ParseResourceBean ? ((ParseResourceBean) item).getTitle()
                    : item instanceof ParseLetter ? ((ParseLetter) item).getTitle() : ((ParseFaq) item).getQuestion());
        }
        return titles;
    }

    private static String localObjectId(int localId) {
        // The detail intent carries the local row _id, not the server id, so this reads the row
        // back from the content provider to get its objectId. It expects that row to exist.
        try (Cursor cursor = Host.app().getContentResolver().query(ParseResourceBean.CONTENT_URI, null,
                "_id = ?", new String[] {String.valueOf(localId)}, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("objectId"));
        }
    }

    private static void click(FragmentHolderActivity holder, String title) {
        RecyclerView list = holder.findViewById(R.id.recycler_view);
        // Matches items by the model object set as the item view's tag, using the same title rule
        // as titles().
        SearchJobsTest.item(list, tag -> tag instanceof ParseResourceBean && title.equals(((ParseResourceBean) tag).getTitle())
                || tag instanceof ParseLetter && title.equals(((ParseLetter) tag).getTitle())
                || tag instanceof ParseFaq && title.equals(((ParseFaq) tag).getQuestion())).performClick();
    }

    @Test
    public void favouritesAndRecentlyReadListTheUsersRecords() throws Exception {
        MainScreenJobTest.signIn(true);
        // what the resource screen and the reader send when the user favourites and reads
        RestClient server = OFashionApplication.getInstance().getRestClient();
        // Status 1 favourites a resource. 武侠小说 2 is favourited after 都市小说 1 and is also read,
        // while 评书选段 1 is only read. This lets each list show both its ordering and what it leaves
        // out.
        server.onResourceStatusChanged(resourceId("都市小说 1"), 1).toBlocking().single();
        server.onResourceStatusChanged(resourceId("武侠小说 2"), 1).toBlocking().single();
        server.onResourceAccessed(resourceId("武侠小说 2")).toBlocking().single();
        server.onResourceAccessed(resourceId("评书选段 1")).toBlocking().single();

        FragmentHolderActivity favourites = open(2);
        String shown = Host.screen(favourites, "browse-favourites");
        assertTrue(shown, shown.contains("Favourites") && shown.contains("武侠小说 2") && shown.contains("都市小说 1"));
        assertEquals(Arrays.asList("武侠小说 2", "都市小说 1"), titles(favourites)); // last changed first; read only is left out
        click(favourites, "武侠小说 2");
        // Opening a resource shows ResourceActivity with the local row id. The default of -1 would
        // find no row.
        Intent detail = Host.follow(ResourceActivity.class).getIntent();
        assertEquals(resourceId("武侠小说 2"), localObjectId(detail.getIntExtra("keyResourceId", -1)));

        FragmentHolderActivity recent = open(3);
        shown = Host.screen(recent, "browse-recent");
        assertTrue(shown, shown.contains("Recently read") && shown.contains("评书选段 1"));
        assertEquals(Arrays.asList("评书选段 1", "武侠小说 2"), titles(recent)); // favourited only is left out
        click(recent, "评书选段 1");
        // This resource opens MusicPlayerActivity instead, and it is identified by its server
        // objectId string rather than a local id.
        assertEquals(resourceId("评书选段 1"), Host.follow(MusicPlayerActivity.class).getIntent()
                .getStringExtra("key_parse_resource_bean_object_id"));
    }

    @Test
    public void aNewUserHasNoFavouritesAndNothingRead() throws Exception {
        MainScreenJobTest.signIn(true);
        String empty = Host.app().getString(R.string.no_content);
        // Both types show the no_content string when the server returns nothing for a new user.
        assertTrue(Host.screen(open(2), "browse-favourites-empty").contains(empty));
        assertTrue(Host.screen(open(3), "browse-recent-empty").contains(empty));
    }

    @Test
    public void lettersAndFaqComeFromTheServerAndOpenTheirText() throws Exception {
        MainScreenJobTest.signIn(true);
        FragmentHolderActivity letters = open(4);
        String shown = Host.screen(letters, "browse-letters");
        assertTrue(shown, shown.contains("Letters") && shown.contains("收藏与最近阅读功能已上线。"));
        assertEquals(Arrays.asList("欢迎使用", "新功能上线", "维护通知"), titles(letters)); // by their order field
        click(letters, "新功能上线");
        // A letter opens in a dialog on the same screen, not in a new activity, so the test reads
        // the latest dialog's title and body.
        MaterialDialog letter = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("新功能上线", letter.getTitleView().getText().toString());
        assertTrue(letter.getContentView().getText().toString().startsWith("在资源详情页点击“收藏”即可收藏"));

        FragmentHolderActivity faq = open(6);
        shown = Host.screen(faq, "browse-faq");
        assertTrue(shown, shown.contains("FAQ") && shown.contains("忘记密码怎么办？"));
        // Expected order is newest first: the entries are not in alphabetical or seed order.
        assertEquals(Arrays.asList("如何设置密码锁？", "忘记密码怎么办？", "如何收藏资源？", "如何阅读下载的书籍？"), titles(faq)); // newest first
        click(faq, "忘记密码怎么办？");
        MaterialDialog answer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("忘记密码怎么办？", answer.getTitleView().getText().toString());
        assertTrue(answer.getContentView().getText().toString().startsWith("在登录页点击“忘记密码”"));
        Host.screen(faq, "browse-faq-answer");
    }

    @Test
    public void aListTheServerRefusesShowsTheErrorState() throws Exception {
        String token = MainScreenJobTest.signIn(true);
        MainScreenJobTest.endSession(token);
        // This calls Host.launch directly instead of open(), because open() waits for data that a
        // refused request never delivers.
        FragmentHolderActivity letters = Host.launch(FragmentHolderActivity.class,
                new Intent(Host.app(), FragmentHolderActivity.class).putExtra("key_fragment_type", 4));
        String timeout = Host.app().getString(R.string.network_timeout);
        TextView state = letters.findViewById(R.id.tv_empty_content_1);
        // A rejected session shows the network_timeout text in the empty-state view. The swipe
        // container stays enabled so the user can retry by pulling.
        Host.waitFor("the error state", () -> timeout.equals(state.getText().toString()));
        assertTrue("pull to retry", letters.findViewById(R.id.swipe_container).isEnabled());
        assertTrue(Host.screen(letters, "browse-letters-error").contains(timeout));
    }
}
