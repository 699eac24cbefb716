/*
 * Checked exception signalling that an upgrade is required. It subclasses ExecutionException, so
 * handlers of that type catch it too, and its constructors forward message and cause unchanged.
 */
package com.taltevik.workorders.exceptions;

import java.util.concurrent.ExecutionException;

public class UpgradeRequiredException extends ExecutionException {

    private static final long serialVersionUID = 7331681725735680001L;

    public UpgradeRequiredException() {
        super();
    }

    public UpgradeRequiredException(String message) {
        super(message);
    }

    public UpgradeRequiredException(Throwable cause) {
        super(cause);
    }

    public UpgradeRequiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
