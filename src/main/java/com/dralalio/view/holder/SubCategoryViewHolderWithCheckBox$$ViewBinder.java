/*
 * Binds the holder's check box. bind() finds the view in the given source and stores it in the
 * holder's package-visible field. The returned Unbinder later sets that field back to null.
 */
package com.dralalio.view.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dralalio.ui.view.UnresponsiveCheckBox;

import ren.jun.suo.qiu.R;

/**
 * Looks up the check box by id, assigns it to the holder, and returns an Unbinder that clears it.
 */
public class SubCategoryViewHolderWithCheckBox$$ViewBinder<T extends SubCategoryViewHolderWithCheckBox> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the failure findRequiredView raises when the
    // layout lacks the id.
    view = finder.findRequiredView(source, R.id.cb_category, "field 'cbCategory'");
    target.cbCategory = (UnresponsiveCheckBox) view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SubCategoryViewHolderWithCheckBox> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Only the first unbind() clears the field; after it the target is null and any further call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.cbCategory = null;
    }
  }
}
