package com.dortevan.adt.mta.sso;

/**
 * One candidate address of a service. When several are given, a lower getAffinity value means a
 * higher priority.
 */
public interface IAccessURI {

    /**
     * AccessURI may be a list of URIs each with smaller priority value meaning higher priority among the others.
     * 
     * @return Either priority (with lowest equal to first priority) or affinity (meaning same as priority) or failover algroithm.
     * In case of failover algorithm (from mapping) the list is already sorted depending on algorithm used. In all other cases - client is responsible to sort and choose an order list
     * @see ServiceFailoverMode
     */
    public int getAffinity ();

    /**
     * 
     * @return CpUri
     */
    public String getURI();
                
}
