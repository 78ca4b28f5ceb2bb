/*
 * Evaluates to true only when every operand guard is true. It asks the evaluator about each
 * operand in order and stops at the first false one, so later operands are not evaluated.
 */
package com.mirodex.condition;

import com.mirodex.CompositeGuard;
import com.mirodex.Event;
import com.mirodex.Guard;
import com.mirodex.GuardEvaluator;
import com.mirodex.exception.FsmException;

/** Composite condition to perform the "&&" operation on its operands */
public class AndCondition extends CompositeGuard {
    public AndCondition(final Guard... guards) {
        super(CompositeGuard.joinGuards("&&",guards), Event.class, guards);
    }

    @Override
    public boolean evaluate(final GuardEvaluator evaluator, final Event event) throws FsmException {
        // With no operands the loop never runs and the result stays true.
        boolean result = true;
        for (final Guard guard : getGuards()) {
            if (false == evaluator.evaluate(guard, event)) {
                result = false;
                break;
            }
        }
        return result;
    }
}
