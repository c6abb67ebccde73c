/*
 * Lets the user pick which bottom categories filter a search, shown as a three-column grid of
 * checkable items grouped under section headers. init reads the incoming selection and sub
 * category, then constructFilterContent builds the headers and items, checking the incoming ids
 * or, when none came in, every item. Item clicks and the reverse button toggle items and keep
 * selectedBottomCategoryID in step with the checked state. The finish button returns that list as
 * an OK result, plus the category name when exactly one id is left. categoryList holds every
 * checkable item across all sections and backs reverse and the name lookup.
 */
package com.dralalio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.carlosdelachica.easyrecycleradapters.adapter.BaseEasyViewHolderFactory;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.HeaderTitleBean;
import com.dralalio.model.LocalCategory;
import com.dralalio.model.LocalCategoryWithCheckBox;
import com.dralalio.ui.adapter.BaseRecyclerAdapter;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.view.holder.HeaderTitleViewHolder;
import com.dralalio.view.holder.SpacesItemDecoration;
import com.dralalio.view.holder.SubCategoryViewHolderWithCheckBox;

import java.util.ArrayList;
import java.util.List;

import ren.jun.suo.qiu.R;

public class SearchResultFilterActivity extends BaseAppCompatActivity implements EasyViewHolder.OnItemClickListener, View.OnClickListener {

    /**
     * Extra key for both the incoming and the returned selection; SearchResultActivity reads the
     * same constants.
     */
    public static final String KEY_SELECTED_BOTTOM_CATEGORY_IDS = "key_selected_bottom_category_ids";
    public static final String KEY_SELECTED_SINGLE_BOTTOM_CATEGORY_NAME = "key_selected_single_bottom_category_name";
    /**
     * These literal keys match the strings SearchResultActivity reads its own sub category extras
     * with.
     */
    private static final String KEY_SUB_CATEGORY_ID = "key_sub_category_id";
    private static final String KEY_SUB_CATEGORY_NAME = "key_sub_category_name";

    protected RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private String subCategoryId;
    /**
     * Ids of checked items, never null after initValue; updateSelectedId keeps it in step with
     * each item's checked state.
     */
    private ArrayList<String> selectedBottomCategoryID;
    /**
     * Every checkable item from every section in display order, without headers, so its indexes
     * are not adapter positions.
     */
    private List<LocalCategoryWithCheckBox> categoryList = new ArrayList<>();


