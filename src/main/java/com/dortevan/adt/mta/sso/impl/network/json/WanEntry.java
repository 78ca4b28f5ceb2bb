/*
 * One saptable row: a WAN name, matched against the heartbeat network by its suffix, and the
 * service endpoints that WAN offers.
 */
package com.dortevan.adt.mta.sso.impl.network.json;

import java.io.Serializable;
import java.util.Collection;

public class WanEntry implements Serializable{
	
	private String wan;
	private Collection<ServiceEndpoint> services;
	
	public String getWan(){
		return wan;
	}
	
	public Collection<ServiceEndpoint> getServices(){
		return services;
	}

}
