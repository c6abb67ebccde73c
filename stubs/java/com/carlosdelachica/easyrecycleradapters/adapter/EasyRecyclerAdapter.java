// Stand-in for EasyRecyclerAdapters (not served by any registry): a RecyclerView adapter over a list
// of items of several classes; each item class is bound to the holder class that shows it.
package com.carlosdelachica.easyrecycleradapters.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EasyRecyclerAdapter extends RecyclerView.Adapter<EasyViewHolder> {
    private final List<Object> dataList = new ArrayList<>();
    /**
     * Bound item classes; an item's view type is the index of its class here.
     */
    private final List<Class> valueClassTypes = new ArrayList<>();
    private final BaseEasyViewHolderFactory easyViewHolderFactory;
    private EasyViewHolder.OnItemClickListener itemClickListener;

    public EasyRecyclerAdapter(Context context, Class valueClass, Class<? extends EasyViewHolder> easyViewHolderClass) {
        this(new BaseEasyViewHolderFactory(context), valueClass, easyViewHolderClass);
    }

    public EasyRecyclerAdapter(Context context) {
        this(new BaseEasyViewHolderFactory(context));
    }

    public EasyRecyclerAdapter(BaseEasyViewHolderFactory easyViewHolderFactory, Class valueClass, Class<? extends EasyViewHolder> easyViewHolderClass) {
        this(easyViewHolderFactory);
        bind(valueClass, easyViewHolderClass);
    }

    public EasyRecyclerAdapter(BaseEasyViewHolderFactory easyViewHolderFactory) {
        this.easyViewHolderFactory = easyViewHolderFactory;
    }

    public void bind(Class valueClass, Class<? extends EasyViewHolder> viewHolder) {
        valueClassTypes.add(valueClass);
        easyViewHolderFactory.bind(valueClass, viewHolder);
    }

    public void setOnClickListener(EasyViewHolder.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public EasyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EasyViewHolder easyViewHolder = easyViewHolderFactory.create(valueClassTypes.get(viewType), parent);
        // Only the click listener is passed to each new holder. The library's adapter also hands
        // each holder a long-click listener, but this stub has no setter for one on either the
        // adapter or the holder.
        if (itemClickListener != null) {
            easyViewHolder.setItemClickListener(itemClickListener);
        }
        return easyViewHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(EasyViewHolder holder, int position) {
        holder.bindTo(dataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return valueClassTypes.indexOf(dataList.get(position).getClass());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces the items with the given ones.
     */
    public void addAll(List<?> items) {
        dataList.clear();
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    public void add(Object item, int position) {
        dataList.add(position, item);
        notifyItemInserted(position);
    }

    public void update(Object item, int position) {
        dataList.set(position, item);
        notifyItemChanged(position);
    }

    public void remove(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }
}
