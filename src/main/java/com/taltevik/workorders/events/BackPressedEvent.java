/*
 * Holds a mutable flag that stays false until a receiver calls setManaged(true) to mark the back
 * press as handled.
 */
package com.taltevik.workorders.events;

public class BackPressedEvent {
    private boolean mManaged = false;

    public boolean isManaged() {
        return mManaged;
    }

    public void setManaged(boolean isManaged) {
        mManaged = isManaged;
    }
}
