/*
 * getItemOffsets reserves room for each divider, and onDraw paints the drawable into that room
 * using the same rules, so gaps and lines match. Both use hasDividerBelow for the bottom line and
 * check position 0 for the optional top line. The divider's intrinsic height is both the gap size
 * and the line thickness.
 */
package com.dralalio.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lines between the rows of a vertical list, optionally also above the first row and
 * below the last one. A null drawable means the theme's list divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Context context, Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        if (divider == null) {
            // Reads the drawable from the current theme's listDivider attribute; the TypedArray
            // has to be recycled after use.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
        }
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (showFirstDivider && position == 0) {
            outRect.top = divider.getIntrinsicHeight();
        }
        if (hasDividerBelow(position, state)) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Lines span the list's width minus its left and right padding.
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (showFirstDivider && position == 0) {
                // The top line ends just above the first row's top margin, inside the gap reserved
                // by getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(c);
            }
            if (hasDividerBelow(position, state)) {
                // The line starts right below the row and its bottom margin.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }

    private boolean hasDividerBelow(int position, RecyclerView.State state) {
        // Every row but the last gets a line below. For example, with 5 items rows 0 to 3 get one,
        // and row 4 gets one only when showLastDivider is set.
        return position < state.getItemCount() - 1 || showLastDivider;
    }
}
