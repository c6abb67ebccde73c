/*
 * Binds SignUpFragment's view fields from a layout and returns an Unbinder that clears them again.
 * bind looks up each required view by id in source, casts it, and assigns it to the matching
 * package-visible field of the target. The returned InnerUnbinder holds the target until unbind()
 * is called, then nulls every bound field and drops the target.
 */
package com.dralalio.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class SignUpFragment$$ViewBinder<T extends SignUpFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and returned last. If a required view is missing,
    // findRequiredView throws and bind returns nothing.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field description is used only in the error raised when the id is not in the
    // layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_input_email, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.tv_input_email, "field 'editTextEmail'");
    view = finder.findRequiredView(source, R.id.tv_input_password, "field 'editTextInputPassword'");
    target.editTextInputPassword = finder.castView(view, R.id.tv_input_password, "field 'editTextInputPassword'");
    view = finder.findRequiredView(source, R.id.btn_signup, "field 'buttonSignUp'");
    target.buttonSignUp = finder.castView(view, R.id.btn_signup, "field 'buttonSignUp'");
    view = finder.findRequiredView(source, R.id.link_login, "field 'textViewLogin'");
    target.textViewLogin = finder.castView(view, R.id.link_login, "field 'textViewLogin'");
    view = finder.findRequiredView(source, R.id.text_input_layout_email, "field 'textInputLayoutEmail'");
    target.textInputLayoutEmail = finder.castView(view, R.id.text_input_layout_email, "field 'textInputLayoutEmail'");
    view = finder.findRequiredView(source, R.id.text_input_layout_password, "field 'textInputLayoutPassword'");
    target.textInputLayoutPassword = finder.castView(view, R.id.text_input_layout_password, "field 'textInputLayoutPassword'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that also clears their own fields in
   * unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SignUpFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind() call fails here, because the first one set target to null after clearing
      // its fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Resets the same six fields that bind assigns, so the fragment keeps no views after
     * unbinding.
     */
    protected void unbind(T target) {
      target.editTextEmail = null;
      target.editTextInputPassword = null;
      target.buttonSignUp = null;
      target.textViewLogin = null;
      target.textInputLayoutEmail = null;
      target.textInputLayoutPassword = null;
    }
  }
}
