/*
 * Failover modes, mapped by Gson to and from the JSON strings in their annotations.
 */
package com.dortevan.adt.mta.sso;

import com.google.gson.annotations.SerializedName;

public enum ServiceFailoverMode {

	@SerializedName("Live")
	LIVE,

	@SerializedName("Live_Live")
	LIVE_LIVE,

	@SerializedName("Dealing")
	DEALING
}
