/*
 * Shows locally recorded resources from the ParseResourceBean content provider in a RecyclerView,
 * fed by a CursorLoader. When the type argument equals the all-types string, it lists entries
 * whose status is neither 0 nor completed; for any other type it lists completed entries of that
 * type. Choosing a sort option stores the index and restarts the loader. onLoadFinished swaps the
 * cursor into the adapter and switches between the list and the empty view. A row's action button
 * moves the adapter's shared cursor to that row and then, depending on the stored status, offers
 * to delete a finished file, starts a download or pauses one.
 */
package com.dralalio.ui.fragment;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.adapter.DividerItemDecoration;
import com.dralalio.ui.adapter.DownloadItemCursorAdapter;
import com.dralalio.ui.adapter.TaskItemViewHolder;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.CacheUtil;
import com.dralalio.utils.CursorUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.ToastUtil;

import hugo.weaving.DebugLog;

import ren.jun.suo.qiu.R;

public class DownloadManagementFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnLongClickListener, TaskItemViewHolder.ClickListener {

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * The type is read back in initValue and selects both the loader id and which query
     * onCreateLoader builds.
     */
    public static DownloadManagementFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("keyResourceType", type);
        DownloadManagementFragment downloadManagementFragment = new DownloadManagementFragment();
        downloadManagementFragment.setArguments(bundle);
        return downloadManagementFragment;
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.empty_view)
    FrameLayout emptyView;

    private DownloadItemCursorAdapter downloadItemAdapter;

    private String type;
    private int loaderId;

    /**
     * Index into R.array.resource_sort_options. AppUtil.getSortOrder turns it into the query's
     * sort order, and the sort dialog preselects it.
     */
    private int selectedSortOption = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initValue() {
        setHasOptionsMenu(true);
        // Needs arguments set through newInstance(String); without them bundle is null and the
        // next line throws.
        Bundle bundle = getArguments();
        type = bundle.getString("keyResourceType");
        // A null type falls back to the hash of "all", so every fragment built without a type uses
        // the same loader id.
        loaderId = type != null ? type.hashCode() : "all".hashCode();
    }

    @Override
    protected void initUI() {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null, false, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts without a cursor, and rows appear only once onLoadFinished swaps one
        // in. Passing this routes row clicks to the ClickListener methods below.
        downloadItemAdapter = new DownloadItemCursorAdapter(getActivity(), null, DownloadManagementFragment.this);
        recyclerView.setAdapter(downloadItemAdapter);
    }

    @Override
    protected void postInit() {
        startLoader();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the download_management
        // entries remain.
        menu.clear();
        inflater.inflate(R.menu.download_management, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_sort:
                sort();
                break;
            case R.id.action_export:
                doExport();
                break;
            default:
                // Ids not handled here fall through to the base class, which decides whether the
                // event was consumed.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void doExport() {

        ToastUtil.showDebugToast("DownloadFragment:::doExport ::: ");
    }

    private void sort() {
        new MaterialDialog.Builder(getActivity()).title(R.string.sort_title)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .items(R.array.resource_sort_options)
                .itemsCallbackSingleChoice(selectedSortOption, (dialog, view, which, text) -> {
                    onSortSelected(which);
                    return false;
                })
                .show();
    }

    private void onSortSelected(int which) {
        selectedSortOption = which;
        startLoader();
    }

    private void startLoader() {
        showLoadingView();
        // An existing loader that is not reset must be restarted, because initLoader would reuse
        // it with its old query and sort order. Otherwise initLoader creates one. The loading view
        // is shown first, and onLoadFinished replaces it.
        Loader<Cursor> loader = getLoaderManager().getLoader(loaderId);
        if ((loader != null) && !loader.isReset()) {
            getLoaderManager().restartLoader(loaderId, null, this);
        } else {
            getLoaderManager().initLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // Both branches read the same projection and sort order. They differ only in the filter:
        // the all-types case excludes status 0 and completed for any type, while the other case
        // keeps only completed rows whose type matches exactly.
        if (isToBeDownloadedType()) {
            return new CursorLoader(
                    getActivity(),
                    ParseResourceBean.CONTENT_URI,
                    ParseResourceBean.LOCAL_RESOURCE_PROJECTION,
                    "status != ? AND status != ?",
                    new String[]{String.valueOf(0),String.valueOf(FileDownloadStatus.completed)},
                    AppUtil.getSortOrder(selectedSortOption)
            );
        } else {
            return new CursorLoader(
                    getActivity(),
                    ParseResourceBean.CONTENT_URI,
                    ParseResourceBean.LOCAL_RESOURCE_PROJECTION,
                    "status = ? AND type = ? ",
                    new String[]{String.valueOf(FileDownloadStatus.completed),type},
                    AppUtil.getSortOrder(selectedSortOption)
            );
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        downloadItemAdapter.swapCursor(cursor);
        // An empty result, for example no completed entries of this type, shows the no-content
        // message instead of the list.
        int itemCount = cursor.getCount();

        if (itemCount == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is no longer valid at this point, so the adapter must stop using it.
        downloadItemAdapter.swapCursor(null);
        if (downloadItemAdapter.isEmpty()) {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        // The progress bar sits in the same empty view, so it is hidden here so that only the
        // message shows.
        progressBar.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        emptyText.setText(R.string.no_content);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reuses the empty view as the spinner's container and hides its text. The list keeps whatever
     * visibility it had.
     */
    private void showLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.INVISIBLE);
    }

    @DebugLog
    @Override
    public void onItemClicked(int position) {
        LogUtil.d("DownloadFragment","onItemClicked ::: "+position);
        Cursor cursor = getCursor();
        // This is the adapter's own cursor, so moving it changes the row that the next read
        // returns. The bean below is built from the clicked row.
        cursor.moveToPosition(position);

        ParseResourceBean resourceBean = ParseResourceBean.newInstance(getCursor());

        AppUtil.accessResource(getActivity(),resourceBean);
    }


    @Override
    public void onItemActionButtonClicked(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        int localResourceId = CursorUtil.getLocalResourceId(getCursor());
        int localResourceDownloadId = CursorUtil.getLocalResourceDownloadId(getCursor());
        int status = CursorUtil.getLocalResourceStatus(getCursor());
        // Completed rows offer deletion, statuses that AppUtil.shouldShowDownload accepts start a
        // download, and every other status pauses the running task.
        if(status == FileDownloadStatus.completed){
            //delete commpressed cache file
            onDeleteCacheRequired(localResourceId,ParseResourceBean.newInstance(getCursor()).getTitle(),CursorUtil.getLocalResourceType(getCursor()));
        }else if(AppUtil.shouldShowDownload(status)){
            onStartDownloadRequested(localResourceId, CursorUtil.getLocalResourceEncode(getCursor()), CursorUtil.getLocalResourceFileUrl(getCursor()), ParseResourceBean.newInstance(getCursor()).getTitle(), CursorUtil.getLocalResourceType(getCursor()));

        }else{

            onPauseDownloadRequested(localResourceId, localResourceDownloadId);
        }

    }



    private void onPauseDownloadRequested(int localResourceId, int localResourceDownloadId) {

        // Pauses by the downloader's id stored in the row, then writes the paused status to the
        // row found by its local id.
        FileDownloader.getImpl().pause(localResourceDownloadId);
        DaoUtil.updateLocalResourceById(localResourceId, FileDownloadStatus.paused, -1);

    }

    private Cursor getCursor(){
        return downloadItemAdapter.getCursor();
    }

    @DebugLog
    private void onStartDownloadRequested(int resourceId,String encode,String fileUrl,String title,String type) {

        // Downloads to a temporary path derived from title and type. The four tags attach the
        // row's id, encode, title and type to the task, and the task reports progress to the
        // listener shared through OFashionApplication.
        BaseDownloadTask task = FileDownloader.getImpl().create(fileUrl)
                .setPath(AppUtil.getTmpLocalStoredPathForParseFile(title, type))
                .setMinIntervalUpdateSpeed(ConstantCopy.MINI_SPEED_UPDATE_GAP_IN_MILLI_SECONDS)
                .setTag(R.id.tag_resource_id, resourceId)
                .setTag(R.id.tag_resource_encode,encode)
                .setTag(R.id.tag_resource_title, title)
                .setTag(R.id.tag_resource_type, type)
                .setListener(OFashionApplication.getInstance().getListener());

        task.start();
    }


    private void onDeleteCacheRequired(int rowId,String title,String type) {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.sweet_note)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .content(R.string.confirm_delete)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Runs only after the user confirms; it deletes the cached file first and then
                    // the row by id. Cancelling leaves both in place.
                    CacheUtil.deleteParseCacheFile(title, type);
                    DaoUtil.deleteLocalResource(rowId);
                })
                .negativeText(R.string.cancel)
                .show();

    }


    @DebugLog
    @Override
    public boolean onItemLongClicked(int position) {
        LogUtil.d("DownloadFragment","onItemLongClicked ::: "+position);
        // Returning false leaves the long click unconsumed.
        return false;
    }

    private boolean isToBeDownloadedType(){

        // Compares against the localized all-types string, so a type that matches it selects the
        // unfinished-downloads query instead of a per-type one.
        return AppUtil.isEqual(type,getString(R.string.all_type));
    }
}
