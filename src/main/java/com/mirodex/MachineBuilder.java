/*
 * Base class that collects a machine's configuration and compiles it once, at construction. The
 * constructor runs six abstract hooks in a fixed order; each hook fills the maps below through the
 * add and configure methods, which key guards, actions and PTAs by transition, entry and exit
 * actions by state, and event classes by event type. After the hooks, the factory receives the
 * definition and this object as the Registry, so the lookup methods serve the collected data.
 * Subclasses still supply getDefinition and getRuntime.
 */
package com.mirodex;

import com.mirodex.exception.FsmException;
import com.mirodex.impl.FsmFactory;
import com.a.a.a.threading.callback.Listenable;

import java.util.HashMap;
import java.util.Map;

public abstract class MachineBuilder<L extends Listenable> implements Registry, Machine<L>
{
	/**
	 * How a configuration call is combined with what is already configured for a transition.
	 */
	public enum Mode
	{
		/**
		 * DEFINE rejects a second call for the same key; REPLACE overwrites; PREFIX puts new items
		 * before the current ones and APPEND after them. Guards accept only DEFINE and REPLACE.
		 */
		DEFINE, REPLACE, PREFIX, APPEND
	}
	
	private final Map<EventType, Class<? extends EventSource>> eventClasses = new HashMap<EventType, Class<? extends EventSource>>();
	
	private final Map<State, ActionList> entryActions = new HashMap<State, ActionList>();
	
	private final Map<State, ActionList> exitActions = new HashMap<State, ActionList>();
	
	private final Map<Transition, GuardList> guards = new HashMap<Transition, GuardList>();
	
	private final Map<Transition, ActionList> actions = new HashMap<Transition, ActionList>();
	
	/**
	 * PTAs and callbacks share this map, so addPtas followed by addCallback on the same transition
	 * throws on the second call.
	 */
	private final Map<Transition, ActionList> ptas = new HashMap<Transition, ActionList>();
	
	private final StateMachine machine;
	
	/**
	 * Field initializers above run before this body, so the maps exist when the hooks run;
	 * subclass instance fields are not yet assigned, so the hooks and getDefinition must not
	 * depend on them.
	 */
	protected MachineBuilder() throws FsmException
	{
		defineEvents();
		defineGuards();
		defineActions();
		defineEntryActions();
		defineExitActions();
		definePtas();
		// Built last so the registry is complete; getMachineName defaults to the definition's
		// name.
		this.machine = FsmFactory.getInstance().createTransitionMap(this.getMachineName(), this.getDefinition(), this);
	}
	
	@Override
	public StateMachine getMachine()
	{
		return this.machine;
	}
	
	abstract protected void defineEvents();
	
	abstract protected void defineGuards();
	
	abstract protected void defineActions();
	
	abstract protected void defineEntryActions();
	
	abstract protected void defineExitActions();
	
	abstract protected void definePtas();
	
	protected String getMachineName()
	{
		return this.getDefinition().getName();
	}
	
	protected void addEvent(final EventType event, final Class<? extends EventSource> eventType)
	{
		// Duplicate event types are rejected rather than overwritten; a match follows the event
		// type's equals and hashCode.
		if (this.eventClasses.containsKey(event))
		{
			throw new IllegalArgumentException("Event already configured: " + event);
		}
		else
		{
			this.eventClasses.put(event, eventType);
		}
	}
	
	protected void addGuards(final Transition transition, final Guard... guards)
	{
		this.configureGuards(Mode.DEFINE, transition, guards);
	}
	
	protected void configureGuards(final Mode mode, final Transition transition, final Guard... guards)
	{
		// Guard lists have no combining form, so PREFIX and APPEND fail before any lookup.
		if (Mode.PREFIX == mode || Mode.APPEND == mode)
		{
			throw new IllegalArgumentException("Option (" + mode + ") not supported for guards, transition: " + transition);
		}
		else if (Mode.DEFINE == mode && this.guards.containsKey(transition))
		{
			throw new IllegalArgumentException("Guards already configured for transition: " + transition);
		}
		else
		{
			// Reached for REPLACE or a first DEFINE; the new list overwrites whatever was stored.
			this.guards.put(transition, FsmFactory.getInstance().createGuardList(guards));
		}
	}
	
	protected void addActions(final Transition transition, final Executable... actions)
	{
		this.configureActions(Mode.DEFINE, transition, actions);
	}
	
