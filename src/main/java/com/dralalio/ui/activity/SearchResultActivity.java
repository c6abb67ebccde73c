/*
 * Shows search or category results as a tabbed pager, with one results fragment per title in the
 * rank title array. Every fragment is built from the same launch extras: keyword, sub category,
 * bottom category ids and skip. init reads the extras, sets the title and builds the pager. The
 * filter menu item opens the filter screen with the current selection. onActivityResult takes a
 * changed, non-empty id list, pushes it into every fragment through the adapter and retitles the
 * screen. selectedBottomCategoryList is the shared current selection, read when pages are built
 * and when the filter screen opens.
 */
package com.dralalio.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.ui.fragment.RxParseResourceFragment;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.TaggerString;

import java.util.ArrayList;
import java.util.List;

import ren.jun.suo.qiu.R;

public class SearchResultActivity extends BaseAppCompatActivity {

    private String keyword;
    private String subCategoryId;
    private String subCategoryName;
    /**
     * Title chosen once in init; retitling after a filter either shows it as is or feeds it into
     * the title template.
     */
    private String originalTitle;
    private String[] fragmentTitles;
    private ViewPager viewPager;
    private ResourceFragmentPagerAdapter resourceFragmentPagerAdapter;
    private int skip;
    /**
     * Current bottom category id selection; replaced only by a non-empty, changed list returned
     * from the filter screen.
     */
    private ArrayList<String> selectedBottomCategoryList;

    /**
     * Reads the launch extras. When a sub category is given but no bottom ids came with it, the
     * selection defaults to that sub category's bottom ids from the database, so the pages start
     * filtered to the whole sub category instead of an empty id list.
     */
    private void initValue() {
        fragmentTitles = getResources().getStringArray(R.array.rank_title_list_per_category);
        keyword = getIntent().getStringExtra("searchWords");
        subCategoryId = getIntent().getStringExtra("key_sub_category_id");
        subCategoryName = getIntent().getStringExtra("key_sub_category_name");
        skip = getIntent().getIntExtra("skip", 0);
        selectedBottomCategoryList = getIntent().getStringArrayListExtra(SearchResultFilterActivity.KEY_SELECTED_BOTTOM_CATEGORY_IDS);
        if (!TextUtils.isEmpty(subCategoryId) && AppUtil.isEmptyList(selectedBottomCategoryList)) {
            selectedBottomCategoryList = DaoUtil.getBottomCategoryIdList(subCategoryId);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_search_result_filter, menu);
        return true;
    }

    /**
     * Only the filter item is handled here; every other item id goes to the superclass, which
     * decides whether it is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume;

        switch (item.getItemId()) {
            case R.id.action_filter:
                showSearchFilterOption();
                consume = true;
                break;

            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }

        return consume;
    }

    private void showSearchFilterOption() {
        IntentUtil.showSearchFilter(this, subCategoryId, subCategoryName, selectedBottomCategoryList);
    }

    /**
     * Only a successful filter result is handled here; a filter request ending without RESULT_OK,
     * or any other request, goes to the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (ConstantCopy.REQUEST_FILTER == requestCode && Activity.RESULT_OK == resultCode) {
            //update resource viewpager if changed
            ArrayList<String> newSelectedList = data.getStringArrayListExtra(SearchResultFilterActivity.KEY_SELECTED_BOTTOM_CATEGORY_IDS);
            // isEqualList skips pushing an unchanged selection to the pages. An empty new list is
            // dropped without any change, so the pages keep their previous filter and the title
            // stays as it was.
            if (!AppUtil.isEqualList(newSelectedList, selectedBottomCategoryList)) {
                if (!AppUtil.isEmptyList(newSelectedList)) {
                    this.selectedBottomCategoryList = newSelectedList;
                    resourceFragmentPagerAdapter.updateFilter(AppUtil.listToArray(this.selectedBottomCategoryList));

                    // A single bottom category whose name came back gets the template title with
                    // both the original title and that name filled in; two or more ids, or one id
                    // without the name extra, fall back to the plain original title.
                    if (this.selectedBottomCategoryList.size() == 1 && data.hasExtra(SearchResultFilterActivity.KEY_SELECTED_SINGLE_BOTTOM_CATEGORY_NAME)) {
                        String categoryName = data.getStringExtra(SearchResultFilterActivity.KEY_SELECTED_SINGLE_BOTTOM_CATEGORY_NAME);
                        setCustomTitle(
                                TaggerString.from(R.string.title_template).with("title", originalTitle).with("category_name", categoryName).format()
                        );
                    } else {
                        setCustomTitle(originalTitle);
                    }
                }
            } else {
                LogUtil.d("SearchResultActivity onActivityResult ::: ignore same filter");
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
    }

    @Override
    protected void init() {
        initValue();
        // Title priority is sub category name, then search keyword, then the generic search
        // string; a keyword-only search with no sub category shows the keyword.
        originalTitle = !TextUtils.isEmpty(subCategoryName) ? subCategoryName : (!TextUtils.isEmpty(keyword) ? keyword : getString(R.string.search));
        setCustomTitle(originalTitle);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        // A limit of one less than the page count keeps every page alive at once: with three
        // titles the limit is two, so no page is torn down while swiping between them.
        viewPager.setOffscreenPageLimit(fragmentTitles.length - 1);
        setupViewPager();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_parse_main_content;
    }

    /**
     * Each page gets its tab index i plus the same filter arguments, and the id list is converted
     * to a fresh array for every page.
     */
    private void setupViewPager() {
        resourceFragmentPagerAdapter = new ResourceFragmentPagerAdapter(getFragmentManager());
        for (int i = 0; i < fragmentTitles.length; i++) {
            resourceFragmentPagerAdapter.addFragment(
                    RxParseResourceFragment.newInstance(i, subCategoryId,
                            subCategoryName, AppUtil.listToArray(this.selectedBottomCategoryList), keyword, skip),
                    fragmentTitles[i]
            );
        }
        viewPager.setAdapter(resourceFragmentPagerAdapter);
    }


    /**
     * Holds the page fragments and their tab titles in two parallel lists filled together by
     * addFragment, so index i in one matches index i in the other; getItem, getCount and
     * getPageTitle all read these lists.
     */
    static class ResourceFragmentPagerAdapter extends FragmentPagerAdapter {
        private final List<RxParseResourceFragment> parseResourceFragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ResourceFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(RxParseResourceFragment fragment, String title) {
            parseResourceFragments.add(fragment);
            titles.add(title);
        }

        /**
         * Forwards the new id array to every stored fragment, including pages not currently on
         * screen.
         */
        public void updateFilter(String[] selectedBottomCategoryList) {
            for (RxParseResourceFragment mFragment : parseResourceFragments) {
                mFragment.updateFilter(selectedBottomCategoryList);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return parseResourceFragments.get(position);
        }

        /**
         * A page restored after the activity was recreated is the FragmentManager's fragment, not
         * the stored one, so it takes the stored one's place and updateFilter reaches it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            parseResourceFragments.set(position, (RxParseResourceFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return parseResourceFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
