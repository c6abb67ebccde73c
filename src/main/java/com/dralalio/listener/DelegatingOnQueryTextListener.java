/*
 * Forwards SearchView query events to two optional callbacks, one for submit and one for text
 * change, which can be set or replaced at any time. The boolean given back to the SearchView says
 * whether the event was handled, so a missing callback lets the SearchView act on its own.
 */
package com.dralalio.listener;

import android.support.v7.widget.SearchView;

/**
 * Hands a SearchView's submitted and changed query texts to whichever listener is set for each.
 * A text with no listener set is left to the SearchView's default handling.
 */
public class DelegatingOnQueryTextListener implements SearchView.OnQueryTextListener {

    public interface OnQueryTextReceivedListener {
        void onQueryText(String text);
    }

    private OnQueryTextReceivedListener onQueryTextSubmitListener;
    private OnQueryTextReceivedListener onQueryTextChangedListener;

    public void setOnQueryTextSubmitListener(OnQueryTextReceivedListener onQueryTextSubmitListener) {
        this.onQueryTextSubmitListener = onQueryTextSubmitListener;
    }

    public void setOnQueryTextChangedListener(OnQueryTextReceivedListener onQueryTextChangedListener) {
        this.onQueryTextChangedListener = onQueryTextChangedListener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (onQueryTextSubmitListener == null) {
            // false reports the event as unhandled, so the SearchView runs its own submit action.
            return false;
        }
        onQueryTextSubmitListener.onQueryText(query);
        // true marks the submit handled, so the SearchView skips its own submit action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (onQueryTextChangedListener == null) {
            // With no change callback set, the SearchView handles the new text itself.
            return false;
        }
        onQueryTextChangedListener.onQueryText(newText);
        return true;
    }
}
