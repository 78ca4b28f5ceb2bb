/*
 * Immutable value holding proxy host, port, realm and credentials, created only through the nested
 * builder. Equality and the hash cover all four fields, so equal instances can serve as map keys.
 */
package com.dortevan.adt.mta.sso;

public class ProxyDetails {

    private AuthenticationDetails proxyAuthentication;
    private String proxyRealm;
    private String proxyHost;
    private int proxyPort;
        
    /**
     * Private, so ProxyDetailsBuilder.build is the only way to get an instance.
     */
    private ProxyDetails() {
		
    }
        
    public AuthenticationDetails getProxyAuthenticationDetails() {
        return proxyAuthentication;
    }

    public String getProxyRealm() {
        return proxyRealm;
    }
        
    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((proxyAuthentication == null) ? 0 : proxyAuthentication.hashCode());
		result = prime * result
				+ ((proxyHost == null) ? 0 : proxyHost.hashCode());
		// Example: with all fields null and port 0 the steps give 31, 961, 29791 and finally
		// 923521; with port 8080 the result is 1174001.
		result = prime * result + proxyPort;
		result = prime * result
				+ ((proxyRealm == null) ? 0 : proxyRealm.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProxyDetails other = (ProxyDetails) obj;
		// AuthenticationDetails does not override equals, so only the same credentials object
		// matches here.
		if (proxyAuthentication == null) {
			if (other.proxyAuthentication != null)
				return false;
		} else if (!proxyAuthentication.equals(other.proxyAuthentication))
			return false;
		if (proxyHost == null) {
			if (other.proxyHost != null)
				return false;
		} else if (!proxyHost.equals(other.proxyHost))
			return false;
		if (proxyPort != other.proxyPort)
			return false;
		if (proxyRealm == null) {
			if (other.proxyRealm != null)
				return false;
		} else if (!proxyRealm.equals(other.proxyRealm))
			return false;
		return true;
	}

	/**
	 * Unset fields stay null and the port stays 0; build may be called repeatedly, and each call
	 * returns a new instance made from the current values.
	 */
	public static final class ProxyDetailsBuilder {
            
        private AuthenticationDetails proxyAuthentication;
        private String proxyRealm;
        private String proxyHost;
        private int proxyPort;

        public ProxyDetailsBuilder authentication ( AuthenticationDetails authenticationDetails ) {
            this.proxyAuthentication = authenticationDetails;
            return this;
        }

        public ProxyDetailsBuilder realm ( String proxyRealm ) {
            this.proxyRealm = proxyRealm;
            return this;

        }
        
        public ProxyDetailsBuilder host ( String host ) {
            this.proxyHost = host;
            return this;

        }

        public ProxyDetailsBuilder port ( int port ) {
            this.proxyPort = port;
            return this;

        }
        
        /**
         * Copies the values at this moment, so later builder calls do not change an instance
         * already built.
         */
        public ProxyDetails build () {
            ProxyDetails instance = new ProxyDetails ();
            instance.proxyAuthentication = proxyAuthentication;
            instance.proxyRealm = proxyRealm;
            instance.proxyHost = proxyHost;
            instance.proxyPort = proxyPort;
            return instance;
        }
        
    }
}
