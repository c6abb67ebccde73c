/*
 * Reads a resource bean from the launch intent, shows its title and pages through its images with
 * a ViewPager.
 */
package com.dralalio.ui.activity;

import android.support.v4.view.ViewPager;

import com.dralalio.model.ParseResourceBean;

import ren.jun.suo.qiu.R;

/**
 * Shows the images of an image resource, one page per image URL.
 */
public class ResourceImageActivity extends BaseAppCompatActivity {

    @Override
    protected void init() {
        // Callers must put the bean under this key; without it, getTitle below throws a
        // NullPointerException.
        ParseResourceBean parseResourceBean = getIntent().getParcelableExtra("key_parse_resource_bean");
        setCustomTitle(parseResourceBean.getTitle());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The URLs come from the tags when the resource has them, otherwise from its file URL.
        viewPager.setAdapter(new ImageFragmentAdapter(getFragmentManager(),
                parseResourceBean.constructImageFileUrlFromDb()));
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_resource_image;
    }
}
