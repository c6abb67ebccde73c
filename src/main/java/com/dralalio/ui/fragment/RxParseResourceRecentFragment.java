/*
 * Lists the current user's resources whose visitedCount is above zero, shown under the "recent
 * read history" title. The base list fragment drives it: it asks getDataObservable for a
 * ParseResourceDto stream, persists the result through doPersistDataInWorkThreadIfNecessary, and
 * shows each ParseResourceBean with ParseResourceInfoViewHolder. getUrlParams, getInclude and
 * getOrder supply the query parts that the request is built from.
 */
package com.dralalio.ui.fragment;

import com.parse.ParseUser;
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

public class RxParseResourceRecentFragment extends RxBaseListViewLoadingFragment {

    public static RxParseResourceRecentFragment newInstance() {
        return new RxParseResourceRecentFragment();
    }

    @Override
    protected void bindCustomViewHolder(BaseRecyclerAdapter adapter) {
        // Each ParseResourceBean item in the adapter is drawn by ParseResourceInfoViewHolder.
        adapter.bind(ParseResourceBean.class, ParseResourceInfoViewHolder.class);
    }

    @Override
    public void onItemClick(Object itemBean) {
        // Items of any other type only raise a debug toast and open nothing.
        if (itemBean instanceof ParseResourceBean) {
            ParseResourceBean parseResourceBean = (ParseResourceBean) itemBean;
            AppUtil.accessResource(getActivity(), parseResourceBean);
        } else {
            ToastUtil.showDebugToast("RxParseResourceFavoriteFragment:::onItemClick ::: Wrong Bean");
        }
    }

    @Override
    protected void initValue() {
        setCustomTitle(R.string.recent_read_history);
    }


    @Override
    protected Observable<ParseResourceDto> getDataObservable(boolean isRefresh) {
        // The cache policy depends on whether this load is a refresh, and the request parameters
        // come from the base class's getAllRequestUrlParams().
        return OFashionApplication.getInstance().getRestClient().listResourceFavorite(getAllRequestUrlParams(), getCachePolicy(isRefresh));
    }


    @Override
    @DebugLog
    public void doPersistDataInWorkThreadIfNecessary(DataTransferObject dataTransferObject) {
        // Any other transfer object is not stored.
        if (dataTransferObject instanceof ParseResourceDto) {
            ParseResourceDto parseResourceDto = (ParseResourceDto) dataTransferObject;
            DaoUtil.refreshParseResourceDto(parseResourceDto.getData());
        }
    }


    @Override
    public String getInclude() {
        // Names the related "resource" field to fetch along with each row; how it is attached to
        // the request is left to the base class.
        return "resource";
    }


    @Override
    @DebugLog
    protected Map<String, Object> getUrlParams() {
        // The result has the shape {"visitedCount": {"$gt": 0}, "userObjectId": <current user's
        // id>}. A logged-in ParseUser is required, because getObjectId() is called on it directly.
        Map<String, Object> whereParams = new HashMap<>();
        Map<String, Object> conditionParams = new HashMap<>();
        conditionParams.put("$gt", 0);
        // visited count larger than 0
        whereParams.put("visitedCount", conditionParams);
        whereParams.put("userObjectId", ParseUser.getCurrentUser().getObjectId());
        return whereParams;
    }


    @Override
    public String getOrder() {
        // Row order comes from AppUtil.orderByUpdateDesc().
        return AppUtil.orderByUpdateDesc();
    }
}
