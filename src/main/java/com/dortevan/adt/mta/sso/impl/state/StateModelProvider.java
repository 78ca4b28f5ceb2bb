/*
 * Builds one shared state model from every ConnectionState, StateEvent and StateTransition
 * constant, created lazily on the first getStateModel call through a nested holder class.
 */
package com.dortevan.adt.mta.sso.impl.state;

import com.mirodex.Definition;
import com.mirodex.impl.FsmFactory;

public class StateModelProvider {

	private final Definition stateModel;

	/**
	 * Private constructor for build the state model.
	 */
	private StateModelProvider() {
		stateModel = FsmFactory.getInstance().createStateModel("ssoAPIStateModel");
		stateModel.addStates(ConnectionState.values());
		stateModel.addEvents(StateEvent.values());
		stateModel.addTransitions(StateTransition.values());
	}
	
	public static Definition getStateModel() {
		return Holder.INSTANCE.stateModel;
	}
	
	/**
	 * The JVM initialises this holder class once, on first access, so the model is built a single
	 * time even with concurrent callers and without explicit locking.
	 */
	private static final class Holder {
		public static final StateModelProvider INSTANCE = new StateModelProvider();
	}
}
