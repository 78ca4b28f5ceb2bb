/*
 * Holds a username and password pair; equals and hashCode are not overridden, so instances compare
 * by identity.
 */
package com.dortevan.adt.mta.sso;

public class AuthenticationDetails {

	private String username;
	private String password;
	
	public AuthenticationDetails(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}
}
