/*
 * Shows one ParseFaq as a question with its answer, using layout item_faq. The constructor binds
 * both TextViews. bindTo tags the row with the bean and copies the question and answer strings as
 * they are.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.ParseFaq;

import ren.jun.suo.qiu.R;

public class ParseFaqViewHolder extends EasyViewHolder<ParseFaq> {

    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_answer)
    TextView tvAnswer;

    public ParseFaqViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView, R.layout.item_faq);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(ParseFaq parseFaq) {
        itemView.setTag(parseFaq);
        tvQuestion.setText(parseFaq.getQuestion());
        tvAnswer.setText(parseFaq.getAnswer());
    }
}
