/*
 * Shows a section title row for a HeaderTitleBean. The constructor inflates item_header_title and
 * binds tv_title. bindTo makes the row span every column when it sits in a staggered grid, then
 * writes the title.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.HeaderTitleBean;

import ren.jun.suo.qiu.R;

public class HeaderTitleViewHolder extends EasyViewHolder<HeaderTitleBean> {

    @BindView(R.id.tv_title)
    TextView tv_title;

    public HeaderTitleViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_header_title);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(HeaderTitleBean headerTitleBean) {
        itemView.setTag(headerTitleBean);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // With other layout managers the params are a different type and the row keeps its normal
        // width. In a staggered grid, full span stretches the header across all columns.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
        // An empty or null title skips setText, so a recycled row keeps the title it showed last.
        if (!TextUtils.isEmpty(headerTitleBean.getTitle())) {
            tv_title.setText(headerTitleBean.getTitle());
        }
    }
}
