package com.dortevan.adt.mta.sso.impl.aaa.event;

import com.mirodex.Definition;
import com.mirodex.impl.FsmFactory;

/**
 * This class contains the Model for the SSO Impl.
 */
public class AuthStateModel {
	
	//--------------------------------------------------------------------
	// Instance Variables
	//--------------------------------------------------------------------
	private final Definition model;
	
	//--------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------
	
	/**
	 * Return the model for this FSM. Used as nested so no initialisation required.
	 */
	public static Definition getModel() {
		// Reading the holder field loads ModelHolder on first use. JVM class initialisation builds
		// the model exactly once, without explicit locking.
		return ModelHolder.instance.model;
	}
	
	//--------------------------------------------------------------------
	// Private methods
	//--------------------------------------------------------------------
	
	/**
	 * Private so only this is constructed
	 */
	private AuthStateModel() {
		model = FsmFactory.getInstance().createStateModel("AAAAuthenticatorStateModel"); 
		// add the three components of the model
		model.addStates(AuthState.values()); 
		// All enum constants are registered, so a new state, event or transition constant joins
		// the model automatically.
		model.addEvents(SsoEvent.values());
		model.addTransitions(LoginStateTransition.values());
	}

	//--------------------------------------------------------------------
	// Static inner classes
	//--------------------------------------------------------------------
	
	/**
	 * This Static inner class lazily loads the AuthStateModel class into an instance
	 * field
	 */
	private static final class ModelHolder {
        /**
         * Class initialisation runs once, and other threads wait for it to finish.
         */
        public static final AuthStateModel instance = new AuthStateModel();
    }



}
