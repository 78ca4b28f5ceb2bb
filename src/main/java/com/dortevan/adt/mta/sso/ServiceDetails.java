/*
 * Immutable holder for a list of landing-page URIs plus connection and socket timeouts, built only
 * through the nested builder. The builder starts from defaults, its setters chain, and build()
 * copies the current values into a new instance, so later builder changes never reach instances
 * already built.
 */
package com.dortevan.adt.mta.sso;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceDetails {
	
	private final List<URI> landingPages;

	private final int connectionTimeout;

	private final int socketTimeout;

	private ServiceDetails(ServiceDetailsBuilder builder) {
		// Copies the builder's list and wraps it read-only, so reusing the builder afterwards
		// leaves this instance unchanged.
		this.landingPages = Collections.unmodifiableList(new ArrayList<URI>(builder.landingPages));
		this.connectionTimeout = builder.connectionTimeout;
		this.socketTimeout = builder.socketTimeout;
	}

	public List<URI> getLandingPages() {
		return landingPages;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public final static class ServiceDetailsBuilder {
		
		private List<URI> landingPages = new ArrayList<>();

		private int connectionTimeout = (int) SsoAPIParameters.CONNECTION_TIMEOUT_MILLIS;

		private int socketTimeout = 15000;

		public ServiceDetailsBuilder landingPages(List<URI> landingPages) {
			// Replaces rather than appends; a null argument throws from addAll after the old
			// entries are already cleared.
			this.landingPages.clear();
			this.landingPages.addAll(landingPages);
			return this;
		}

		public ServiceDetailsBuilder connectionTimeout(int connectionTimeout) {
			this.connectionTimeout = connectionTimeout;
			return this;
		}

		public ServiceDetailsBuilder socketTimeout(int socketTimeout) {
			this.socketTimeout = socketTimeout;
			return this;
		}

		public ServiceDetails build() {
			return new ServiceDetails(this);
		}
	}
}
