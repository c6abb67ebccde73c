/*
 * Wires the two TextView fields of a FrequencyViewHolder to their views by id and returns an
 * Unbinder that nulls them again. For each field, bind looks up the view with findRequiredView and
 * casts it with castView. The returned InnerUnbinder holds the target until unbind is called once.
 */
package com.dralalio.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class FrequencyViewHolder$$ViewBinder<T extends FrequencyViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from source, with the quoted field name in the
    // message, so a layout missing either view stops binding here.
    view = finder.findRequiredView(source, R.id.tv_key_word, "field 'tvKeyWord'");
    target.tvKeyWord = finder.castView(view, R.id.tv_key_word, "field 'tvKeyWord'");
    view = finder.findRequiredView(source, R.id.tv_frequency, "field 'tvFrequency'");
    target.tvFrequency = finder.castView(view, R.id.tv_frequency, "field 'tvFrequency'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder that also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FrequencyViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Setting target to null after the first call makes a second unbind throw instead of clearing
     * the fields twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvKeyWord = null;
      target.tvFrequency = null;
    }
  }
}
