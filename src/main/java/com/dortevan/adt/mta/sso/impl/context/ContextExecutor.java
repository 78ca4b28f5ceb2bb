/*
 * Runs a callback against each resolver context of a ServiceContext in order, retrying each
 * context with back-off before moving to the next, and returns the first successful result. Every
 * executor joins a static queue when created and leaves it when execute finishes, so cancelAll can
 * flag all pending or running ones. Cancellation is cooperative: the flag is checked before each
 * attempt and after each failure, and never interrupts a running callback or sleep.
 */
package com.dortevan.adt.mta.sso.impl.context;

import com.dortevan.adt.mta.sso.PreferenceException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContextExecutor<T> {

	private static final Logger LOG = LoggerFactory.getLogger(ContextExecutor.class);

	/**
	 * Waits after the first, second and third failure on a context; a fourth failure moves on to
	 * the next context without waiting.
	 */
	private static final long[] BACKOFF_MILLIS = { 5000, 10000, 30000 };

	private static final PreferenceException CANCELLED_EXCEPTION = new PreferenceException(PreferenceException.Error.CANCELLED, "Cancelled");

	private static LinkedBlockingQueue<ContextExecutor<?>> EXECUTORS = new LinkedBlockingQueue<>();

	private final ServiceContext context;

	private final ContextCallback<T> callback;

	private volatile boolean cancelRequested = false;

	private volatile boolean cancelled = false;

	private volatile boolean done = false;

	private ContextExecutor(ServiceContext context, ContextCallback<T> callback) {
		this.context = context;
		this.callback = callback;
		EXECUTORS.offer(this);
	}

	public static <T> ContextExecutor<T> create(ServiceContext context, ContextCallback<T> callback) {
		return new ContextExecutor<T>(context, callback);
	}

	public static void cancelAll() {
		LOG.debug("cancel context executors");
		List<ContextExecutor> list = new ArrayList<>();
		// Draining empties the queue, so executors created after this call are not affected.
		EXECUTORS.drainTo(list);
		for (ContextExecutor executor : list) {
			executor.cancel();
		}
	}

	public void cancel() {
		LOG.debug("cancel: {}", this);
		cancelRequested = true;
	}

	public T execute() throws PreferenceException {
		try {
			return doExecute();
		} finally {
			done = true;
			// Removal also runs on exception, so finished executors don't stay in the queue.
			EXECUTORS.remove(this);
		}

	}

	private T doExecute() throws PreferenceException {
		if (cancelRequested) {
			LOG.debug("cancelled");
			cancelled = true;
			throw CANCELLED_EXCEPTION;
		}

		// Collects every failure across all contexts and is thrown when the contexts run out, or
		// on redirect, cancel or interrupt. With two contexts that always fail, the callback runs
		// four times per context, eight in all, sleeping 45 s per context.
		PreferenceException exception = new PreferenceException(PreferenceException.Error.PARENT, "Too many failures");
		for (CpurlResolverService ctxt : context) {
			// one initial attempt plus one retry per backoff step
			for (int attempt = 0; attempt <= BACKOFF_MILLIS.length; attempt++) {
				try {
					// a cancel requested during the back-off stops the next attempt
					if (cancelRequested) {
						throw CANCELLED_EXCEPTION;
					}
					return callback.executeForContext(ctxt);
				} catch (PreferenceException preferenceException) {
					LOG.warn("Preference exception for context URI: " + ctxt.getURI(), preferenceException);
					exception.addContextException(ctxt, preferenceException);
					if (cancelRequested) {
						LOG.debug("cancelled");
						cancelled = true;
						exception.addContextException(ctxt, CANCELLED_EXCEPTION);
						throw exception;
					}
					// A redirect is not retried, and no other context is tried.
					if (preferenceException.getErrorCode() == PreferenceException.Error.REDIRECT) {
						throw exception;
					}
					if (attempt < BACKOFF_MILLIS.length) {
						long waitFor = BACKOFF_MILLIS[attempt];
						LOG.debug("Backing off for {}ms", waitFor);
						try {
							Thread.sleep(waitFor);
						} catch (InterruptedException e) {
							exception.addContextException(ctxt, e);
							// Restores the interrupt flag so callers can still see it.
							Thread.currentThread().interrupt();
							throw exception;
						}
					}
				}
			}
		}
		throw exception;
	}

	@Override
	public String toString() {
		return String.format("ContextExecutor [context=%s, cancel=%s, cancelled=%s, done=%s]", context, cancelRequested,
				cancelled, done);
	}
}
