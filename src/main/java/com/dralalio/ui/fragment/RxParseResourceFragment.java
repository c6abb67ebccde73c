/*
 * Lists Parse resources for a set of categories and an optional keyword, with pull-to-refresh
 * turned off. The fragment index selects the mode: 0 sorts by update, 1 by favorite count, 2 by
 * favorite count then update, and 3 shows a random window. newInstance stores the arguments in a
 * Bundle and initValue reads them back, falling back to a sub-category's bottom categories when
 * none are given. updateFilter swaps the categories and reloads. getSkip adds a fixed offset in
 * the ordered modes and a random one in mode 3.
 */
package com.dralalio.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralalio.model.DataTransferObject;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.model.ParseResourceDto;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.adapter.BaseRecyclerAdapter;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.ToastUtil;
import com.dralalio.view.holder.ParseResourceInfoViewHolder;

import hugo.weaving.DebugLog;

import java.util.Map;

import rx.Observable;

public class RxParseResourceFragment extends RxBaseListViewLoadingFragment {

  private String[] selectedCategoryIdArray;
  private String keyword;


  private String subCategoryObjectId;
  private String subCategoryObjectName;
  private int parseFragmentContentIndex;
  private int extraSkip;

  /**
   * The Bundle keys here must match those read in initValue.
   */
  public static RxParseResourceFragment newInstance(int parseResourceFragmentIndex, String subCategoryId, String subCategoryName, String[] selectedBottomCategoryId, String keyword, int skip) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_parse_resource_fragment_index", parseResourceFragmentIndex);
    bundle.putString("searchWords", keyword);
    bundle.putStringArray("key_selected_bottom_category_ids", selectedBottomCategoryId);
    bundle.putInt("skip", skip);

    bundle.putString("key_sub_category_id", subCategoryId);
    bundle.putString("key_sub_category_name", subCategoryName);

    RxParseResourceFragment fragment = new RxParseResourceFragment();
    fragment.setArguments(bundle);
    return fragment;
  }


  @Override
  protected boolean isRefreshable() {
    // Returning false keeps the swipe layout disabled in every state.
    return false;
  }

  @Override
  protected void bindCustomViewHolder(BaseRecyclerAdapter adapter) {
    adapter.bind(ParseResourceBean.class, ParseResourceInfoViewHolder.class);
  }

  @Override
  public void onItemClick(Object object) {
    if (object instanceof ParseResourceBean) {
      ParseResourceBean parseResourceBean = (ParseResourceBean) object;
      AppUtil.accessResource(getActivity(), parseResourceBean);
    } else {
      ToastUtil.showDebugToast("RxParseResourceFragment:::onItemClick ::: Wrong Bean");
    }
  }

  @Override
  protected void initValue() {
    subCategoryObjectId = getArguments().getString("key_sub_category_id");
    subCategoryObjectName = getArguments().getString("key_sub_category_name");
    selectedCategoryIdArray = getArguments().getStringArray("key_selected_bottom_category_ids");
    //no categories passed: fall back to the bottom categories of the sub category
    if (!TextUtils.isEmpty(subCategoryObjectId) && AppUtil.isEmptyArray(selectedCategoryIdArray)) {
      // The fallback runs only when a sub-category id is present.
      selectedCategoryIdArray = DaoUtil.getBottomCategoryIdArray(subCategoryObjectId);
    }

    // A missing index reads as 0 from the Bundle, which selects update order.
    parseFragmentContentIndex = getArguments().getInt("key_parse_resource_fragment_index");

    keyword = getArguments().getString("searchWords");
    // This offset is added to every page request in the ordered modes.
    extraSkip = getArguments().getInt("skip");
  }

  private void setSelectedCategoryIdArray(String[] selectedCategoryIdArray) {
    this.selectedCategoryIdArray = selectedCategoryIdArray;
  }

  public void updateFilter(String[] selectedCategoryIdArray) {//all content need update
    // The loading view is shown before refreshData, which clears load-more mode and requests skip
    // 0 with the new categories.
    showLoadingView();
    setSelectedCategoryIdArray(selectedCategoryIdArray);
    refreshData();
  }

  @Override
  protected Observable<ParseResourceDto> getDataObservable(boolean forceRefresh) {
    return OFashionApplication.getInstance().getRestClient().getParseResourceService()
        .listParseResource(getAllRequestUrlParams(), getCachePolicy(forceRefresh));
  }

  @Override
  @DebugLog
  public void doPersistDataInWorkThreadIfNecessary(DataTransferObject dataTransferObject) {
    if (dataTransferObject instanceof ParseResourceDto) {
      ParseResourceDto dto = (ParseResourceDto) dataTransferObject;
      DaoUtil.refreshParseResourceDto(dto.getData());
    }
  }

  @Override
  @DebugLog
  protected Map<String, Object> getUrlParams() {
    // Index 2 passes 1 as the last argument; every other index passes 0.
    return AppUtil.constructFilterInMap(selectedCategoryIdArray, keyword, parseFragmentContentIndex == 2 ? 1 : 0);
  }

  @Override
  public int getSkip() {
    // For example, an extra skip of 10 while loading more after 40 rows gives 50. Random mode
    // ignores both values and draws a new offset for each request.
    return !randomView() ? extraSkip + super.getSkip() : getRandomSkip();
  }

  private int getRandomSkip() {
    // With 100 resources in the selected categories and a page of 20: a draw of 57 gives skip 37,
    // and any draw below 20 gives 0, so a category of 20 or fewer always shows its first page.
    return Math.max(0, (int) (Math.random() * getSubCategoryTotalCount()) - getCount());
  }

  private int getSubCategoryTotalCount() {
    // The count comes from DaoUtil, not from the server total, so the random range covers what the
    // local store reports.
    return DaoUtil.getResourceCount(selectedCategoryIdArray);
  }

  public boolean randomView() {
    return 3 == parseFragmentContentIndex;
  }

  @Override
  public String getOrder() {
    String orderType = null;
    // Indexes 3 and above return null, so no order parameter is sent.
    switch (parseFragmentContentIndex) {
      case 0:
        orderType = AppUtil.orderByUpdateDesc();//desc
        break;
      case 1:
        orderType = AppUtil.orderByFavCountDesc();
        break;
      case 2:
        orderType = AppUtil.orderByFavCountUpdateDesc();
        break;
    }
    return orderType;
  }

}
