package com.mirodex.impl;

import com.mirodex.ContextHolder;
import com.mirodex.EventDispatcher;
import com.mirodex.EventInfo;
import com.mirodex.EventSource;
import com.mirodex.EventType;
import com.mirodex.EventHandler;
import com.mirodex.Guard;
import com.mirodex.GuardEvaluator;
import com.mirodex.Machine;
import com.mirodex.NamedItem;
import com.mirodex.Outcome;
import com.mirodex.Processor;
import com.mirodex.Runtime;
import com.mirodex.Sequence;
import com.mirodex.State;
import com.mirodex.StateActions;
import com.mirodex.StateContext;
import com.mirodex.StateMachine;
import com.mirodex.Transition;
import com.mirodex.TransitionRules;
import com.mirodex.Executable;
import com.mirodex.ActionList;
import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;
import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.Listenable;
import com.a.a.a.threading.callback.Listener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Processor of a finite state machine transactions. Listeners and loggers for
 * the state machine are held in a Broadcaster(s), and may be client provided.
 * The processing of a finite state machine may be synchronized using an
 * internal lock if the Processor methods are used directly.
 */
class FiniteStateMachine<L extends Listenable> extends NamedItem implements StateContext<L>, Processor {
  /**
   * Logger name is fixed rather than derived from this class, so log configuration must target
   * this category.
   */
  public static final Logger logger = LoggerFactory.getLogger("com.tr.utp.fsm2");

  private final StateMachine stateMachine;
  private final Runtime<L> runtime;
  private final EventHandler executor;
  private final Broadcaster<EventDispatcher> fsmListeners;
  private final ContextHolder actionContext;
  private final Object lock = new Object();

  /**
   * Starts at FsmFactory.NULL_STATE, so the first event is resolved against transitions whose
   * source is NULL_STATE.
   */
  private State currentState;
  private Broadcaster<L> listeners;

  /**
   * Construct an instance. A finite state machine may be constructed with a
   * master machine factory which will supply the runtime, or a runtime
   * (environment) may be supplied directly.
   * 
   * @param name unique symbolic name for the state machine
   * @param machine model of the state machine, also supplying the runtime
   * @throws FsmException
   */
  public FiniteStateMachine(String name, Machine<L> machine) throws FsmException {
    this(name, machine, machine.getRuntime());
  }

  /**
   * Construct an instance. A finite state machine may be constructed with a
   * master factory which will supply the runtime, or a runtime may be supplied
   * directly. Implementation constructor
   * 
   * @param name unique symbolic name for the state machine
   * @param stateTransitions model of the state machine
   * @param runtime container for pooled actionResources, an executor, and
   *          monitors
   * @throws FsmException
   */
  public FiniteStateMachine(String name, Machine<L> stateTransitions, Runtime<L> runtime) throws FsmException {
    super(name);

    this.stateMachine = stateTransitions.getMachine();
    this.runtime = runtime;

    executor = runtime.getExecutor();
    fsmListeners = runtime.getDispatchers();
    listeners = runtime.getHandlers();
    actionContext = FsmFactory.getInstance().createContextHolder(listeners);

    // No event has been processed yet.
    currentState = FsmFactory.NULL_STATE;
  }

  @Override
  public State getState() {
    return currentState;
  }

  @Override
  public <E extends EventSource> Outcome submit(E event) throws FsmException {
    // Checks and execution run under one lock, so submitted events never interleave on the same
    // machine; process itself takes no lock.
    synchronized (lock) {
      if (null == event)
        throw new IllegalArgumentException("FSM Error: null event");

      // Lookup is by the event's exact runtime class, so a subclass of a registered event class is
      // rejected here.
      if (!hasRegisteredEvent(event))
        throw new FsmException("FSM Error: Event [" + event + "] not registered in fsm [" + this + "]");

      EventInfo registeredEvent = getEventInfo(getEventId(event));
      // Compares the registered id and the event's own id by reference, not equals.
      if (!matchesEventId(event, registeredEvent))
        throw new FsmException("FSM Error: Event [" + event + "], incorrect event type: event ["
            + event.getClass().getSimpleName() + "] is registered with event [" + registeredEvent.getEvent()
            + "] in fsm [" + this + "]");

      // The event instance must also be assignable to the class bound at registration.
      if (!registeredEvent.getEventType().isAssignableFrom(event.getClass()))
        throw new FsmException("FSM Error: Event [" + event + "], incorrect event type: event ["
            + event.getClass().getSimpleName() + "] is not compatible with registered event type ["
            + registeredEvent.getEventType().getSimpleName() + "] in fsm [" + this + "]");

      return executor.execute(this, event);
    }
  }

  @Override
  public Broadcaster<EventDispatcher> getDispatchers() {
    return fsmListeners;
  }

  @Override
  public Broadcaster<L> getHandlers() {
    return listeners;
  }

