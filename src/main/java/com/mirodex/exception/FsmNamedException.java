/*
 * Checked exception that carries a name alongside its message; it extends Exception directly, so
 * it is not an FsmException.
 */
package com.mirodex.exception;

public class FsmNamedException extends Exception {

    private String name;

    public FsmNamedException(String message, String name) {
        super(message);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        final Throwable cause = getCause();
        final String parentage = null == cause ? null : cause.getLocalizedMessage();
        // Same format as FsmException, but the only constructor sets no cause, so the suffix
        // appears only after initCause has been called.
        return getClass().getSimpleName() + ": " + getLocalizedMessage() + (null == parentage ? "" : ": " + parentage);
    }
}
