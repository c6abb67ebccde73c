/*
 * Shows a KeyWord as one text row in layout item_sub_category. bindTo tags the row with the
 * keyword and writes its key text.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.KeyWord;

import ren.jun.suo.qiu.R;

public class KeyWordViewHolder extends EasyViewHolder<KeyWord> {

    @BindView(R.id.tv_category_name)
    TextView tvCategoryName;


    public KeyWordViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView, R.layout.item_sub_category);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(KeyWord keyWord) {
        // Storing the bean as the tag lets code that holds only itemView read back which KeyWord
        // the row shows.
        itemView.setTag(keyWord);
        tvCategoryName.setText(keyWord.getKey());
    }
}
