/*
 * Shows one ParseFrequencyBean as a row with its search key and a frequency line. ButterKnife
 * binds the views in the constructor. bindTo fills the key text and builds the frequency text from
 * a string template, with the frequency value styled bold.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.ParseFrequencyBean;
import com.dralalio.utils.TaggerString;

import ren.jun.suo.qiu.R;

public class FrequencyViewHolder extends EasyViewHolder<ParseFrequencyBean> {

    @BindView(R.id.tv_key_word)
    TextView tvKeyWord;
    @BindView(R.id.tv_frequency)
    TextView tvFrequency;

    public FrequencyViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView, R.layout.item_frequency);
        // This must run after super has inflated itemView, because the bound fields are looked up
        // inside itemView.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(ParseFrequencyBean parseFrequency) {
        itemView.setTag(parseFrequency);
        tvKeyWord.setText(parseFrequency.getSearchKey());

        // The frequency is passed to TaggerString under the name "frequency" with BOLD style.
        // formatCustom yields a Spanned, which setText displays with its styling.
        Spanned frequencyString = TaggerString.from(R.string.frequency_template)
                .with("frequency", parseFrequency.getFrequency(), TaggerString.TaggerStyleType.BOLD)
                .formatCustom();
        tvFrequency.setText(frequencyString);
    }
}
