/*
 * Base for RecyclerView adapters fed by a Cursor. It counts the rows and moves the cursor to the
 * requested row before handing it to the subclass binder. Each row's _id is reported as its stable
 * item id. swapCursor replaces the data and refreshes the whole list.
 */
package com.dralalio.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor, one item per row. Item ids are the rows' _id values. The
 * adapter never closes a cursor: the loader that made it does.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;
    private int rowIdColumn;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no _id column.
        // -1 is kept for a null cursor and is never read, because there are then no items.
        rowIdColumn = cursor != null ? cursor.getColumnIndexOrThrow("_id") : -1;
        setHasStableIds(true);
    }

    /**
     * The cursor is already moved to position.
     */
    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor, int position);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        cursor.moveToPosition(position);
        onBindViewHolder(viewHolder, cursor, position);
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // A failed move, e.g. to a position past the end, yields NO_ID instead of reading a row.
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    /**
     * Shows the new cursor, which may be null, and returns the old one without closing it.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            // Swapping in the same cursor does nothing and returns null, so a caller that closes
            // the returned cursor never closes the one still shown.
            return null;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        rowIdColumn = newCursor != null ? newCursor.getColumnIndexOrThrow("_id") : -1;
        notifyDataSetChanged();
        return oldCursor;
    }
}
