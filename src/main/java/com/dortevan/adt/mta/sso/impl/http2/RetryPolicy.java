/*
 * Decides retries: by count alone for failures without a status, by status and count otherwise,
 * plus the delay in milliseconds before a given retry.
 */
package com.dortevan.adt.mta.sso.impl.http2;

public interface RetryPolicy {
    boolean hasRetriesLeft(int retryCount);
    boolean isRetryable(int status, int retryCount);
    long getDelay(int retryCount);
}
