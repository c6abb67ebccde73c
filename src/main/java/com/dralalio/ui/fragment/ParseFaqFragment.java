/*
 * Lists FAQ entries fetched through the REST client and opens a clicked entry in a dialog, with
 * its question as the title and its answer as the body. The base list fragment builds the request
 * parameters and uses getCount, and ParseFaqViewHolder renders each row.
 */
package com.dralalio.ui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dralalio.model.ParseFaq;
import com.dralalio.model.ParseFaqDto;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.adapter.BaseRecyclerAdapter;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.ParseConfigUtil;
import com.dralalio.utils.ToastUtil;
import com.dralalio.view.holder.ParseFaqViewHolder;

import hugo.weaving.DebugLog;

import java.util.Map;

import ren.jun.suo.qiu.R;

import rx.Observable;

/**
 * Fragment listing FAQ entries, each shown in a dialog when clicked.
 */
public class ParseFaqFragment extends RxBaseListViewLoadingFragment {

    public static ParseFaqFragment newInstance() {
        return new ParseFaqFragment();
    }

    @Override
    protected void bindCustomViewHolder(BaseRecyclerAdapter adapter) {
        adapter.bind(ParseFaq.class, ParseFaqViewHolder.class);
    }

    @Override
    public void onItemClick(Object object) {
        // Any other item type only produces a debug toast.
        if (object instanceof ParseFaq) {
            ParseFaq parseFaq = (ParseFaq) object;
            new MaterialDialog.Builder(getActivity())
                    .title(parseFaq.getQuestion())
                    .backgroundColor(getResources().getColor(R.color.primary_background))
                    .content(parseFaq.getAnswer())
                    .positiveText(R.string.ok)
                    .show();
        } else {
            ToastUtil.showDebugToast("RxParseResourceFavoriteFragment:::onItemClick ::: Wrong Bean");
        }
    }

    @Override
    protected void initValue() {
        setCustomTitle(R.string.rsjq_faq);
    }


    @Override
    public int getCount() {
        // The count comes from ParseConfigUtil, not from the fetched data.
        return ParseConfigUtil.getFaqCount();
    }

    @Override
    protected Observable<ParseFaqDto> getDataObservable(boolean forceRefresh) {
        // forceRefresh is not used here: the request is built only from getAllRequestUrlParams().
        return OFashionApplication.getInstance().getRestClient().listFaq(getAllRequestUrlParams());
    }

    @Override
    @DebugLog
    protected Map<String, Object> getUrlParams() {
        // No filter parameters are supplied, so the request carries only what
        // getAllRequestUrlParams adds, such as the order from getOrder.
        return null;
    }

    @Override
    public String getOrder() {
        return AppUtil.orderByUpdateDesc();
    }

}
