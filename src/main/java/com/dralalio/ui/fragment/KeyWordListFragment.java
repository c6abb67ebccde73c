/*
 * List fragment whose rows come from the Parse frequency service. getDataObservable sends the
 * parameters the base builds from getUrlParams and getOrder, plus a cache policy chosen from
 * forceRefresh. Each row is a ParseFrequencyBean drawn by FrequencyViewHolder, and a tap turns the
 * bean's search key into a global search.
 */
package com.dralalio.ui.fragment;

import android.app.Fragment;

import com.dralalio.model.FrequencyDto;
import com.dralalio.model.FrequencyFilterBeanGreaterThan;
import com.dralalio.model.ParseFrequencyBean;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.adapter.BaseRecyclerAdapter;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.ParseConfigUtil;
import com.dralalio.utils.ToastUtil;
import com.dralalio.view.holder.FrequencyViewHolder;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Map;

import ren.jun.suo.qiu.R;

import rx.Observable;

/**
 * The "more hot words" list: search words from the server, most frequent first. A tap searches
 * for the word.
 */
public class KeyWordListFragment extends RxBaseListViewLoadingFragment {

    public static Fragment newInstance() {
        return new KeyWordListFragment();
    }

    @Override
    protected void bindCustomViewHolder(BaseRecyclerAdapter adapter) {
        // Only this bean type gets a holder here; the base adapter binds the footer row itself.
        adapter.bind(ParseFrequencyBean.class, FrequencyViewHolder.class);
    }

    @Override
    public void onItemClick(Object object) {
        if (object instanceof ParseFrequencyBean) {
            ParseFrequencyBean parseFrequencyBean = (ParseFrequencyBean) object;
            // The same global search that a hot word tap on the search screen opens.
            IntentUtil.showGlobalSearchResult(getActivity(), null, null, parseFrequencyBean.getSearchKey(), 0);
        } else {
            // Any other tapped object only produces a debug toast.
            ToastUtil.showDebugToast("KeyWordListFragment:::onItemClick ::: Wrong Bean");
        }
    }

    @Override
    protected void initValue() {
        // initValue runs inside onCreateView, so the title is set again each time the view is
        // created.
        setCustomTitle(R.string.search_hot);
    }

    @Override
    protected Observable<FrequencyDto> getDataObservable(boolean forceRefresh) {
        // forceRefresh changes only the cache policy; the query is the same either way.
        return OFashionApplication.getInstance().getRestClient().getParseFrequencyService()
                .listParseFrequency(getAllRequestUrlParams(), getCachePolicy(forceRefresh));
    }

    @Override
    @DebugLog
    protected Map<String, Object> getUrlParams() {
        // Only words searched at least the configured number of times, as for the hot words of
        // the search screen.
        FrequencyFilterBeanGreaterThan frequencyFilter = new FrequencyFilterBeanGreaterThan();
        frequencyFilter.setMinimum(ParseConfigUtil.getMiniKeyWordFrequency());
        // The where map has a single entry: the frequency field mapped to the minimum filter.
        Map<String, Object> where = new HashMap<>();
        where.put("frequency", frequencyFilter);
        return where;
    }

    @Override
    public String getOrder() {
        return AppUtil.getKeyWordOrderByFrequency();
    }
}
