package com.taltevik.workorders.events;

/**
 * Event that notifies components to finalize and release resources
 */
public class ReleaseResourcesEvent {
    /**
     * Carries no data; receivers act on the event type alone.
     */
    public ReleaseResourcesEvent() {
    }
}
