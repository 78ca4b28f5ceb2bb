/*
 * Describes one service of a desk: its ServiceType, an address and the accounts for it. Unlike the
 * Gson-read models, its fields are public and carry no serialization names, so it is filled
 * directly or through the nested builder. The builder can copy another instance, rebuilding its
 * accounts as DeskAccount objects. build puts the collected accounts into a new array.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.dortevan.adt.mta.sso.IDeskAccount;
import com.dortevan.adt.mta.sso.IDeskService;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeskService implements IDeskService
{
    /** of type ServiceType. */
    public ServiceType type;
    public String      address;
    public IDeskAccount[]   accounts;

    public DeskService()
    {
    }

    @Override
    public ServiceType getServiceType()
    {
        return this.type;
    }

    @Override
    public String getAddress()
    {
        return this.address;
    }

    @Override
    public IDeskAccount[] getAccounts()
    {
        return this.accounts;
    }

    public static final class DeskServiceBuilder implements Builder<DeskService>
    {
        private ServiceType type;
        private String address;
        private final List<IDeskAccount> accounts = new ArrayList<>();

        public DeskServiceBuilder type(final ServiceType aType)
        {
            this.type = aType;
            return this;
        }

        public DeskServiceBuilder copy(final DeskService aDeskService)
        {
            this.type = aDeskService.type;
            this.address = aDeskService.address;
            this.accounts.clear();
            // Iterates the array directly, so a null source, or a source whose accounts field is
            // null, throws NullPointerException.
            for(final IDeskAccount anAccount : aDeskService.accounts)
            {
                // The cast needs every account to be a DeskAccount. Any other IDeskAccount
                // implementation, for example one added through account(), throws
                // ClassCastException here.
                this.accounts.add(new DeskAccount.DeskAccountBuilder().copy((DeskAccount)anAccount).build());
            }
            return this;
        }


        @Override
        public DeskService build()
        {
            final DeskService aDeskService = new DeskService();
            aDeskService.type = type;
            aDeskService.address = address;
            // The array is never null, so getAccounts on a built service returns an empty array
            // when no accounts were added.
            aDeskService.accounts = this.accounts.toArray(new IDeskAccount[this.accounts.size()]);
            return aDeskService;
        }


        public DeskServiceBuilder address(final String aText)
        {
            this.address = aText;
            return this;
        }

        /**
         * Appends every element of the given array, null entries included, to the accounts already
         * collected. A null array adds nothing. Unlike copy, the accounts are kept as given and
         * not rebuilt.
         */
        public DeskServiceBuilder account(final IDeskAccount[] anAccount)
        {
            if(null != anAccount)
            {
                this.accounts.addAll(Arrays.asList(anAccount));
            }
            return this;
        }
    }
}
