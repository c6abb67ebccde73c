/*
 * Gives the app's activities a common lifecycle. Subclasses supply a layout id and an init() body.
 * onCreate inflates and binds the layout, installs the toolbar as the action bar and turns on the
 * up button. Only then does it call init(), so init() can use bound views and the action bar. Rx
 * subscriptions registered through getCompositeSubscription() are torn down in onDestroy, and the
 * home button goes through an overridable hook.
 */
package com.dralalio.ui.activity;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.github.orangegangsters.lollipin.lib.PinActivity;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.ToastUtil;

import ren.jun.suo.qiu.R;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. It descends from PinActivity, so the PIN lock sees every screen
 * resume and stop. onCreate sets the layout, binds the views, sets up the action bar and then
 * calls init().
 */
public abstract class BaseAppCompatActivity extends PinActivity {
    /**
     * Stays null for screens that never subscribe, which is why onDestroy checks for null.
     */
    private CompositeSubscription compositeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutId());
        // Binds the @BindView fields of subclasses that have a $$ViewBinder; others are skipped.
        ButterKnife.bind(this);
        // Must run before getSupportActionBar below; otherwise the layout's toolbar would not yet
        // be the action bar.
        setupActionBar();
        // The home button opens the drawer on the main screen and goes back everywhere else.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Runs last, after views are bound and the action bar is configured.
        init();
    }

    /**
     * Uses the layout's toolbar, when it has one, as the action bar.
     */
    protected void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    protected abstract void init();

    /**
     * Read in onCreate before init() runs, so it cannot depend on anything init() sets.
     */
    public abstract int getContentViewLayoutId();

    public void setCustomTitle(String title) {
        // setTitle also updates the support action bar's title.
        setTitle(title);
    }

    public void setCustomTitle(@StringRes int titleId) {
        setTitle(titleId);
    }

    /**
     * Created on first use; everything added here is unsubscribed in onDestroy.
     */
    public CompositeSubscription getCompositeSubscription() {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        return compositeSubscription;
    }

    /**
     * Logs a failed request and shows its message.
     */
    public void onServiceGeneralError(Throwable throwable) {
        LogUtil.e("BaseAppCompatActivity", throwable);
        ToastUtil.showToast(throwable.getMessage());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onHomeButtonPressedCallBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The default makes the home button behave like the back key; subclasses override this hook to
     * do something else.
     */
    protected void onHomeButtonPressedCallBack() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeSubscription != null) {
            // Unsubscribes everything added so far; in RxJava 1, a subscription added later to an
            // unsubscribed composite is unsubscribed at once.
            compositeSubscription.unsubscribe();
        }
    }
}
