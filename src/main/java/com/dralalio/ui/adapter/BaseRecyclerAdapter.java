/*
 * Adapter base that reports how many data rows it holds when a header and/or footer row share the
 * item count with the data. Callers set the two flags to match what they put in the list.
 * getContentCount and getFooterPosition then read the superclass item count and adjust it by those
 * flags.
 */
package com.dralalio.ui.adapter;

import android.content.Context;

import com.carlosdelachica.easyrecycleradapters.adapter.BaseEasyViewHolderFactory;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyRecyclerAdapter;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.utils.LogUtil;

/**
 * 具有header和footer的adapter
 *
 */

public class BaseRecyclerAdapter extends EasyRecyclerAdapter {
    /**
     * Bookkeeping only: setting these flags adds no rows and sends no change notice; they only
     * change the numbers worked out below.
     */
    private boolean hasFooterView;
    private boolean hasHeaderView;

    public BaseRecyclerAdapter(Context context, Class dataClass, Class<? extends EasyViewHolder> viewHolderClass) {
        super(context, dataClass, viewHolderClass);
    }

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    public BaseRecyclerAdapter(BaseEasyViewHolderFactory viewFactory, Class dataClass, Class<? extends EasyViewHolder> viewHolderClass) {
        super(viewFactory, dataClass, viewHolderClass);
    }

    public BaseRecyclerAdapter(BaseEasyViewHolderFactory viewFactory) {
        super(viewFactory);
    }

    public int getContentCount() {
        int all = super.getItemCount();
        // An empty adapter stays 0; otherwise one row is taken off for each enabled flag, e.g. 12
        // items with header and footer give 10 data rows.
        int count = all == 0 ? 0 : all - (isHasFooterView() ? 1 : 0) - (!isHasHeaderView() ? 0 : 1);
        LogUtil.d("client total:" + count);
        return count;
    }

    /**
     * The footer is taken to be the last row, e.g. index 11 of 12 items; an empty adapter reports
     * 0 rather than -1.
     */
    public int getFooterPosition() {
        return getItemCount() == 0 ? 0 : getItemCount() - 1;
    }

    public boolean isHasFooterView() {
        return hasFooterView;
    }

    public void setHasFooterView(boolean hasFooterView) {
        this.hasFooterView = hasFooterView;
    }

    public boolean isHasHeaderView() {
        return hasHeaderView;
    }

    public void setHasHeaderView(boolean hasHeaderView) {
        this.hasHeaderView = hasHeaderView;
    }
}
