/*
 * Unchecked exception type with four constructors (none, message, message plus cause, cause), so
 * callers need not declare it.
 */
package com.taltevik.workorders.records.exceptions;

public class InvalidOperation extends RuntimeException {

    public InvalidOperation() {
    }

    public InvalidOperation(String message) {
        super(message);
    }

    public InvalidOperation(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidOperation(Throwable cause) {
        super(cause);
    }
}
