/*
 * Base for paged RecyclerView fragments that handles pull-to-refresh, endless-scroll loading of
 * more pages, and the loading, empty and network-error states. setupRecyclerView installs a scroll
 * listener whose onLoadMore decides, from the server total and the adapter content count, whether
 * to request the next page or mark the list as finished. One isLoadingMore flag is shared by
 * several paths: doOnDataRetrieved uses it to choose between appending a page and rebuilding the
 * list, getSkip uses it to compute the request offset, and the error path uses it to pick between
 * the footer and the full-screen error. getAllRequestUrlParams turns limit, skip, order, include
 * and the subclass filter into the query map.
 */
package com.dralalio.ui.fragment;

import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.google.gson.Gson;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.listener.EndlessRecyclerOnScrollListener;
import com.dralalio.model.DataTransferObject;
import com.dralalio.model.FooterBean;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.view.holder.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ren.jun.suo.qiu.R;

/**
 * It has functions as below:
 * <p/>
 * 1. Unify the handling of loading, no results, load more and some error conditions.
 */
public abstract class RxBaseRecyclerViewWithEmptyViewFragment extends RxBaseRecyclerViewWithoutEmptyViewFragment implements EasyViewHolder.OnItemLongClickListener, EasyViewHolder.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipeLayout;

    @BindView(R.id.pb_loading)
    protected ProgressBar pb_loading;
    @BindView(R.id.iv_empty_image)
    protected ImageView iv_empty_image;
    @BindView(R.id.tv_empty_content_1)
    protected TextView tv_empty_content_1;
    @BindView(R.id.tv_empty_content_2)
    protected TextView tv_empty_content_2;

    @BindView(R.id.tv_get_more_comment)
    protected TextView tv_get_more_comment;
    /**
     * True from doLoadMore until attachAll or a refresh clears it; it also disables
     * pull-to-refresh meanwhile.
     */
    private boolean isLoadingMore;

    /**
     * Item count reported by the server, stored by preHandleDataRetrieved before each response is
     * handled, and compared by hasMore with the adapter content.
     */
    private int total;

    /**
     * Stays null until setupRecyclerView runs, so first-load and error handling that reset it need
     * that setup to have happened.
     */
    private EndlessRecyclerOnScrollListener scrollListener = null;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_loading_recycler_view_template;
    }

    @Override
    public void setupRecyclerView() {
        if (shouldAddDecoration()) {
            recyclerView.addItemDecoration(getItemDecoration());
        }

        // With getCount() returning 20: if nothing is left and 20 or more items are shown, the
        // footer reads no-more. If nothing is left with fewer shown (say 12), onNoMoreIgnore is
        // called, because the first page's footer already covers that case. If more remain and the
        // view is online and not refreshing, 20 or more shown loads the next page, and fewer marks
        // no-more.
        scrollListener = new EndlessRecyclerOnScrollListener(getLayoutManager()) {
            @Override
            public void onLoadMore(int currentPage) {
                LogUtil.d("onLoadMore:" + currentPage);
                if (!hasMore()) {
                    if (getAdapter().getContentCount() >= getCount()) {
                        onNoMore();
                    } else {
                        onNoMoreIgnore();
                    }
                } else if (!swipeLayout.isRefreshing()) {
                    if (AppUtil.isConnected()) {
                        if (getAdapter().getContentCount() >= getCount()) {
                            doLoadMore();
                        } else {
                            onNoMore();
                            LogUtil.d("RxBaseRecyclerViewWithEmptyViewFragment", "onLoadMore ::: it just has less than " + getCount());
                        }
                    } else {
                        networkErrorOnLoadMoreData();
                    }
                } else {
                    LogUtil.d(" the data is refreshing.");
                }

            }

            @Override
            public void onFirstItemVisibilityChange(boolean isVisible) {
                // Pull-to-refresh is allowed only while the first item is visible, so a downward
                // drag mid-list scrolls rather than refreshes.
                setSwipeLayout(isVisible);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // Disabled until the listener reports the first item visible or data arrives.
        setSwipeLayout(false);

        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);

    }

    public boolean shouldAddDecoration() {
        return true;
    }

    public void onNoMoreIgnore() {
    }

    protected void setSwipeLayout(boolean isEnable) {
        // A subclass can return false from isRefreshable to keep pull-to-refresh off whatever
        // isEnable says.
        swipeLayout.setEnabled(isEnable && isRefreshable());
    }

    protected boolean isRefreshable() {
        return true;
    }

    private boolean hasMore() {
        // For example, a total of 45 with 40 shown gives true; 40 of 40 gives false.
        return getTotal() > getAdapter().getContentCount();
    }

    public SpacesItemDecoration getItemDecoration() {
        return new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.space_between_column));
    }

    @Override
    public void refreshData() {
        // Going through onRefresh means a programmatic refresh also shows the spinner and clears
        // load-more mode. onRefresh then calls the parent's refreshData, so this does not recurse.
        onRefresh();
    }

    /**
     * invoked by SwipeRefreshLayout by dragging
     */
    @Override
    public void onRefresh() {
        LogUtil.d("onRefresh");
        if (shouldShowSwipeRefresh()) {
            setRefreshing(true);
        }
        // Load-more mode is cleared before reloading, so getSkip returns 0 and the response is
        // handled as a first load.
        setLoadingMore(false);
        super.refreshData();
    }

    public boolean shouldShowSwipeRefresh() {
        return true;
    }

    public int getTotal() {
        LogUtil.d("total in server:" + total);
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        // Pull-to-refresh is turned off while a page is being appended.
        setSwipeLayout(!isLoadingMore);//no pull down refresh while loading more
        //if load more,display progress bar in footer.
        if (isLoadingMore) {
            showFooterWithLoading();
        }
    }

    private void showFooterWithLoading() {
        updateFooter(true, getString(R.string.no_more));
    }

    public void setRefreshing(boolean isRefreshing) {
        swipeLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void doOnDataRetrieved(final DataTransferObject event) {
        // The total is updated before branching, so later hasMore checks see the new server count.
        preHandleDataRetrieved(event);
        if (isLoadingMore()) {
            LogUtil.d("on LoadingMore success");
            // An empty page during load-more only switches the footer to no-more; nothing is
            // attached.
            if (AppUtil.isEmptyList(event.getData())) {
                onNoMore();
            } else {
                attachAll(event);
            }
            setSwipeLayout(false);
        } else {
            final boolean hasData = !AppUtil.isEmptyList(event.getData());
            // With a header view, even an empty result goes through the adapter so the header
            // stays; without one, the list is emptied and the empty view is shown.
            if (!hasData && !hasHeaderView()) {
                removeAll();
                onDataRetrievedForFirstTime(false);
            } else {
                // Adds the list built as header, extra first items, data and then footer. The
                // footer is omitted when there is no data.
                getAdapter().addAll(constructFirstLoadDataList(event.getData(), constructFooterBean(event, hasData)));
                onDataRetrievedForFirstTime(true);
            }
            setSwipeLayout(true);
        }
        postOnDataRetrieved(event);
    }

    protected void postOnDataRetrieved(final DataTransferObject event) {

    }

    protected void preHandleDataRetrieved(DataTransferObject event) {
        setTotal(event.getTotal());
    }

    protected FooterBean constructFooterBean(DataTransferObject event, boolean hasData) {
        // With getCount() returning 20: 12 results give FooterBean(true); exactly 20 give a
        // progress footer with the no-more hint; 25 give no progress with that hint; no data gives
        // no footer.
        int resultCount = getResultCount(event);
        return hasData ? (resultCount < getCount()) ? new FooterBean(true) :
                new FooterBean(resultCount == getCount(), getString(R.string.no_more))
                : null;
    }

    private int getResultCount(DataTransferObject event) {
        // Null data counts as zero results.
        return event.getData() != null ? event.getData().size() : 0;
    }

    /**
     * called only while data is first time loaded
     */
    protected void onDataRetrievedForFirstTime(boolean hasData) {
        // Called after every first load, with data or empty, so that endless scrolling restarts
        // from position 0.
        scrollListener.reset(0, true);
        if (hasData) {//restore or hide the empty error status views.
            hideEmptyView();
            // After a fresh load the list is shown from its top.
            recyclerView.scrollToPosition(0);
        } else {
            showEmptyView(getEmptyTextViewResourceId());
        }
        setRefreshing(false);
    }

    @StringRes
    protected int getEmptyTextViewResourceId() {
        return R.string.no_content;
    }

    public void removeAll() {
        // Removes from index 0 until getItemCount is zero, so header and footer items are removed
        // along with the content.
        while (getAdapter().getItemCount() > 0) {
            getAdapter().remove(0);
        }
    }

    protected void showEmptyView(@StringRes int emptyContentTextId) {
        // The list and spinner are hidden and the message is shown; pull-to-refresh is enabled so
        // the user can retry from here.
        recyclerView.setVisibility(View.INVISIBLE);
        pb_loading.setVisibility(View.INVISIBLE);

        tv_empty_content_1.setText(emptyContentTextId);

        tv_empty_content_1.setVisibility(View.VISIBLE);
        setSwipeLayout(true);
    }

    protected void hideEmptyView() {
        pb_loading.setVisibility(View.INVISIBLE);
        tv_empty_content_1.setVisibility(View.INVISIBLE);

        recyclerView.setVisibility(View.VISIBLE);
    }

    protected void showLoadingView() {
        pb_loading.setVisibility(View.VISIBLE);
        // The loading state reuses the empty-message text view to show the loading text next to
        // the spinner.
        tv_empty_content_1.setVisibility(View.VISIBLE);
        tv_empty_content_1.setText(R.string.loading);

        recyclerView.setVisibility(View.INVISIBLE);
    }

    public void onNoMore() {
        LogUtil.d("onNoMore");
        // The footer shows the hint without a progress bar.
        updateFooterOnNoMore(getString(R.string.no_more));
    }

    public void updateFooterOnNoMore(String hint) {
        updateFooter(false, hint);
    }

    protected List<Object> constructFirstLoadDataList(List<?> dataBeanList, FooterBean footer) {
        // The order is header bean, extra first items, data and then footer, matching the
        // positions the adapter expects.
        List<Object> dataList = new ArrayList<>();

        if (hasHeaderView()) {
            dataList.add(getHeaderBeanForHeaderView());
        }

        if (hasExtraFirstItems()) {
            dataList.addAll(getExtraFirstItem());
        }

        if (!AppUtil.isEmptyList(dataBeanList)) {
            dataList.addAll(dataBeanList);
        }

        if (footer != null) {
            dataList.add(footer);
        }

        return dataList;
    }

    protected boolean hasExtraFirstItems() {
        return false;
    }

    protected List<Object> getExtraFirstItem() {
        // Returns null by default, so a subclass whose hasExtraFirstItems returns true must also
        // override this, or constructFirstLoadDataList and getSkip will fail.
        return null;
    }

    protected Object getHeaderBeanForHeaderView() {
        return null;
    }

    public void attachAll(DataTransferObject event) {
        // Each bean is inserted at the footer position read at that step, so new items land ahead
        // of the footer.
        for (Object dataBean : event.getData()) {
            getAdapter().add(dataBean, getAdapter().getFooterPosition());
        }
        // Clearing the flag here also re-enables pull-to-refresh through setLoadingMore.
        setLoadingMore(false);
    }

    /**
     * auto invoked while scrolled down to footer;
     */

    public void doLoadMore() {
        LogUtil.d("doLoadMore:");
        // The flag must be set before loadMoreData, so that getSkip uses the shown count and the
        // response is routed to attachAll.
        setLoadingMore(true);
        setRefreshing(false);
        loadMoreData();
    }

    public Map<String, Object> getAllRequestUrlParams() {
        Map<String, Object> finalWhere = new HashMap<>();

        // For example, loading more with 40 content items and 2 extra first items gives limit
        // getCount() and skip 38.
        finalWhere.put("limit", getCount());
        finalWhere.put("skip", getSkip());

        String orderType = getOrder();
        // Order and include are sent only when they are non-empty.
        if (!TextUtils.isEmpty(orderType)) {
            finalWhere.put("order", orderType);
        }

        String json = getInclude();
        if (!TextUtils.isEmpty(json)) {
            finalWhere.put("include", json);
        }

        Map<String, Object> urlParams = getUrlParams();
        // The subclass filter is sent as a Gson JSON string under "where", and is omitted when it
        // is null or empty.
        if (urlParams != null && urlParams.size() > 0) {
            json = new Gson().toJson(urlParams);
            finalWhere.put("where", json);
        }

        return finalWhere;
    }

    public String getInclude() {
        return null;
    }

    public int getCount() {
        return ConstantCopy.COUNT;
    }

    public int getSkip() {
        // Outside load-more mode this is 0; otherwise it is the content count minus any extra
        // first items, which are not server results.
        return isLoadingMore() ? getAdapter().getContentCount() - (hasExtraFirstItems() ? getExtraFirstItem().size() : 0) : 0;
    }

    /**
     * called when data loading failed
     */
    @Override
    public void postOnLoadError() {
        // After the parent's handling, the failure is shown according to whether a page was being
        // appended.
        super.postOnLoadError();
        onNetworkError();
    }

    private void onNetworkError() {
        LogUtil.d("onNetworkError");
        if (isLoadingMore()) {
            networkErrorOnLoadMoreData();
        } else {
            networkErrorOnFirstDataRetrieve();
        }
    }

    private void networkErrorOnFirstDataRetrieve() {
        // On a failed refresh, existing rows stay visible instead of being replaced by the error.
        if (getAdapter().getContentCount() > 0) {//have previous data
            hideEmptyView();
        } else {//no previous data
            // The message depends on the current connection: no network when offline, timeout
            // otherwise.
            showEmptyView(!AppUtil.isConnected() ? R.string.no_network : R.string.network_timeout);
        }

        setRefreshing(false);
        // Pull refresh stays available, so the user can retry.
        setSwipeLayout(true);
        // Passes false here, where a successful first load passes true.
        scrollListener.reset(0, false);
    }

    private void networkErrorOnLoadMoreData() {
        // The footer shows the error text without a progress bar, and the message is chosen the
        // same way as for a first-load error.
        updateFooter(false, getString(!AppUtil.isConnected() ? R.string.no_network : R.string.network_timeout));
        setSwipeLayout(false);
        // The listener is reset to the current content count rather than 0, so endless scrolling
        // resumes after the rows already shown.
        scrollListener.reset(getAdapter().getContentCount(), false);
    }

    /**
     * if show progress bar in footer; then showProgressBar will be true; and hint will be like No More
     *
     * @param showProgressBar show progress bar or not
     * @param hint            hint text info
     */
    public void updateFooter(final boolean showProgressBar, final String hint) {
        LogUtil.d("showProgressBar:" + showProgressBar + ", hint:" + hint);
        // Posted to the RecyclerView so the adapter update runs after the current scroll or layout
        // pass, during which RecyclerView rejects adapter changes.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                getAdapter().update(new FooterBean(showProgressBar, hint), getAdapter().getFooterPosition());
            }
        });

    }

    /**
     * Returning null or an empty map sends no "where" filter.
     */
    protected abstract Map<String, Object> getUrlParams();

    @Override
    protected boolean hasFooterView() {
        // Always true, because the footer updates in this class write to getFooterPosition.
        return true;
    }

    public String getOrder() {
        return null;
    }

    @Override
    public void loadMoreDataIfNecessary() {
        // Unlike onLoadMore, this checks only the server total, not connectivity or an ongoing
        // refresh.
        if (hasMore()) {
            doLoadMore();
        }
    }

}
