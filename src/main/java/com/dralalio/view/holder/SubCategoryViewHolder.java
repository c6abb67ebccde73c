/*
 * Shows one LocalCategory per row. Each bindTo() call rewrites both the tag and the text, so a
 * reused holder shows only its new category.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.LocalCategory;

import ren.jun.suo.qiu.R;

/**
 * Cell that shows a category's name.
 */
public class SubCategoryViewHolder extends EasyViewHolder<LocalCategory> {

    @BindView(R.id.tv_category_name)
    TextView tvCategoryName;

    public SubCategoryViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView, R.layout.item_sub_category);
        // Binding must follow super(), which supplies itemView from the layout. The returned
        // Unbinder is not kept, so the field stays set for the holder's life.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(LocalCategory category) {
        // The tag lets code holding only the view read back the bound category.
        itemView.setTag(category);
        tvCategoryName.setText(category.getCategoryName());
    }
}
