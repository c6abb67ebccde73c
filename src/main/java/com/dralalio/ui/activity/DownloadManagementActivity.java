/*
 * Download screen that fills a tabbed pager through DownloadingFragmentPagerAdapter, using two
 * resource arrays: one of tab titles and one of tab types.
 */
package com.dralalio.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.dralalio.ui.adapter.DownloadingFragmentPagerAdapter;

import hugo.weaving.DebugLog;

import ren.jun.suo.qiu.R;

/**
 * Manage the download manager
 */

public class DownloadManagementActivity extends BaseAppCompatActivity {
    @Override
    protected void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    @DebugLog
    protected void init(){
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabs);

        // The title and type arrays are passed side by side; the adapter is built before the
        // layout check, which only covers the two views.
        PagerAdapter pagerAdapter =
                new DownloadingFragmentPagerAdapter(getFragmentManager(),
                        getResources().getStringArray(R.array.download_tabs_title),
                        getResources().getStringArray(R.array.download_tabs_type));

        // A layout without the viewpager or tabs id fails here at once instead of later.
        if(viewPager == null || tabLayout == null){
            throw new RuntimeException("Invalid Layout Resource Id");
        }else{
            viewPager.setAdapter(pagerAdapter);
            // The tabs take their labels from the adapter's page titles and follow the pager's
            // swipes.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_download_management;
    }
}
