/*
 * Outcome of submitting an event: the constructor used sets either the future or the error and
 * leaves the other null.
 */
package com.mirodex.impl;

import com.mirodex.Outcome;

import java.util.concurrent.Future;

class HandlerResult implements Outcome {

    private final Future<Void> future;
    private final Throwable error;

    public HandlerResult(final Future<Void> future) {
        this.future = future;
        this.error = null;
    }

    public HandlerResult(final Throwable broken) {
        this.future = null;
        this.error = broken;
    }
}
