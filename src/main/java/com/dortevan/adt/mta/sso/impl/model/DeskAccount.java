/*
 * Holds one account's name and password, filled by Gson from the "name" and "password" keys or
 * assembled by the nested builder. Each build makes a new instance from the builder's current
 * fields, so one builder can produce several independent accounts. copy seeds those fields from an
 * existing account.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IDeskAccount;
import com.dortevan.adt.mta.sso.impl.util.Builder;

public class DeskAccount implements IDeskAccount
{
    @SerializedName("name")
    private String name;

    @SerializedName("password")
    private String password;

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    public static final class DeskAccountBuilder implements Builder<DeskAccount>
    {
        private String name;
        private String password;

        public DeskAccountBuilder name(final String aText)
        {
            this.name = aText;
            return this;
        }

        public DeskAccountBuilder password(final String aText)
        {
            this.password = aText;
            return this;
        }

        public DeskAccountBuilder copy(final DeskAccount object)
        {
            // A null argument throws NullPointerException here, and that is also the result for a
            // null entry in a desk's account array when the desk is copied.
            this.name = object.name;
            this.password = object.password;
            return this;
        }

        @Override
        public DeskAccount build()
        {
            final DeskAccount account = new DeskAccount();
            account.name = this.name;
            account.password = this.password;
            return account;
        }
    }
}
