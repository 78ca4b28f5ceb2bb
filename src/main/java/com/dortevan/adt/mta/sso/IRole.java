/*
 * A role given as an id and value pair.
 */
package com.dortevan.adt.mta.sso;

public interface IRole {

    public String getId();
    public String getValue();


}
