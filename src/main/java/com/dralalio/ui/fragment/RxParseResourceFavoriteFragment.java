/*
 * Lists the current Parse user's liked resources, most recently updated first, using the shared
 * paged-list machinery. getUrlParams filters by liked status and the user's object id, getInclude
 * asks for the related resource, and getOrder sets the sort. getDataObservable passes these query
 * parameters and a cache policy to the REST client. Results are stored locally on a worker thread,
 * and clicking a row opens its resource.
 */
package com.dralalio.ui.fragment;

import com.parse.ParseUser;
import com.dralalio.constants.ConstantCopy;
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

import java.util.HashMap;
import java.util.Map;

import ren.jun.suo.qiu.R;

import rx.Observable;

public class RxParseResourceFavoriteFragment extends RxBaseListViewLoadingFragment {

  public static RxParseResourceFavoriteFragment newInstance() {
    return new RxParseResourceFavoriteFragment();
  }

  @Override
  protected void bindCustomViewHolder(BaseRecyclerAdapter adapter) {
    adapter.bind(ParseResourceBean.class, ParseResourceInfoViewHolder.class);
  }

  @Override
  public void onItemClick(Object object) {
    // Any other item type gets only a debug toast.
    if (object instanceof ParseResourceBean) {
      ParseResourceBean parseResourceBean = (ParseResourceBean) object;
      AppUtil.accessResource(getActivity(), parseResourceBean);
    } else {
      ToastUtil.showDebugToast("RxParseResourceFavoriteFragment:::onItemClick ::: Wrong Bean");
    }
  }

  @Override
  protected void initValue() {
    setCustomTitle(R.string.recent_favorite);
  }

  @Override
  protected Observable<ParseResourceDto> getDataObservable(boolean forceRefresh) {
    // forceRefresh selects the cache policy for the request.
    return OFashionApplication.getInstance().getRestClient()
        .listResourceFavorite(getAllRequestUrlParams(), getCachePolicy(forceRefresh));
  }

  @Override
  @DebugLog
  public void doPersistDataInWorkThreadIfNecessary(DataTransferObject dataTransferObject) {
    // Only ParseResourceDto results are written to the local store.
    if (dataTransferObject instanceof ParseResourceDto) {
      ParseResourceDto dto = (ParseResourceDto) dataTransferObject;
      DaoUtil.refreshParseResourceDto(dto.getData());
    }
  }

  @Override
  public String getInclude() {
    return "resource";
  }

  @Override
  @DebugLog
  protected Map<String, Object> getUrlParams() {
    // A logged-in Parse user is needed here, since the user id comes from
    // ParseUser.getCurrentUser().
    Map<String, Object> where = new HashMap<>();
    where.put("status", ConstantCopy.STATUS_LIKED);

    where.put("userObjectId", ParseUser.getCurrentUser().getObjectId());
    return where;
  }

  @Override
  public String getOrder() {
    return AppUtil.orderByUpdateDesc();
  }

}
