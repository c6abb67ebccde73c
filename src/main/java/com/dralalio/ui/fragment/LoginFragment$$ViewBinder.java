/*
 * Binds the seven view fields of a LoginFragment to views looked up by resource id, and returns an
 * unbinder that later clears those same fields. bind() resolves each view through the Finder,
 * casts it to the field's declared type and assigns it. createUnbinder supplies the InnerUnbinder,
 * which holds the target until unbind() is called once. Subclasses can override createUnbinder or
 * unbind(T) to change how fields are cleared.
 */
package com.dralalio.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, so it holds the same target that the fields are
    // assigned on.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The field name passed here is the description findRequiredView uses when the id cannot be
    // found in source.
    view = finder.findRequiredView(source, R.id.tv_input_email, "field 'editTextInputEmail'");
    // castView converts the found view to the field's type, which is EditText for this field.
    target.editTextInputEmail = finder.castView(view, R.id.tv_input_email, "field 'editTextInputEmail'");
    view = finder.findRequiredView(source, R.id.tv_input_password, "field 'editTextInputPassword'");
    target.editTextInputPassword = finder.castView(view, R.id.tv_input_password, "field 'editTextInputPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'buttonLogin'");
    target.buttonLogin = finder.castView(view, R.id.btn_login, "field 'buttonLogin'");
    view = finder.findRequiredView(source, R.id.btn_signup, "field 'tvSignUp'");
    target.tvSignUp = finder.castView(view, R.id.btn_signup, "field 'tvSignUp'");
    view = finder.findRequiredView(source, R.id.btn_forget_password, "field 'tvForgetPassword'");
    target.tvForgetPassword = finder.castView(view, R.id.btn_forget_password, "field 'tvForgetPassword'");
    view = finder.findRequiredView(source, R.id.text_input_layout_email, "field 'textInputLayoutEmail'");
    target.textInputLayoutEmail = finder.castView(view, R.id.text_input_layout_email, "field 'textInputLayoutEmail'");
    view = finder.findRequiredView(source, R.id.text_input_layout_password, "field 'textInputLayoutPassword'");
    target.textInputLayoutPassword = finder.castView(view, R.id.text_input_layout_password, "field 'textInputLayoutPassword'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind() can be called only once: a second call sees the null target and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference marks this unbinder as spent and stops it from holding the
      // fragment.
      target = null;
    }

    /**
     * Nulls exactly the fields that bind() assigned, so the fragment no longer references those
     * views.
     */
    protected void unbind(T target) {
      target.editTextInputEmail = null;
      target.editTextInputPassword = null;
      target.buttonLogin = null;
      target.tvSignUp = null;
      target.tvForgetPassword = null;
      target.textInputLayoutEmail = null;
      target.textInputLayoutPassword = null;
    }
  }
}