  /**
   * True only when the guard's declared event type is the registered class or a supertype of it;
   * false if the event is unregistered or the guard declares no type.
   */
  @Override
  public <E extends EventSource> boolean check(Guard<E> guard, E event) {
    Class<? extends EventSource> candidateEventType = guard.getEventType();
    EventInfo registeredEvent = getRegisteredEventType(event);
    return isTypeCompatible(candidateEventType, registeredEvent);
  }

  @Override
  public <E extends EventSource> void process(E event) throws FsmException, FsmNamedException {
    try {
      // Order is exit actions, transition actions, entry actions, state change, post-transition
      // actions. If any of the first three throws, the state stays at fromState. If a
      // post-transition action throws, the state has already moved and exception listeners see the
      // new state.
      State fromState = getState();
      logger.debug("[{}] handle event: [{}, {}]", new Object[] { this, event, fromState });

      Transition transition = determineTransition(event, fromState);
      // No matching transition is not an error; listeners get onNoTransition and the state is
      // unchanged.
      if (null != transition) {
        State state = transition.getTo();

        TransitionRules transitionConfig = getTransitionConfig(transition);
        executeActions(getStateConfig(fromState).getExitActions(), event);
        executeActions(transitionConfig.getActions(), event);
        executeActions(getStateConfig(state).getEntryActions(), event);
        setCurrentState(state);
        executeActions(transitionConfig.getPtas(), event);

        notifyStateChange(state, event, transition);
      }
      else {
        notifyNoTransition(fromState, event);
      }
    }
    catch (FsmException exception) {
      notifySystemException(exception, getState(), event);
      throw exception;
    }
    catch (FsmNamedException validationException) {
      notifyValidationException(validationException, getState(), event);
      throw validationException;
    }
    catch (Throwable exception) {
      FsmException systemException = new FsmException("Unexpected error", exception);
      notifySystemException(new FsmException("Unexpected error", exception), getState(), event);
      throw systemException;
    }
  }

  /*
   * Return whether an event has been registered, as detected by internal id.
   */
  private <E extends EventSource> boolean matchesEventId(E event, EventInfo candidate) {
    // Reference comparison, so registration and event must share the same id instance.
    return null != candidate && null != event && candidate.getEvent() == event.getEvent();
  }

  /*
   * Return whether the candidateEvent type matches the registered event type in
   * an EventInfo
   */
  private <E extends EventSource> boolean isTypeCompatible(Class<E> candidateEventType, EventInfo registeredEvent) {
    // The candidate must be the registered class or a supertype of it, e.g. a guard typed to
    // EventSource accepts any registered event.
    return null != registeredEvent && null != candidateEventType
        && candidateEventType.isAssignableFrom(registeredEvent.getEventType());
  }

  /*
   * Get a canonical id for the specified event.
   */
  private <E extends EventSource> EventType getEventId(E event) {
    return stateMachine.resolveEvent(event);
  }

  /*
   * Return whether there is an event that has been registered. This does not
   * imply that a transition has been registered for the event.
   */
  private <E extends EventSource> boolean hasRegisteredEvent(E event) {
    return stateMachine.accepts(event);
  }

  /*
   * Set the current state of the finite state machine.
   */
  private void setCurrentState(State state) {
    currentState = state;
  }

  /*
   * Get the entry/exit actions established for state
   */
  private StateActions getStateConfig(State state) {
    return stateMachine.getStateActions(state);
  }

  /*
   * Get the guards and actions associated with a state transition.
   */
  private TransitionRules getTransitionConfig(Transition transition) {
    return stateMachine.getTransitionRules(transition);
  }

  /*
   * Provides registered event information given the unique id of the event
   * type.
   */
  private EventInfo getEventInfo(EventType id) {
    return stateMachine.getEventInfo(id);
  }

  /*
   * Return the finalized event information matching the supplied event.
   */
  private EventInfo getRegisteredEventType(EventSource event) {
    EventType id = getEventId(event);
    return stateMachine.getEventInfo(id);
  }

  /*
   * Notify receipt of a legal event, and state change.
   */
  private void notifyStateChange(final State state, final EventSource event, final Transition transition) {
    logger.debug("[{}] onStateChange: [state={}, {}, {}]", new Object[] { this, state, event, transition });

    // Listeners are notified after the state has been set, so getState() inside a callback returns
    // the new state.
    fsmListeners.notifyAll(new Listener() {
      public void handle(EventDispatcher handler) {
        handler.onStateChange(FiniteStateMachine.this, state, event, transition);
      }

      @Override
      public void inform(Listenable l) {
        handle((EventDispatcher) l);
      }
    });
  }

  /*
   * Notify receipt of a legal event, but no transition.
   */
  private void notifyNoTransition(final State state, final EventSource event) {
    logger.debug("[{}] onNoTransition: [state={}, {}]", new Object[] { this, state, event });

    fsmListeners.notifyAll(new Listener() {
      public void handle(EventDispatcher handler) {
        handler.onNoTransition(FiniteStateMachine.this, state, event);
      }

      @Override
      public void inform(Listenable l) {
        handle((EventDispatcher) l);
      }
    });
  }

