// Stand-in for EasyRecyclerAdapters (not served by any registry): a RecyclerView holder that
// inflates its layout, binds one item and reports clicks on its item view.
package com.carlosdelachica.easyrecycleradapters.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class EasyViewHolder<V> extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener {
        boolean onLongItemClicked(int position, View view);
    }

    public EasyViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public abstract void bindTo(V value);

    public void setItemClickListener(OnItemClickListener listener) {
        itemView.setOnClickListener(view -> listener.onItemClick(getAdapterPosition(), view));
    }
}
