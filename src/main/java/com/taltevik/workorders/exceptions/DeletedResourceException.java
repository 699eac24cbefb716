/*
 * Checked exception signalling a deleted resource. Because it extends ExecutionException, any
 * handler catching ExecutionException, as thrown by Future.get, also catches it. The four
 * constructors pass their arguments to the parent unchanged.
 */
package com.taltevik.workorders.exceptions;

import java.util.concurrent.ExecutionException;

public class DeletedResourceException extends ExecutionException {

    private static final long serialVersionUID = -2740332196384226101L;

    public DeletedResourceException() {
        super();
    }

    public DeletedResourceException(String message) {
        super(message);
    }

    public DeletedResourceException(Throwable cause) {
        super(cause);
    }

    public DeletedResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
