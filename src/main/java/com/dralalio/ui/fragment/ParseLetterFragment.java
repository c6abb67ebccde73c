/*
 * Lists letters fetched through the REST client and opens a clicked letter in a dialog, with its
 * title and content. The base list fragment builds the request parameters and uses getCount, and
 * ParseLetterViewHolder renders each row.
 */
package com.dralalio.ui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dralalio.model.ParseLetter;
import com.dralalio.model.ParseLetterDto;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.adapter.BaseRecyclerAdapter;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.ParseConfigUtil;
import com.dralalio.utils.ToastUtil;
import com.dralalio.view.holder.ParseLetterViewHolder;

import hugo.weaving.DebugLog;

import java.util.Map;

import ren.jun.suo.qiu.R;

import rx.Observable;

/**
 * Fragment listing letters, each shown in a dialog when clicked.
 */
public class ParseLetterFragment extends RxBaseListViewLoadingFragment {

    public static ParseLetterFragment newInstance() {
        return new ParseLetterFragment();
    }

    @Override
    protected void bindCustomViewHolder(BaseRecyclerAdapter adapter) {
        adapter.bind(ParseLetter.class, ParseLetterViewHolder.class);
    }

    @Override
    public void onItemClick(Object object) {
        // Any other item type only produces a debug toast.
        if (object instanceof ParseLetter) {
            ParseLetter parseLetter = (ParseLetter) object;
            new MaterialDialog.Builder(getActivity())
                    .title(parseLetter.getTitle())
                    .backgroundColor(getResources().getColor(R.color.primary_background))
                    .content(parseLetter.getContent())
                    .positiveText(R.string.ok)
                    .show();
        } else {
            ToastUtil.showDebugToast("RxParseResourceFavoriteFragment:::onItemClick ::: Wrong Bean");
        }
    }

    @Override
    protected void initValue() {
        setCustomTitle(R.string.letter);
    }


    @Override
    public int getCount() {
        // The count comes from ParseConfigUtil, not from the fetched data.
        return ParseConfigUtil.getLetterCount();
    }

    @Override
    protected Observable<ParseLetterDto> getDataObservable(boolean forceRefresh) {
        // forceRefresh is not used here: the request is built only from getAllRequestUrlParams().
        return OFashionApplication.getInstance().getRestClient().listLetter(getAllRequestUrlParams());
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
        // Unlike the FAQ list, letters use AppUtil.orderByOrder rather than the update-time
        // ordering.
        return AppUtil.orderByOrder();
    }

}
