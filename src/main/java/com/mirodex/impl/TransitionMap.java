package com.mirodex.impl;

import com.mirodex.ActionList;
import com.mirodex.Callback;
import com.mirodex.Definition;
import com.mirodex.EventInfo;
import com.mirodex.EventSource;
import com.mirodex.EventType;
import com.mirodex.Executable;
import com.mirodex.Guard;
import com.mirodex.GuardList;
import com.mirodex.NamedItem;
import com.mirodex.Registry;
import com.mirodex.Sequence;
import com.mirodex.State;
import com.mirodex.StateActions;
import com.mirodex.StateMachine;
import com.mirodex.Transition;
import com.mirodex.TransitionRules;
import com.mirodex.exception.FsmException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * A builder or repository for state actions and transition characteristics for a
 * finite state machine.
 */
class TransitionMap extends NamedItem implements StateMachine {

  /**
   * stateConfigs needs one entry per state, and all maps are filled once in the constructor.
   */
  private final Map<State, StateActions> stateConfigs = new HashMap<State, StateActions>();
  private final Map<EventType, EventInfo> eventTypes = new HashMap<EventType, EventInfo>();
  /**
   * Keyed by exact class, so each event class maps to at most one event id.
   */
  private final Map<Class<? extends EventSource>, EventType> eventIdsByClass = new HashMap<Class<? extends EventSource>, EventType>();
  private final Map<Transition, TransitionRules> transitionConfigs = new HashMap<Transition, TransitionRules>();
  private final Map<State, TransitionsByEvent> transitionsByState = new HashMap<State, TransitionsByEvent>();

  private final Definition definition;
  private final Registry registry;

  /**
   * Construct an instance
   * 
   * @param name symbolic name
   * @param definition internal representation of the state machine event types,
   *          states, and transitions.
   * @param registry a source of event sources and executables for state
   *          actions and transitions.
   * @throws FsmException
   */
  public TransitionMap(String name, Definition definition, Registry registry) throws FsmException {
    super(name);

    this.definition = definition;
    this.registry = registry;
    initialize();
  }

  @Override
  public StateActions getStateActions(final State aState) {
    return stateConfigs.get(aState);
  }

  @Override
  public EventInfo getEventInfo(final EventType id) {
    return eventTypes.get(id);
  }

  @Override
  public <E extends EventSource> boolean accepts(final E event) {
    // Exact class match only; subclasses of a registered event class are not accepted.
    return eventIdsByClass.containsKey(event.getClass());
  }

  @Override
  public <E extends EventSource> EventType resolveEvent(final E event) {
    return eventIdsByClass.get(event.getClass());
  }

  @Override
  public TransitionRules getTransitionRules(final Transition aTransition) {
    return transitionConfigs.get(aTransition);
  }

  @Override
  public Sequence<Transition> getTransitions(final State aState, final EventType id) {
    TransitionsByEvent byEvents = transitionsByState.get(aState);
    if (null != byEvents)
      return byEvents.get(id);
    return null;
  }

  /**
   * Initialize a state machine as an activity graph of states,
   * events and actions, made up of:
   * <ol>
   * <li>The event types, each bound to its event source class.</li>
   * <li>The states with their entry and exit actions.</li>
   * <li>The transitions with their guards, actions and post-transition actions,
   * grouped by source state and event.</li>
   * <li>The state machine definition is validated upon initialization.</li>
   * </ol>
   * @throws FsmException
   */
  private void initialize() throws FsmException {
    // Events are registered first, because the validation below looks up event classes by id.
    // States come before transitions, because validateStates reads stateConfigs.
    for (EventType type : definition.getEvents()) {
      registerEventType(type, registry.getEventClass(type));
    }

    for (State state : definition.getStates()) {
      // NULL_STATE gets no entry actions from the registry; only its exit actions are requested.
      registerState(state, state == FsmFactory.NULL_STATE ? null : registry.getEntryActions(state),
          registry.getExitActions(state));
    }

    for (Transition transition : definition.getTransitions()) {
      registerTransition(transition, registry.getGuards(transition), registry.getActions(transition),
          registry.getPtas(transition));
    }

    validate();
  }

  /**
   * Register an event type.
   * 
   * @param id symbolic event id
   * @param eventClass class for the event source
   * @throws FsmException
   */
  private void registerEventType(EventType id, Class<? extends EventSource> eventClass) throws FsmException {
    if (null == eventClass) {
      throw new IllegalArgumentException("Event error: Can't register null event type in Transition Map [" + this + "]");
    }

    // A second event id for the same class would make resolveEvent ambiguous, so it is refused.
    if (eventIdsByClass.containsKey(eventClass)) {
      throw new FsmException("Event error: Event [" + id + "] event type [" + eventClass.getSimpleName()
          + "] already registered in Transition Map [" + this + "]");
    }

    eventTypes.put(id, FsmFactory.getInstance().createEventBinding(id, eventClass));
    eventIdsByClass.put(eventClass, id);
  }

