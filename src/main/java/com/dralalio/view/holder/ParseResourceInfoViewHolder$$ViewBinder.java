/*
 * Wires the thirteen view fields of a ParseResourceInfoViewHolder to views found by id in source,
 * and returns an Unbinder that nulls the same thirteen fields. Each field goes through the same
 * two steps: findRequiredView locates the view by id, then castView converts it to the field's
 * declared type. The InnerUnbinder keeps the holder until the first unbind, so clearing happens
 * once and a repeated call throws.
 */
package com.dralalio.view.holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class ParseResourceInfoViewHolder$$ViewBinder<T extends ParseResourceInfoViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Lookups run in field order. The first missing id throws and leaves all later fields unset,
    // while the earlier ones stay assigned.
    view = finder.findRequiredView(source, R.id.ll_info, "field 'llInfo'");
    target.llInfo = finder.castView(view, R.id.ll_info, "field 'llInfo'");
    view = finder.findRequiredView(source, R.id.ib_play, "field 'ibPlay'");
    target.ibPlay = finder.castView(view, R.id.ib_play, "field 'ibPlay'");
    view = finder.findRequiredView(source, R.id.iv_image_sample_1, "field 'ivImageSample1'");
    // castView also receives the id and the field description, so a view of the wrong type can be
    // reported along with the field it was meant for.
    target.ivImageSample1 = finder.castView(view, R.id.iv_image_sample_1, "field 'ivImageSample1'");
    view = finder.findRequiredView(source, R.id.iv_image_sample_2, "field 'ivImageSample2'");
    target.ivImageSample2 = finder.castView(view, R.id.iv_image_sample_2, "field 'ivImageSample2'");
    view = finder.findRequiredView(source, R.id.iv_image_sample_3, "field 'ivImageSample3'");
    target.ivImageSample3 = finder.castView(view, R.id.iv_image_sample_3, "field 'ivImageSample3'");
    view = finder.findRequiredView(source, R.id.ll_img_sample, "field 'llImgSample'");
    target.llImgSample = finder.castView(view, R.id.ll_img_sample, "field 'llImgSample'");
    view = finder.findRequiredView(source, R.id.fl_resource_desc, "field 'flResourceDesc'");
    target.flResourceDesc = finder.castView(view, R.id.fl_resource_desc, "field 'flResourceDesc'");
    view = finder.findRequiredView(source, R.id.ll_top_view, "field 'llTopView'");
    target.llTopView = finder.castView(view, R.id.ll_top_view, "field 'llTopView'");
    view = finder.findRequiredView(source, R.id.cv_top_view_holder, "field 'cvTopViewHolder'");
    target.cvTopViewHolder = finder.castView(view, R.id.cv_top_view_holder, "field 'cvTopViewHolder'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_short_desc, "field 'tvShortDesc'");
    target.tvShortDesc = finder.castView(view, R.id.tv_short_desc, "field 'tvShortDesc'");
    view = finder.findRequiredView(source, R.id.tv_fav_count, "field 'tvFavCount'");
    target.tvFavCount = finder.castView(view, R.id.tv_fav_count, "field 'tvFavCount'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
    target.tvSize = finder.castView(view, R.id.tv_size, "field 'tvSize'");
    return unbinder;
  }

  /**
   * A subclass binder can override this hook to return an unbinder that also clears its own
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ParseResourceInfoViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * unbind is final, so the null check and the reset of target always wrap the overridable
     * unbind(T).
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This list must match the fields assigned in bind. A field left out here would keep its view
     * reference after unbinding.
     */
    protected void unbind(T target) {
      target.llInfo = null;
      target.ibPlay = null;
      target.ivImageSample1 = null;
      target.ivImageSample2 = null;
      target.ivImageSample3 = null;
      target.llImgSample = null;
      target.flResourceDesc = null;
      target.llTopView = null;
      target.cvTopViewHolder = null;
      target.tvTitle = null;
      target.tvShortDesc = null;
      target.tvFavCount = null;
      target.tvSize = null;
    }
  }
}
