/*
 * Wires the password-change screen's views to the activity at bind time and undoes that wiring
 * later. bind looks up six required views and assigns them to the activity's fields. It then
 * attaches click listeners to the two buttons, which forward to forgetPassword and to the
 * View-taking doChangePassword. The button views are kept in the returned InnerUnbinder, the only
 * object that can later clear the fields and listeners, so unbind must follow bind and may run
 * only once.
 */
package com.dralalio.ui.activity;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class AccountChangePasswordActivity$$ViewBinder<T extends AccountChangePasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that each button view can be recorded on it as its listener
    // is attached.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so every one
    // of these ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.et_password_current, "field 'etPasswordCurrent'");
    target.etPasswordCurrent = finder.castView(view, R.id.et_password_current, "field 'etPasswordCurrent'");
    view = finder.findRequiredView(source, R.id.et_password_new, "field 'etPasswordNew'");
    target.etPasswordNew = finder.castView(view, R.id.et_password_new, "field 'etPasswordNew'");
    view = finder.findRequiredView(source, R.id.et_password_confirm, "field 'etPasswordConfirm'");
    target.etPasswordConfirm = finder.castView(view, R.id.et_password_confirm, "field 'etPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.text_input_layout_password_current, "field 'textInputLayoutPasswordCurrent'");
    target.textInputLayoutPasswordCurrent = finder.castView(view, R.id.text_input_layout_password_current, "field 'textInputLayoutPasswordCurrent'");
    view = finder.findRequiredView(source, R.id.text_input_layout_password_new, "field 'textInputLayoutPasswordNew'");
    target.textInputLayoutPasswordNew = finder.castView(view, R.id.text_input_layout_password_new, "field 'textInputLayoutPasswordNew'");
    view = finder.findRequiredView(source, R.id.text_input_layout_password_confirm, "field 'textInputLayoutPasswordConfirm'");
    target.textInputLayoutPasswordConfirm = finder.castView(view, R.id.text_input_layout_password_confirm, "field 'textInputLayoutPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.btn_forget_password, "method 'forgetPassword'");
    unbinder.btnForgetPassword = view;
    // The debouncing listener ignores clicks that arrive too soon after one it has already
    // handled, which guards the network request behind this button against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_change_password, "method 'doChangePassword'");
    unbinder.btnChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This calls the View-taking overload, which validates the input first; the no-argument
        // doChangePassword would save straight away.
        target.doChangePassword(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AccountChangePasswordActivity> implements Unbinder {
    private T target;

    View btnForgetPassword;

    View btnChangePassword;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target afterwards makes a second unbind call throw here instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.etPasswordCurrent = null;
      target.etPasswordNew = null;
      target.etPasswordConfirm = null;
      target.textInputLayoutPasswordCurrent = null;
      target.textInputLayoutPasswordNew = null;
      target.textInputLayoutPasswordConfirm = null;

      // The buttons are not fields on the activity, so their listeners are reached through the
      // references stored during bind.
      btnForgetPassword.setOnClickListener(null);
      btnChangePassword.setOnClickListener(null);
    }
  }
}
