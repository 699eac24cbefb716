package com.taltevik.workorders.events;

import com.taltevik.workorders.networking.model.Mixture;

/**
 * BusEvent that can be used to initiate the creation of a mixture via the Bus
 */

public class CreateMixtureEvent {
    public Mixture.Type type;

    public CreateMixtureEvent(Mixture.Type type) {
        this.type = type;
    }

    /**
     * A separate event type holding the created mixture, kept apart from the request.
     */
    public static class Completion {
        public Mixture mixture;

        public Completion(Mixture mixture) {
            this.mixture = mixture;
        }
    }
}
