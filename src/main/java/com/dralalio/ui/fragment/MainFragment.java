/*
 * Shows a staggered grid that starts with sub-categories and a header title, followed by Parse
 * resources. loadData starts a loader for the sub-categories; when it finishes, the list is kept
 * and doLoadData(true) fetches resources, while getExtraFirstItem puts the stored categories and
 * one header in front of them. Clicking an item opens a resource, or opens a category either as
 * customized content or as a global search. Fetched resource pages are persisted through DaoUtil,
 * and an empty category result asks the host to log out.
 */
package com.dralalio.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.loader.SubCategoryListLoader;
import com.dralalio.model.DataTransferObject;
import com.dralalio.model.HeaderTitleBean;
import com.dralalio.model.LocalCategory;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.model.ParseResourceDto;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.adapter.BaseRecyclerAdapter;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.ToastUtil;
import com.dralalio.view.holder.HeaderTitleViewHolder;
import com.dralalio.view.holder.ParseResourceInfoViewHolder;
import com.dralalio.view.holder.SubCategoryViewHolder;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * A Rx version staggered grid view fragment showing sub categories followed by resources
 */
public class MainFragment extends RxBaseStaggerGridViewLoadingFragment implements LoaderManager.LoaderCallbacks<ArrayList<LocalCategory>> {

    /**
     * Set by the host through setFragmentCallback; onLoadFinished calls it when no categories
     * load.
     */
    private FragmentCallBack callBack;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    protected void bindCustomViewHolder(BaseRecyclerAdapter adapter) {
        // Each bean class is paired with the holder that renders it, covering the categories, the
        // header and the resources the grid can contain.
        adapter.bind(ParseResourceBean.class, ParseResourceInfoViewHolder.class);
        adapter.bind(HeaderTitleBean.class, HeaderTitleViewHolder.class);
        adapter.bind(LocalCategory.class, SubCategoryViewHolder.class);
    }

    @Override
    @DebugLog
    public void onItemClick(Object object) {
        if (object instanceof ParseResourceBean) {
            ParseResourceBean resource = (ParseResourceBean) object;
            AppUtil.accessResource(getActivity(), resource);
        } else if (object instanceof LocalCategory) {
            LocalCategory category = (LocalCategory) object;
            onCategoryClicked(category);
        } else {
            // Header items, and anything else that is not a resource or category, only produce a
            // debug toast.
            ToastUtil.showDebugToast("not clickable");
        }
    }

    private void onCategoryClicked(LocalCategory category) {
        if (null == category) {
            ToastUtil.showDebugToast("MainFragment:::onCategoryClicked ::: empty category");
            return;
        }
        // Only CATEGORY_CUSTOMIZE gets its own screen; every other type opens a search filtered by
        // the category's object id, with its name as the title.
        switch (category.getCategoryType()) {
            // customized category type
            case ConstantCopy.CATEGORY_CUSTOMIZE:
                onCustomizedCategoryClicked(category);
                break;
            default:
                onParseCategoryClicked(category);
                break;
        }

    }

    private void onParseCategoryClicked(LocalCategory category) {
        IntentUtil.showGlobalSearchResult(getActivity(), category.getObjectId(), null, null, 0, category.getCategoryName());
    }

    private void onCustomizedCategoryClicked(LocalCategory category) {
        IntentUtil.viewCustomizedCategoryContent(getActivity(), category);
    }

    @Override
    public void loadData() {
        // initLoader reuses a loader already registered under this id instead of starting a new
        // one.
        getLoaderManager().initLoader(ConstantCopy.LOADER_ID_LIST_SUB_CATEGORY, null, MainFragment.this);
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected Observable<ParseResourceDto> getDataObservable(boolean forceRefresh) {
        // forceRefresh affects only the cache policy sent with the request.
        return OFashionApplication.getInstance().getRestClient().getParseResourceService()
                .listParseResource(getAllRequestUrlParams(), getCachePolicy(forceRefresh));
    }

    @Override
    public String getOrder() {
        return AppUtil.getResourceSortOrder(true);
    }

    @Override
    protected Map<String, Object> getUrlParams() {
        return AppUtil.constructFilterInMap(null, null);
    }

    @Override
    protected boolean hasExtraFirstItems() {
        // Tells the base class to place getExtraFirstItem's items ahead of the fetched data.
        return true;
    }

    private ArrayList<LocalCategory> subCategoryList;

    @Override
    protected List<Object> getExtraFirstItem() {
        // With categories A and B loaded, the grid starts with A, B and then the header; with
        // none, it starts with only the header.
        List<Object> result = new ArrayList<>();
        if (!AppUtil.isEmptyList(subCategoryList)) {
            result.addAll(subCategoryList);
        }
        result.add(new HeaderTitleBean(null));
        return result;
    }

    @Override
    public Loader<ArrayList<LocalCategory>> onCreateLoader(int id, Bundle bundle) {
        return new SubCategoryListLoader(getActivity());
    }

    @Override
    @DebugLog
    public void onLoadFinished(Loader<ArrayList<LocalCategory>> listLoader, ArrayList<LocalCategory> subCategoryList) {
        // An empty or null list triggers the logout request, but the list is still stored and the
        // resources are still loaded.
        if (AppUtil.isEmptyList(subCategoryList)) {
            callBack.onLogoutRequest();
        }
        this.subCategoryList = subCategoryList;
        // Resources are requested only after the categories arrive, with a forced refresh, so the
        // extra first items are ready when the grid fills.
        doLoadData(true);
    }

    @Override
    @DebugLog
    public void doPersistDataInWorkThreadIfNecessary(DataTransferObject dataTransferObject) {
        // Only resource DTOs are persisted; any other type is ignored.
        if (dataTransferObject instanceof ParseResourceDto) {
            ParseResourceDto parseResourceDto = ((ParseResourceDto) dataTransferObject);
            DaoUtil.refreshParseResourceDto(parseResourceDto.getData());
        }
    }

    @Override
    @DebugLog
    public void onLoaderReset(Loader<ArrayList<LocalCategory>> listLoader) {
    }

    public void setFragmentCallback(FragmentCallBack fragmentCallBack) {
        this.callBack = fragmentCallBack;
    }

    public interface FragmentCallBack {
        void onLogoutRequest();
    }
}