    @Override
    protected void init() {
        initValue();
        findViewById(R.id.tv_reverse).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.space_between_column)));
        adapter = createAdapter();
        adapter.setOnClickListener(this);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.addAll(constructFilterContent());
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_filter;
    }

    /**
     * A missing selection becomes an empty list so later code can add to it. The title is prefixed
     * with the sub category name only when a sub category id is given.
     */
    private void initValue() {
        selectedBottomCategoryID = getIntent().getStringArrayListExtra(KEY_SELECTED_BOTTOM_CATEGORY_IDS);
        if (selectedBottomCategoryID == null) {
            selectedBottomCategoryID = new ArrayList<>();
        }

        this.subCategoryId = getIntent().getStringExtra(KEY_SUB_CATEGORY_ID);
        String subCategoryName = getIntent().getStringExtra(KEY_SUB_CATEGORY_NAME);
        if (categoryFilterEnforced()) {
            setCustomTitle(subCategoryName + " " + getString(R.string.filter));
        } else {
            setCustomTitle(R.string.filter);
        }
    }

    private boolean categoryFilterEnforced() {
        return !TextUtils.isEmpty(subCategoryId);
    }

    /**
     * With a sub category id there is one section under the generic category-name header;
     * otherwise there is one section per sub category from the database, skipping those of the
     * customize type.
     */
    private List<Object> constructFilterContent() {
        ArrayList<Object> result = new ArrayList<>();
        // With no incoming selection every item starts checked, so the id list starts with every id.
        boolean selectAll = AppUtil.isEmptyList(selectedBottomCategoryID);
        if (categoryFilterEnforced()) {
            addItemsBySubCategoryId(result, getString(R.string.category_name), subCategoryId);
        } else {
            ArrayList<LocalCategory> subCategoryList = DaoUtil.getSubCategoryList();
            if (!AppUtil.isEmptyList(subCategoryList)) {
                for (LocalCategory localCategory : subCategoryList) {
                    if (localCategory.getCategoryType() != ConstantCopy.CATEGORY_CUSTOMIZE) {
                        addItemsBySubCategoryId(result, localCategory.getCategoryName(), localCategory.getObjectId());
                    }
                }
            }
        }
        // Ids are added only after all sections are built: addItemsBySubCategoryId checks this
        // same list, so filling it earlier would send later sections down the matching branch and
        // leave them unchecked.
        if (selectAll) {
            for (LocalCategoryWithCheckBox localCategoryWithCheckBox : categoryList) {
                selectedBottomCategoryID.add(localCategoryWithCheckBox.getObjectId());
            }
        }
        return result;
    }

    /**
     * A sub category with no bottom categories adds nothing, not even its header. Incoming ids are
     * matched through contains and indexOf against a LocalCategoryWithCheckBox built from just the
     * id, and ids from other sections find no match here and are skipped.
     */
    private void addItemsBySubCategoryId(ArrayList<Object> result, String categoryName, String subCategoryId) {
        List<LocalCategoryWithCheckBox> bottomCategoryList = DaoUtil.getBottomCategoryWithCheckBoxList(subCategoryId);
        if (!AppUtil.isEmptyList(bottomCategoryList)) {
            result.add(new HeaderTitleBean(categoryName));

            if (!AppUtil.isEmptyList(selectedBottomCategoryID)) {
                for (String objectId : selectedBottomCategoryID) {
                    LocalCategoryWithCheckBox object = new LocalCategoryWithCheckBox(objectId);
                    if (bottomCategoryList.contains(object)) {
                        bottomCategoryList.get(bottomCategoryList.indexOf(object)).setSelected(true);
                    }
                }
            } else {
                // With no incoming selection every item is shown checked; constructFilterContent
                // then puts every id in the list.
                for (LocalCategoryWithCheckBox localCategoryWithCheckBox : bottomCategoryList) {
                    localCategoryWithCheckBox.setSelected(true);
                }

            }

            // The same item objects go into both the adapter rows and categoryList, so a toggle
            // made through either one shows in the other.
            result.addAll(bottomCategoryList);
            categoryList.addAll(bottomCategoryList);
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        //for only 3 column
        return new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    }

    protected BaseRecyclerAdapter createAdapter() {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(new BaseEasyViewHolderFactory(this));

        bindBasicViewHolder(adapter);

        return adapter;
    }

    /**
     * Maps each model class to its view holder, so headers and checkbox items render differently
     * within one list.
     */
    protected void bindBasicViewHolder(BaseRecyclerAdapter adapter) {
        adapter.bind(HeaderTitleBean.class, HeaderTitleViewHolder.class);
        adapter.bind(LocalCategoryWithCheckBox.class, SubCategoryViewHolderWithCheckBox.class);
    }

    /**
     * The result reuses the launching intent, so its original extras travel back alongside the
     * selection. An empty list is still returned; SearchResultActivity leaves its filter unchanged
     * then. With exactly one id, its name is looked up in categoryList by the same id-based match
     * used when checking items.
     */
    private void doConfirm() {
        Intent intent = getIntent();

        if (selectedBottomCategoryID != null) {
            intent.putExtra(KEY_SELECTED_BOTTOM_CATEGORY_IDS, selectedBottomCategoryID);
            if (selectedBottomCategoryID.size() == 1) {
                //return the title directly if user only filter one category
                intent.putExtra(KEY_SELECTED_SINGLE_BOTTOM_CATEGORY_NAME, categoryList.get(categoryList.indexOf(new LocalCategoryWithCheckBox(selectedBottomCategoryID.get(0)))).getCategoryName());
            }
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Inverts every item. With five items of which two are checked, the other three become checked
     * and the two become unchecked, each change mirrored in the id list; one full refresh follows
     * instead of per-row updates.
     */
    public void onReverseClick() {
        if (!AppUtil.isEmptyList(categoryList)) {
            for (LocalCategoryWithCheckBox localCategoryWithCheckBox : categoryList) {
                updateItem(localCategoryWithCheckBox);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only views tagged with a checkbox item react, so header taps are ignored; position is the
     * adapter position, headers included.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (view.getTag() instanceof LocalCategoryWithCheckBox) {
            LocalCategoryWithCheckBox item = (LocalCategoryWithCheckBox) view.getTag();
            updateItem(position, item);
        }
    }

    private void updateItem(int position, LocalCategoryWithCheckBox item) {
        item.setSelected(!item.isSelected());
        adapter.update(item, position);
        updateSelectedId(item);

    }

    /**
     * remove with a String argument resolves to List.remove(Object), dropping the first equal id
     * and not treating it as an index.
     */
    private void updateSelectedId(LocalCategoryWithCheckBox item) {
        if (item.isSelected()) {
            selectedBottomCategoryID.add(item.getObjectId());
        } else {
            selectedBottomCategoryID.remove(item.getObjectId());
        }
    }

    /**
     * Toggles without a row refresh, for bulk changes followed by a single notifyDataSetChanged.
     */
    private void updateItem(LocalCategoryWithCheckBox item) {
        item.setSelected(!item.isSelected());
        updateSelectedId(item);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reverse:
                onReverseClick();
                break;
            case R.id.tv_finish:
                doConfirm();
                break;
        }

    }
}
