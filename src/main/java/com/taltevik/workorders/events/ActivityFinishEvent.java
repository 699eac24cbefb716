/*
 * Carries an optional result Intent; the no-argument constructor leaves resultData null.
 */
package com.taltevik.workorders.events;

import android.content.Intent;

public class ActivityFinishEvent {
    public Intent resultData;

    public ActivityFinishEvent() {
        resultData = null;
    }

    public ActivityFinishEvent(Intent data) {
        this.resultData = data;
    }
}
