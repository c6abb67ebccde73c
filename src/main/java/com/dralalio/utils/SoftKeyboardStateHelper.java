/*
 * Registers itself as a global layout listener on the given root view. After every layout pass it
 * measures how much of the window's height is not visible. Listeners hear only transitions:
 * opened, with the hidden height, when the state flips to shown, and closed when it flips back.
 * The helper keeps the last state itself, so repeated layouts in the same state notify no one.
 */
package com.dralalio.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the soft keyboard opens or closes, by watching how much of the root view's
 * height the window still shows after each layout.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    /**
     * Starts false, so a keyboard already up at construction is reported as opened on the first
     * layout.
     */
    private boolean isSoftKeyboardOpened = false;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // Registration happens here and is never removed in this class, so callbacks continue for
        // as long as the view tree observer keeps this listener.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = activityRootView.getRootView().getHeight();
        // For example, a root 2000 px tall with 1200 px visible gives a diff of 800. That exceeds
        // 300 (15%), so the keyboard counts as open and listeners receive 800.
        int heightDiff = rootHeight - (visible.bottom - visible.top);
        // More than 15% of the height hidden is taken as the keyboard; status and navigation bars
        // alone stay below that.
        boolean keyboardShown = heightDiff > rootHeight * 0.15;
        if (!isSoftKeyboardOpened && keyboardShown) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                // The reported height includes any bars that are also outside the visible frame.
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && !keyboardShown) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
