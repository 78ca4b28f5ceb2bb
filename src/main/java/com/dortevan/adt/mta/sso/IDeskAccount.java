package com.dortevan.adt.mta.sso;

/**
 * Account name and password pair of a desk.
 */
public interface IDeskAccount {

     /**
      * Represents the account name.  <code>String</code>
      * @return Returns account name associated witht desk
      */
    String getName();

    /**
     * Represents the password associated with the specific account name <code>String</code>
     * @return Returns password associated with account name
     */
    String getPassword();

}
