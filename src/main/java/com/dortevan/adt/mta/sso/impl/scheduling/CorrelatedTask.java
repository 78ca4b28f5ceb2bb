/*
 * A Runnable with correlation and group ids and a cancellation callback.
 */
package com.dortevan.adt.mta.sso.impl.scheduling;

public interface CorrelatedTask extends Runnable {
    String getCorrelationId();
    String getGroupId();
    void onCancelled();
}
