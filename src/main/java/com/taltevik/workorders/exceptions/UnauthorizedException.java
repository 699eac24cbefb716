/*
 * Checked exception signalling an unauthorized request. It extends Exception directly, so a
 * handler for ExecutionException does not catch it, unlike the sibling exceptions here.
 */
package com.taltevik.workorders.exceptions;

public class UnauthorizedException extends Exception {

    private static final long serialVersionUID = 8024161157516803016L;

    public UnauthorizedException() {
        super();
    }

    public UnauthorizedException(String message) {
        super(message);
    }

    public UnauthorizedException(Throwable cause) {
        super(cause);
    }

    public UnauthorizedException(String message, Throwable cause) {
        super(message, cause);
    }
}
