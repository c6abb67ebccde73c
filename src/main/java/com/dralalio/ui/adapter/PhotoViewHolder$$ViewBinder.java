/*
 * Binds PhotoViewHolder's two view fields from its item view and returns an Unbinder that clears
 * them. bind() looks up each id, casts it to the field's type and stores it in the target. The
 * returned InnerUnbinder keeps the target until unbind() nulls both fields.
 */
package com.dralalio.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class PhotoViewHolder$$ViewBinder<T extends PhotoViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required lookup fails with the given field description if the layout lacks this id,
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind() call is an error, not a quiet no-op.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference marks this unbinder as used and lets the holder be garbage
      // collected.
      target = null;
    }

    /**
     * Subclasses can override this hook to clear extra fields; unbind() calls it once, before
     * dropping the target.
     */
    protected void unbind(T target) {
      target.photo = null;
      target.author = null;
    }
  }
}
