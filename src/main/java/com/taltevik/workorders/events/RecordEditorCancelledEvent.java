package com.taltevik.workorders.events;

/**
 * Notify that the record editor was cancelled
 */
public class RecordEditorCancelledEvent {
    /**
     * Carries no data; the event type alone signals the cancellation.
     */
    public RecordEditorCancelledEvent() {   }

}
