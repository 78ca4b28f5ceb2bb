/*
 * Evaluates to true when any operand guard is true. It asks the evaluator about each operand in
 * order and stops at the first true one, so later operands are not evaluated.
 */
package com.mirodex.condition;

import com.mirodex.CompositeGuard;
import com.mirodex.Event;
import com.mirodex.Guard;
import com.mirodex.GuardEvaluator;
import com.mirodex.exception.FsmException;

/** Composite condition to perform the "||" operation on its operands */
public class OrCondition extends CompositeGuard {
    public OrCondition(final Guard... guards) {
        super(CompositeGuard.joinGuards("||",guards),Event.class,guards);
    }

    @Override
    public boolean evaluate(final GuardEvaluator evaluator, final Event event) throws FsmException {
        // With no operands the loop never runs and the result stays false.
        boolean result = false;
        for (final Guard guard : getGuards()) {
            if (evaluator.evaluate(guard, event)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
