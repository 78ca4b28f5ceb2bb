/*
 * Builds a state machine definition from states, events and transitions. It rejects duplicates and
 * transitions that refer to unknown states or events. All elements, the model itself included,
 * share one namespace, so no two can have the same name. Each kind has a map for membership checks
 * and a list that keeps insertion order for the getters. Transitions must therefore be added after
 * the states and events they use.
 */
package com.mirodex.impl;

import com.mirodex.Definition;
import com.mirodex.EventType;
import com.mirodex.Named;
import com.mirodex.NamedItem;
import com.mirodex.Sequence;
import com.mirodex.State;
import com.mirodex.Transition;

import java.util.HashMap;
import java.util.Map;

/** Collection of events, states and the transitions between the states. */
class StateModel extends NamedItem implements Definition {

    /**
     * Holds every registered name across states, events, transitions and the model's own name.
     */
    private final Map<String,Named> elementsByName = new HashMap<>();

    private final Map<Named,State> statesByElement = new HashMap<>();
    private final TrimmableList<State> states = new TrimmableList<>();

    private final Map<Named,EventType> eventsByElement = new HashMap<>();
    private final TrimmableList<EventType> events = new TrimmableList<>();

    private final Map<Named,Transition> transitionsByElement = new HashMap<>();
    private final TrimmableList<Transition> transitions = new TrimmableList<>();

    public StateModel(final String name) {
        super(name);

        // Registering the model's name first means a state with the same name as the model is
        // rejected. The NULL state and START event are then added, so each model starts with them
        // first in their lists.
        registerName(this);
        addStates(FsmFactory.NULL_STATE);
        addEvents(FsmFactory.START_EVENT);
    }

    @Override
    public void addStates(final State... states) {
        // Elements are added one by one, so if one fails, the earlier ones stay in the model.
        for (final State state : states) {
            addState(state);
        }
    }

    private void addState(final State state) {
        if (null == state) {
            throw new IllegalArgumentException("State error: Can't add null state to state model [" + this + "]");
        }

        // Lookups rely on the elements' equals and hashCode.
        if (statesByElement.containsKey(state)) {
            throw new IllegalArgumentException("State error: State [" + state + "] already defined in state model [" + this + "]");
        }

        // The name is registered before the map and list are updated, so a name clash leaves the
        // model unchanged for this state.
        registerName(state);

        statesByElement.put(state, state);

        this.states.add(state);
    }

    @Override
    public void addEvents(final EventType... events) {
        for (final EventType event : events) {
            addEvent(event);
        }
    }

    private void addEvent(final EventType event) {
        if (null == event) {
            throw new IllegalArgumentException("Event error: Can't add null event to state model [" + this + "]");
        }

        if (eventsByElement.containsKey(event)) {
            throw new IllegalArgumentException("Event error: Event [" + event + "] already defined in state model [" + this + "]");
        }

        registerName(event);

        eventsByElement.put(event, event);

        this.events.add(event);
    }

    @Override
    public void addTransitions(final Transition... transitions) {
        for (final Transition transition : transitions) {
            addTransition(transition);
        }
    }

    private void addTransition(final Transition transition) {
        if (null == transition) {
            throw new IllegalArgumentException("Transition error: Can't build null transition in state model [" + this + "]");
        }

        // For example, a transition from an added state to a state never added fails the end state
        // check below.
        if (transitionsByElement.containsKey(transition)) {
            throw new IllegalArgumentException("Transition error: Transition [" + transition + "] already defined in state model [" + this + "]");
        }

        // Checks run in the order duplicate, start state, end state, event; the name is registered
        // only after all of them pass.
        final State from = transition.getFrom();
        if (false == statesByElement.containsKey(from)) {
            throw new IllegalArgumentException("Transition error: Start state [" + from + "] not defined in state model [" + this + "]");
        }

        final State to = transition.getTo();
        if (false == statesByElement.containsKey(to)) {
            throw new IllegalArgumentException("Transition error: End state [" + to + "] not defined in state model [" + this + "]");
        }

        final EventType event = transition.getEvent();
        if (false == eventsByElement.containsKey(event)) {
            throw new IllegalArgumentException("Transition error: Event [" + event + "] not registered in state model [" + this + "]");
        }

        registerName(transition);

        transitionsByElement.put(transition, transition);

        this.transitions.add(transition);
    }

    @Override
    public Sequence<State> getStates() { return states; }

    @Override
    public Sequence<EventType> getEvents() { return events; }

    @Override
    public Sequence<Transition> getTransitions() { return transitions; }

    private void registerName(final Named element) {
        final String name = element.getName();
        // A transition named "START" is rejected here even though no transition has that name,
        // because the START event already holds it.
        if (elementsByName.containsKey(name)) {
            throw new IllegalArgumentException("Name error: [" + name + "] already defined in state model [" + this + "]");
        }

        elementsByName.put(name, element);
    }

    @Override
    public String toString() {
        return "stateModel=" + getName();
    }
}
