/*
 * Singleton factory for the state machine's parts: states, events, state models, guard and action
 * lists, state and transition nodes, machines, executors and handler configurations. Callers reach
 * it through getInstance. Its creation methods reject null names or configurations with
 * IllegalArgumentException, and otherwise construct the matching implementation class. A handler
 * configuration wires an event handler to one executor and two callback broadcasters to another,
 * or all three to the same executor when shared.
 */
package com.mirodex.impl;

import com.a.a.a.threading.ThreadFactories;
import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.CallbackHandler;
import com.a.a.a.threading.callback.Listenable;
import com.a.a.a.threading.executor.CallableExecutor;
import com.a.a.a.threading.executor.SerialCallableExecutor;
import com.mirodex.ActionList;
import com.mirodex.ContextHolder;
import com.mirodex.Definition;
import com.mirodex.EventDispatcher;
import com.mirodex.EventSource;
import com.mirodex.EventType;
import com.mirodex.Executable;
import com.mirodex.EventHandler;
import com.mirodex.Guard;
import com.mirodex.Machine;
import com.mirodex.Processor;
import com.mirodex.Registry;
import com.mirodex.Runtime;
import com.mirodex.State;
import com.mirodex.StateContext;
import com.mirodex.StateMachine;
import com.mirodex.Transition;
import com.mirodex.TransitionRules;
import com.mirodex.exception.FsmException;

import java.util.concurrent.ThreadFactory;

/** Builder of FSM artifacts */
public class FsmFactory {

    /**
     * These constants are built during FsmFactory class initialization by calling getInstance.
     * That works because the instance lives in a separate holder class and the private constructor
     * does nothing. Every StateModel adds these same two instances, so the names "NULL" and
     * "START" are taken in every model.
     */
    public final static State NULL_STATE = FsmFactory.getInstance().createState("NULL");
    public final static EventType START_EVENT = FsmFactory.getInstance().createEvent("START");

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private static final class FsmFactoryHolder {
        private static final FsmFactory INSTANCE = new FsmFactory();
    }

    private FsmFactory() { }

    public static FsmFactory getInstance() {
        return FsmFactoryHolder.INSTANCE;
    }

    public Definition createStateModel(final String name) {
        if (null == name) {
            throw new IllegalArgumentException("State model error: Can't create state model with null name");
        }

        return new StateModel(name);
    }

    /**
     * This method checks none of its arguments.
     */
    public StateMachine createTransitionMap(final String name, final Definition model, final Registry registry) throws FsmException {
        return new TransitionMap(name, model, registry);
    }

    /** Create ready-compiled finite StateMachine for usage */
    public <L extends Listenable> StateContext<L> createFsm(final String name, final Machine<L> configuration) throws FsmException {
        // Both arguments are checked before construction, so FiniteStateMachine never receives a
        // null name or configuration from here.
        if (null == name) {
            throw new IllegalArgumentException("FSM error: Can't create FSM with null name");
        }

        if (null == configuration) {
            throw new IllegalArgumentException("FSM error: Can't create FSM with null FSM configuration");
        }

        return new FiniteStateMachine<>(name, configuration);
    }

    /** Create finite StateMachine-workflow executor using a thread factory for the given name */
    public CallableExecutor<Void> createNamedExecutor(final String name) {
        // The thread factory comes from ThreadFactories for the given name and is passed on to
        // createExecutor.
        return createExecutor(ThreadFactories.forName(name));
    }

    /** Create finite StateMachine-workflow executor using the given thread factory */
    public CallableExecutor<Void> createExecutor(final ThreadFactory factory) {
        return new SerialCallableExecutor<Void>(factory);
    }

    /** Create finite StateMachine event handler */
    public EventHandler createEventHandler(final CallableExecutor<Void> executor) {
        return new EventHandlerImpl(executor);
    }

    /** Create finite StateMachine event handler configuration using a shared executor */
    public <L extends Listenable> Runtime<L> createSharedHandlerConfiguration(final CallableExecutor<Void> executor) {
        // The same executor is used both for processing events and for running callbacks.
        return createHandlerConfiguration(executor, executor);
    }

