/*
 * Shared timeout and polling constants in milliseconds, derived from seconds with TimeUnit;
 * ServiceDetails takes its default connection timeout from here.
 */
package com.dortevan.adt.mta.sso;

import java.util.concurrent.TimeUnit;

public final class SsoAPIParameters {

	public static final long CONNECTION_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);

	public static final long SOCKET_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

	public static final long REQUEST_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);

	public static final long RESPONSE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);

	public static final long LONG_RESPONSE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

	public static final long TOKEN_CONNECTION_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);

	public static final long TOKEN_SOCKET_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

	public static final long LOGOUT_CONNECTION_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);

	public static final long LOGOUT_SOCKET_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

	public static final long SHUTDOWN_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

	public static final long POLL_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1);

	/**
	 * Aliases the poll interval, so it is 1000 ms.
	 */
	public static final long DEFAULT_TIMEOUT = POLL_INTERVAL_MILLIS;

	/**
	 * Total token budget of connect plus socket time: 5000 + 10000 = 15000 ms.
	 */
	public static final long TOKEN_REQUEST_TIMEOUT_MS = TOKEN_CONNECTION_TIMEOUT_MILLIS + TOKEN_SOCKET_TIMEOUT_MILLIS;

	/**
	 * Holds only constants, so no instances are made.
	 */
	private SsoAPIParameters() {
	}
}
