/*
 * Holds one photo row's image and author views. ButterKnife fills these views at construction time
 * through the generated PhotoViewHolder$$ViewBinder.
 */
package com.dralalio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ren.jun.suo.qiu.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.photo)
    ImageView photo;
    @BindView(R.id.author)
    TextView author;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        // Must run after super() so the fields exist before the adapter binds.
        ButterKnife.bind(this, itemView);
    }
}
