/*
 * Tests reading text resources through the reader plug-in and the download manager, under
 * Robolectric against the local server. It reuses sign-in, listing and waiting helpers from
 * ResourceJobsTest. Setup helpers prepare the device: downloaderService() binds FileDownloader's
 * service in this process, freeSpace() gives the disk room, and installReader() registers the
 * plug-in. Started activities, services, notifications, table rows and on-screen rows are read
 * back through started(), row(), notifications(), rows() and shown(). These checks compare them
 * with the server's files and config.
 */
package com.dralalio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.service.RjsqDownloadService;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.DownloadManagementActivity;
import com.dralalio.ui.activity.ResourceActivity;
import com.dralalio.ui.activity.SearchResultActivity;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.CacheUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.IntentUtil;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.parse.ParseConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ren.jun.suo.qiu.R;

import static com.dralalio.ResourceJobsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a text resource, download management, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadJobsTest {

    /**
     * Static so it outlives a test, as the library's connection does.
     */
    private static IBinder downloader;

    /**
     * FileDownloader's service runs in a process of its own on a phone. Here the service the
     * manifest declares is made once, in this process, and handed to the library's bindService;
     * the library keeps its connection in statics that outlive a test. In one process the service
     * also takes over the library's message flow, which the app's side must receive, so it is
     * given back.
     */
    static void downloaderService() {
        Intent intent = new Intent(Host.app(), FileDownloadService.SeparateProcessService.class);
        // Only the first call creates the service and hands the message flow back; both are
        // library statics.
        if (downloader == null) {
            downloader = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(intent);
            MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        }
        // Robolectric gives each test a new application and shadow, so the bind mapping is
        // registered on every call while the binder is reused.
        shadowOf(Host.app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), downloader);
    }

    /** Robolectric's disks are full until given a size; this phone has free space. */
    static void freeSpace() {
        // 1 << 20 is 1,048,576 blocks, given as total, free and available for the root path.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /** The reader plug-in app, installed: it views files. */
    static void installReader() throws Exception {
        ComponentName reader = new ComponentName(AppUtil.FB_READER_PACKAGE_NAME, "com.rjsq.demo.Reader");
        // The activity must be registered before a filter can be attached to it.
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A VIEW filter on the content scheme lets the app's content URIs resolve to the plug-in.
        filter.addDataScheme("content");
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(reader, filter);
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling lets the confirmation's work run before the caller checks.
        Host.idle(0);
    }

    static Intent started() {
        await("an activity started", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start; the peek in the wait does not.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    /** The detail screen of a listed resource, opened from its item, once its row is loaded. */
    static ActivityController<ResourceActivity> detail(Activity list, ParseResourceBean resource) {
        // Opening the item only records a started intent; the activity is built from it here and
        // taken through setup.
        ResourceJobsTest.open(list, resource);
        ActivityController<ResourceActivity> detail = Robolectric.buildActivity(ResourceActivity.class,
                shadowOf(Host.app()).getNextStartedActivity()).setup();
        // The read button's text is empty until the resource's row has loaded.
        await("the row loaded", () -> readButton(detail.get()).getText().length() > 0);
        return detail;
    }

    static Button readButton(Activity detail) {
        return (Button) detail.findViewById(R.id.btn_click_to_read);
    }

    static byte[] served(ParseResourceBean resource) throws Exception {
        // Fetched from the server each time as the reference for the local copy.
        try (InputStream in = new URL(resource.getFileUrl()).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The reader was asked to view the resource's file through the FileProvider. */
    static void assertOpenedInReader(Intent reader, ParseResourceBean resource) throws Exception {
        assertEquals(AppUtil.FB_READER_PACKAGE_NAME, reader.getPackage());
        assertEquals("ren.jun.suo.qiu", reader.getData().getAuthority());
        assertTrue((reader.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] served = served(resource);
        // The size the provider reports for the URI must equal the served length, and the cached
        // file must hold the same bytes.
        try (Cursor file = Host.app().getContentResolver().query(reader.getData(), null, null, null, null)) {
            file.moveToFirst();
            assertEquals(served.length, file.getInt(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(served, Files.readAllBytes(CacheUtil.getFileByFileBeingDownloadedBean(resource).toPath()));
    }

    /** The local resource table's row of a resource: status and bytes so far. */
    static int[] row(ParseResourceBean resource) {
        try (Cursor cursor = Host.app().getContentResolver().query(
                ContentUris.withAppendedId(ParseResourceBean.CONTENT_URI, resource.get_id()), null, null, null, null)) {
            cursor.moveToFirst();
            // Columns are read by name, so their order in the table does not matter.
            return new int[]{cursor.getInt(cursor.getColumnIndex("status")), cursor.getInt(cursor.getColumnIndex("bytesSoFar"))};
        }
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Without the plug-in the app fetches it and offers the install; back from it, the text
     * is downloaded and opens in the reader. A second text downloads after its screen is left:
     * the notification leads back to it and it opens from its local file.
     */
    @Test
    public void readsTextResourcesInThePlugIn() throws Exception {
        String userId = ResourceJobsTest.signIn();
        downloaderService();
        freeSpace();
        SearchResultActivity list = ResourceJobsTest.resourceList("武侠");
        ParseResourceBean first = ResourceJobsTest.resource(list, 0);
        ActivityController<ResourceActivity> detail = detail(list, first);
        assertEquals("Download now", readButton(detail.get()).getText().toString());
        readButton(detail.get()).performClick();
        confirm();
        Intent service = shadowOf(Host.app()).getNextStartedService();
        assertEquals(RjsqDownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from the started
        // intent and its command run here.
        Robolectric.buildService(RjsqDownloadService.class, service).create().startCommand(0, 1);
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(ParseConfig.getCurrentConfig().getString("fBReaderPluginName"), apk.getName());
        // The fetched file must carry the name and MD5 given in the server's config.
        assertEquals(ParseConfig.getCurrentConfig().getString("fBReaderPluginApkMd5"), AppUtil.getMd5(apk));

        // Pausing and resuming around the install acts as the return from the installer; on resume
        // the text downloads and the reader starts.
        detail.pause();
        installReader();
        detail.resume();
        assertOpenedInReader(started(), first);
        // After the read, the row's bytesSoFar equals the full file size.
        assertArrayEquals(new int[]{-3, first.getFileSize()}, row(first));
        // Opening the text records one visit on the server's ResourceFavorite row.
        await("the access sent", () -> ResourceJobsTest.rows("ResourceFavorite", userId, first).length() == 1);
        assertEquals(1, ResourceJobsTest.rows("ResourceFavorite", userId, first).getJSONObject(0).getInt("visitedCount"));

        ParseResourceBean second = ResourceJobsTest.resource(list, 1);
        ActivityController<ResourceActivity> secondDetail = detail(list, second);
        readButton(secondDetail.get()).performClick();
        // The download goes on after the screen that started it is destroyed.
        secondDetail.pause().stop().destroy();
        await("the notification", () -> notifications().size() == 1);
        Notification done = notifications().get(0);
        assertEquals("Download finished", done.extras.getString(Notification.EXTRA_TITLE));
        // The notification's saved intent reopens the resource screen; "Read" on the button means
        // the local file was found.
        ResourceActivity opened = Host.launch(ResourceActivity.class, shadowOf(done.contentIntent).getSavedIntent());
        await("the file found", () -> "Read".contentEquals(readButton(opened).getText()));
        readButton(opened).performClick();
        assertOpenedInReader(started(), second);
        // Opening from the notification clears it.
        assertEquals(0, notifications().size());
    }

    /** A plug-in file already in Downloads is installed as it is only when its MD5 is the server's. */
    @Test
    public void aPlugInFileWithAWrongMd5IsRefused() throws Exception {
        ResourceJobsTest.signIn();
        SearchResultActivity list = ResourceJobsTest.resourceList("科幻");
        ActivityController<ResourceActivity> detail = detail(list, ResourceJobsTest.resource(list, 0));
        File apk = AppUtil.getFbReaderPluginFile();
        apk.getParentFile().mkdirs();
        // A file at the plug-in's path whose contents cannot match the server's MD5.
        Files.write(apk.toPath(), "half a plug-in".getBytes());
        readButton(detail.get()).performClick();
        confirm();
        // The bad file is deleted and no install starts. Running the started service fetches the
        // plug-in, and then the installer opens that same path.
        assertFalse(apk.exists());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        Robolectric.buildService(RjsqDownloadService.class, shadowOf(Host.app()).getNextStartedService())
                .create().startCommand(0, 1);
        assertEquals(apk.getPath(), started().getData().getPath());

        readButton(detail.get()).performClick();
        confirm();
        // With a matching file in place, the second tap goes straight to the install and starts no
        // download service.
        assertEquals(apk.getPath(), started().getData().getPath());
        assertNull(shadowOf(Host.app()).getNextStartedService());
        assertEquals(ParseConfig.getCurrentConfig().getString("fBReaderPluginApkMd5"), AppUtil.getMd5(apk));
    }

    private static void pluginNamed(String name) throws Exception {
        Host.server("PUT", "/config", new JSONObject().put("params", new JSONObject().put("fBReaderPluginName", name)).toString());
        // ParseConfig.get() fetches the config again so getCurrentConfig() sees the new name.
        ParseConfig.get();
    }

    /** A plug-in the server can't serve fails and says so. */
    @Test
    public void aPlugInTheServerCannotServeFails() throws Exception {
        ResourceJobsTest.signIn();
        String name = ParseConfig.get().getString("fBReaderPluginName");
        SearchResultActivity list = ResourceJobsTest.resourceList("科幻");
        ActivityController<ResourceActivity> detail = detail(list, ResourceJobsTest.resource(list, 0));
        try {
            pluginNamed("missing.apk");
            readButton(detail.get()).performClick();
            confirm();
            Robolectric.buildService(RjsqDownloadService.class, shadowOf(Host.app()).getNextStartedService())
                    .create().startCommand(0, 1);
            // The failure appears as a dialog whose content is the failure string.
            await("the failure", () -> detail.get().getString(R.string.fb_reader_plugin_download_failure).contentEquals(
                    ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()));
        } finally {
            // Later tests share the server's config, so the real name is restored even when the
            // test fails.
            pluginNamed(name);
        }
    }

    /** The download manager's rows on screen (its shown tab), top first. */
    static List<View> rows(Activity manager) {
        List<View> rows = new ArrayList<>();
        collect(manager.getWindow().getDecorView(), rows);
        return rows;
    }

    private static void collect(View view, List<View> rows) {
        // getGlobalVisibleRect is false for views off screen, such as the hidden tab's rows, so
        // only the shown tab counts. The search stops at a matched button.
        if (view.getId() == R.id.btn_action && view.getGlobalVisibleRect(new Rect())) {
            rows.add((View) view.getParent());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /** Each shown row as "title: status / button"; the manager shows the title as stored (toString). */
    static List<String> shown(Activity manager) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(manager)) {
            shown.add(((TextView) row.findViewById(R.id.tv_title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_status)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.btn_action)).getText());
        }
        return shown;
    }

    /** Taps a shown row's action button, or the row itself for 0. */
    static void tap(Activity manager, ParseResourceBean resource, int id) {
        for (View row : rows(manager)) {
            // Rows match on the title as toString() gives it. With id 0 the row itself is clicked,
            // which opens the resource.
            if (resource.toString().contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                (id == 0 ? row : row.findViewById(id)).performClick();
                return;
            }
        }
        // The failure lists what is shown, to tell a wrong title from a missing row.
        throw new AssertionError(resource + " not shown: " + shown(manager));
    }

    /** Picks an option of the manager's sort menu. */
    static void sortBy(Activity manager, int option) {
        // The option is the menu item's adapter position; the tests use 1 for size order and 0 for
        // order by last opening.
        shadowOf(manager).clickMenuItem(R.id.action_sort);
        Host.idle(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView()
                .findViewHolderForAdapterPosition(option).itemView.performClick();
    }

    /**
     * Unfinished downloads (one failed for want of space, one left running by the app's last
     * run) pause and resume in the Downloading tab; finished texts are listed, sorted by size,
     * opened, sorted by their last opening and deleted in the Downloaded tab.
     */
    @Test
    public void managesDownloads() throws Exception {
        ResourceJobsTest.signIn();
        downloaderService();
        installReader();
        SearchResultActivity list = ResourceJobsTest.resourceList("都市");
        List<ParseResourceBean> texts = new ArrayList<>();
        for (int i = 0; texts.size() < 3; i++) {
            ParseResourceBean text = ResourceJobsTest.resource(list, i);
            // Texts of equal size are skipped so the size sort has one right order; the loop reads
            // further items until three sizes differ.
            if (texts.stream().noneMatch(other -> other.getFileSize() == text.getFileSize())) {
                texts.add(text);
            }
        }
        ParseResourceBean full = texts.get(0), read = texts.get(1), left = texts.get(2);
        ResourceActivity detail = detail(list, full).get();
        readButton(detail).performClick();
        // With no space registered yet, this first download fails with the download error and
        // leaves status -1.
        await("the download failed", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, row(full)[0]);
        detail.finish();

        // With space registered, the next text downloads and opens in the reader.
        freeSpace();
        detail = detail(list, read).get();
        readButton(detail).performClick();
        assertOpenedInReader(started(), read);
        detail.finish();
        // The seed's files download at once; a running download is the row as the progress
        // callback left it when the app's last run ended.
        DaoUtil.updateLocalResourceById(left.get_id(), 3, 100, left.getFileSize());

        DownloadManagementActivity manager = Host.launch(DownloadManagementActivity.class,
                IntentUtil.constructDownloadManagementIntent(Host.app()));
        // The Downloading tab shows the failed text and the one left running, in either order.
        await("the queue", () -> shown(manager).size() == 2
                && shown(manager).containsAll(Arrays.asList(full + ": Error / Download", left + ": Downloading / Pause")));
        Host.screen(manager, "res-downloading");
        tap(manager, left, R.id.btn_action);
        await("paused", () -> shown(manager).contains(left + ": Paused / Download"));
        // Tapping Download resumes the failed text; it finishes at once and leaves the list, as
        // the paused one does when resumed.
        tap(manager, full, R.id.btn_action);
        await("resumed", () -> rows(manager).size() == 1);
        tap(manager, left, R.id.btn_action);
        await("all done", () -> rows(manager).isEmpty());

        ((ViewPager) manager.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // The Downloaded tab lists all three finished texts.
        await("the finished", () -> rows(manager).size() == 3);
        sortBy(manager, 1);
        List<String> bySize = new ArrayList<>();
        // The comparator subtracts a's size from b's, so the largest text comes first.
        texts.stream().sorted((a, b) -> b.getFileSize() - a.getFileSize())
                .forEach(text -> bySize.add(text + ": Completed / Delete"));
        await("sorted by size", () -> shown(manager).equals(bySize));
        Host.screen(manager, "res-downloaded");

        sortBy(manager, 0);
        for (ParseResourceBean text : Arrays.asList(read, full, left, read)) {
            // The short sleep keeps successive openings from sharing a millisecond, so the order
            // by last opening is strict.
            Thread.sleep(2);
            tap(manager, text, 0);
            ResourceActivity opened = Host.follow(ResourceActivity.class);
            await("the file found", () -> "Read".contentEquals(readButton(opened).getText()));
            readButton(opened).performClick();
            assertOpenedInReader(started(), text);
            // Openings of read, full, left and then read again leave read first, left second and
            // full last, as the assertion after the loop checks.
            await("last opened first", () -> shown(manager).get(0).equals(text + ": Completed / Delete"));
            opened.finish();
        }
        assertEquals(Arrays.asList(read + ": Completed / Delete", left + ": Completed / Delete",
                full + ": Completed / Delete"), shown(manager));
        // A detail screen's row reloads when the reading is recorded; the read request is done.
        assertFalse("a detail screen shows a dialog", ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

        // Delete needs confirmation; afterwards the row is gone and the cached file is removed.
        tap(manager, read, R.id.btn_action);
        confirm();
        await("deleted", () -> rows(manager).size() == 2);
        assertFalse(CacheUtil.getFileByFileBeingDownloadedBean(read).exists());
    }
}