  /*
   * Notify receipt of a system exception during execution.
   */
  private void notifySystemException(final FsmException exception, final State state, final EventSource event) {
    logger.debug("[{}] onSystemException: [state={}, {}, {}]", new Object[] { this, state, event, exception.getLocalizedMessage() });

    fsmListeners.notifyAll(new Listener() {
      public void handle(EventDispatcher handler) {
        handler.onSystemException(FiniteStateMachine.this, state, event, exception);
      }

      @Override
      public void inform(Listenable l) {
        handle((EventDispatcher) l);
      }
    });

  }

  /*
   * Notify receipt of an invalid event.
   */
  private void notifyValidationException(final FsmNamedException validationException, final State state, final EventSource event) {
    logger.debug("[{}] onValidationException: [state={}, {}, {}]",
        new Object[] { this, state, event, validationException.getLocalizedMessage() });

    fsmListeners.notifyAll(new Listener() {
      public void handle(EventDispatcher handler) {
        handler.onValidationException(FiniteStateMachine.this, state, event, validationException);
      }

      @Override
      public void inform(Listenable l) {
        handle((EventDispatcher) l);
      }
    });

  }

  /*
   * Determine the correct transaction for the event object and current state.
   * Guards are used to qualify the transaction for deterministic resolution of
   * the state to transition to.
   */
  private <E extends EventSource> Transition determineTransition(E event, State fromState) throws FsmException {
    // Returns null when no transition is configured for the state and event, or when every guard
    // rejects; throws when more than one transition is enabled.
    logger.trace("[{} determineTransition: [{}, {}]", new Object[] { this, event, fromState });

    EventType eventId = getEventId(event);
    Sequence<Transition> transitions = stateMachine.getTransitions(fromState, eventId);
    if (null == transitions) {
      logger.debug("[{}] no transitions", this);
      return null;
    }

    // Every candidate is evaluated, even after a match, so overlapping guards surface as an error.
    GuardEvaluator guardEvaluator = FsmFactory.getInstance().createGuardEvaluator(this, this);
    List<Transition> matches = new ArrayList<Transition>();
    for (Transition transition : transitions)
      if (evaluateGuards(guardEvaluator, transition, event))
        matches.add(transition);

    if (0 == matches.size()) {
      logger.debug("[{}] 0 transitions", this);
      return null;
    }

    // Guards that are individually valid but overlap are caught only here, at runtime. For
    // example, two enabled transitions give "[t1, t2]" in the message.
    if (1 != matches.size()) {
      StringBuilder msg = new StringBuilder();
      for (int index = 0; index < matches.size(); index++)
        msg.append((index > 0 ? ", " : "")).append(matches.get(index));

      throw new FsmException("FSM Error: Event [" + event + "] is non-deterministic for transitions [" + msg
          + "] in fsm [" + this + "]");
    }

    Transition transition = matches.get(0);
    logger.debug("[{}] ", transition);
    return transition;
  }

  /*
   * Evaluate the guards of a transition. If the guards return true, evaluation
   * will return true.
   */
  private boolean evaluateGuards(GuardEvaluator guardEvaluator, Transition transition, EventSource event)
      throws FsmException {
    logger.trace("[{}] evaluateGuards: [{}]", this, transition);
    boolean result = true;
    for (Guard guard : getTransitionConfig(transition).getGuards()) {
      boolean evaluate = evaluateGuard(guardEvaluator, guard, event);
      logger.trace("[{}] evaluate: [{}, evaluate={}]", new Object[] { this, guard, evaluate });
      if (!evaluate) {
        result = false;
        break;
      }
    }

    logger.trace("[{}] evaluateGuards: [result={}]", this, result);
    return result;
  }

  /*
   * Evaluate a guard using a delegate GuardEvaluator.
   */
  private <E extends EventSource> boolean evaluateGuard(GuardEvaluator guardEvaluator, Guard<E> guard, EventSource event)
      throws FsmException {
    // The cast is erased and checks nothing; a guard typed to an unrelated event fails inside the
    // guard itself.
    return guardEvaluator.evaluate(guard, (E) event);
  }

  /*
   * Execute a collection of actions within a state.
   */
  private void executeActions(ActionList actions, EventSource event) throws FsmException, FsmNamedException {
    for (Executable action : actions) {
      logger.trace("[{}] ", action);
      executeAction(action, event);
    }
  }

  /*
   * Execute an action given the finite state machine's state context and the
   * event.
   */
  private <E extends EventSource> void executeAction(Executable<E> action, EventSource event) throws FsmException,
      FsmNamedException {
    action.execute(actionContext, (E) event);
  }

  @Override
  public String toString() {
    return "fsm=" + getName();
  }
}
