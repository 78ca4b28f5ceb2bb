/*
 * JSON heartbeat section holding the network number that selects which WAN entries apply.
 */
package com.dortevan.adt.mta.sso.impl.network.json;

import java.io.Serializable;

public class HeartbeatInfo implements Serializable{
	
	private Long network;
	
	public Long getNetwork(){
		return network;
	}
}
