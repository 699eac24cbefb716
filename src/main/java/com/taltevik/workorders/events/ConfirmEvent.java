/*
 * An empty marker event whose type alone signals a confirmation.
 */
package com.taltevik.workorders.events;

/**
 * BusEvent confirmation.
 */
public class ConfirmEvent {

    public ConfirmEvent() {

    }

}
