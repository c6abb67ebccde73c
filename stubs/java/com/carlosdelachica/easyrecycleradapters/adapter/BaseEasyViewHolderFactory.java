// Stand-in for EasyRecyclerAdapters (not served by any registry): creates the holder bound to an
// item class through its (Context, ViewGroup) constructor.
package com.carlosdelachica.easyrecycleradapters.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class BaseEasyViewHolderFactory {
    protected Context context;
    private final Map<Class, Class<? extends EasyViewHolder>> boundViewHolders = new HashMap<>();

    public BaseEasyViewHolderFactory(Context context) {
        this.context = context;
    }

    public void bind(Class valueClass, Class<? extends EasyViewHolder> viewHolderClass) {
        boundViewHolders.put(valueClass, viewHolderClass);
    }

    public EasyViewHolder create(Class valueClass, ViewGroup parent) {
        Class<? extends EasyViewHolder> viewHolderClass = boundViewHolders.get(valueClass);
        try {
            return viewHolderClass.getConstructor(Context.class, ViewGroup.class).newInstance(context, parent);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + viewHolderClass + " for " + valueClass, e);
        }
    }
}
