/*
 * Gives the app's fragments a common lifecycle. Subclasses give a layout id and fill in optional
 * hooks. The base inflates and binds the view, then runs the hooks in a fixed order, so initUI()
 * and postInit() can rely on what initValue() set. It also owns one progress dialog and an Rx
 * subscription bag, and clears both in onDestroy.
 */
package com.dralalio.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dralalio.utils.LogUtil;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments. onCreateView inflates inflateLayout() into rootView, binds the
 * views, then calls initValue(), initUI() and postInit() in that order.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView and null before then; subclasses look up their views in it.
     */
    protected ViewGroup rootView;

    private CompositeSubscription compositeSubscription;
    private MaterialDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the view itself. The layout's root must be a ViewGroup or the cast throws.
        rootView = (ViewGroup) inflater.inflate(inflateLayout(), container, false);
        ButterKnife.bind(this, rootView);
        initValue();
        initUI();
        postInit();
        return rootView;
    }

    protected abstract int inflateLayout();

    /**
     * Reads arguments and other values; runs before any view is set up.
     */
    protected void initValue() {
    }

    protected void initUI() {
    }

    /**
     * Runs last, once the views are ready, e.g. to start loading.
     */
    protected void postInit() {
    }

    protected void setCustomTitle(@StringRes int titleId) {
        // Activity.setTitle also updates the support action bar's title.
        getActivity().setTitle(titleId);
    }

    protected void showProgress(@StringRes int contentId) {
        // Dismisses any dialog already showing first, so at most one is tracked and none is left
        // behind.
        hideProgress();
        // progress(true, 0) makes an indeterminate spinner, and show() displays the dialog at
        // once.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .content(contentId)
                .progress(true, 0)
                .show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a repeated hide, such as the one in onDestroy, does nothing.
            progressDialog = null;
        }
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
     * Results are shown only while the fragment is attached to its activity.
     */
    public boolean shouldUpdateUI() {
        return isAdded();
    }

    public void onLoadError(Throwable throwable) {
        LogUtil.e("BaseFragment", throwable);
        // The error is always logged, but the subclass hook runs only while the fragment is
        // attached, so the hook may use getActivity().
        if (shouldUpdateUI()) {
            postOnLoadError();
        }
    }

    /**
     * Hook for subclasses to show a failed load.
     */
    public void postOnLoadError() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a dialog that is still showing when the fragment is destroyed.
        hideProgress();
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }
}
