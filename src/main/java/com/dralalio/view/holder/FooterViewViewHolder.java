/*
 * Binds a FooterBean to a list footer row that shows either a loading spinner or a hint text, and
 * can hide the whole row. The constructor looks up both child views once. Each call to bindTo
 * makes the row span all columns in a staggered grid, then toggles the spinner and hint, and last
 * sets the row's own visibility.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.FooterBean;
import com.dralalio.utils.LogUtil;

import ren.jun.suo.qiu.R;

public class FooterViewViewHolder extends EasyViewHolder<FooterBean> {
    TextView footerHint;
    ProgressBar progressBar;

    public FooterViewViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.footer_recycler_view);
        footerHint = (TextView) itemView.findViewById(R.id.tv_hint);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
    }

    @Override
    public void bindTo(FooterBean footerBean) {
        LogUtil.d("FooterBean");
        itemView.setTag(footerBean);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Only a StaggeredGridLayoutManager supplies this params type. Full span keeps the footer
        // across every column instead of one cell, and setLayoutParams applies the changed params.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
        if (footerBean.showLoading()) {
            footerHint.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            footerHint.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // A null or empty hint skips setText, so a recycled footer keeps whatever hint text it
            // showed before.
            if (!TextUtils.isEmpty(footerBean.getEmptyHint())) {
                footerHint.setText(footerBean.getEmptyHint());
            }
        }
        // This runs after the loading branch, so when hideFooterBean is true the row is gone
        // whatever showLoading returned.
        itemView.setVisibility(footerBean.hideFooterBean() ? View.GONE : View.VISIBLE);
    }
}
