/*
 * Bundles the title, message, button labels and click listeners for a dialog that a bus receiver
 * displays. All fields are public and are set only through the constructors.
 */
package com.taltevik.workorders.events;

import android.content.DialogInterface.OnClickListener;

public class DialogEvent {
    public String title;
    public String text;
    public String positiveText;
    public String negativeText;
    /**
     * These are DialogInterface listeners, so each receives the dialog and the index of the
     * clicked button.
     */
    public OnClickListener positiveCallback;
    public OnClickListener negativeCallback;
    public boolean allowStateLoss;

    /**
     * Shorter form that passes allowStateLoss as false.
     */
    public DialogEvent(String title, String text, String positiveText, String negativeText, OnClickListener positiveCallback, OnClickListener negativeCallback) {
        this(title, text, positiveText, negativeText, positiveCallback, negativeCallback, false);
    }

    public DialogEvent(String title, String text, String positiveText, String negativeText, OnClickListener positiveCallback, OnClickListener negativeCallback, boolean allowStateLoss) {
        this.title = title;
        this.text = text;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveCallback = positiveCallback;
        this.negativeCallback = negativeCallback;
        this.allowStateLoss = allowStateLoss;
    }
}
