package com.taltevik.workorders.events;

/**
 * BusEvent sign out.
 */

public class SignOutEvent {

    /**
     * Carries no data, so the event type alone is the signal.
     */
    public SignOutEvent() {

    }

}
