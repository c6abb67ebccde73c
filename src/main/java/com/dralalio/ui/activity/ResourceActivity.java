/*
 * Shows one locally stored resource chosen by id, keeps the screen in step with that resource's
 * database row, and runs its download, favorite, report and reader actions. init reads the intent
 * extras, registers a local receiver for plug-in download progress and starts a CursorLoader on
 * the row. Each delivered row creates or updates parseResourceBean, which then drives the progress
 * dialog, the favorite label and the read-button text. Favorite, status and report requests run on
 * a new thread and report back on the main thread. Most methods read parseResourceBean, so they
 * need the first row to have arrived.
 */
package com.dralalio.ui.activity;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.parse.ParseUser;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.FBReaderPluginProgressUpdateEvent;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.model.ParseResourceFavorite;
import com.dralalio.model.ParseResourceFavoriteDto;
import com.dralalio.model.QueryResourceFavoriteBean;
import com.dralalio.model.ResourceReport;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.CacheUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.TaggerString;
import com.dralalio.utils.ToastUtil;

import hugo.weaving.DebugLog;

import ren.jun.suo.qiu.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResourceActivity extends BaseAppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * accessResource is set only by a tap on the read button. The favorite button, any service
     * error and opening the reader clear it, and onResourceReady acts on completion only while it
     * is true. fileOpened keeps a completed download from opening the reader twice when the
     * loader delivers the same row again.
     */
    private boolean accessResource, cacheExists, fileOpened, latestStatusForFbReaderPlugin;
    /**
     * Read from extra "keyResourceId" with -1 when absent; used both as the loader id and as the
     * row id appended to CONTENT_URI.
     */
    private int resourceId;
    /**
     * Registered in init for the plug-in progress action and unregistered in onDestroy; each
     * broadcast is handed to onDownloadUpdate.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @DebugLog
        @Override
        public void onReceive(Context context, Intent intent) {
            onDownloadUpdate(intent);
        }//onReceive
    };
    @BindView(R.id.btn_favorite)
    Button btn_favorite;
    @BindView(R.id.tv_file_size)
    TextView tvFileSize;
    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.tv_short_desc)
    TextView tvShortDesc;
    @BindView(R.id.btn_click_to_read)
    Button btnClickToRead;
    /**
     * resourceDownloadMaterialDialog holds whichever resource dialog was built last, progress or
     * completed; fbReaderPluginMaterialDialog is null whenever no plug-in download is being shown.
     */
    private MaterialDialog resourceDownloadMaterialDialog, fbReaderPluginMaterialDialog;
    /**
     * Starts from extra "keyOpenDirectly"; startDownload sets it and cancelDownload clears it.
     * When it is true at completion, onResourceReady opens the reader directly instead of showing
     * the completed dialog.
     */
    private boolean openFileOnDownloadSuccess;
    /**
     * Null until the loader delivers a row, and reset to null in onNewIntent.
     */
    private ParseResourceBean parseResourceBean;

    @DebugLog
    @Override
    protected void init() {
        // initValue must run before startLoader, because startLoader uses resourceId as both
        // loader id and row id.
        initValue(getIntent());
        registerReceiver();
        startLoader();
    }//init

    @DebugLog
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old resource's loader and bean go, then extras are read again and the loader is
        // started for the id carried by the new intent, whose first row builds a new bean.
        getLoaderManager().destroyLoader(resourceId);
        parseResourceBean = null;
        initValue(intent);
        startLoader();
    }//onNewIntent

    @DebugLog
    private void onDownloadUpdate(Intent intent) {
        // Progress and failure arrive on the same action; isFailed on the parcelled event decides
        // which path handles it.
        if (intent.getAction().equals("ren.jun.suo.qiu.PROGRESS_UPDATE")) {
            final FBReaderPluginProgressUpdateEvent download = intent.getParcelableExtra("keyDownloadUpdate");
            if (!download.isFailed()) {
                onDownloadProgressiveUpdate(download);
            } else {
                onDownloadFailureUpdate();
            }
        }//if
    }//onDownloadUpdate

    /**
     * Removes any plug-in progress dialog so the next progress event starts a fresh one, then
     * shows a warning whose OK button leads to feedback.
     */
    private void onDownloadFailureUpdate() {
        if (fbReaderPluginMaterialDialog != null) fbReaderPluginMaterialDialog.dismiss();
        fbReaderPluginMaterialDialog = null;

        new MaterialDialog.Builder(ResourceActivity.this)
                .title(R.string.warning)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .content(R.string.fb_reader_plugin_download_failure)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> IntentUtil.navigateToFeedback(ResourceActivity.this))
                .show();
    }//onDownloadFailureUpdate

    private void onDownloadProgressiveUpdate(FBReaderPluginProgressUpdateEvent download) {
        // The first event opens the dialog; every event, the first included, updates or finishes
        // it.
        if (fbReaderPluginMaterialDialog == null) {
            showDownloadingFbPluginProgressDialog();
        }
        updateFbReaderPluginDownloadProgressDialog(download);
    }//onDownloadProgressiveUpdate

    private void updateFbReaderPluginDownloadProgressDialog(FBReaderPluginProgressUpdateEvent download) {
        // Example: a ratio of 40 sets the bar to 40, while 100 closes the dialog and starts
        // plug-in installation.
        if (download.getCurrentRatio() == 100) {
            fbReaderPluginMaterialDialog.dismiss();
            // A later plug-in download opens a dialog of its own.
            fbReaderPluginMaterialDialog = null;
            IntentUtil.installFbReaderPlugin(ResourceActivity.this);
        } else {
            fbReaderPluginMaterialDialog.setProgress(download.getCurrentRatio());
        }//if
    }//updateFbReaderPluginDownloadProgressDialog

    private void showDownloadingResourceProgressDialog() {
        // Hide only dismisses the dialog; the download keeps running, and startDownload shows this
        // same instance again. The cancel button pauses through cancelDownload.
        resourceDownloadMaterialDialog = new MaterialDialog.Builder(ResourceActivity.this)
                .title(R.string.downloading)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .content(formatContent(R.string.downloading_resource))
                .progress(false, 100, true)
                .cancelable(true)
                .onPositive((dialog, which) -> resourceDownloadMaterialDialog.dismiss())
                .positiveText(R.string.hide)
                .negativeText(R.string.cancel_download)
                .onNegative((dialog, which) -> {
                    cancelDownload();
                })
                .show();
    }//showDownloadingResourceProgressDialog

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.resource, menu);
        return true;
    }//onCreateOptionsMenu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;

        int id = item.getItemId();

        // Both report items go through report with their own menu id; any other item is left to
        // the superclass, whose answer is returned.
        switch (id) {
            case R.id.menu_report_copyright:
                report(R.id.menu_report_copyright);
                break;
            case R.id.menu_report_non_adult:
                report(R.id.menu_report_non_adult);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }//switch

        return handled;
    }//onOptionsItemSelected

    @DebugLog
    private void showDownloadedResourceDialog() {
        // Stored in the same field as the progress dialog, so the dismiss in onResourceReady
        // closes whichever one is showing. Its open button reads the bean as it is at tap time.
        resourceDownloadMaterialDialog = new MaterialDialog.Builder(this)
                .title(R.string.sweet_note)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .content(formatContent(R.string.completed_resource))
                .cancelable(true)
                .onPositive((dialog, which) -> {
                    resourceDownloadMaterialDialog.dismiss();
                    accessResource = false;
                    IntentUtil.doReadTxtInFbReader(ResourceActivity.this, parseResourceBean);
                })
                .positiveText(R.string.open)
                .show();
    }//showDownloadedResourceDialog

    private Spanned formatContent(@StringRes int strResId) {
        // Inserts the resource title into the string resource, so parseResourceBean must already
        // be loaded.
        return AppUtil.formatContent(strResId, parseResourceBean.getTitle());
    }//formatContent

    private void showDownloadingFbPluginProgressDialog() {
        fbReaderPluginMaterialDialog = new MaterialDialog.Builder(this)
                .title(R.string.downloading)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .content(R.string.downloading_fb_reader_plugin)
                .progress(false, 100, true)
                .cancelable(false)
                .show();

    }//showDownloadingFbPluginProgressDialog

    /**
     * Called only when the first row builds the bean, and skipped when the bean says its status
     * was already checked. It asks the favorite service about this resource for the current user.
     */
    private void refreshFavoriteStatus() {
        if (!parseResourceBean.hasCheckedParseFavoriteStatus()) {
            QueryResourceFavoriteBean queryResourceFavoriteBean = new QueryResourceFavoriteBean();
            queryResourceFavoriteBean.setResourceId(parseResourceBean.getObjectId());
            queryResourceFavoriteBean.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
            String queryParams = new Gson().toJson(queryResourceFavoriteBean);
            Observable<ParseResourceFavoriteDto> dataObservable = OFashionApplication.getInstance().getRestClient().getParseResourceFavoriteService()
                    .queryResourceFavoriteResult(queryParams, 1);

            getCompositeSubscription().add(
                    dataObservable.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result ->
                                            onParseResourceFavoriteStatusRetrievedSuccess(result)
                                    , error ->
                                            onServiceGeneralError(error)
                            )
            );
        }//if
    }//refreshFavoriteStatus

    /**
     * A null or empty result means "not favorited" and maps to an empty id; otherwise the first
     * result's objectId is used. The row is written only when that id differs from the stored one.
     * Example: stored "" with an empty result list means no write; stored "" with one result "abc"
     * writes "abc".
     */
    final void onParseResourceFavoriteStatusRetrievedSuccess(ParseResourceFavoriteDto parseResourceFavoriteDto) {
        String favoriteObjectId = "";
        if (parseResourceFavoriteDto != null && parseResourceFavoriteDto.getResourceFavoriteResult().size() > 0) {
            favoriteObjectId = parseResourceFavoriteDto.getResourceFavoriteResult().get(0).getObjectId();
        }//if

        if (!AppUtil.isEqual(parseResourceBean.getFavoritedObjectId(), favoriteObjectId)) {
            DaoUtil.updateLocalResourceFavoriteObjectId(parseResourceBean.get_id(), favoriteObjectId);
        }//if
    }//onParseResourceFavoriteStatusRetrievedSuccess

    private void updateFavoriteStatus() {
        // The label follows isParseResourceFavorited; the favorite callbacks write the new
        // favorite id to the database, and this runs again when the next row is loaded.
        btn_favorite.setText(parseResourceBean.isParseResourceFavorited() ? "取消收藏" : "收藏");
    }//updateFavoriteStatus

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(ResourceActivity.this).registerReceiver(broadcastReceiver, new IntentFilter("ren.jun.suo.qiu.PROGRESS_UPDATE"));
    }//registerReceiver

    /**
     * Runs again for every new intent, so both extras fall back to false and -1 when the new
     * intent lacks them.
     */
    protected void initValue(Intent intent) {
        openFileOnDownloadSuccess = intent.getBooleanExtra("keyOpenDirectly", false);
        resourceId = intent.getIntExtra("keyResourceId", -1);
        // checkFbPluginInstallation re-reads this flag on every resume.
        latestStatusForFbReaderPlugin = AppUtil.hasFbReaderPluginInstalled(this, parseResourceBean);
    }//initValue

    /**
     * Runs only for the first row of a bean; title, size, likes and description are not refreshed
     * by later rows.
     */
    private void initUI() {
        setCustomTitle(parseResourceBean.getTitle());

        tvFileSize.setText(TaggerString.from(R.string.file_size_template)
                .with("file_size", AppUtil.sizeToStr(parseResourceBean.getFileSize()), TaggerString.TaggerStyleType.BOLD)
                .formatCustom());

        tvLikeCount.setText(TaggerString.from(R.string.like_count_template)
                .with("count", parseResourceBean.getLikes(), TaggerString.TaggerStyleType.BOLD)
                .formatCustom());

        tvShortDesc.setText(parseResourceBean.getShortDesc());
    }//initUI

    @SuppressLint("SetTextI18n")
    private void updateUI() {
        updateProgress();
        updateFavoriteStatus();
        updateActionButtonUI();
    }//updateUI

    private void updateProgress() {
        // A completed row goes to onResourceReady; otherwise progress comes from
        // AppUtil.calculateProgress on bytes so far and file size, for a dialog whose maximum is
        // 100.
        if (parseResourceBean.getStatus() == FileDownloadStatus.completed) {
            onResourceReady();
        } else {
            onResourceProgressing(AppUtil.calculateProgress(parseResourceBean.getBytesSoFar(), parseResourceBean.getFileSize()));
        }//if
    }//updateProgress

    private void onResourceProgressing(int progress) {
        // Progress is dropped when no resource dialog has been built yet.
        if (resourceDownloadMaterialDialog != null) resourceDownloadMaterialDialog.setProgress(progress);
    }//onResourceProgressing

    @DebugLog
    private void onResourceReady() {
        // The dialog closes on every completed row, but the reader path runs only after a read
        // tap.
        if (resourceDownloadMaterialDialog != null) resourceDownloadMaterialDialog.dismiss();
        if (accessResource) {
            if (!openFileOnDownloadSuccess) {
                showDownloadedResourceDialog();
            } else if (!fileOpened) {
                fileOpened = true;
                IntentUtil.doReadTxtInFbReader(this, parseResourceBean);
            }//if
        }//if
    }//onResourceReady

    /**
     * Sends the resource's objectId with a type derived from the menu id; on success it shows a
     * toast and closes the activity.
     */
    public void report(@IdRes int menuId) {
        int reportType = getReportTypeById(menuId);
        Observable<ResourceReport> dataObservable =
                OFashionApplication.getInstance().getRestClient().reportResource(parseResourceBean.getObjectId(), reportType);

        getCompositeSubscription().add(
                dataObservable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result ->
                                        onParseResourceReported(result)
                                , error ->
                                        onServiceGeneralError(error)
                        )
        );
    }//report

    final void onParseResourceReported(ResourceReport resourceReport) {
        ToastUtil.showToast(R.string.feedback_success);
        finish();
    }//onParseResourceReported

    private int getReportTypeById(int id) {
        int reportType = ConstantCopy.VALUE_REPORT_TYPE_VIOLATED_COPY_RIGHT;
        switch (id) {
            case R.id.menu_report_non_adult:
                reportType = ConstantCopy.VALUE_REPORT_TYPE_NON_ADULT;
                break;
        }//switch
        return reportType;
    }//getReportTypeById

    @OnClick(R.id.btn_favorite)
    public void submit(View view) {
        accessResource = false;
        // Chooses like or cancel from the locally stored favorite state; each success handler
        // writes the resulting favorite id back to the row.
        if (!parseResourceBean.isParseResourceFavorited()) {
            Observable<ParseResourceFavorite> dataObservable =
                    OFashionApplication.getInstance().getRestClient().onResourceStatusChanged(parseResourceBean.getObjectId(), ConstantCopy.STATUS_LIKED);

            getCompositeSubscription().add(
                    dataObservable.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result ->
                                            onParseResourceFavoriteCreated(result)
                                    , error ->
                                            onServiceGeneralError(error)
                            )
            );

        } else {
            Observable<ParseResourceFavorite> dataObservable =
                    OFashionApplication.getInstance().getRestClient().onResourceStatusChanged(parseResourceBean.getObjectId(), ConstantCopy.STATUS_CANCELLED);

            getCompositeSubscription().add(
                    dataObservable.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result ->
                                            onParseResourceFavoriteDeleted(result)
                                    , error ->
                                            onServiceGeneralError(error)
                            )
            );
        }//if
    }//submit

    @Override
    public void onServiceGeneralError(Throwable throwable) {
        // Base handling runs first, then accessResource is cleared so a later completed row does
        // not open the reader.
        super.onServiceGeneralError(throwable);
        accessResource = false;
    }//onServiceGeneralError

    final void onParseResourceFavoriteDeleted(ParseResourceFavorite parseResourceFavorite) {
        // The empty id is the same "not favorited" value the status query writes.
        DaoUtil.updateLocalResourceFavoriteObjectId(parseResourceBean.get_id(), "");
    }//onParseResourceFavoriteDeleted

    final void onParseResourceFavoriteCreated(ParseResourceFavorite parseResourceFavorite) {
        DaoUtil.updateLocalResourceFavoriteObjectId(parseResourceBean.get_id(), parseResourceFavorite.getObjectId());
        Toast.makeText(this, "已收藏", Toast.LENGTH_LONG).show();
    }//onParseResourceFavoriteCreated

    @Override
    protected void onResume() {
        super.onResume();
        // The plug-in check may continue a pending action through requestParseFile before the
        // button text is refreshed.
        checkFbPluginInstallation();
        updateActionButtonUI();
    }//onResume

    private void updateActionButtonUI() {
        // onResume can run before the loader has delivered a row, so the bean may still be null
        // here.
        if (parseResourceBean != null) {
            // requestParseFile tests this flag, so the button's text and the action a tap takes
            // stay in step.
            cacheExists = CacheUtil.isCacheExists(parseResourceBean);
            // Example: a cached file shows read; a status for which shouldShowDownload is true
            // shows download; anything else shows cancel, and tapping then pauses.
            if (cacheExists) {
                btnClickToRead.setText(R.string.click_to_read);
            } else if (AppUtil.shouldShowDownload(parseResourceBean.getStatus())) {
                btnClickToRead.setText(R.string.btn_download_immediately);
            } else {
                btnClickToRead.setText(R.string.cancel_download);
            }//if
        }
    }//updateActionButtonUI

    @DebugLog
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerReceiver in init. The plugin and download dialogs are dismissed here.
        LocalBroadcastManager.getInstance(ResourceActivity.this).unregisterReceiver(broadcastReceiver);

        if (fbReaderPluginMaterialDialog != null) fbReaderPluginMaterialDialog.dismiss();
        if (resourceDownloadMaterialDialog != null) resourceDownloadMaterialDialog.dismiss();
    }//onDestroy

    private void checkFbPluginInstallation() {
        // Only a change from missing to installed calls requestParseFile, so coming back after
        // installing the plug-in carries the open or download forward; otherwise the flag is just
        // re-read.
        if (!latestStatusForFbReaderPlugin) {
            latestStatusForFbReaderPlugin = AppUtil.hasFbReaderPluginInstalled(this, parseResourceBean);
            if (latestStatusForFbReaderPlugin) {
                requestParseFile();
            }//if
        } else
            latestStatusForFbReaderPlugin = AppUtil.hasFbReaderPluginInstalled(this, parseResourceBean);
    }//checkFbPluginInstallation

    @OnClick(R.id.btn_click_to_read)
    public void onResourceClicked() {
        // Set before branching, so a download that completes later, or a resume after the plug-in
        // is installed, still opens the reader.
        accessResource = true;

        if (latestStatusForFbReaderPlugin) {
            requestParseFile();
        } else {
            IntentUtil.guideUserToInstallFbReaderPlugin(ResourceActivity.this);
        }//if
    }//onResourceClicked

    private void requestParseFile() {
        // Same three-way choice that updateActionButtonUI uses to pick the label: read the cache,
        // start a download, or pause the running one.
        if (cacheExists) {
            accessResource = false;
            IntentUtil.doReadTxtInFbReader(ResourceActivity.this, parseResourceBean);
        } else if (AppUtil.shouldShowDownload(parseResourceBean.getStatus()))
            startDownload();
        else
            cancelDownload();
    }//requestParseFile

    @DebugLog
    private void cancelDownload() {
        // Pauses the task by its download id rather than removing it, and records paused status in
        // the local row.
        FileDownloader.getImpl().pause(parseResourceBean.getDownloadId());
        DaoUtil.updateLocalResourceById(parseResourceBean.get_id(), FileDownloadStatus.paused, -1);
        openFileOnDownloadSuccess = false;
    }//cancelDownload

    @DebugLog
    private BaseDownloadTask createDownloadTask() {
        // The tags attach the row id, encoding, title and type to the task, for the shared
        // listener that is set last.
        return FileDownloader.getImpl()
                .create(AppUtil.getDownloadUrlForParseFile(parseResourceBean))
                .setPath(AppUtil.getTmpLocalStoredPathForParseFile(parseResourceBean))
                .setMinIntervalUpdateSpeed(ConstantCopy.MINI_SPEED_UPDATE_GAP_IN_MILLI_SECONDS)
                .setTag(R.id.tag_resource_id, parseResourceBean.get_id())
                .setTag(R.id.tag_resource_encode, parseResourceBean.getEncode())
                .setTag(R.id.tag_resource_title, parseResourceBean.getTitle())
                .setTag(R.id.tag_resource_type, parseResourceBean.getType())
                .setListener(OFashionApplication.getInstance().getListener());
    }//createDownloadTask

    @DebugLog
    private void startDownload() {
        // Set before the task starts, so completion opens the reader directly unless the download
        // is cancelled first.
        openFileOnDownloadSuccess = true;
        createDownloadTask().start();
        // The first download builds the dialog; later ones show the stored instance again.
        if (resourceDownloadMaterialDialog == null) {
            showDownloadingResourceProgressDialog();
        } else {
            resourceDownloadMaterialDialog.show();
        }//if
    }//startDownload

    private void startLoader() {
        Loader<Cursor> loader = getLoaderManager().getLoader(resourceId);
        // A live loader is restarted so it queries again; after destroyLoader in onNewIntent,
        // getLoader finds nothing and initLoader creates a new one.
        if (loader != null && !loader.isReset())
            getLoaderManager().restartLoader(resourceId, null, this);
        else
            getLoaderManager().initLoader(resourceId, null, this);
    }//startLoader

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_resource;
    }//getContentViewLayoutId

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Uses the field resourceId rather than the id argument; both are equal because the loader
        // is started under resourceId.
        return new CursorLoader(this,
                ContentUris.withAppendedId(ParseResourceBean.CONTENT_URI, resourceId),
                ParseResourceBean.LOCAL_RESOURCE_PROJECTION,
                null,
                null,
                null);
    }//onCreateLoader

    @DebugLog
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor, meaning no row exists for the id, leaves the screen unchanged.
        if (data != null && data.moveToFirst()) {
            // The first row builds the bean, fills the static text and queries the favorite
            // status; later rows update the same instance in place.
            if (parseResourceBean == null) {
                parseResourceBean = ParseResourceBean.newInstance(data);
                initUI();
                refreshFavoriteStatus();
            } else
                ParseResourceBean.updateInstance(parseResourceBean, data);

            updateUI();

            // On every row with error status, the resource dialog is closed and a toast is shown.
            if (parseResourceBean.getStatus() == FileDownloadStatus.error) {
                if (resourceDownloadMaterialDialog != null) resourceDownloadMaterialDialog.dismiss();
                ToastUtil.showToast(R.string.download_error);
            }//if
        }//if
    }//onLoadFinished

    @DebugLog
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }//onLoaderReset
}//ResourceActivity
