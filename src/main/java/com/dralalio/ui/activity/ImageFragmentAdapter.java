/*
 * Pager adapter that shows one ImageDetailFragment for each image URL in the array.
 */
package com.dralalio.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentPagerAdapter;

import com.dralalio.ui.fragment.ImageDetailFragment;

public class ImageFragmentAdapter extends FragmentPagerAdapter {

    private final String[] imageUrls;

    public ImageFragmentAdapter(FragmentManager fm, @NonNull String[] imageUrls) {
        super(fm);
        this.imageUrls = imageUrls;
    }

    @Override
    public android.app.Fragment getItem(int position) {
        // getCount equals the array length, so the modulo keeps each index unchanged and in range;
        // an empty array gives no pages.
        return ImageDetailFragment.newInstance(imageUrls[position % imageUrls.length]);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }
}
