/*
 * Checked exception type with four constructors (none, message, message plus cause, cause), so
 * callers must catch or declare it.
 */
package com.taltevik.workorders.records.exceptions;

public class RecordNotStarted extends Exception {

    public RecordNotStarted() {
    }

    public RecordNotStarted(String message) {
        super(message);
    }

    public RecordNotStarted(String message, Throwable cause) {
        super(message, cause);
    }

    public RecordNotStarted(Throwable cause) {
        super(cause);
    }
}
