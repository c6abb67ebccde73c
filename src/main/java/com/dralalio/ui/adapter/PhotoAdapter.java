/*
 * Shows an array of image URLs as a RecyclerView grid. Each image loads through Glide at the
 * NORMAL size, with a colour placeholder shown until it arrives. A row click sends the row's
 * current adapter position to the callback.
 */
package com.dralalio.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import ren.jun.suo.qiu.R;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    private final String[] photos;

    private final Activity host;
    private final onItemClickCallback callback;

    public PhotoAdapter(@NonNull Activity host, @NonNull String[] photos, onItemClickCallback callback) {
        this.photos = photos;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        // One click listener is set per holder when it is created, not on every bind, so rebinding
        // never stacks listeners.
        final PhotoViewHolder holder = new PhotoViewHolder(view);

        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not captured at bind time. NO_POSITION,
            // which a row gets when it is removed or its layout is pending, is ignored so no stale
            // index reaches the callback.
            final int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                callback.onGalleryItemClick(adapterPosition);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Loading is tied to the host activity's lifecycle. The override size gives a fixed decode
        // size of 480 by 400.
        Glide.with(host)
                .load(photos[position])
                .placeholder(R.color.placeholder)
                .override(ImageSize.NORMAL[0], ImageSize.NORMAL[1])
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return photos.length;
    }

    @Override
    public long getItemId(int position) {
        // The id is the URL's hash, so repeated URLs in the array get the same id.
        return photos[position].hashCode();
    }

    public interface onItemClickCallback {
        void onGalleryItemClick(int position);
    }

}
