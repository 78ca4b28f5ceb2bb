/*
 * Receives a dispatched request's outcome: onSuccess with the handler's result, or onFailure with
 * the status, null when there was none.
 */
package com.dortevan.adt.mta.sso.impl.http2;

public interface ResponseCallback<T> {
    void onSuccess(String correlationId, T result);
    void onFailure(String correlationId, Integer status, String reason);
}
