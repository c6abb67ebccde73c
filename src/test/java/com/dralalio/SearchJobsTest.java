/*
 * Covers browsing a category or a keyword into the four-tab results screen, narrowing that screen
 * with the filter screen, and the search screen's hot words, live results and history, under a
 * zh-CN locale. Expected titles come from the seed data through titlesIn, and each tab's list is
 * read from the data its fragment received, so tests compare sets of titles. The filter round trip
 * is driven by hand. The results screen's request for a result is captured, the filter screen is
 * launched with a parcelled copy, and its result is handed back through receiveResult. Local
 * history and hot words are checked through the KeyWord content provider, and posted searches
 * through the server.
 */
package com.dralalio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.dralalio.model.FooterBean;
import com.dralalio.model.KeyWord;
import com.dralalio.model.LocalCategoryWithCheckBox;
import com.dralalio.model.ParseFrequencyBean;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.FragmentHolderActivity;
import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.SearchActivity;
import com.dralalio.ui.activity.SearchResultActivity;
import com.dralalio.ui.activity.SearchResultFilterActivity;
import com.dralalio.ui.fragment.RxParseResourceFragment;
import com.parse.ParseConfig;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category results and their filter, search; on a zh-CN phone, so titles show as seeded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class, qualifiers = "zh-rCN")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobsTest {
    /**
     * These twelve words appear in the order the search screen shows them; the same count is
     * checked as the number of type 2 local rows and, with one footer added, as the size of the
     * more-hot-words list.
     */
    private static final List<String> HOT_WORDS = Arrays.asList("都市", "武侠", "科幻", "评书", "相声", "风景",
            "随笔", "小说", "动物", "选段", "图集", "散文"); // seeded with frequency >= 10, most frequent first

    /** Titles of the seeded resources in the given bottom categories. */
    private static Set<String> titlesIn(String... categoryNames) throws Exception {
        // Collects into a set, so a title repeated across resources counts once; the random-page
        // check compares against this set's size.
        Set<String> titles = new HashSet<>();
        JSONArray resources = MainScreenJobTest.seed().getJSONArray("resources");
        for (int i = 0; i < resources.length(); i++) {
            if (Arrays.asList(categoryNames).contains(resources.getJSONObject(i).getString("categoryName"))) {
                titles.add(resources.getJSONObject(i).getString("title"));
            }
        }
        return titles;
    }

    private static RxParseResourceFragment tab(SearchResultActivity results, int index) {
        ViewPager pager = results.findViewById(R.id.viewpager);
        // Tabs 0 to 3 are read as Latest, Most liked, Hot and Random, going by the orders the
        // first test checks on them.
        return (RxParseResourceFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @SuppressWarnings("unchecked")
    private static List<ParseResourceBean> listed(SearchResultActivity results, int index) {
        RxParseResourceFragment tab = tab(results, index);
        // Null until the tab's request has answered; the data is cast unchecked to a bean list.
        return tab.getJsonDataFromServer() == null ? null : (List<ParseResourceBean>) tab.getJsonDataFromServer().getData();
    }

    private static Set<String> titles(List<ParseResourceBean> resources) {
        return resources.stream().map(ParseResourceBean::getTitle).collect(Collectors.toSet());
    }

    private static void waitForTabs(SearchResultActivity results) {
        Host.waitFor("the four tabs", () -> listed(results, 0) != null && listed(results, 1) != null
                && listed(results, 2) != null && listed(results, 3) != null);
    }

    /** The item view whose bound bean matches, after scrolling the list to it. */
    static View item(RecyclerView list, Predicate<Object> bean) {
        // Scrolls one position at a time from the start and, after a 10 ms idle lays the rows out,
        // checks only the attached children, so the earliest matching item is returned; a footer
        // at the end is found only once the list has scrolled there.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            Host.idle(10);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (bean.test(list.getChildAt(i).getTag())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no such item");
    }

    private static Predicate<Object> footer(int type) {
        // Footer type 1 is the clear-history item and type 2 the more-hot-words item, as the
        // search tests use them.
        return tag -> tag instanceof FooterBean && ((FooterBean) tag).getType() == type;
    }

    /** Opens the filter screen from the results, taps the named cells and confirms; hands the result back. */
    private static void filter(SearchResultActivity results, String... tapped) {
        // The filter menu item must start the filter screen for a result with request code 23.
        shadowOf(results).clickMenuItem(R.id.action_filter);
        ShadowActivity.IntentForResult request = shadowOf(results).getNextStartedActivityForResult();
        assertEquals(23, request.requestCode);
        // The filter screen gets a parcelled copy of the request, so ticking its cells cannot
        // alter lists the results screen still holds.
        SearchResultFilterActivity filter = Host.launch(SearchResultFilterActivity.class, parceled(request.intent));
        RecyclerView cells = filter.findViewById(R.id.recycler_view);
        for (String name : tapped) {
            // Each named cell is tapped once, which flips its tick; with no names the filter is
            // confirmed unchanged.
            item(cells, tag -> tag instanceof LocalCategoryWithCheckBox
                    && name.equals(((LocalCategoryWithCheckBox) tag).getCategoryName())).performClick();
        }
        filter.findViewById(R.id.tv_finish).performClick();
        assertTrue(filter.isFinishing());
        // The result intent is parcelled too and matched to the original request intent, so it
        // arrives as the answer to request 23.
        shadowOf(results).receiveResult(request.intent, shadowOf(filter).getResultCode(), parceled(shadowOf(filter).getResultIntent()));
    }

    /** An intent as it arrives in another activity: the system hands over a copy, never the sender's lists. */
    private static Intent parceled(Intent intent) {
        // Writing an Intent to a Parcel and reading it back gives one with its own copies of every
        // extra; the parcel is recycled even if unparcelling throws.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static int rows(String where, String... args) {
        // Counts rows of the local KeyWord table through the content resolver; type 1 rows act as
        // search history and type 2 rows as hot words in these tests, and the try block closes the
        // cursor.
        try (Cursor cursor = Host.app().getContentResolver().query(KeyWord.CONTENT_URI, null, where, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void categoryResultsHaveATabPerOrderAndTheFilterNarrowsThem() throws Exception {
        MainScreenJobTest.signIn(true);
        MainActivity main = Host.launch(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        Host.waitFor("the grid", () -> grid.getAdapter().getItemCount() > 0);
        // The 小说 tile lists the resources of three sub-categories, 都市, 武侠 and 科幻, which titlesIn
        // gathers below.
        MainScreenJobTest.tile(grid, "小说").performClick();
        SearchResultActivity results = Host.follow(SearchResultActivity.class);
        waitForTabs(results);
        String shown = Host.screen(results, "browse-results");
        TabLayout tabs = results.findViewById(R.id.tabs);
        // Four tabs; the tile's name is checked on screen next to the four tab labels.
        assertEquals(4, tabs.getTabCount());
        for (String title : new String[] {"小说", "Latest", "Most liked", "Hot", "Random"}) {
            assertTrue(title + " in\n" + shown, shown.contains(title));
        }

        Set<String> novels = titlesIn("都市", "武侠", "科幻");
        for (int i = 0; i < 4; i++) {
            assertTrue(novels.containsAll(titles(listed(results, i))));
        }
        List<ParseResourceBean> latest = listed(results, 0);
        List<ParseResourceBean> liked = listed(results, 1);
        List<ParseResourceBean> hot = listed(results, 2);
        assertEquals(20, latest.size()); // a page of the 24 novels
        assertTrue(shown.contains(latest.get(0).getTitle()));
        // Latest must run from newest updatedAt down and Most liked from most likes down; equal
        // neighbours pass both checks.
        for (int i = 1; i < 20; i++) {
            assertFalse(latest.get(i).getUpdatedAt().after(latest.get(i - 1).getUpdatedAt()));
            assertTrue(liked.get(i).getLikes() <= liked.get(i - 1).getLikes());
        }
        for (int i = 0; i < hot.size(); i++) { // liked at least once, newest first
            assertTrue(hot.get(i).getLikes() >= 1);
            assertTrue(i == 0 || !hot.get(i).getUpdatedAt().after(hot.get(i - 1).getUpdatedAt()));
        }
        assertFalse(titles(hot).contains("科幻小说 5")); // its likes are 0
        assertFalse(listed(results, 3).isEmpty());
        for (int draw = 0; draw < 30; draw++) { // a random page starts within the 24 novels
            assertTrue(tab(results, 3).getSkip() < novels.size());
        }

        filter(results, "武侠", "科幻"); // unticks two of the three
        Host.waitFor("the narrowed tabs", () -> listed(results, 0).size() == 10 && listed(results, 1).size() == 10
                && listed(results, 3).size() == 10); // ten books: the random page is all of them
        // Hot is not waited on by size, since it lists only liked books; waitForTabs makes sure it
        // has answered too.
        waitForTabs(results);
        // Tabs 0, 1 and 3 must hold exactly the 都市 titles; Hot is left out of the comparison
        // because it lists only liked ones.
        assertEquals(titlesIn("都市"), titles(listed(results, 0)));
        assertEquals(titlesIn("都市"), titles(listed(results, 1)));
        assertEquals(titlesIn("都市"), titles(listed(results, 3)));
        // With one sub-category left, the title joins the tile name and that sub-category with a
        // dash.
        assertEquals("小说 - 都市", results.getTitle().toString());
        Host.screen(results, "browse-results-filtered");
    }

    @Test
    public void filterResultsKeepOrRestoreTheSelectionAndTitle() throws Exception {
        MainScreenJobTest.signIn(true);
        MainActivity main = Host.launch(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        Host.waitFor("the grid", () -> grid.getAdapter().getItemCount() > 0);
        MainScreenJobTest.tile(grid, "有声读物").performClick();
        SearchResultActivity results = Host.follow(SearchResultActivity.class);
        waitForTabs(results);
        assertEquals(titlesIn("评书", "相声"), titles(listed(results, 0)));
        // Held by reference, so finding the identical object after a filter shows that the tab
        // kept its data.
        Object before = tab(results, 0).getJsonDataFromServer();

        filter(results); // the same selection: nothing reloads
        // Idling 500 ms gives any reload time to answer before the identity check.
        Host.idle(500);
        assertTrue(before == tab(results, 0).getJsonDataFromServer());

        filter(results, "评书", "相声"); // none left: the filter stays as it was
        Host.idle(500);
        assertTrue(before == tab(results, 0).getJsonDataFromServer());

        filter(results, "相声");
        // Unticking 相声 leaves only 评书: 4 items, with the title naming that one sub-category.
        Host.waitFor("one category", () -> listed(results, 0).size() == 4);
        assertEquals(titlesIn("评书"), titles(listed(results, 0)));
        assertEquals("有声读物 - 评书", results.getTitle().toString());

        filter(results, "相声"); // two again: the title names the sub-category alone
        // Ticking it again gives 4 + 3 = 7 items, and the title goes back to the plain tile name.
        Host.waitFor("both categories", () -> listed(results, 0).size() == 7);
        assertEquals("有声读物", results.getTitle().toString());
    }

    @Test
    public void keywordResultsSurviveARotationAndTheirFilterStartsWithEveryCategory() throws Exception {
        MainScreenJobTest.signIn(true);
        MainActivity main = Host.launch(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        Host.waitFor("the grid", () -> grid.getAdapter().getItemCount() > 0);
        // Opened straight from a searchWords extra, as a submitted search would open it, rather
        // than from a tile.
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(Host.app(), SearchResultActivity.class).putExtra("searchWords", "小说")).setup();
        waitForTabs(controller.get());
        SearchResultActivity results = controller.recreate().get(); // turned: the pages are restored
        waitForTabs(results);

        filter(results, "都市"); // every category starts ticked: one unticked
        Set<String> others = titlesIn("武侠", "科幻");
        // Unticking 都市 leaves exactly the 武侠 and 科幻 titles in the newest-first tab.
        Host.waitFor("the narrowed tabs", () -> titles(listed(results, 0)).equals(others));
    }

    @Test
    public void searchShowsHotWordsLiveResultsAndHistory() throws Exception {
        // The token is kept so the session can be ended later in the test.
        String token = MainScreenJobTest.signIn(true);
        ParseConfig.get(); // as the daily refresh leaves it (no random offset into the hot words)
        SearchActivity search = Host.launch(SearchActivity.class, null);
        RecyclerView words = search.findViewById(R.id.rv_key_word);
        RecyclerView found = search.findViewById(R.id.rv_search_result);
        Host.waitFor("the hot words", () -> words.getAdapter().getItemCount() > 0);
        String shown = Host.screen(search, "browse-search");
        // The screen opens on the hot-words heading, the twelve words in order and the more link,
        // with no history section because nothing has been searched yet.
        assertTrue(shown, shown.startsWith("Hot searches\n" + String.join("\n", HOT_WORDS) + "\nMore hot searches"));
        assertFalse(shown.contains("Search history"));

        SearchView box = search.findViewById(R.id.action_search);
        box.setQuery("武侠", false); // typed: results follow without a submit
        Host.waitFor("live results", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 10);
        Host.idle(300);
        shown = Host.screen(search, "browse-search-typed");
        assertTrue(shown, shown.startsWith("Search results\n武侠小说 "));
        assertEquals(View.VISIBLE, found.getVisibility());
        // By now the typed word is stored once in local history as type 1; it is also posted to
        // the server's KeyWord class for this user.
        assertEquals(1, rows("key = ? and type = 1", "武侠"));
        String where = URLEncoder.encode("{\"userObjectId\":\"" + ParseUser.getCurrentUser().getObjectId() + "\"}", "UTF-8");
        // The post runs in the background, so the server is polled; any request failure ends the
        // test as an assertion error.
        Host.waitFor("the posted search", () -> {
            try {
                JSONArray posted = Host.server("GET", "/classes/KeyWord?where=" + where, null).getJSONArray("results");
                return posted.length() == 1 && "武侠".equals(posted.getJSONObject(0).getString("key"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        box.setQuery("武侠", true); // submitted: the results screen for the word
        SearchResultActivity results = Host.follow(SearchResultActivity.class);
        assertEquals("武侠", results.getIntent().getStringExtra("searchWords"));
        waitForTabs(results);
        assertEquals(titlesIn("武侠"), titles(listed(results, 0)));

        search.onBackPressed(); // back to the hot words, now with the history
        // Coming back shows the history, three items more than after clearing (17 against 14);
        // clearing removes every type 1 row while the twelve type 2 hot words stay.
        Host.waitFor("the history", () -> words.getVisibility() == View.VISIBLE && words.getAdapter().getItemCount() == 17);
        // Scrolling to the clear footer brings the history section into view for the capture.
        item(words, footer(1)); // the list scrolled to its end
        assertTrue(Host.screen(search, "browse-search-history").contains("Search history\n武侠\nClear search history"));
        item(words, footer(1)).performClick();
        Host.waitFor("the cleared history", () -> words.getAdapter().getItemCount() == 14);
        assertEquals(0, rows("type = 1"));
        assertEquals(HOT_WORDS.size(), rows("type = 2"));

        // With the session ended, the next live search fails and the result list holds one item
        // headed by the network error text.
        MainScreenJobTest.endSession(token); // the server now refuses the search
        box.setQuery("科幻", false);
        Host.waitFor("the error", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 1);
        assertTrue(Host.screen(search, "browse-search-error").startsWith(search.getString(R.string.network_error) + "\n"));
    }

    @Test
    public void noMatchRepeatedSearchAndMoreHotWords() throws Exception {
        MainScreenJobTest.signIn(true);
        SearchActivity search = Host.launch(SearchActivity.class, null);
        RecyclerView words = search.findViewById(R.id.rv_key_word);
        RecyclerView found = search.findViewById(R.id.rv_search_result);
        Host.waitFor("the hot words", () -> words.getAdapter().getItemCount() > 0);
        SearchView box = search.findViewById(R.id.action_search);

        box.setQuery("没有这个词", false);
        // A word with no match gives two items, the no-result message and the search help, and
        // submitting it still opens the results screen with its no-content text.
        Host.waitFor("the answer", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 2);
        assertTrue(Host.screen(search, "browse-search-none").startsWith("No matching results\nHow to search"));
        box.setQuery("没有这个词", true);
        SearchResultActivity results = Host.follow(SearchResultActivity.class);
        waitForTabs(results);
        assertTrue(Host.screen(results, "browse-results-none").contains(results.getString(R.string.no_content)));

        box.setQuery("科幻", false); // a second word, then the first again: one row each, the latest on top
        Host.waitFor("the second word", () -> rows("type = 1") == 2);
        box.setQuery("没有这个词", false);
        // History is read newest first by lastUsed; column 3 must hold the word typed again and
        // there are still two rows, so repeating a word moves it up rather than adding a row.
        Host.waitFor("the first word again", () -> {
            try (Cursor history = Host.app().getContentResolver().query(KeyWord.CONTENT_URI, KeyWord.KEY_WORD_PROJECTION,
                    "type = 1", null, "lastUsed DESC")) {
                history.moveToFirst();
                return "没有这个词".equals(history.getString(3)) && history.getCount() == 2;
            }
        });

        search.onBackPressed();
        item(words, footer(2)).performClick(); // more hot words
        Intent more = shadowOf(Host.app()).getNextStartedActivity();
        // The more-hot-words footer opens the fragment holder with fragment type 5.
        assertEquals(5, more.getIntExtra("key_fragment_type", 0));
        FragmentHolderActivity holder = Host.launch(FragmentHolderActivity.class, more);
        RecyclerView frequencies = holder.findViewById(R.id.recycler_view);
        Host.waitFor("the frequencies", () -> frequencies.getAdapter().getItemCount() > 1);
        String shown = Host.screen(holder, "browse-more-hot-words");
        // Words are listed by search count, highest first, each followed by its count; only the
        // twelve hot words and one footer appear, and 冷门词 is absent.
        assertTrue(shown, shown.startsWith("都市\nSearched 120 times\n武侠\nSearched 95 times\n"));
        assertTrue(shown, shown.contains("Hot searches"));
        assertEquals(HOT_WORDS.size() + 1, frequencies.getAdapter().getItemCount()); // and the footer
        assertFalse(shown.contains("冷门词"));
        // Tapping a word in that list opens the results screen searched for that word.
        item(frequencies, tag -> tag instanceof ParseFrequencyBean && "武侠".equals(((ParseFrequencyBean) tag).getSearchKey()))
                .performClick();
        assertEquals("武侠", Host.follow(SearchResultActivity.class).getIntent().getStringExtra("searchWords"));
    }
}
