/*
 * Evaluates guards for one state machine and remembers each guard's result, so a guard shared
 * between composite conditions is computed once per evaluator. Each guard is first checked by the
 * processor against the event's type. It is then evaluated with this evaluator passed in, so
 * composite operands go through the same cache and check.
 */
package com.mirodex.impl;

import com.a.a.a.threading.callback.Listenable;
import com.mirodex.EventSource;
import com.mirodex.Guard;
import com.mirodex.Processor;
import com.mirodex.StateContext;
import com.mirodex.exception.FsmException;

import java.util.HashMap;
import java.util.Map;

/** Handler for conditional guards providing context for condition evaluation */
class GuardEvaluator implements com.mirodex.GuardEvaluator {

    private final StateContext<? extends Listenable> fsm;
    private final Processor processor;
    /**
     * Keyed by guard equality; entries are never removed, so a result lasts as long as this
     * evaluator.
     */
    private final Map<Guard<? extends EventSource>, Boolean> guardCache = new HashMap<>();

    public GuardEvaluator(final StateContext<? extends Listenable> fsm, final Processor processor) {
        this.fsm = fsm;
        this.processor = processor;
    }

    @Override
    public <E extends EventSource> boolean evaluate(final Guard<E> condition, final E event) throws FsmException {
        final Boolean result = guardCache.get(condition);
        if (null != result) {
            return result;
        }

        if (false == processor.check(condition, event)) {
            throw new FsmException("Guard error: Guard [" + condition + "], can't evaluate guard with incorrect event type [" + event.getClass().getSimpleName() + "], expected [" + condition.getEventType().getSimpleName() + "] in fsm [" + fsm + "]");
        }
        // If the check or the evaluation throws, nothing is cached and a later call tries again.
        final boolean outcome = condition.evaluate(this, event);

        guardCache.put(condition, outcome);

        return outcome;
    }
}
