/*
 * Adds a status overlay to the loading base. A DefaultEmptyView is added to rootView and shown in
 * LOADING state before the inherited postInit starts the first load. A failed load switches it to
 * NETWORK_NOT_AVAILABLE or ERROR, depending on connectivity. Tapping it while connected and not
 * already loading sets LOADING and calls refreshData for a forced reload. Subclasses can replace
 * the text, the image and the layout params through the overridable getters.
 */
package com.dralalio.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dralalio.ui.view.BaseEmptyView;
import com.dralalio.ui.view.DefaultEmptyView;
import com.dralalio.utils.AppUtil;

import ren.jun.suo.qiu.R;

public abstract class RxBaseLoadingFragment extends RxBaseLoadingWithoutEmptyViewFragment {

    protected DefaultEmptyView emptyView;

    @Override
    protected void postInit() {
        // The view is built first, so it already shows LOADING when super.postInit calls loadData,
        // and later error updates find a non-null emptyView.
        initEmptyView(rootView);
        super.postInit();
    }

    protected void initEmptyView(ViewGroup rootView) {
        initEmptyView(rootView, getErrorViewLayoutParams(rootView));
    }

    @Override
    public void postOnLoadError() {
        super.postOnLoadError();
        // An offline device gets the network message, and any other failure gets the generic error
        // state.
        if (!AppUtil.isConnected()) {
            updateEmptyView(BaseEmptyView.EmptyViewType.NETWORK_NOT_AVAILABLE);
        } else {
            updateEmptyView(BaseEmptyView.EmptyViewType.ERROR);
        }
    }

    protected ViewGroup.LayoutParams getErrorViewLayoutParams(ViewGroup rootView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;
        params.bottomMargin = 0;
        return params;
    }

    /**
     * A null params falls back to plain MATCH_PARENT layout params.
     */
    protected void initEmptyView(ViewGroup rootView, ViewGroup.LayoutParams params) {
        emptyView = new DefaultEmptyView(getActivity());
        emptyView.setEmptyTextViewResourceId(getEmptyTextViewResourceId());

        // When showEmptyImageView returns false, the image is hidden and
        // getEmptyImageViewDrawableId is never read.
        if (showEmptyImageView()) {
            emptyView.setNoDataImageDrawableId(getEmptyImageViewDrawableId());
        } else {
            emptyView.hideEmptyImageView();
        }

        emptyView.setErrorListener(new BaseEmptyView.EmptyViewListener() {
            @Override
            public void OnErrorRefresh() {
                // Skipping taps while offline or already LOADING stops repeated taps from starting
                // overlapping refreshes.
                if (AppUtil.isConnected() && emptyView.getEmptyViewType() != BaseEmptyView.EmptyViewType.LOADING) {
                    updateEmptyView(BaseEmptyView.EmptyViewType.LOADING);
                    refreshData();
                }
            }
        });

        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        rootView.addView(emptyView, params);
        //default it to loading
        updateEmptyView(BaseEmptyView.EmptyViewType.LOADING);
    }

    protected void updateEmptyView(BaseEmptyView.EmptyViewType type) {
        // This null check lets it be called before initEmptyView has run.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyViewType(type);
        }
    }

    /**
     * Unlike updateEmptyView, this needs initEmptyView to have run first, or emptyView is null.
     */
    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    public int getEmptyImageViewDrawableId() {
        return R.drawable.noimage_icon;
    }

    public int getEmptyTextViewResourceId() {
        return R.string.no_content;
    }

    public boolean showEmptyImageView() {
        return true;
    }

}
