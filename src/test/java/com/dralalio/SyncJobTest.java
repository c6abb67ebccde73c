/*
 * Checks the category sync end to end: an account launched through the app gets one daily periodic
 * sync, and a sync started through the adapter's binder fills the local category and keyword
 * tables and fetches the Parse config. sync() plays the system's sync manager, waiting first for
 * onFinished and then for the serial AsyncTask queue the adapter fed, and rows() counts a table's
 * rows through the content resolver. The category-ready flag in UtilSharedPre decides whether
 * categories are fetched, so each test clears the preferences first.
 */
package com.dralalio;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;

import com.dralalio.model.KeyWord;
import com.dralalio.model.LocalCategory;
import com.dralalio.service.CategorySyncService;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.SplashActivity;
import com.dralalio.utils.UtilSharedPre;
import com.parse.ParseConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The daily sync adapter fetches the config, categories and hot words into local tables (that
 * log-out cancels it is checked in AccountJobsTest.logOutClearsTheAccountAndLocalDataAndReturnsToLogIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class SyncJobTest {
    /**
     * Must match the authority the adapter and its periodic sync are registered under, or
     * getPeriodicSyncs and startSync would not reach them.
     */
    private static final String AUTHORITY = "ren.jun.suo.qiu.category.provider";

    @Before
    public void freshPreferences() {
        // UtilSharedPre is a singleton that outlives a test with the last app's preferences.
        UtilSharedPre.getInstance().clear();
    }

    /** Starts one sync as the system's sync manager does: through the bound adapter service. */
    private static void sync(Account account) throws Exception {
        // The binder comes from the service's onBind with the sync adapter action, so the adapter
        // is driven through the same interface the framework uses.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.setupService(CategorySyncService.class)
                .onBind(new Intent("android.content.SyncAdapter")));
        AtomicReference<SyncResult> finished = new AtomicReference<>();
        // startSync is called as the system uid, as the framework's sync manager would call it.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.set(result);
            }
        }, AUTHORITY, account, new Bundle());
        // onFinished may arrive on another thread, so the result sits in an AtomicReference and is
        // polled while the main looper runs.
        Host.waitFor("the sync", () -> finished.get() != null);
        // Adds one for a database error to the count of I/O exceptions, so any failure of the sync
        // fails the test.
        assertEquals(0, finished.get().stats.numIoExceptions + (finished.get().databaseError ? 1 : 0));
        // The refreshes it started run as AsyncTasks, one after another: wait for them too.
        CountDownLatch tasksDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        assertTrue(tasksDone.await(30, TimeUnit.SECONDS));
    }

    private static int rows(Uri table, String where) {
        // try-with-resources closes the cursor after the count is taken.
        try (Cursor cursor = Host.app().getContentResolver().query(table, null, where, null, null)) {
            return cursor.getCount();
        }
    }

    private static Account signedIn() throws Exception {
        String email = Host.newEmail();
        // The account holds the session token from the server's sign-up answer, with no log-in
        // through the app.
        return Host.storeAccount(email, Host.newUser(email, "secret1").getString("sessionToken"));
    }

    @Test
    public void theDailySyncFetchesConfigCategoriesAndHotWords() throws Exception {
        Account account = signedIn();
        Host.launchApp();
        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);
        List<PeriodicSync> periodic = ContentResolver.getPeriodicSyncs(account, AUTHORITY);
        assertEquals(1, periodic.size());
        // The period is in seconds: 24 * 60 * 60 = 86400, one day.
        assertEquals(24 * 60 * 60, periodic.get(0).period);

        // Marking categories ready lets the sync fetch them; without the mark only keywords
        // arrive, as the second test shows.
        UtilSharedPre.getInstance().markCategoryReady(); // the main screen loaded them once
        sync(account);
        assertTrue(rows(LocalCategory.CONTENT_URI, null) > 0);
        assertTrue(rows(KeyWord.CONTENT_URI, "type = 2") > 0);
        // The config arrives on its own schedule, so the test polls until the server's
        // category_limit value of 100 shows in the current config.
        Host.waitFor("the config fetched", () -> ParseConfig.getCurrentConfig().getInt("category_limit") == 100);
    }

    @Test
    public void categoriesWaitForTheMainScreenAndASecondSyncTheSameDayFetchesNothing() throws Exception {
        Account account = signedIn();
        sync(account);
        assertTrue(rows(KeyWord.CONTENT_URI, "type = 2") > 0);
        // Before categories are marked ready, the sync stores keywords but no categories.
        assertEquals(0, rows(LocalCategory.CONTENT_URI, null));

        // Keywords are emptied and categories then allowed, so any row after the second sync can
        // only come from it; a total of zero shows it fetched nothing.
        Host.app().getContentResolver().delete(KeyWord.CONTENT_URI, null, null);
        UtilSharedPre.getInstance().markCategoryReady();
        sync(account);
        assertEquals(0, rows(KeyWord.CONTENT_URI, null) + rows(LocalCategory.CONTENT_URI, null));
    }
}