  /**
   * Register a transition given:
   * 
   * @param transition State transition
   * @param guards Set of guards associated with the transition
   * @param actions Set of executables registered within the transition
   * @param postActions Set of post-transition actions associated with the
   *          transition
   * @throws FsmException
   */
  private void registerTransition(Transition transition, GuardList guards, ActionList actions, ActionList postActions)
      throws FsmException {
    transitionConfigs.put(transition, FsmFactory.getInstance().createTransitionNode(transition, guards, actions,
        postActions));

    EventType event = transition.getEvent();
    State state = transition.getFrom();
    if (!transitionsByState.containsKey(state))
      transitionsByState.put(state, new TransitionsByEvent());

    TransitionsByEvent byEvents = transitionsByState.get(state);

    // Transitions are grouped as source state, then event, then a list in definition order; that
    // list is the candidate order used at runtime.
    if (!byEvents.containsKey(event))
      byEvents.put(event, new TrimmableList<Transition>());

    byEvents.get(event).add(transition);
  }

  /**
   * Register a state in the map. Registration of a state includes binding state
   * actions with the state: entry actions and exit actions.
   * 
   * @param state State to be registered
   * @param entryActions Executables to be associated with state entry
   * @param exitActions Executables to be associated with state exit
   * @throws FsmException
   */
  private void registerState(State state, ActionList entryActions, ActionList exitActions) throws FsmException {
    stateConfigs.put(state, FsmFactory.getInstance().createStateNode(state, entryActions, exitActions));
  }

  /**
   * Validate the state machine. First wave validation includes:
   * <ol>
   * <li>validation of state actions</li>
   * <li>validation of state transitions</li>
   * <li>the state machine must be deterministic</li>
   * </ol>
   * 
   * @throws FsmException
   */
  private void validate() throws FsmException {
    validateStates();
    validateTransitions();
    validateDeterminism();
  }

  /*
   * Validate state actions. Each incoming transition to a state must
   * legally execute the actions associated with the state's entry. Each
   * outgoing transition from a state must legally execute the actions
   * associated with the state's exit.
   */
  private void validateStates() throws FsmException {
    for (State state : definition.getStates())
      validateState(state);
  }

  /*
   * Validate entry and exit actions for a state.
   */
  private void validateState(State state) throws FsmException {
    for (Transition transition : definition.getTransitions()) {
      EventType id = transition.getEvent();
      if (state == transition.getTo())
        validateEntryActions(state, id);

      if (state == transition.getFrom())
        validateExitActions(state, id);
    }
  }

  /*
   * Validate entry actions for a state.
   */
  private void validateEntryActions(State state, EventType id) throws FsmException {
    for (Executable action : stateConfigs.get(state).getEntryActions()) {
      Class eventClass = action.getEventType();
      if (!isAssignableEventType(eventClass, id)) {
        throw new FsmException("Configuration error: Entry Action [" + action + "], incorrect event type ["
            + eventClass.getSimpleName() + "], expected [" + getEventClass(id).getSimpleName() + "] on state [" + state
            + "] in Transition Map [" + this + "]");
      }

      // Callbacks are refused as entry, exit and transition actions; validatePostActions does not
      // check for them, so post-transition actions may be callbacks.
      if (isCallback(action))
        throw new FsmException("Configuration error: Entry Action [" + action
            + "], Callback can not be added as an Entry Action on state [" + state + "] in Transition Map [" + this
            + "]");
    }
  }

  /*
   * Validate exit actions for a state.
   */
  private void validateExitActions(State state, EventType id) throws FsmException {
    for (Executable action : stateConfigs.get(state).getExitActions()) {
      Class eventClass = action.getEventType();
      if (!isAssignableEventType(eventClass, id))
        throw new FsmException("Configuration error: Exit Action [" + action + "], incorrect event type ["
            + eventClass.getSimpleName() + "], expected [" + getEventClass(id).getSimpleName() + "] on state [" + state
            + "] in Transition Map [" + this + "]");

      if (isCallback(action))
        throw new FsmException("Configuration error: Exit Action [" + action
            + "], Callback can not be added as an Exit Action on state [" + state + "] in Transition Map [" + this + "]");
    }
  }

  /*
   * Validate state transitions. Transitions correspond to valid states, events,
   * and actions.
   */
  private void validateTransitions() throws FsmException {
    for (Transition transition : definition.getTransitions()) {
      validateGuards(transition);
      validateActions(transition);
      validatePostActions(transition);
    }
  }

  /*
   * Validate guards on a transition.
   */
  private void validateGuards(Transition transition) throws FsmException {
    for (Guard guard : getTransitionRules(transition).getGuards()) {
      EventType id = transition.getEvent();
      Class eventClass = guard.getEventType();
      if (!isAssignableEventType(eventClass, id)) {
        throw new FsmException("Configuration error: Guard [" + guard + "], incorrect event type ["
            + eventClass.getSimpleName() + "], expected [" + getEventClass(id).getSimpleName() + "] on transition ["
            + transition + "] in Transition Map [" + this + "]");
      }

    }
  }

