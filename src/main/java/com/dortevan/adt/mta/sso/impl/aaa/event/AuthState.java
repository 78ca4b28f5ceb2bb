package com.dortevan.adt.mta.sso.impl.aaa.event;

import com.mirodex.State;

/**
 * This class defines all of the FSM state names.
 */
public enum AuthState
		implements State {
	
	NOT_READY,
	UNAUTHENTICATED,
	WAITING_LOGIN_RESPONSE,
	AUTHENTICATING,
	AUTHENTICATED,
	STATUS_UNAVAILABLE;

	@Override
	public String getName() {
		// The enum constant name is the state name the FSM registers.
		return name();
	}
	

}
