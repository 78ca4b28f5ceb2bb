/*
 * User details: description, UUID, user name and roles.
 */
package com.dortevan.adt.mta.sso;

public interface IUserInfo {

    public String getDescription ();
    public String getUuid ();
    public String getUser ();
    public IRole[] getRoles ();
}
