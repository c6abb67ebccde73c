/*
 * Makes the recycler-view fragment base with an empty view list-view based.
 */
package com.dralalio.ui.fragment;

public abstract class RxBaseListViewLoadingFragment extends RxBaseRecyclerViewWithEmptyViewFragment {

    @Override
    public boolean isListView() {
        return true;
    }
}
