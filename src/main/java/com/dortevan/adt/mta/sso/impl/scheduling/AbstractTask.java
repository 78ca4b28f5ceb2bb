/*
 * Base for scheduled tasks that stores the correlation and group ids given at construction and
 * ignores cancellation by default; subclasses supply run and may override onCancelled.
 */
package com.dortevan.adt.mta.sso.impl.scheduling;

public abstract class AbstractTask implements CorrelatedTask {
    protected final String correlationId;
    protected final String groupId;

    public AbstractTask(final String correlationId, final String groupId) {
        this.correlationId = correlationId;
        this.groupId = groupId;
    }

    @Override
    public String getCorrelationId() {
        return correlationId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void onCancelled() {
    }
}
