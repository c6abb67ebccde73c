/*
 * Shows one LocalCategoryWithCheckBox per row, with its name on the check box and the box's tick
 * taken from the bean.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.LocalCategoryWithCheckBox;
import com.dralalio.ui.view.UnresponsiveCheckBox;

import ren.jun.suo.qiu.R;

/**
 * Cell that shows a category's name in a check box ticked when the category is selected. The box
 * ignores taps; a tap on the cell reaches the adapter's click listener, which toggles the bean.
 */
public class SubCategoryViewHolderWithCheckBox extends EasyViewHolder<LocalCategoryWithCheckBox> {

    @BindView(R.id.cb_category)
    UnresponsiveCheckBox cbCategory;

    public SubCategoryViewHolderWithCheckBox(Context context, ViewGroup parentView) {
        super(context, parentView, R.layout.item_sub_category_with_checkbox);
        // Must come after super(), which supplies itemView; the Unbinder is dropped, so the field
        // stays bound.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(LocalCategoryWithCheckBox category) {
        // The click handler reads the bean back from this tag.
        itemView.setTag(category);
        cbCategory.setText(category.getCategoryName());
        // The tick is set on every bind, so a recycled cell never keeps the previous bean's state.
        cbCategory.doSetChecked(category.isSelected());
    }
}
