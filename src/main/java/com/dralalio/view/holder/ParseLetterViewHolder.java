/*
 * Shows one ParseLetter as a title and a short description in layout item_letter. Views are bound
 * once in the constructor. bindTo tags the row with the letter and sets both texts straight from
 * its getters, with no language conversion.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.ParseLetter;

import ren.jun.suo.qiu.R;

public class ParseLetterViewHolder extends EasyViewHolder<ParseLetter> {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_short_desc)
    TextView tvShortDesc;

    public ParseLetterViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView, R.layout.item_letter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(ParseLetter parseLetter) {
        itemView.setTag(parseLetter);
        tvTitle.setText(parseLetter.getTitle());
        tvShortDesc.setText(parseLetter.getShortDesc());
    }
}
