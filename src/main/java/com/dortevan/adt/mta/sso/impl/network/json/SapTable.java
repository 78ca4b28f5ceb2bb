/*
 * Wraps the list of WAN entries that Gson reads from the saptable key of the sap object.
 */
package com.dortevan.adt.mta.sso.impl.network.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;

public class SapTable implements Serializable{
	
	@SerializedName("saptable")
	private Collection<WanEntry> sapTable;
	
	public Collection<WanEntry> getSapTable(){
		return sapTable;
	}

}
