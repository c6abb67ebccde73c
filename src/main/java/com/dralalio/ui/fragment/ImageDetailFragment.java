/*
 * Full-page image fragment. newInstance stores the URL in the arguments, initValue reads it back,
 * and initUI loads it with Glide.
 */
package com.dralalio.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ren.jun.suo.qiu.R;

/**
 * One page of ResourceImageActivity: shows the image at the URL it was created with.
 */
public class ImageDetailFragment extends BaseFragment {

    public static Fragment newInstance(String url) {
        Bundle bundle = new Bundle();
        // Kept in the arguments so the URL survives when the system re-creates the fragment.
        bundle.putString("keyImageUrl", url);
        ImageDetailFragment fragment = new ImageDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String url;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_image_detail;
    }

    @Override
    protected void initValue() {
        url = getArguments().getString("keyImageUrl");
    }

    @Override
    protected void initUI() {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_image_detail);
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load is paused
        // and cleared along with the fragment.
        Glide.with(this).load(url).into(imageView);
    }
}
