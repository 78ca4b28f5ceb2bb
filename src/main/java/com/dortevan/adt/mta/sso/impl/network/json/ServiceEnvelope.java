/*
 * Top-level object the service definition JSON is parsed into; its Response key holds the sap
 * table and the heartbeat.
 */
package com.dortevan.adt.mta.sso.impl.network.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceEnvelope implements Serializable{
	
	@SerializedName("Response")
	private SapResponse serviceResponse;

	public SapResponse getServiceResponse() {
		return serviceResponse;
	}
}
