/*
 * An empty marker event; receivers react to its type alone, since it carries no data.
 */
package com.taltevik.workorders.events;

/**
 * BusEvent logout.
 */

public class LogoutEvent {

    public LogoutEvent() {

    }

}
