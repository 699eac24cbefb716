/*
 * Checked exception whose message names both units of a failed conversion.
 */
package com.taltevik.workorders.exceptions;

public class ConversionException extends Exception {

    public ConversionException(String fromUnit, String toUnit) {
        super("Could not convert from " + fromUnit + " to " + toUnit);
    }
}
