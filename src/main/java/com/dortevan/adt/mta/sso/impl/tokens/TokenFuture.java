/*
 * One-shot holder for the answer to a token request: either callback stores the result and opens a
 * latch that the await methods wait on. A success stores an unmodifiable copy of the list and an
 * error stores null, so waiters tell the two apart only by null. Cancellation is not supported.
 */
package com.dortevan.adt.mta.sso.impl.tokens;

import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.util.Describer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TokenFuture implements TokenListener, Future {
    private final CountDownLatch latch;
    /**
     * Written before the latch opens, so a thread released from await reads the stored value.
     */
    private volatile List<TokenValue> tokens = null;

    public TokenFuture() {
        // Count of one: the first callback opens it, and any later countDown has no further
        // effect.
        this.latch = new CountDownLatch(1);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return latch.getCount() == 0;
    }

    public List<TokenValue> awaitTokens() throws InterruptedException {
        latch.await();
        return this.tokens;
    }

    public List<TokenValue> awaitTokens(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // await returns false when time runs out, which becomes TimeoutException; a null result
        // after a successful wait means an error was reported.
        if (latch.await(timeout, unit)) {
            return this.tokens;
        } else {
            throw new TimeoutException();
        }
    }

    @Override
    public void onSuccess(String correlationID, List<TokenValue> result) {
        TokenClient.LOG.debug("tokenRequest: success, correlationID={}, tokens={}", correlationID, Describer.describeTokenValues(result));
        // Copied so later changes to the caller's list do not reach waiters.
        this.tokens = Collections.unmodifiableList(new ArrayList<>(result));
        latch.countDown();
    }

    @Override
    public void onError(String correlationID, String error) {
        TokenClient.LOG.debug("tokenRequest: error, correlationID={}, reason={}", correlationID, error);
        this.tokens = null;
        latch.countDown();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.awaitTokens(timeout, unit);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.awaitTokens();
    }
}
