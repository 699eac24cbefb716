/*
 * Checked exception for failures with no more specific type. As an ExecutionException subtype, it
 * is caught by any handler for that type, such as one around Future.get.
 */
package com.taltevik.workorders.exceptions;

import java.util.concurrent.ExecutionException;

public class UnknownException extends ExecutionException {

    private static final long serialVersionUID = 6245645067939224097L;

    public UnknownException() {
        super();
    }

    public UnknownException(String message) {
        super(message);
    }

    public UnknownException(Throwable cause) {
        super(cause);
    }

    public UnknownException(String message, Throwable cause) {
        super(message, cause);
    }
}
