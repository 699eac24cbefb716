/*
 * Carries an Intent to start, along with a flag asking that the current activity be finished too.
 */
package com.taltevik.workorders.events;

import android.content.Intent;

/**
 * Event to invoke startActivity()
 */

public class StartActivityEvent {
    public Intent intent;
    public boolean finishCurrent;

    /**
     * Defaults finishCurrent to false.
     */
    public StartActivityEvent(Intent intent) {
        this(intent, false);
    }

    public StartActivityEvent(Intent intent, boolean finishCurrent) {
        this.intent = intent;
        this.finishCurrent = finishCurrent;
    }
}
