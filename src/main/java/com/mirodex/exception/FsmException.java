/*
 * Checked exception for state machine errors whose string form also carries the cause's message.
 */
package com.mirodex.exception;

/** Generic exception specific to this package */
public class FsmException extends Exception {
    public FsmException(final String message) { super(message); }

    public FsmException(String message, Throwable cause) { super(message, cause); }

    @Override
    public String toString() {
        final Throwable cause = getCause();
        final String parentage = null == cause ? null : cause.getLocalizedMessage();
        // For example, message "load failed" with a cause whose message is "timeout" gives
        // "FsmException: load failed: timeout"; without a cause the last part is left off.
        return getClass().getSimpleName() + ": " + getLocalizedMessage() + (null == parentage ? "" : ": " + parentage);
    }
}
