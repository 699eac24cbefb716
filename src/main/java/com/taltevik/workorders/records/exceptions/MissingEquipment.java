/*
 * Unchecked exception type with four constructors (none, message, message plus cause, cause), so
 * callers need not declare it.
 */
package com.taltevik.workorders.records.exceptions;

public class MissingEquipment extends RuntimeException {

    public MissingEquipment() {
    }

    public MissingEquipment(String message) {
        super(message);
    }

    public MissingEquipment(String message, Throwable cause) {
        super(message, cause);
    }

    public MissingEquipment(Throwable cause) {
        super(cause);
    }
}