	protected void configureActions(final Mode mode, final Transition transition, final Executable... actions)
	{
		// Only DEFINE checks for an existing list; REPLACE, PREFIX and APPEND all proceed.
		if (Mode.DEFINE == mode && this.actions.containsKey(transition))
		{
			throw new IllegalArgumentException("Actions already configured for transition: " + transition);
		}
		else
		{
			final ActionList newList = FsmFactory.getInstance().createActionSet(actions);
			// Null when nothing is configured yet for this transition; it is passed as is to the
			// combining call.
			final ActionList curList = this.actions.get(transition);
			ActionList actionList = null;
			
			if (Mode.PREFIX == mode)
			{
				// New list first, then current: with [a, b] stored, PREFIX with c passes ([c], [a,
				// b]).
				actionList = FsmFactory.getInstance().createCombinedActionSet(newList, curList);
			}
			else if (Mode.APPEND == mode)
			{
				// Current list first, then new: with [a, b] stored, APPEND with c passes ([a, b],
				// [c]).
				actionList = FsmFactory.getInstance().createCombinedActionSet(curList, newList);
			}
			else
			{
				actionList = newList;
			}
			
			this.actions.put(transition, actionList);
		}
	}
	
	protected void addEntryActions(final State state, final Executable... actions)
	{
		// No duplicate check here: a later call for the same state replaces the earlier list.
		this.entryActions.put(state, FsmFactory.getInstance().createActionSet(actions));
	}
	
	protected void addExitActions(final State state, final Executable... actions)
	{
		// Same replace-on-repeat rule as entry actions.
		this.exitActions.put(state, FsmFactory.getInstance().createActionSet(actions));
	}
	
	protected void addPtas(final Transition transition, final Executable... actions)
	{
		this.configurePtas(Mode.DEFINE, transition, actions);
	}
	
	protected void addCallback(final Transition transition, final Executable... callbacks)
	{
		// Same path as addPtas, so callbacks are stored as PTAs for the transition.
		this.configurePtas(Mode.DEFINE, transition, callbacks);
	}
	
	protected void configurePtas(final Mode mode, final Transition transition, final Executable... pta)
	{
		// Mirrors configureActions, but reads and writes the PTA map.
		if (Mode.DEFINE == mode && this.ptas.containsKey(transition))
		{
			throw new IllegalArgumentException("PTAs already configured for transition: " + transition);
		}
		else
		{
			final ActionList newList = FsmFactory.getInstance().createActionSet(pta);
			final ActionList curList = this.ptas.get(transition);
			ActionList ptaList = null;
			
			if (Mode.PREFIX == mode)
			{
				ptaList = FsmFactory.getInstance().createCombinedActionSet(newList, curList);
			}
			else if (Mode.APPEND == mode)
			{
				ptaList = FsmFactory.getInstance().createCombinedActionSet(curList, newList);
			}
			else
			{
				ptaList = newList;
			}
			
			this.ptas.put(transition, ptaList);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.mirodex.Registry#getEventClass(com.mirodex.EventType)
	 */
	@Override
	public Class<? extends EventSource> getEventClass(final EventType event)
	{
		// Lookups return null for any key never configured, since they read the maps directly.
		return this.eventClasses.get(event);
	}
	
	/* (non-Javadoc)
	 * @see com.mirodex.Registry#getEntryActions(com.mirodex.State)
	 */
	@Override
	public ActionList getEntryActions(final State state)
	{
		return this.entryActions.get(state);
	}
	
	/* (non-Javadoc)
	 * @see com.mirodex.Registry#getExitActions(com.mirodex.State)
	 */
	@Override
	public ActionList getExitActions(final State state)
	{
		return this.exitActions.get(state);
	}
	
	/* (non-Javadoc)
	 * @see com.mirodex.Registry#getGuards(com.mirodex.Transition)
	 */
	@Override
	public GuardList getGuards(final Transition transition)
	{
		return this.guards.get(transition);
	}
	
	/* (non-Javadoc)
	 * @see com.mirodex.Registry#getActions(com.mirodex.Transition)
	 */
	@Override
	public ActionList getActions(final Transition transition)
	{
		return this.actions.get(transition);
	}
	
	/* (non-Javadoc)
	 * @see com.mirodex.Registry#getPtas(com.mirodex.Transition)
	 */
	@Override
	public ActionList getPtas(final Transition transition)
	{
		return this.ptas.get(transition);
	}
}
