package com.dortevan.adt.mta.sso.impl.state;

import com.mirodex.State;

/**
 * Enumerates the connection state of the APIs session.
 */
public enum ConnectionState implements State {
	
	NOT_READY,

	AUTHENTICATING,

	SERVICE_DISCOVERY,

	READY,

	FAILED;
	
	/**
	 * Returns the constant name, so renaming a constant renames the state.
	 */
	@Override
	public String getName() {
		return name();
	}
}
