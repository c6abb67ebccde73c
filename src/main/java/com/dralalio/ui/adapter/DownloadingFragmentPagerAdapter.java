/*
 * Supplies the download screen's tab pages. Two parallel arrays drive it: titles set the tab count
 * and labels, and types at the same index set each page's content.
 */
package com.dralalio.ui.adapter;

import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dralalio.ui.fragment.DownloadManagementFragment;

public class DownloadingFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] tabsType;

    private String[] tabsTitle;

    public DownloadingFragmentPagerAdapter(FragmentManager fm, String[] tabsTitle, String[] tabsType) {
        super(fm);

        this.tabsTitle = tabsTitle;
        this.tabsType = tabsType;

    }

    @Override
    public DownloadManagementFragment getItem(int position) {

        // A page for index i is built from tabsType[i], while the count comes from tabsTitle. The
        // types array must therefore be at least as long as the titles array.
        return DownloadManagementFragment.newInstance(tabsType[position]);

    }

    @Override
    public int getCount() {
        return tabsTitle.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabsTitle[position];
    }

}
