/*
 * Holds one desk as read by Gson: a TCID string, an address and an array of accounts, each with a
 * name and password. The nested builder collects these values and can seed them from an existing
 * desk, rebuilding each account. On build it puts the account list into a new array, so each built
 * desk gets its own array.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IDesk;
import com.dortevan.adt.mta.sso.IDeskAccount;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

public class Desk implements IDesk
{
    @SerializedName("TCID")
    private String tcid;

    @SerializedName("address")
    private String address;

    @SerializedName("account")
    private DeskAccount[] account;

    @Override
    public String getTcid()
    {
        return tcid;
    }

    @Override
    public String getAddress()
    {
        return address;
    }

    @Override
    public IDeskAccount[] getAccounts()
    {
        return account;
    }

    public static final class DeskBuilder implements Builder<Desk>
    {
        private String tcid;
        private String address;
        private final List<DeskAccount> accounts = new ArrayList<>();

        public DeskBuilder tcid(final String aTcid)
        {
            this.tcid = aTcid;
            return this;
        }

        public DeskBuilder address(final String anAddress)
        {
            this.address = anAddress;
            return this;
        }

        public DeskBuilder account(final DeskAccount anAccount)
        {
            this.accounts.add(anAccount);
            return this;
        }


        public DeskBuilder copy(final Desk aDesk)
        {
            // A null desk is ignored and the builder keeps its current values.
            if(null != aDesk)
            {
                this.tcid = aDesk.tcid;
                this.address = aDesk.address;
                // Clearing makes copy replace the accounts already added. tcid and address are
                // overwritten too, even with null.
                this.accounts.clear();
                for(final DeskAccount anAccount : Builder.toIterable(aDesk.account))
                {
                    // DeskAccountBuilder creates a new DeskAccount with the same name and
                    // password, so the copy shares no account objects with the source. A null
                    // entry in the source array throws NullPointerException inside that copy.
                    this.accounts.add(new DeskAccount.DeskAccountBuilder().copy(anAccount).build());
                }
            }
            return this;
        }

        @Override
        public Desk build()
        {
            final Desk aDesk = new Desk();
            // The array is never null; it is empty when no account was added.
            aDesk.account = this.accounts.toArray(new DeskAccount[this.accounts.size()]);
            aDesk.tcid = this.tcid;
            aDesk.address = this.address;
            return aDesk;
        }
    }
}
