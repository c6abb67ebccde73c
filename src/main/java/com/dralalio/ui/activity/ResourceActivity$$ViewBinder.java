/*
 * Connects ResourceActivity's five view fields and two click handlers to views found by id, and
 * returns an unbinder that undoes it. bind asks the Finder for each required view and casts it
 * into the matching target field. For the favorite and read buttons it also keeps the view on the
 * unbinder and sets a DebouncingOnClickListener that calls submit or onResourceClicked.
 * InnerUnbinder.unbind works once: it clears both listeners, nulls the fields, then drops the
 * target, so a second call throws.
 */
package com.dralalio.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class ResourceActivity$$ViewBinder<T extends ResourceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so each clickable view can be stored on it as soon as it is
    // found; createUnbinder is the overridable hook for it.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_favorite, "field 'btn_favorite' and method 'submit'");
    target.btn_favorite = finder.castView(view, R.id.btn_favorite, "field 'btn_favorite'");
    unbinder.favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_file_size, "field 'tvFileSize'");
    target.tvFileSize = finder.castView(view, R.id.tv_file_size, "field 'tvFileSize'");
    view = finder.findRequiredView(source, R.id.tv_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.tv_like_count, "field 'tvLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_short_desc, "field 'tvShortDesc'");
    target.tvShortDesc = finder.castView(view, R.id.tv_short_desc, "field 'tvShortDesc'");
    view = finder.findRequiredView(source, R.id.btn_click_to_read, "field 'btnClickToRead' and method 'onResourceClicked'");
    target.btnClickToRead = finder.castView(view, R.id.btn_click_to_read, "field 'btnClickToRead'");
    unbinder.clickToReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResourceClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ResourceActivity> implements Unbinder {
    /**
     * Non-null until unbind() finishes; that null check is what makes unbinding one-shot.
     */
    private T target;

    View favoriteView;

    View clickToReadView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Listeners are cleared through the views saved during bind, because the target's button
     * fields are nulled in this same pass.
     */
    protected void unbind(T target) {
      favoriteView.setOnClickListener(null);
      target.btn_favorite = null;
      target.tvFileSize = null;
      target.tvLikeCount = null;
      target.tvShortDesc = null;
      clickToReadView.setOnClickListener(null);
      target.btnClickToRead = null;
    }
  }
}
