package com.taltevik.workorders;

/**
 * Application-specific constants, used application-wide.
 *
 */
public class Constants {

    /**
     * Keys used for work order details.
     */
    public interface WorkOrderDetails {

        /**
         * Key string for a work order's planned inputs.
         */
        String PLANNED_INPUTS = "planned_inputs";

    }
}
