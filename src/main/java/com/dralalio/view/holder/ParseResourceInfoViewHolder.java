/*
 * Fills a resource card from a ParseResourceBean: title, like count, file size, and a preview
 * chosen by the resource's type. bindTo sets the common texts, converting title and description
 * from Simplified to Traditional Chinese unless the settings report Simplified. It then calls
 * addressPreviewForDifferentTypeOfResource, which shows a text description, a play button, or up
 * to three image samples loaded with Glide. Rows are recycled, so each of the three type branches
 * sets the visibility of all three preview views: play button, sample strip and description.
 */
package com.dralalio.view.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.carlosdelachica.easyrecycleradapters.adapter.EasyViewHolder;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.others.SettingsHelper;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.StringUtils;
import com.dralalio.utils.TaggerString;

import ren.jun.suo.qiu.R;

public class ParseResourceInfoViewHolder extends EasyViewHolder<ParseResourceBean> {
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.iv_image_sample_1)
    ImageView ivImageSample1;
    @BindView(R.id.iv_image_sample_2)
    ImageView ivImageSample2;
    @BindView(R.id.iv_image_sample_3)
    ImageView ivImageSample3;
    @BindView(R.id.ll_img_sample)
    LinearLayout llImgSample;
    @BindView(R.id.fl_resource_desc)
    FrameLayout flResourceDesc;
    @BindView(R.id.ll_top_view)
    LinearLayout llTopView;
    @BindView(R.id.cv_top_view_holder)
    CardView cvTopViewHolder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_short_desc)
    TextView tvShortDesc;
    @BindView(R.id.tv_fav_count)
    TextView tvFavCount;
    @BindView(R.id.tv_size)
    TextView tvSize;
    /**
     * Kept for the Glide.with calls, which tie image loads to this context.
     */
    private Context context;

    public ParseResourceInfoViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView, R.layout.item_resource);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindTo(ParseResourceBean resource) {
        itemView.setTag(resource);
        // When isSimpleChinese is true, the raw title is shown. Otherwise the title goes through
        // translateLanguageFromSimpleToTradition first.
        tvTitle.setText(SettingsHelper.getInstance().isSimpleChinese() ? resource.getTitle() :
                StringUtils.translateLanguageFromSimpleToTradition(resource.getTitle()));
        // The like count is filled into like_count_template under the name "count" with BOLD
        // style, giving styled text.
        tvFavCount.setText(TaggerString.from(R.string.like_count_template)
                .with("count", resource.getLikes(), TaggerString.TaggerStyleType.BOLD)
                .formatCustom());

        // sizeToStr turns the value from getFileSize into display text.
        tvSize.setText(AppUtil.sizeToStr(resource.getFileSize()));

        addressPreviewForDifferentTypeOfResource(resource);
    }

    /**
     * Chooses the preview by resource.getType(). "txt" shows the description, "mp3" shows only the
     * play button, and types that AppUtil.isResourceAsImage accepts show image samples. A type
     * that matches none of these leaves the three preview views as the previous bind left them.
     */
    private void addressPreviewForDifferentTypeOfResource(ParseResourceBean resource) {
        // Calling equals on the literal is null-safe, so a null type falls through to the later
        // checks instead of throwing.
        if ("txt".equals(resource.getType())) {
            tvShortDesc.setText(SettingsHelper.getInstance().isSimpleChinese() ? resource.getShortDesc() :
                    StringUtils.translateLanguageFromSimpleToTradition(resource.getShortDesc()));
            ibPlay.setVisibility(View.GONE);
            llImgSample.setVisibility(View.GONE);
            tvShortDesc.setVisibility(View.VISIBLE);
        } else if ("mp3".equals(resource.getType())) {
            ibPlay.setVisibility(View.VISIBLE);
            llImgSample.setVisibility(View.GONE);
            tvShortDesc.setVisibility(View.GONE);
        } else if (AppUtil.isResourceAsImage(resource)) {
            ibPlay.setVisibility(View.GONE);
            tvShortDesc.setVisibility(View.GONE);
            String[] tags = resource.getTags();
            // Tags serve as Glide load sources. With null or empty tags the sample strip is
            // hidden.
            if (tags != null && tags.length > 0) {
                llImgSample.setVisibility(View.VISIBLE);

                // The placeholder shows noimage_icon until the load finishes, and into() replaces
                // any earlier request on the same view.
                Glide.with(context).load(tags[0])
                        .placeholder(R.drawable.noimage_icon).crossFade()
                        .into(ivImageSample1);

                // With only one or two tags, the remaining ImageViews are emptied, so a recycled card
                // shows no samples of the resource it showed before.
                if (tags.length > 1) {
                    Glide.with(context).load(tags[1])
                            .placeholder(R.drawable.noimage_icon).crossFade()
                            .into(ivImageSample2);
                } else {
                    // Glide.clear cancels a pending load, so a late result cannot refill the
                    // emptied view.
                    Glide.clear(ivImageSample2);
                    ivImageSample2.setImageDrawable(null);
                }

                // For example, tags {"a","b"} loads "a" and "b" into the first two samples and
                // clears the third; tags {"a"} clears both the second and the third.
                if (tags.length > 2) {
                    Glide.with(context).load(tags[2])
                            .placeholder(R.drawable.noimage_icon).crossFade()
                            .into(ivImageSample3);
                } else {
                    Glide.clear(ivImageSample3);
                    ivImageSample3.setImageDrawable(null);
                }
            } else {
                // The three ImageViews keep their old drawables here but are not shown, because
                // their strip is gone.
                llImgSample.setVisibility(View.GONE);
            }
        }
    }
}
