/*
 * One service name and URL pair within a WAN entry, filled by Gson from keys of the same name.
 */
package com.dortevan.adt.mta.sso.impl.network.json;

import java.io.Serializable;

public class ServiceEndpoint implements Serializable{
	
	private String service;
	private String url;
	
	public String getService(){
		return service;
	}
	
	public String getUrl(){
		return url;
	}

}
