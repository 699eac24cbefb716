/*
 * Checked exception type with four constructors (none, message, message plus cause, cause), so
 * callers must catch or declare it.
 */
package com.taltevik.workorders.records.exceptions;

public class RecordAlreadyStarted extends Exception {

    public RecordAlreadyStarted() {
    }

    public RecordAlreadyStarted(String message) {
        super(message);
    }

    public RecordAlreadyStarted(String message, Throwable cause) {
        super(message, cause);
    }

    public RecordAlreadyStarted(Throwable cause) {
        super(cause);
    }
}
