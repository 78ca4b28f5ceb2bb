/*
 * Maps a login profile to and from JSON with Gson: authentication, services, entitlements and
 * desks. The builder keeps each collection as a list that starts empty. nullServices, nullDesks
 * and nullEntitlement set a list to null, so build leaves that array null. Call them after any
 * adds to the same list, because service, desk and entitlement add to the list directly. copy
 * replaces all state with deep copies made through each part's own builder.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.ILoginProfile;
import com.dortevan.adt.mta.sso.impl.model.Authentication.AuthenticationBuilder;
import com.dortevan.adt.mta.sso.impl.model.DeskWithService.DeskWithServiceBuilder;
import com.dortevan.adt.mta.sso.impl.model.Entitlement.EntitlementBuilder;
import com.dortevan.adt.mta.sso.impl.model.Service.ServiceBuilder;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

public class LoginProfile implements ILoginProfile {

    @SerializedName("authentication")
    private Authentication authentication;

    @SerializedName("service")
    private Service[] service;

    @SerializedName("entitlement")
    private Entitlement[] entitlements;

    /**
     * Has no SerializedName, so Gson uses the field name "desks" as the JSON key.
     */
    private DeskWithService[] desks;

    @Override
    public Authentication getAuthentication() {
        return authentication;
    }

    @Override
    public Service[] getServices() {
        return service;
    }

    @Override
    public DeskWithService[] getDesks() {
        return desks;
    }

    @Override
    public Entitlement[] getEntitlements() {
        return entitlements;
    }

    public static final class LoginProfileBuilder implements Builder<LoginProfile> {

        private Authentication authentication;
        /**
         * These lists start empty, so build gives empty arrays rather than nulls unless the
         * matching null method was called.
         */
        private List<Service> services = new ArrayList<>();
        private List<DeskWithService> desks = new ArrayList<>();
        private List<Entitlement> entitlements = new ArrayList<>();

        public LoginProfileBuilder authentication(final Authentication authentication) {
            this.authentication = authentication;
            return this;
        }

        /**
         * @param service
         *            may be null.
         * @return this builder.
         */
        public LoginProfileBuilder service(final Service service) {
            // A null argument is stored as a null element and ends up in the built array.
            services.add(service);
            return this;
        }

        /**
         * sets the internal services collection to null
         * 
         * @return this builder.
         */
        public LoginProfileBuilder nullServices() {
            services = null;
            return this;
        }

        /**
         * Remove a specified {@link #service}: currently removes the first service from the internal list.
         * 
         * @param service
         *            a service to be removed.
         * 
         * @return this builder.
         */
        public LoginProfileBuilder remove(final Service service) {
            // On an empty list, ArrayList.remove(0) throws IndexOutOfBoundsException.
            services.remove(0);
            return this;
        }

        /**
         * @param desk
         *            may be null
         * @return this builder
         */
        public LoginProfileBuilder desk(final DeskWithService desk) {
            desks.add(desk);
            return this;
        }

        /**
         * sets the internal desks collection to null
         * 
         * @return this builder.
         */
        public LoginProfileBuilder nullDesks() {
            desks = null;
            return this;
        }


        /**
         * @param entitlement
         *            to be added to a list of entitlements
         * @return this builder
         */
        public LoginProfileBuilder entitlement(final Entitlement entitlement) {
            entitlements.add(entitlement);
            return this;
        }

        /**
         * sets the internal entitlements collection to null
         * 
         * @return this builder
         */
        public LoginProfileBuilder nullEntitlement() {
            entitlements = null;
            return this;
        }

        @Override
        /**
         * @see {@link Builder#copy(Object)}
         */
        public LoginProfileBuilder copy(final LoginProfile object) {
            // Replaces the authentication with a fresh copy, or with null when the source has
            // none.
            this.authentication =
                null == object.authentication
                    ? null
                    : new AuthenticationBuilder().copy(object.authentication).build();
            // Each list is rebuilt from scratch here, so earlier adds and null calls on this
            // builder are discarded.
            this.services = new ArrayList<>();
            for (final Service s : Builder.toIterable(object.getServices())) {
                this.services.add(new ServiceBuilder().copy(s).build());
            }
            this.desks = new ArrayList<>();
            for (final DeskWithService s : Builder.toIterable(object.getDesks())) {
                this.desks.add(new DeskWithServiceBuilder().copy(s).build());
            }
            this.entitlements = new ArrayList<>();
            for (final Entitlement s : Builder.toIterable(object.getEntitlements())) {
                this.entitlements.add(new EntitlementBuilder().copy(s).build());
            }

            return this;
        }

        @Override
        /**
         * @see {@link Builder#build()}
         */
        public LoginProfile build() {
            final LoginProfile profile = new LoginProfile();

            // The authentication is handed over by reference, not copied.
            profile.authentication = this.authentication;

            // A null list leaves the profile's array null; otherwise the list's current elements,
            // nulls included, become the array.
            if (null != desks) {
                profile.desks = desks.toArray(new DeskWithService[desks.size()]);
            }

            if (null != this.services) {
                profile.service = this.services.toArray(new Service[services.size()]);
            }

            if (null != this.entitlements) {
                profile.entitlements = this.entitlements.toArray(new Entitlement[this.entitlements.size()]);
            }
            return profile;
        }
    }

}
