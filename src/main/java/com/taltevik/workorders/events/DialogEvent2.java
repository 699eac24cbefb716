/*
 * Describes a dialog with strings, a tag and Parcelable passthroughData rather than listener
 * objects. The two constructors differ only in the defaults they apply.
 */
package com.taltevik.workorders.events;

import android.os.Parcelable;

public class DialogEvent2 {
    public String title;
    public String text;
    public String positiveText;
    public String negativeText;
    public String tag;
    public boolean allowStateLoss;
    public boolean canDismiss;
    public boolean hasSpannableText;
    /**
     * An opaque payload kept with the event; this class never reads it.
     */
    public Parcelable passthroughData;

    public DialogEvent2(String title, String text, String positiveText, String negativeText, String tag, Parcelable passthroughData, boolean allowStateLoss) {
        // Defaults hasSpannableText to false and canDismiss to true, so the caller chooses only
        // allowStateLoss.
        this(title, text, false, positiveText, negativeText, tag, passthroughData, true, allowStateLoss);
    }

    public DialogEvent2(String title, String text, boolean spannableText, String positiveText, String negativeText, String tag, Parcelable passthroughData, boolean canDismiss, boolean allowStateLoss) {
        this.title = title;
        this.text = text;
        this.hasSpannableText = spannableText;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.tag = tag;
        this.passthroughData = passthroughData;
        this.canDismiss = canDismiss;
        this.allowStateLoss = allowStateLoss;
    }
}
