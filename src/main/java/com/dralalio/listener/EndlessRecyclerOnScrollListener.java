/*
 * Drives paging and a top-of-list signal from RecyclerView scroll events. Each onScrolled first
 * compares the first visible position with the last known state and reports changes, then runs a
 * small state machine over previousTotal and loading: loading clears once the item count rises
 * above previousTotal, and a page is requested when the last visible item comes within
 * VISIBLE_THRESHOLD of the end. Subclasses implement onLoadMore, add items when a page arrives,
 * and call reset when the list is replaced or a load fails.
 */
package com.dralalio.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the list is scrolled near its end. After asking it waits until the
 * item count grows past the count it last saw; reset sets that count and the waiting state again,
 * e.g. reset(0, true) after a first load, or reset(shownCount, false) so that a failed page is
 * asked for again on the next scroll. Also reports when the first item comes into or leaves view.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Items left below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * Only LinearLayoutManager, its subclasses and StaggeredGridLayoutManager work; any other type
     * fails the cast in the position helpers.
     */
    private final RecyclerView.LayoutManager layoutManager;
    /**
     * Item count recorded when the last page arrived; loading ends only when the count goes above
     * it.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so no page is requested before the first items appear.
     */
    private boolean loading = true;
    /**
     * Incremented before each onLoadMore, so the first request passes page 1.
     */
    private int currentPage = 0;
    /**
     * Starts true, so the first event reports only a change to not visible.
     */
    private boolean firstItemVisible = true;

    public EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Called once per crossing of the threshold; no further call comes until the item count grows
     * or reset clears loading.
     */
    public abstract void onLoadMore(int currentPage);

    /**
     * Called only when visibility changes, not on every scroll.
     */
    public void onFirstItemVisibilityChange(boolean isVisible) {
    }

    /**
     * previousTotal 0 also starts the page count over.
     */
    public void reset(int previousTotal, boolean loading) {
        this.previousTotal = previousTotal;
        this.loading = loading;
        // Any nonzero previousTotal leaves currentPage as it is.
        if (previousTotal == 0) {
            currentPage = 0;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();

        // An empty list counts as showing its top, so pull refresh stays on over the empty view.
        boolean isFirstVisible = getFirstVisibleItemPosition() <= 0;
        if (isFirstVisible != firstItemVisible) {
            firstItemVisible = isFirstVisible;
            onFirstItemVisibilityChange(isFirstVisible);
        }

        // Example: after reset(0, true), the first 20 items set previousTotal to 20 and end
        // loading.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 20 items and last visible position 15, 15 + 5 >= 20 asks for the next
        // page; at position 14 it keeps waiting.
        if (!loading && getLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    private int getFirstVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate the array, one entry per span.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            // A span without a visible item reports NO_POSITION (-1), which is skipped.
            int first = RecyclerView.NO_POSITION;
            for (int position : positions) {
                if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) {
                    first = position;
                }
            }
            return first;
        }
        // An empty list returns NO_POSITION (-1), which onScrolled counts as showing the top.
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }

    private int getLastVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Starting from the first span and taking the maximum gives the lowest item on screen;
            // NO_POSITION (-1) never beats a real position, and only when every span is empty is
            // -1 returned.
            int last = positions[0];
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        // GridLayoutManager is a LinearLayoutManager too.
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }
}
