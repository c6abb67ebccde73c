package com.dralalio.ui.fragment;

/** It has functions as below:
 * <p/>
 * 1. Unify the handling of loading, no results, load more and some error conditions.
 */
public abstract class RxBaseStaggerGridViewLoadingFragment extends RxBaseRecyclerViewWithEmptyViewFragment {

    /**
     * Returns false so this fragment is not treated as a list view.
     */
    @Override
    public boolean isListView() {
        return false;
    }

}