  /*
   * Validate actions on a transition.
   */
  private void validateActions(Transition transition) throws FsmException {
    for (Executable action : getTransitionRules(transition).getActions()) {
      EventType id = transition.getEvent();
      Class eventClass = action.getEventType();
      if (!isAssignableEventType(eventClass, id)) {
        throw new FsmException("Configuration error: Action [" + action + "], incorrect event type ["
            + eventClass.getSimpleName() + "], expected [" + getEventClass(id).getSimpleName() + "] on transition ["
            + transition + "] in Transition Map [" + this + "]");
      }

      if (isCallback(action)) {
        throw new FsmException("Configuration error: Action [" + action
            + "], Callback can not be added as an Action on transition [" + transition + "] in Transition Map ["
            + this + "]");
      }
    }
  }

  /*
   * Validate post actions on a transition.
   */
  private void validatePostActions(Transition transition) throws FsmException {
    for (Executable action : getTransitionRules(transition).getPtas()) {
      EventType id = transition.getEvent();
      Class eventClass = action.getEventType();
      if (!isAssignableEventType(eventClass, id))
        throw new FsmException("Configuration error: Post Transition Action [" + action
            + "], incorrect event type [" + eventClass.getSimpleName() + "], expected ["+getEventClass(id).getSimpleName()+"] on transition [" + transition
            + "] in Transition Map [" + this + "]");
    }
  }

  /**
   * Validate the map for determinism with respect to configurable states.
   * 
   * @throws FsmException
   */
  private void validateDeterminism() throws FsmException {
    // Also checks transitions whose source state is null, since the HashMap accepts a null key.
    checkDeterminism(null);
    for (State state : definition.getStates())
      checkDeterminism(state);
  }

  /*
   * Validate whether the FSM is deterministic with respect to a specific state.
   */
  private void checkDeterminism(State state) throws FsmException {
    Collection<EventType> events = getEventsForState(state);
    List<Transition> unguardedTransitions = new ArrayList<Transition>();
    if (null != events) {
      for (EventType event : events) {
        Sequence<Transition> transitions = getTransitions(state, event);
        // A single unguarded transition for a state/event is allowed. Among two or more, every one
        // must have a guard. For example, one guarded and one unguarded transition from S on E is
        // refused.
        if (transitions.size() > 1) {
          for (Transition transition : transitions)
            if (getTransitionRules(transition).getGuards().size() == 0)
              unguardedTransitions.add(transition);
        }

        // Throws at the first state/event with an unguarded transition, so the list only ever
        // holds that pair's transitions. Overlapping guards are not detected here;
        // determineTransition catches them at runtime.
        if (0 != unguardedTransitions.size()) {
          StringBuilder refusal = new StringBuilder();
          refusal.append("Configuration error: Transition Map [");
          refusal.append(this);
          refusal.append("] is non-deterministic. Transitions from the same state/event must define guards: [");
          refusal.append(state);
          refusal.append('/');
          refusal.append(event);
          refusal.append("], ");
          for (int index = 0; index < unguardedTransitions.size(); index++)
            refusal.append((index == 0 ? "" : ", ")).append(unguardedTransitions.get(index));
          throw new FsmException(refusal.toString());
        }
      }
    }
  }

  /*
   * Get the set of events registered for a state.
   */
  private Collection<EventType> getEventsForState(State state) {
    // Returns the live key set, or null when the state has no outgoing transitions.
    if (transitionsByState.containsKey(state)) {
      return transitionsByState.get(state).keySet();
    }
    return null;
  }

  /*
   * Get the class corresponding to an event id.
   */
  private Class<? extends EventSource> getEventClass(EventType id) {
    EventInfo eventInfo = getEventInfo(id);
    if (null != eventInfo)
      return eventInfo.getEventType();
    return null;
  }

  /*
   * Return whether the candidate event type is acceptable by the id.
   */
  private <E extends EventSource> boolean isAssignableEventType(Class<E> candidateEventType, EventType id) {
    EventInfo eventInfo = getEventInfo(id);
    return isAssignableType(eventInfo, candidateEventType);
  }

  /*
   * Return whether the candidate event type is acceptable by the registered event.
   */
  private <E extends EventSource> boolean isAssignableType(EventInfo registeredEvent,
      Class<E> candidateEventType) {
    // True when the candidate type is the registered class or one of its supertypes; false for an
    // unregistered id or a null candidate.
    return null != registeredEvent && null != candidateEventType
        && candidateEventType.isAssignableFrom(registeredEvent.getEventType());
  }

  /*
   * Return whether an action is a callback.
   */
  private boolean isCallback(Executable<? extends EventSource> action) {
    return action instanceof Callback;
  }

  @Override
  public String toString() {
    return "transitionMap=" + getName();
  }

  /**
   * 
   * A map for transitions organized by a single trigger event and the
   * transitions to be evaluated upon that trigger event.
   */
  private static final class TransitionsByEvent extends HashMap<EventType, TrimmableList<Transition>> {
  }
}