    /** Create finite StateMachine event handler configuration */
    public <L extends Listenable> Runtime<L> createHandlerConfiguration(final CallableExecutor<Void> eventExecutor, final CallableExecutor<Void> callbackExecutor) {
        return new FsmHandlerConfiguration<L>(eventExecutor, callbackExecutor);
    }

    /** Create finite StateMachine-workflow state */
    public State createState(final String name) {
        if (null == name) {
            throw new IllegalArgumentException("State error: Can't create state with null name");
        }
        // Each call returns a new StateImpl object.
        return new StateImpl(name);
    }

    /** Create finite StateMachine-workflow event */
    public EventType createEvent(final String name) {
        if (null == name) {
            throw new IllegalArgumentException("Event error: Can't create event with null name");
        }
        return new EventImpl(name);
    }

    /**
     * The return type is written in full because this package has its own GuardList class with the
     * same simple name; the same holds for GuardEvaluator below.
     */
    public com.mirodex.GuardList createGuardList(final Guard... guards) {
        return new GuardList(guards);
    }

    public ActionList createActionSet(final Executable... actions) {
        return new ActionCollection(actions);
    }

    /**
     * Unlike createActionSet, this joins whole lists in argument order and skips null lists.
     */
    public ActionList createCombinedActionSet(final ActionList... actions) {
        return new ActionCollection(actions);
    }

    /** Create finite StateMachine-workflow state rules */
    public StateNode createStateNode(final State state, final ActionList onEntry, final ActionList onExit) {
        // Null entry or exit lists become the shared empty action list inside StateNode.
        return new StateNode(state, onEntry, onExit);
    }

    public <E extends EventSource> EventBinding<E> createEventBinding(final EventType event, final Class<E> type) {
        return new EventBinding<E>(event, type);
    }

    public TransitionRules createTransitionNode(final Transition transition, final com.mirodex.GuardList guards, final ActionList actions, final ActionList ptas) {
        // Null guards, actions or ptas become the shared empty lists inside TransitionNode.
        return new TransitionNode(transition, guards, actions, ptas);
    }

    <L extends Listenable> ContextHolder createContextHolder(final Broadcaster<L> handlers) {
        return new ConfigHolder(handlers);
    }

    <L extends Listenable> com.mirodex.GuardEvaluator createGuardEvaluator(final StateContext<L> fsm, final Processor processor) {
        // A new evaluator starts with an empty result cache, so guards are evaluated afresh for
        // this fsm and processor.
        return new GuardEvaluator(fsm, processor);
    }

    /**
     * Runtime built from two executors. Events go through an EventHandlerImpl on eventExecutor,
     * while both the listener broadcaster and the dispatcher broadcaster use callbackExecutor.
     */
    private final static class FsmHandlerConfiguration<L extends Listenable> implements Runtime<L> {
        private final CallableExecutor<Void> eventExecutor;
        private final CallableExecutor<Void> callbackExecutor;
        private final EventHandler eventHandler;
        private final Broadcaster<L> callbackHandler;
        private final Broadcaster<EventDispatcher> fsmCallbackHandler;

        public FsmHandlerConfiguration(final CallableExecutor<Void> eventExecutor, final CallableExecutor<Void> callbackExecutor) {
            this.eventExecutor = eventExecutor;
            this.callbackExecutor = callbackExecutor;
            eventHandler = FsmFactory.getInstance().createEventHandler(eventExecutor);
            callbackHandler = new CallbackHandler<L>(callbackExecutor);
            fsmCallbackHandler = new CallbackHandler<EventDispatcher>(callbackExecutor);
        }

        @Override
        public EventHandler getExecutor() { return eventHandler; }

        @Override
        public Broadcaster<L> getHandlers() { return callbackHandler; }

        @Override
        public Broadcaster<EventDispatcher> getDispatchers() { return fsmCallbackHandler; }

        @Override
        public String toString() {
            return "FSMHandlerConfiguration [" + super.toString() + ",eventHandler=" + getExecutor() + ",callbackHandler=" + getHandlers() + ",fsmCallbackHandler=" + getDispatchers() + "]";
        }
    }
}
