/*
 * Inverts the result of its single operand guard, which is evaluated through the given evaluator.
 */
package com.mirodex.condition;

import com.mirodex.CompositeGuard;
import com.mirodex.Event;
import com.mirodex.Guard;
import com.mirodex.GuardEvaluator;
import com.mirodex.exception.FsmException;

/** Composite condition to perform the "!" operation on an operand */
public class NotCondition extends CompositeGuard {
    public NotCondition(final Guard guard) {
        super(CompositeGuard.joinGuards("!",guard),Event.class,guard);
    }

    @Override
    public boolean evaluate(final GuardEvaluator evaluator, final Event event) throws FsmException {
        // The constructor passes exactly one guard, so index 0 is the only operand.
        final Guard operand = getGuards().get(0);
        return !evaluator.evaluate(operand, event);
    }
}
