/*
 * Binds the holder's name TextView. bind() finds the view in the given source and writes it into
 * the holder's package-visible field. The Unbinder it returns nulls that field later.
 */
package com.dralalio.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

/**
 * Looks up the name TextView by id, assigns it to the holder, and returns an Unbinder that clears
 * it.
 */
public class SubCategoryViewHolder$$ViewBinder<T extends SubCategoryViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the failure findRequiredView raises when the
    // layout lacks the id.
    view = finder.findRequiredView(source, R.id.tv_category_name, "field 'tvCategoryName'");
    target.tvCategoryName = (TextView) view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SubCategoryViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // An Unbinder works once: the first unbind() drops its target, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvCategoryName = null;
    }
  }
}
