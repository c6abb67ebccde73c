/*
 * Exercises a resource's detail, favourite and report flows and its image and mp3 viewers against
 * a local Parse server, checking both the screen and the rows the server holds. Helpers build a
 * signed-in device and open a category's result list from the server's Category row. They read
 * resource beans back from the tags of on-screen items and open a resource the way a tap would.
 * Favourite state made elsewhere goes through the app's cloud functions, so a detail screen must
 * first show the matching label. Waits idle the main looper in small steps so that posted
 * callbacks run while polling.
 */
package com.dralalio;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dralalio.model.ParseResourceBean;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.ResourceActivity;
import com.dralalio.ui.activity.ResourceImageActivity;
import com.dralalio.ui.activity.SearchResultActivity;
import com.dralalio.ui.fragment.ImageDetailFragment;
import com.dralalio.utils.AppUtil;
import com.example.android.uamp.ui.MusicPlayerActivity;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resource detail, favourite and report; image and mp3 resources, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceJobsTest {

    /**
     * A signed-in device as a log-in leaves it (ParseLoginActivity.saveUserInfo, then
     * SplashActivity.setupAccount): the Parse user, the account with its token, and MemoryUtil.
     * Returns the user's object id.
     */
    static String signIn() throws Exception {
        // Uses the shared sign-in, then fetches the Parse config from the server synchronously,
        // before any screen starts.
        MainScreenJobTest.signIn(true);
        ParseConfig.get();
        return ParseUser.getCurrentUser().getObjectId();
    }

    /** Waits for the condition while the main looper runs, its clock moving on (posted delays). */
    static void await(String what, BooleanSupplier condition) {
        // Each poll first idles 10 ms of the main looper, so callbacks posted with a delay get to
        // run; without that, a condition set by such a callback would never turn true.
        Host.waitFor(what, () -> {
            Host.idle(10);
            return condition.getAsBoolean();
        });
    }

    static String where(String json) throws Exception {
        // Turns a JSON query into the REST where parameter, URL-encoded as UTF-8 so that non-ASCII
        // category names survive.
        return "?where=" + URLEncoder.encode(json, "UTF-8");
    }

    /** The resource list of one bottom category, as a category's results screen shows it. */
    static SearchResultActivity resourceList(String category) throws Exception {
        // Looks the category up by name and takes the first match's objectId; the list screen then
        // receives that id as its only selected bottom category, and the wait for more than one
        // item covers the tests' use of indexes 0 and 1.
        String id = Host.server("GET", "/classes/Category" + where("{\"categoryName\":\"" + category + "\"}"), null)
                .getJSONArray("results").getJSONObject(0).getString("objectId");
        Intent intent = new Intent(Host.app(), SearchResultActivity.class)
                .putExtra("key_sub_category_name", category)
                .putStringArrayListExtra("key_selected_bottom_category_ids", new ArrayList<>(Collections.singletonList(id)));
        SearchResultActivity list = Host.launch(SearchResultActivity.class, intent);
        await("the resources listed", () -> items(list).size() > 1);
        return list;
    }

    /** The resource items on screen, top first. */
    static List<View> items(Activity activity) {
        List<View> items = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), items);
        return items;
    }

    private static void collect(View view, List<View> items) {
        // Only views tagged with a bean and visible on screen count, so items scrolled off are
        // skipped and index 0 is the topmost; a matching view's children are not searched.
        if (view.getTag() instanceof ParseResourceBean && view.getGlobalVisibleRect(new Rect())) {
            items.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /** The server's rows of a class for this user (and resource, if given). */
    static JSONArray rows(String className, String userId, ParseResourceBean resource) {
        try {
            // Always filtered by user; a resource narrows the query to its id, and with null every
            // row of the class for that user comes back.
            JSONObject where = new JSONObject().put("userObjectId", userId);
            if (resource != null) {
                where.put("resourceId", resource.getObjectId());
            }
            return Host.server("GET", "/classes/" + className + where(where.toString()), null).getJSONArray("results");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static ParseResourceBean resource(Activity list, int i) {
        return (ParseResourceBean) items(list).get(i).getTag();
    }

    /** Taps the resource's item in the list, as the user does. */
    static void open(Activity list, ParseResourceBean resource) {
        // Matches by identity on the tag, so the bean must come from this list's current items;
        // the get() throws NoSuchElementException if the item has left the screen.
        items(list).stream().filter(item -> item.getTag() == resource).findFirst().get().performClick();
    }

    /** The detail screen of a listed resource, once its favourite state is known. */
    static ResourceActivity detail(Activity list, ParseResourceBean resource, String favouriteLabel) {
        open(list, resource);
        ResourceActivity detail = Host.follow(ResourceActivity.class);
        // Waiting for the expected label shows the favourite state has been loaded before the test
        // taps the button.
        await("the favourite state", () -> favouriteLabel.contentEquals(favourite(detail).getText()));
        return detail;
    }

    static Button favourite(Activity detail) {
        return (Button) detail.findViewById(R.id.btn_favorite);
    }

    /** What the app's cloud functions record for this user elsewhere, e.g. on another phone. */
    static void call(String function, ParseResourceBean resource, int status) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", resource.getObjectId());
        params.put("status", status);
        ParseCloud.callFunction(function, params);
    }

    /** Taps the detail's favourite button; waits for the label it turns to. */
    static void toggle(Activity detail, String label) {
        favourite(detail).performClick();
        await("the favourite turned to " + label, () -> label.contentEquals(favourite(detail).getText()));
    }

    /**
     * A resource's details; its favourite state read back from the server (favourited on
     * another phone) and changed both ways through the cloud function; a report.
     */
    @Test
    public void detailShowsAResourceAndFavouritesIt() throws Exception {
        String userId = signIn();
        SearchResultActivity list = resourceList("都市");
        ParseResourceBean first = resource(list, 0), second = resource(list, 1);
        // The second resource is favourited on the server before any screen opens, so its detail
        // has to start on the other label.
        call("onResourceStatusChanged", second, 1);

        ResourceActivity detail = detail(list, first, "收藏");
        // The captured screen text must hold the short description, the like count and the size as
        // AppUtil.sizeToStr formats it.
        String shown = Host.screen(detail, "res-detail");
        assertEquals(first.getTitle(), detail.getTitle().toString());
        assertTrue(shown, shown.contains(first.getShortDesc()) && shown.contains(first.getLikes() + " likes")
                && shown.contains("Size: " + AppUtil.sizeToStr(first.getFileSize())));
        toggle(detail, "取消收藏");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // Favouriting leaves one row with status 1; undoing it removes the row rather than storing
        // status 0.
        assertEquals(1, rows("ResourceFavorite", userId, first).getJSONObject(0).getInt("status"));
        toggle(detail, "收藏");
        assertEquals(0, rows("ResourceFavorite", userId, first).length());

        // The favourite made through the cloud function shows on the detail, and undoing it in the
        // app deletes that row as well.
        ResourceActivity again = detail(list, second, "取消收藏");
        toggle(again, "收藏");
        assertEquals(0, rows("ResourceFavorite", userId, second).length());
        shadowOf(again).clickMenuItem(R.id.menu_report_non_adult);
        await("reported", again::isFinishing);
        assertEquals(again.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        JSONObject report = rows("ResourceReport", userId, second).getJSONObject(0);
        assertEquals(12, report.getInt("reportType"));
    }

    /**
     * A ResourceFavorite row also counts the user's reads: a resource only read is no favourite.
     * A copyright report is type 11.
     */
    @Test
    public void aReadResourceIsNoFavourite() throws Exception {
        String userId = signIn();
        SearchResultActivity list = resourceList("武侠");
        ParseResourceBean read = resource(list, 0);
        // Status 0 through onResourceAccessed records only a read, and the detail still opens on
        // the unfavourited label.
        call("onResourceAccessed", read, 0);
        ResourceActivity detail = detail(list, read, "收藏");
        toggle(detail, "取消收藏");
        JSONObject record = rows("ResourceFavorite", userId, read).getJSONObject(0);
        // Favouriting updates that same row: status becomes 1 while the visit count of 1 from the
        // read is kept.
        assertEquals(1, record.getInt("status"));
        assertEquals(1, record.getInt("visitedCount"));

        shadowOf(detail).clickMenuItem(R.id.menu_report_copyright);
        await("reported", detail::isFinishing);
        assertEquals(11, rows("ResourceReport", userId, read).getJSONObject(0).getInt("reportType"));
    }

    /** A request the server refuses (the session was ended) shows its message and changes nothing. */
    @Test
    public void aRefusedRequestChangesNothing() throws Exception {
        String userId = signIn();
        SearchResultActivity list = resourceList("科幻");
        ParseResourceBean resource = resource(list, 0);
        ResourceActivity detail = detail(list, resource, "收藏");
        // Finds the server session of the current token and deletes it, so every later request
        // from the app is refused while the app still holds the token.
        String session = Host.server("GET", "/sessions" + where(new JSONObject().put("sessionToken",
                ParseUser.getCurrentUser().getSessionToken()).toString()), null)
                .getJSONArray("results").getJSONObject(0).getString("objectId");
        Host.server("DELETE", "/sessions/" + session, null);

        favourite(detail).performClick();
        // Each refused request shows exactly one toast, so the count reaching 1 and then 2 marks
        // when each answer has arrived.
        await("refused", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Invalid session token", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).clickMenuItem(R.id.menu_report_copyright);
        await("refused again", () -> ShadowToast.shownToastCount() == 2);
        // Neither request had an effect: the label is unchanged, the screen stays open, and the
        // server holds no favourite row for the resource and no report from this user at all.
        assertEquals("收藏", favourite(detail).getText().toString());
        assertFalse(detail.isFinishing());
        assertEquals(0, rows("ResourceFavorite", userId, resource).length());
        assertEquals(0, rows("ResourceReport", userId, null).length());
    }

    /** An image resource pages through its image URLs; an mp3 goes to the music player. */
    @Test
    public void imagesAndMusicOpenTheirViewers() throws Exception {
        signIn();
        SearchResultActivity images = resourceList("风景");
        for (int i = 0; i < 2; i++) {
            ParseResourceBean bean = resource(images, i);
            open(images, bean);
            ResourceImageActivity viewer = Host.follow(ResourceImageActivity.class);
            assertEquals(bean.getTitle(), viewer.getTitle().toString());
            ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
            // Moving to the third page and idling once lets the pager create its page fragments.
            pager.setCurrentItem(2);
            Host.idle(0);
            List<String> pages = new ArrayList<>();
            ImageView shown = null;
            // Fragments are read in the manager's order; their image URLs must equal the bean's
            // tags in the same order, and the third one's ImageView is kept so the test can wait
            // for its image to load.
            for (Fragment page : viewer.getFragmentManager().getFragments()) {
                if (page instanceof ImageDetailFragment) {
                    pages.add(page.getArguments().getString("keyImageUrl"));
                    if (pages.size() == 3) {
                        shown = (ImageView) page.getView().findViewById(R.id.iv_image_detail);
                    }
                }
            }
            assertEquals(Arrays.asList(bean.getTags()), pages);
            ImageView third = shown;
            await("the third image shown", () -> third.getDrawable() != null);
            Host.screen(viewer, "res-image-" + i);
        }
        SearchResultActivity music = resourceList("评书");
        for (int i = 0; i < 2; i++) {
            ParseResourceBean bean = resource(music, i);
            open(music, bean);
            // An mp3 is not shown in the detail screen: opening it starts the music player with
            // the resource's object id and its category id as extras.
            Intent player = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(bean.getObjectId(), player.getStringExtra("key_parse_resource_bean_object_id"));
            assertEquals(bean.getCategoryId(), player.getStringExtra("key_sub_category_id"));
        }
        Host.screen(Host.launch(MusicPlayerActivity.class, shadowOf(Host.app()).getNextStartedActivity()), "res-music");
    }
}
