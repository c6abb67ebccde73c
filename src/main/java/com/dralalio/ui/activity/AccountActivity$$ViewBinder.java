/*
 * Binds AccountActivity's views and click handlers from a Finder source and returns an unbinder
 * that reverses the binding. bind looks up each required view, assigns the two TextView fields,
 * and wires three layouts to debounced listeners that call the activity's methods. The unbinder
 * keeps those three views so that unbind can clear their listeners and null the fields. It may be
 * called only once.
 */
package com.dralalio.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ren.jun.suo.qiu.R;

public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_email_address, "field 'tvEmailAddress'");
    target.tvEmailAddress = finder.castView(view, R.id.tv_email_address, "field 'tvEmailAddress'");
    view = finder.findRequiredView(source, R.id.tv_email_verified, "field 'tvEmailVerified'");
    target.tvEmailVerified = finder.castView(view, R.id.tv_email_verified, "field 'tvEmailVerified'");
    // findRequiredView fails when the id is absent from the layout, so each of these views must
    // exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.ll_logout_layout, "method 'confirmLogout'");
    unbinder.viewLogoutLayout = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not open
    // two logout dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.confirmLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.account_info, "method 'sendEmailVerification'");
    unbinder.viewAccountInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sendEmailVerification();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_password_layout, "method 'changePassword'");
    unbinder.viewPasswordLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changePassword(view);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AccountActivity> implements Unbinder {
    private T target;

    View viewLogoutLayout;

    View viewAccountInfo;

    View viewPasswordLayout;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the bound flag: null means unbind already ran, so a second call throws
      // instead of touching fields that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvEmailAddress = null;
      target.tvEmailVerified = null;

      // Clearing the listeners drops the anonymous listeners' references to the activity, which
      // the views would otherwise keep alive.
      viewLogoutLayout.setOnClickListener(null);
      viewAccountInfo.setOnClickListener(null);

      viewPasswordLayout.setOnClickListener(null);
    }
  }
}
