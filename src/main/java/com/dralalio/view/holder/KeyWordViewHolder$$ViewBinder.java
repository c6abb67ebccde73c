/*
 * Wires tvCategoryName on a KeyWordViewHolder to the view with id tv_category_name and returns an
 * Unbinder that later clears the field. The unbinder drops its reference to the holder after
 * clearing, so a second unbind throws.
 */
package com.dralalio.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class KeyWordViewHolder$$ViewBinder<T extends KeyWordViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is missing from source, with the field name in the
    // message.
    view = finder.findRequiredView(source, R.id.tv_category_name, "field 'tvCategoryName'");
    target.tvCategoryName = finder.castView(view, R.id.tv_category_name, "field 'tvCategoryName'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends KeyWordViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling the field releases the holder's reference to the view.
     */
    protected void unbind(T target) {
      target.tvCategoryName = null;
    }
  }
}
