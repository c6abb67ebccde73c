/*
 * Adds a RecyclerView to the loading-fragment base. initUI installs a layout manager and an
 * adapter, both created lazily and kept, and then lets subclasses finish the setup. The adapter
 * maps bean classes to view holders, with subclasses binding their own types. It sends taps back
 * to this fragment, which turns the clicked view into its bean for the subclass's
 * onItemClick(Object). The header, footer and list-or-grid flags are read once, when the adapter
 * and manager are created.
 */
package com.dralalio.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.carlosdelachica.easyrecycleradapters.adapter.BaseEasyViewHolderFactory;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.DataTransferObject;
import com.dralalio.model.FooterBean;
import com.dralalio.ui.adapter.BaseRecyclerAdapter;
import com.dralalio.view.holder.FooterViewViewHolder;

import ren.jun.suo.qiu.R;

/**
 * Loading fragment that shows its data in a RecyclerView: a list when isListView() is true,
 * otherwise a staggered grid. Item taps are handed to onItemClick(Object) with the tapped bean.
 */
public abstract class RxBaseRecyclerViewWithoutEmptyViewFragment<T extends DataTransferObject> extends RxBaseLoadingWithoutEmptyViewFragment<T>
        implements EasyViewHolder.OnItemClickListener, EasyViewHolder.OnItemLongClickListener {

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    /**
     * Both are created on first get and reused, so later calls return the instances the
     * RecyclerView already holds.
     */
    private RecyclerView.LayoutManager layoutManager;
    private BaseRecyclerAdapter adapter;

    @Override
    protected void initUI() {
        // The layout manager is set before the adapter, so the first layout pass already uses the
        // right manager.
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(getAdapter());
        setupRecyclerView();
    }

    /**
     * Hook for subclasses to add decorations and listeners once the adapter is set.
     */
    public void setupRecyclerView() {
    }

    /**
     * Created once, so the scroll listeners built from it watch the manager the view uses.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            // The grid has 3 columns; headers and footers span all of them.
            layoutManager = isListView() ? new LinearLayoutManager(getActivity())
                    : new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        }
        return layoutManager;
    }

    /**
     * Created once. The footer row is bound here, every other bean type by bindCustomViewHolder.
     */
    public BaseRecyclerAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter(new BaseEasyViewHolderFactory(getActivity()));
            adapter.bind(FooterBean.class, FooterViewViewHolder.class);
            // Subclass bindings are added after the footer and before the header and footer flags
            // and the click listener are set.
            bindCustomViewHolder(adapter);
            // The flags are read only here, so an override must already give its final answer when
            // the adapter is first built.
            adapter.setHasHeaderView(hasHeaderView());
            adapter.setHasFooterView(hasFooterView());
            // Short taps come back to onItemClick(int, View) on this fragment.
            adapter.setOnClickListener(this);
        }
        return adapter;
    }

    public boolean hasHeaderView() {
        return false;
    }

    protected boolean hasFooterView() {
        return false;
    }

    /**
     * true gives a vertical LinearLayoutManager; false gives the staggered grid.
     */
    public boolean isListView() {
        return true;
    }

    /**
     * Hook for subclasses that page their data.
     */
    public void loadMoreDataIfNecessary() {
    }

    protected abstract void bindCustomViewHolder(BaseRecyclerAdapter adapter);

    public abstract void onItemClick(Object object);

    /**
     * Every view holder keeps its bean as the item view's tag.
     */
    @Override
    public void onItemClick(int position, View view) {
        onItemClick(view.getTag());
    }

    @Override
    public boolean onLongItemClicked(int position, View view) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
