/*
 * These tests cover MainActivity for a signed-in user against the seeded server. The helpers here
 * are shared: signIn, endSession and seed are also used by ListJobsTest. A test signs in, launches
 * the activity and waits for the grid adapter to fill. It then checks the rendered screen, the
 * local content-provider rows, the server records through Host.server, and the queue of started
 * activities. Because started() takes one intent from that queue per call, every click must be
 * followed by exactly one check, in launch order.
 */
package com.dralalio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralalio.model.LocalCategory;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.AccountActivity;
import com.dralalio.ui.activity.DownloadManagementActivity;
import com.dralalio.ui.activity.FragmentHolderActivity;
import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.PinManageActivity;
import com.dralalio.ui.activity.PreferenceActivity;
import com.dralalio.ui.activity.SearchActivity;
import com.dralalio.ui.activity.SearchResultActivity;
import com.dralalio.ui.activity.SplashActivity;
import com.dralalio.ui.fragment.MainFragment;
import com.dralalio.utils.MemoryUtil;
import com.parse.ParseConfig;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, signed in against the seeded server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJobTest {

    /** Signed in as a log-in leaves it: Parse user, account + token, MemoryUtil as SplashActivity sets it. */
    static String signIn(boolean becomeParseUser) throws Exception {
        // Each call registers a new user with a fresh email, so tests never share server-side
        // favourites or sessions.
        String email = Host.newEmail();
        String token = Host.newUser(email, "secret1").getString("sessionToken");
        if (becomeParseUser) {
            // When this is skipped, only the account and MemoryUtil hold the token, and
            // MainActivity has to restore the Parse user itself.
            ParseUser.become(token);
        }
        Account account = Host.storeAccount(email, token);
        MemoryUtil.getInstance().setAuthToken(token);
        MemoryUtil.getInstance().setAccountName(email);
        MemoryUtil.getInstance().setAccount(account);
        return token;
    }

    private static MainFragment mainFragment(MainActivity main) {
        return (MainFragment) main.getFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /** The server ends the session, as a password change elsewhere does. */
    static void endSession(String token) throws Exception {
        // Finds the session by its token with a JSON where clause. It takes the first match and
        // deletes that session, so later requests with the token are refused.
        String where = URLEncoder.encode("{\"sessionToken\":\"" + token + "\"}", "UTF-8");
        String session = Host.server("GET", "/sessions?where=" + where, null)
                .getJSONArray("results").getJSONObject(0).getString("objectId");
        Host.server("DELETE", "/sessions/" + session, null);
    }

    static JSONObject seed() throws Exception {
        // The path is relative to the working directory the tests run from.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/parse-server/.run/seed.json")), "UTF-8"));
    }

    private static int rows(android.net.Uri uri) {
        try (Cursor cursor = Host.app().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Only the grid's attached children are searched, so a tile that has scrolled off screen is
     * not found. That is why the test scrolls back to position 0 before clicking one.
     */
    static View tile(RecyclerView grid, String categoryName) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof LocalCategory && categoryName.equals(((LocalCategory) tag).getCategoryName())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + categoryName);
    }

    private static Intent started(String type) {
        // Each call takes the next started intent off the application's queue. A missing launch or
        // a different activity class fails with the expected type.
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull("started " + type, next);
        assertEquals(type, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsTheCategoryGridAndPagesThroughAllLatestResources() throws Exception {
        signIn(true);
        ParseConfig.get(); // as the daily refresh leaves it: imgReady lets the image resources in
        MainActivity main = Host.launch(MainActivity.class, null);
        MainFragment fragment = mainFragment(main);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        Host.waitFor("the first page", () -> fragment.getAdapter().getItemCount() > 0);
        String shown = Host.screen(main, "browse-main");
        for (String name : new String[] {"小说", "散文", "有声读物", "图片", "Recently read", "Favourites", "Downloads", "Letters", "FAQ"}) {
            assertTrue(name + " in\n" + shown, shown.contains(name));
        }
        // the server's 13 categories (root included) and the 5 extra tiles, stored locally
        assertEquals(18, rows(LocalCategory.CONTENT_URI));

        // session confirmed: the invite code (object id's code points mod the divider) and the installation
        ParseUser user = ParseUser.getCurrentUser();
        // The invite code is the object id's characters written as decimal code points, taken mod
        // 10^8 and padded to eight digits. For example, "Ab" gives "6598", so the code is
        // "00006598".
        StringBuilder codePoints = new StringBuilder();
        user.getObjectId().chars().forEach(codePoints::append);
        JSONObject saved = Host.server("GET", "/users/" + user.getObjectId(), null);
        assertEquals(String.format("%08d", new BigInteger(codePoints.toString()).mod(BigInteger.valueOf(100000000))),
                saved.getString("inviteCode"));
        String where = URLEncoder.encode("{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + user.getObjectId() + "\"}}", "UTF-8");
        // The installation is looked up by a pointer to this user, and the first result is
        // checked.
        JSONObject installation = Host.server("GET", "/installations?where=" + where, null)
                .getJSONArray("results").getJSONObject(0);
        assertEquals("3f9a1c27e5b04d86", installation.getString("deviceId"));
        assertEquals(1, installation.getInt("status"));

        // 41 resources in pages of 20: scrolling to the end loads the next page until none is left
        int tiles = 9 + 1; // categories and the header before the resources
        // The first page holds 20 resources after the 10 fixed items.
        assertEquals(tiles + 20, fragment.getAdapter().getContentCount());
        // Scrolling to the last item asks for the next page. The loop repeats until all 41
        // resources are present, which takes pages of 20, 20 and 1.
        Host.waitFor("all pages", () -> {
            grid.scrollToPosition(fragment.getAdapter().getItemCount() - 1);
            return fragment.getAdapter().getContentCount() == tiles + 41;
        });
        Host.idle(500);
        // One more scroll after the last page must show no_more and load nothing, as the unchanged
        // count below confirms.
        grid.scrollToPosition(fragment.getAdapter().getItemCount() - 1);
        Host.idle(500);
        assertTrue(Host.screen(main, "browse-main-end").contains(main.getString(R.string.no_more)));
        assertEquals(tiles + 41, fragment.getAdapter().getContentCount());
        assertEquals(41, rows(ParseResourceBean.CONTENT_URI)); // each stored once: no page overlapped another

        // a category tile opens that category's results
        grid.scrollToPosition(0);
        Host.idle(100);
        tile(grid, "小说").performClick();
        Intent results = started(SearchResultActivity.class.getName());
        // The category id passed on must be the server id the seed gives for that name.
        assertEquals(seed().getJSONObject("categories").getString("小说"), results.getStringExtra("key_sub_category_id"));
        assertEquals("小说", results.getStringExtra("key_sub_category_name"));
    }

    @Test
    public void drawerEntriesAndExtraTilesOpenTheirScreens() throws Exception {
        signIn(true);
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.waitFor("the grid", () -> mainFragment(main).getAdapter().getItemCount() > 0);
        String holder = FragmentHolderActivity.class.getName();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Each row lists a menu item id, the class it must start, and optionally an extra name
        // with its expected value. The types match those ListJobsTest opens.
        Object[][] entries = { // item, screen, extra and its value
                {R.id.nav_recent_fav, holder, "key_fragment_type", 2}, {R.id.nav_recent_history, holder, "key_fragment_type", 3},
                {R.id.nav_announcement, holder, "key_fragment_type", 4}, {R.id.nav_knowledge, holder, "key_fragment_type", 6},
                {R.id.nav_security, PinManageActivity.class.getName(), "togglePin", false},
                {R.id.nav_downloaded, DownloadManagementActivity.class.getName(), null, null},
                {R.id.nav_account, AccountActivity.class.getName(), null, null},
                {R.id.nav_settings, PreferenceActivity.class.getName(), null, null},
        };
        for (Object[] entry : entries) {
            // performIdentifierAction runs the item's action as a drawer tap would, and opened()
            // then takes the intent it started.
            drawer.getMenu().performIdentifierAction((Integer) entry[0], 0);
            opened(entry);
        }
        // The toolbar search action must start SearchActivity, with no extras checked.
        shadowOf(main).clickMenuItem(R.id.action_search);
        started(SearchActivity.class.getName());

        RecyclerView grid = main.findViewById(R.id.recycler_view);
        Object[][] tiles = {{"Recently read", holder, "key_fragment_type", 3}, {"Favourites", holder, "key_fragment_type", 2},
                {"Letters", holder, "key_fragment_type", 4}, {"FAQ", holder, "key_fragment_type", 6},
                {"Downloads", DownloadManagementActivity.class.getName(), null, null}};
        for (Object[] entry : tiles) {
            tile(grid, (String) entry[0]).performClick();
            opened(entry);
        }
    }

    private static void opened(Object[] entry) {
        Intent next = started((String) entry[1]);
        if (entry[2] != null) {
            // The check uses equals on boxed values, so the extra must be an Integer for the types
            // and a Boolean false for togglePin.
            assertEquals(entry[3], next.getExtras().get((String) entry[2]));
        }
    }

    @Test
    public void restoresAMissingParseUserAndLogsOutWhenTheServerEndedTheSession() throws Exception {
        // The Parse user is not set, so the launch below must rebuild it from the stored account
        // token.
        String token = signIn(false); // the Parse user is gone, the account keeps the token
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.waitFor("the grid", () -> mainFragment(main).getAdapter().getItemCount() > 0);
        assertEquals(token, ParseUser.getCurrentUser().getSessionToken());
        // The first activity is finished before the session ends, so only the second launch sees
        // the refused session.
        main.finish();

        endSession(token);
        MainActivity again = Host.launch(MainActivity.class, null);
        // A refused session makes the activity finish and restart at SplashActivity with
        // FLAG_ACTIVITY_CLEAR_TOP. It also removes every stored account and clears the locally
        // stored categories.
        Host.waitFor("the log-out", () -> again.isFinishing());
        Intent splash = started(SplashActivity.class.getName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, AccountManager.get(again).getAccounts().length);
        assertEquals(0, rows(LocalCategory.CONTENT_URI));
    }
}
