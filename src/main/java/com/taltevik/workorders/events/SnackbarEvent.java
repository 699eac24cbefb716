/*
 * Describes a snackbar by string resource id or by literal text, with an optional action button.
 * Any int field that a constructor does not set stays 0.
 */
package com.taltevik.workorders.events;

import android.view.View;

public class SnackbarEvent {
    public int messageResId;
    public String message;
    public int buttonResId;
    /**
     * The value -1 matches Snackbar.LENGTH_SHORT; the button constructor overrides it.
     */
    public int length = -1;
    public View.OnClickListener buttonClickListener;

    public SnackbarEvent(int messageResId) {
        this.messageResId = messageResId;
    }

    public SnackbarEvent(int messageResId, int buttonResId, View.OnClickListener buttonClickListener) {
        this.messageResId = messageResId;
        this.buttonResId = buttonResId;
        this.buttonClickListener = buttonClickListener;
        // indefinite duration while an action button is shown
        this.length = -2;
    }

    /**
     * Here messageResId stays 0, so message is the only text that is set.
     */
    public SnackbarEvent(String message) {
        this.message = message;
    }
}
