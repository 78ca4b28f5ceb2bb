/*
 * JSON Response object carrying the sap table and the Heartbeat section, filled by Gson by field
 * name or by the given SerializedName.
 */
package com.dortevan.adt.mta.sso.impl.network.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SapResponse implements Serializable{
	
	private SapTable sap;
	@SerializedName("Heartbeat")
	private HeartbeatInfo heartbeat;
	
	public SapTable getSap(){
		return sap;
	}
	
	public HeartbeatInfo getHeartbeat(){
		return heartbeat;
	}
}
