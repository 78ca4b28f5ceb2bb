/*
 * Runs state machine event processing on an executor. Each execute call wraps the machine and
 * event in a task and submits it. It then returns a HandlerResult that holds either the resulting
 * Future or the error thrown while submitting.
 */
package com.mirodex.impl;

import com.a.a.a.threading.executor.CallableExecutor;
import com.mirodex.EventSource;
import com.mirodex.EventHandler;
import com.mirodex.Outcome;
import com.mirodex.Processor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Used to execute inbound finite StateMachine events.
 */
class EventHandlerImpl implements EventHandler {

    private final CallableExecutor<Void> executor;

    public EventHandlerImpl(final CallableExecutor<Void> executor) {
        this.executor = executor;
    }

    @Override
    public <E extends EventSource> Outcome execute(final Processor machine, final E event) {
        Outcome result;
        try {
            final Future<Void> future = executor.submit(new EventTask<E>(machine, event));
            result = new HandlerResult(future);
        } catch (Throwable broken) {
            result = new HandlerResult(broken);
        }

        return result;
    }

    @Override
    public String toString() {
        return "FSMEventHandler [" + super.toString() + ", executor=" + this.executor + "]";
    }

    /**
     * Task that calls machine.process(event) when the executor runs it. Exceptions from processing
     * are raised on the executor's side when the task runs, not inside EventHandlerImpl.execute.
     */
    private static final class EventTask<E extends EventSource> implements Callable<Void> {

        private final Processor machine;
        private final E event;

        public EventTask(final Processor machine, final E event) {
            this.machine = machine;
            this.event = event;
        }

        public Void execute() throws Exception {
            machine.process(event);
            return null;
        }

        @Override
        public Void call() throws Exception {
            return execute();
        }
    }
}
