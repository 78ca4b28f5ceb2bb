/*
 * Holds a read-only map from ServiceType to LoginProfile, built by ProfileDetailsBuilder from a
 * snapshot of its own HashMap. get() with no key merges every profile into one LoginProfile.
 * Services and entitlements are concatenated, and all tokens of all authentications go into one
 * Authentication. Desks are grouped by tcid into DeskWithService entries, each listing one
 * DeskService per service the desk appears under. Profiles are visited in the map's HashMap order,
 * so the order of merged elements across service types is not fixed.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.dortevan.adt.mta.sso.IDesk;
import com.dortevan.adt.mta.sso.IDeskInfo;
import com.dortevan.adt.mta.sso.IEntitlement;
import com.dortevan.adt.mta.sso.ILoginProfile;
import com.dortevan.adt.mta.sso.IService;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.model.Authentication.AuthenticationBuilder;
import com.dortevan.adt.mta.sso.impl.model.DeskService.DeskServiceBuilder;
import com.dortevan.adt.mta.sso.impl.model.DeskWithService.DeskWithServiceBuilder;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile.LoginProfileBuilder;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Login profiles keyed by service type.
 *
 */
public class ProfileDetails {
    private final Map<ServiceType, LoginProfile> map;

    private ProfileDetails(final Map<ServiceType, LoginProfile> map) {
        this.map = map;
    }

    /**
     * The views come from the unmodifiable map, so changing them throws
     * UnsupportedOperationException.
     */
    public Collection<LoginProfile> values() {
        return this.map.values();
    }

    public Set<Entry<ServiceType, LoginProfile>> entrySet() {
        return this.map.entrySet();
    }

    public ILoginProfile get(ServiceType key) {
        return this.map.get(key);
    }

    /**
     * Each helper fills a separate part of the builder, so the order of these calls does not
     * change the result.
     */
    public ILoginProfile get() {
        final LoginProfileBuilder builder = new LoginProfileBuilder();
        addServices(builder, this);
        addAuthentication(builder, this);
        addDesks(builder, this);
        addEntitlements(builder, this);
        return builder.build();
    }

    private void addServices(LoginProfileBuilder builder, ProfileDetails profileDetails) {
        for (final ILoginProfile p : profileDetails.values()) {
            for (final IService r : p.getServices()) {
                // The cast needs every service to be a Service instance; any other IService class
                // throws ClassCastException.
                builder.service(Service.class.cast(r));
            }
        }
    }

    private void addAuthentication(LoginProfileBuilder builder, ProfileDetails profileDetails) {
        final AuthenticationBuilder authenticationBuilder = new AuthenticationBuilder();
        for (final LoginProfile p : profileDetails.values()) {
            final Authentication authentication = p.getAuthentication();
            if (null != authentication) {
                addTokens(authenticationBuilder, authentication);
            }
        }
        // An authentication is always set, even when no profile has one; in that case it comes
        // from a builder that received no tokens.
        builder.authentication(authenticationBuilder.build());
    }

    private void addTokens(AuthenticationBuilder authenticationBuilder, Authentication authentication) {
        for (final Token t : authentication.getTokens()) {
            authenticationBuilder.token(t);
        }
    }

    private void addDesks(LoginProfileBuilder builder, ProfileDetails profileDetails) {
        // A LinkedHashMap keeps tcids in first-seen order. For example, if service A lists desks
        // t1 and t2 and service B lists t1, the result has t1 with services A and B, then t2 with
        // service A.
        final Map<String, DeskWithServiceBuilder> deskMap = new LinkedHashMap<>();
        for (final ILoginProfile p : profileDetails.values()) {
            for (final IService r : p.getServices()) {
                for (final IDesk d : getDesks(r)) {
                    final String id = d.getTcid();
                    DeskWithServiceBuilder deskBuilder = deskMap.get(id);
                    if (null == deskBuilder) {
                        // The assignment inside put stores the new builder and also keeps it for
                        // the service added just below.
                        deskMap.put(id, deskBuilder = new DeskWithServiceBuilder().id(id));
                    }
                    final DeskServiceBuilder deskServiceBuilder =
                        new DeskServiceBuilder().type(r.getServiceType()).address(d.getAddress()).account(d.getAccounts());
                    deskBuilder.service(deskServiceBuilder.build());
                }
            }
        }

        for (final DeskWithServiceBuilder deskBuilder : deskMap.values()) {
            builder.desk(deskBuilder.build());
        }
    }

    /**
     * Returns an empty array when the service, its desk info or its desks are null, so callers can
     * loop without null checks.
     */
    private IDesk[] getDesks(IService service) {
        if (null != service) {
            final IDeskInfo deskInfo = service.getDeskInfo();
            if (null != deskInfo) {
                final IDesk[] desks = deskInfo.getDesks();
                if (null != desks)
                    return desks;
            }
        }
        return new IDesk[0];
    }

    private void addEntitlements(LoginProfileBuilder builder, ProfileDetails profileDetails) {
        for (final ILoginProfile p : profileDetails.values()) {
            for (final IEntitlement r : p.getEntitlements()) {
                builder.entitlement(Entitlement.class.cast(r));
            }
        }
    }

    public static final class ProfileDetailsBuilder implements Builder<ProfileDetails> {
        private Map<ServiceType, LoginProfile> map;

        public ProfileDetailsBuilder() {
            this.map = new HashMap<>();
        }

        public ProfileDetailsBuilder add(final ServiceType serviceType) {
            // Maps the type to a null profile.
            this.put(serviceType, null);
            return this;
        }

        public ProfileDetailsBuilder put(final ServiceType serviceType, final LoginProfile profile) {
            this.map.put(serviceType, profile);
            return this;
        }

        @Override
        public ProfileDetailsBuilder copy(final ProfileDetails profileDetails) {
            // A shallow copy of the map: the LoginProfile objects are shared with the source.
            this.map = new HashMap<>(profileDetails.map);
            return this;
        }

        @Override
        public ProfileDetails build() {
            // Copies the map again, so later put calls on this builder do not affect the built
            // instance, and wraps it so it cannot be modified.
            final Map<ServiceType, LoginProfile> unmodifiableMap =
                Collections.unmodifiableMap(new HashMap<ServiceType, LoginProfile>(this.map));
            return new ProfileDetails(unmodifiableMap);
        }
    }


}
