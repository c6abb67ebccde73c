/*
 * Assigns the RecyclerView with id recycler_view in the given source to the target fragment's
 * recyclerView field. It returns an unbinder that sets that field back to null.
 */
package com.dralalio.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

/**
 * Finds views for <code>com.dralalio.ui.fragment.RxBaseRecyclerViewWithoutEmptyViewFragment</code> and sets their values with {@link butterknife.BindView}
 * annotated fields.
 */
public class RxBaseRecyclerViewWithoutEmptyViewFragment$$ViewBinder<T extends RxBaseRecyclerViewWithoutEmptyViewFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the layout lacks the id, and the message names the field.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    // castView converts the found view to the field's type, naming the field in the error if the
    // view has another type.
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    return unbinder;
  }

  /**
   * Subclass binders return their own unbinder, so one unbind clears every level.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RxBaseRecyclerViewWithoutEmptyViewFragment> implements Unbinder {
    /**
     * Non-null until the first unbind; null is what marks the bindings as already cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding twice throws, because target is cleared after the first call.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Dropping the reference stops the fragment from holding on to the RecyclerView after its
      // views are released.
      target.recyclerView = null;
    }
  }
}
