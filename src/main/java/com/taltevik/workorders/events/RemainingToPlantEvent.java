package com.taltevik.workorders.events;

/**
 * Notify that recalculation of the remaining amount to plant is desired
 */
public class RemainingToPlantEvent {

    /**
     * No payload; the event type alone asks for the recalculation.
     */
    public RemainingToPlantEvent() {
    }
}
