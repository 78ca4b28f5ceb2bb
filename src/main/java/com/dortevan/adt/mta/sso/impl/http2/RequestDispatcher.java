/*
 * Runs HTTP requests asynchronously and retries failures. submit picks a TaskScheduler keyed by
 * the request's per-host HttpContext and schedules a RetryableRequest on it. Each run executes the
 * request through HttpService and passes the result to the callback. An HttpResponseException is
 * checked with isRetryable, an IOException with hasRetriesLeft, and the task then either
 * reschedules itself after the policy's delay or reports failure. Any other exception fails at
 * once with no retry, and onCancelled stops future runs and aborts the request in flight.
 */
package com.dortevan.adt.mta.sso.impl.http2;

import com.dortevan.adt.mta.sso.impl.scheduling.CorrelatedTask;
import com.dortevan.adt.mta.sso.impl.scheduling.TaskScheduler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A request dispatcher, which does retries for recoverable errors.
 */
public class RequestDispatcher {
    private static final Logger log = LoggerFactory.getLogger(RequestDispatcher.class);

    /**
     * Since contexts are per host, this holds one scheduler per host; every access locks the map.
     */
    private final Map<HttpContext, TaskScheduler> schedulers = new HashMap<>();

    public <T> void submit(HttpService service, HttpRequestBase request, String correlationId,
                           ResponseHandler<T> handler,
                           RetryPolicy retryPolicy,
                           ResponseCallback<T> callback) {

        // The task keeps this scheduler, so all its retries run on the same one.
        TaskScheduler scheduler = schedulerFor(service, request);
        scheduler.schedule(new RetryableRequest<>(scheduler, service, request, correlationId, handler, retryPolicy, callback));
    }

    /**
     * Shutdown this dispatcher, cancel all ongoing retries and release the schedulers' threads; the next submit
     * creates new ones
     */
    public void shutdown() {
        synchronized (schedulers) {
            for (TaskScheduler scheduler : schedulers.values()) {
                scheduler.shutdown();
            }
            // After clearing, the next submit for a host creates a fresh scheduler.
            schedulers.clear();
        }
    }

    private TaskScheduler schedulerFor(HttpService service, HttpRequestBase request) {
        // Fetched outside the map lock; getContext does its own locking.
        HttpContext httpContext = service.contextFor(request);

        synchronized (schedulers) {
            TaskScheduler scheduler = schedulers.get(httpContext);
            if (scheduler == null) {
                scheduler = TaskScheduler.create("HttpRequest-scheduler");
                schedulers.put(httpContext,scheduler);
            }
            return scheduler;
        }
    }

    /**
     * One object serves every attempt of a request, so retryCount and cancelled persist across
     * retries.
     */
    private static final class RetryableRequest<T> implements CorrelatedTask {
        private final TaskScheduler scheduler;
        private final HttpService service;
        private final String correlationId;
        private final HttpRequestBase request;
        private final ResponseHandler<T> handler;
        private final RetryPolicy retryPolicy;
        private final ResponseCallback<T> callback;

        /**
         * Number of retries already scheduled; 0 during the first attempt.
         */
        private int retryCount;
        /**
         * Volatile so a cancel from another thread is seen by run and retryOrDeliver.
         */
        private volatile boolean cancelled;

        public RetryableRequest(final TaskScheduler scheduler,
                                final HttpService service,
                                final HttpRequestBase request,
                                final String correlationId,
                                final ResponseHandler<T> responseHandler,
                                final RetryPolicy retryPolicy,
                                final ResponseCallback<T> callback) {

            this.scheduler = scheduler;
            this.service = service;
            this.correlationId = correlationId;
            this.request = request;
            this.handler = responseHandler;
            this.retryPolicy = retryPolicy;
            this.callback = callback;

            this.retryCount = 0;
            this.cancelled = false;
        }

        @Override
        public void run() {
            // A cancelled task that still runs exits without calling the callback.
            if (cancelled) {
                return;
            }

            log.info("HttpRequest: correlationID={}, uri={}, retryCount={}", correlationId, request.getURI(), retryCount);

            try {
                // The catch for HttpResponseException must come before IOException, since it is an
                // IOException subclass.
                T result = service.execute(request, handler);
                log.debug("HttpRequest: success, correlationID={}", correlationId);
                callback.onSuccess(correlationId, result);
            } catch (HttpResponseException e) {
                int status = e.getStatusCode();
                String reason = String.format("[%d]: %s", status, e.getMessage());
                // With DefaultRetryPolicy(3, d), a 500 on the first attempt (retryCount 0) is
                // retried, while a 404 goes straight to onFailure.
                boolean retryRequired = retryPolicy.isRetryable(status, retryCount);

                log.info("HttpRequest: error, correlationID={}, retryCount={}, httpStatus={}, reason={}, retryRequired={}, cancelled={}",
                        correlationId, retryCount, status, reason, retryRequired, cancelled);

                retryOrDeliver(retryRequired, status, reason);
            } catch (IOException e) {
                String reason = e.getMessage();
                // Transport errors have no status, so only the retry count decides.
                boolean retryRequired = retryPolicy.hasRetriesLeft(retryCount);

                log.info("HttpRequest: IO error, correlationID={}, retryCount={}, reason={}, retryRequired={}, cancelled={}",
                        correlationId, retryCount, reason, retryRequired, cancelled, e);

                retryOrDeliver(retryRequired, null, reason);
            } catch (Exception e) {
                String reason = e.getMessage();
                log.info("HttpRequest: unexpected error, correlationID={}, retryCount={}, reason={}",
                        correlationId, retryCount, reason, e);

                // A null status marks a failure without an HTTP response.
                callback.onFailure(correlationId, null, reason);
            }
        }

        @Override
        public String getCorrelationId() {
            return this.correlationId;
        }

        @Override
        public String getGroupId() {
            return "_httpRequest_";
        }

        @Override
        public void onCancelled() {
            // If execute then fails, the flag stops retryOrDeliver from rescheduling, and the
            // failure is delivered.
            cancelled = true;
            request.abort();
        }

        private void retryOrDeliver(boolean retryRequired, Integer status, String reason) {
            if (retryRequired && !cancelled) {
                //schedule retry
                retryCount++;
                long delay = retryPolicy.getDelay(retryCount);
                log.debug("HttpRequest: schedule retry, correlationID={}, retryCount={}, retryDelay={}",
                        correlationId, retryCount, delay);
                // The same object is rescheduled, carrying its updated count.
                scheduler.schedule(this, delay, TimeUnit.MILLISECONDS);
            } else {
                //deliver failure when no retry is scheduled
                callback.onFailure(correlationId, status, reason);
            }
        }
    }
}
