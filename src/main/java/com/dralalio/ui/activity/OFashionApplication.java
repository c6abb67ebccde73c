/*
 * Runs process-wide setup when the application is created. It configures the patch loader with
 * device conditions and starts periodic patch fetching, then starts crash reporting and publishes
 * the singleton. Next it creates the shared RestClient, runs settings initialisation, and sets up
 * the file downloader over OkHttp. Last, it enables the PIN app lock. Other code gets at the
 * shared client, the download listener and a force-reload flag through the instance.
 */
package com.dralalio.ui.activity;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.crashlytics.android.Crashlytics;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tordavex.sdk.TordaVex;
import com.tordavex.sdk.loader.TordaVexApplicationLike;
import com.tordavex.sdk.server.callback.RollbackCallBack;
import com.dralalio.listener.FileDownloaderListenerFactory;
import com.dralalio.others.SettingsHelper;
import com.dralalio.service.retrofit.RestClient;
import com.dralalio.utils.LogUtil;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import ren.jun.suo.qiu.R;

public class OFashionApplication extends MultiDexApplication {
    /**
     * Assigned only in onCreate, after initPatch and crash reporting have started, so getInstance
     * returns null before that point.
     */
    private static OFashionApplication instance;
    private RestClient restClient;
    private FileDownloadListener listener;
    private boolean shouldForceReload;

    /**
     * Keys under which device facts are registered as patch conditions in initPatch.
     */
    public final static String PATCH_CONDITION_ANDROID_API = "android_api";
    public final static String PATCH_CONDITION_MODEL = "model";
    public final static String PATCH_CONDITION_MANUFACTURER = "manufacturer";
    public final static String PATCH_CONDITION_CHANNEL = "channel";

    public static OFashionApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initPatch();
        Fabric.with(this, new Crashlytics());
        instance = this;
        restClient = new RestClient();
        SettingsHelper.getInstance().initParse();
        initDownloadManager();
        onAppStarted();
    }

    private void initPatch() {
        ApplicationLike tinkerApplicationLike = TordaVexApplicationLike.getTordaVexApplicationLike();
        // Patch restart and rollback are both set to happen when the screen turns off; the result
        // and rollback callbacks only log.
        TordaVex.init(tinkerApplicationLike)
                .reflectPatchLibrary()
                .setPatchCondition(PATCH_CONDITION_ANDROID_API, String.valueOf(Build.VERSION.SDK_INT))
                .setPatchCondition(PATCH_CONDITION_MODEL, Build.MODEL)
                .setPatchCondition(PATCH_CONDITION_MANUFACTURER, Build.MANUFACTURER)
                .setPatchRestartOnSrceenOff(true)
                .setPatchResultCallback((patchResult) -> {
                    LogUtil.e("OFashionApplication onPatchResult ::: " + patchResult.toString());
                })
                .setPatchRollbackOnScreenOff(true)
                .setPatchRollBackCallback(new RollbackCallBack() {
                    @Override
                    public void onPatchRollback() {
                        LogUtil.e("Whatever", " PatchRollback callback here");
                    }
                });

        FetchPatchHandler handler = new FetchPatchHandler();
        handler.fetchPatchWithInterval(3);
    }

    private void onAppStarted() {
        // SplashActivity is exempt from the lock, so the launch screen shows without a PIN. The
        // lock must be enabled before setLogoId, because getAppLock returns the lock enabled here.
        AnyCopyAppLockImpl appLocker = AnyCopyAppLockImpl.getInstance(this, CustomPinActivity.class);
        appLocker.addIgnoredActivity(SplashActivity.class);
        LockManager.getInstance().enableAppLock(appLocker);
        LockManager.getInstance().getAppLock().setLogoId(R.drawable.ic_launcher);
    }

    private void initDownloadManager() {
        // Stored so other code can share one listener through getListener.
        listener = FileDownloaderListenerFactory.newFileDownloadListener();
        FileDownloader.init(getApplicationContext(), new DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(new OkHttp3Connection.Creator(buildOkHttpClient())));
    }

    /**
     * Only the connect timeout is set (15 000 ms), so read and write timeouts keep OkHttp's
     * defaults. The builder, not a built client, is returned because the downloader's connection
     * creator takes a builder.
     */
    @NonNull
    private OkHttpClient.Builder buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15_000, TimeUnit.MILLISECONDS);//timeout for only create connection
        return builder;
    }

    public RestClient getRestClient() {
        return restClient;
    }

    public FileDownloadListener getListener() {
        return listener;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Plain in-memory flag that starts false; it is not persisted, so it resets whenever the
     * process restarts.
     */
    public boolean shouldForceReload() {
        return shouldForceReload;
    }

    public void setShouldForceReload(boolean shouldForceReload) {
        this.shouldForceReload = shouldForceReload;
    }
}
