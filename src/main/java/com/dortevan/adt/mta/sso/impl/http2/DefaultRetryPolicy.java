/*
 * Decides whether a failed request is retried and how long to wait before it: a retry is allowed
 * while the count is below maxRetries and the status is not in the non-retryable list, and the
 * delay moves from shortDelay to longDelay once the count reaches maxRetries.
 */
package com.dortevan.adt.mta.sso.impl.http2;

import java.util.Arrays;
import java.util.List;

public class DefaultRetryPolicy implements RetryPolicy {

    /**
     * These statuses are refused by isRetryable at any retry count.
     */
    private static final List<Integer> nonRetryableStatuses = Arrays.asList(404, 307);

    private final int maxRetries;
    private final long shortDelay;
    private final long longDelay;

    /**
     * Uses one delay for every retry.
     */
    public DefaultRetryPolicy(final int maxRetries, final long delay) {
        this(maxRetries, delay, delay);
    }

    public DefaultRetryPolicy(final int maxRetries, final long shortDelay, final long longDelay) {
        this.maxRetries = maxRetries;
        this.shortDelay = shortDelay;
        this.longDelay = longDelay;
    }

    @Override
    public boolean hasRetriesLeft(int retryCount) {
        return retryCount < maxRetries;
    }

    @Override
    public boolean isRetryable(int status, int retryCount) {
        return (!nonRetryableStatuses.contains(status) && hasRetriesLeft(retryCount));
    }

    @Override
    public long getDelay(int retryCount) {
        // RequestDispatcher increments the count before asking, so with maxRetries 3 retries 1 and
        // 2 wait shortDelay and retry 3 waits longDelay.
        return (retryCount < maxRetries) ? shortDelay : longDelay;
    }
}
