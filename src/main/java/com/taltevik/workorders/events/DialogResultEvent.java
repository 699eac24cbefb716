package com.taltevik.workorders.events;

/**
 * Event used to inform callers of the result of a dialog that they invoked
 */

public class DialogResultEvent {
    /**
     * result is untyped and may be null; receivers cast it themselves.
     */
    public Object result;
    public boolean positive;

    public DialogResultEvent(Object result, boolean positive) {
        this.result = result;
        this.positive = positive;
    }
}
