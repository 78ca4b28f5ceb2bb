/*
 * Combines several login profiles, keyed by id in insertion order, into one new profile. merge()
 * makes four passes over the same profiles in a fixed order. Services are passed through
 * unchanged, and tokens from every non-null authentication are pooled into one authentication.
 * Desks are grouped by tcid, with one desk service per service/desk pair, and entitlements are
 * passed through. Services and entitlements are cast to their concrete model classes, so inputs
 * holding other implementations throw ClassCastException.
 */
package com.dortevan.adt.mta.sso.impl.login;

import com.dortevan.adt.mta.sso.IDesk;
import com.dortevan.adt.mta.sso.IDeskInfo;
import com.dortevan.adt.mta.sso.IEntitlement;
import com.dortevan.adt.mta.sso.ILoginProfile;
import com.dortevan.adt.mta.sso.IService;
import com.dortevan.adt.mta.sso.impl.model.Authentication;
import com.dortevan.adt.mta.sso.impl.model.DeskService;
import com.dortevan.adt.mta.sso.impl.model.DeskWithService;
import com.dortevan.adt.mta.sso.impl.model.Entitlement;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Login profile merger. Based on multiple {@link LoginProfile} merges into a
 * single profile.
 */
public class LoginProfileMerger {
    private final Map<String, LoginProfile> profiles;

    private LoginProfileMerger(final LoginProfileMergerBuilder builder) {
        // The unmodifiable view wraps the builder's map rather than copying it, so profiles added
        // later through the same builder are still visible here.
        this.profiles = Collections.unmodifiableMap(builder.profiles);
    }

    public static LoginProfileMergerBuilder builder() {
        return new LoginProfileMergerBuilder();
    }

    /**
     * Every call builds a fresh profile. With no profiles added, the result has an authentication
     * with no tokens and no services, desks or entitlements.
     */
    public LoginProfile merge() {
        LoginProfile.LoginProfileBuilder builder = new LoginProfile.LoginProfileBuilder();

        mergeServices(builder);
        mergeAuthentication(builder);
        mergeDesks(builder);
        mergeEntitlements(builder);

        return builder.build();
    }

    private void mergeServices(final LoginProfile.LoginProfileBuilder builder) {
        for (final LoginProfile profile : profiles.values()) {
            for (final IService service : profile.getServices()) {
                builder.service(Service.class.cast(service));
            }
        }
    }

    private void mergeAuthentication(final LoginProfile.LoginProfileBuilder builder) {
        final Authentication.AuthenticationBuilder authenticationBuilder = new Authentication.AuthenticationBuilder();

        for (final LoginProfile profile : profiles.values()) {
            final Authentication authentication = profile.getAuthentication();

            if (authentication != null) {
                mergeTokens(authenticationBuilder, authentication);
            }
        }

        // The authentication is set even when no input profile had one, so the merged profile
        // always carries one, possibly with no tokens.
        builder.authentication(authenticationBuilder.build());
    }

    private void mergeTokens(final Authentication.AuthenticationBuilder authenticationBuilder, final Authentication authentication) {
        for (final Token token : Builder.toIterable(authentication.getTokens())) {
            authenticationBuilder.token(token);
        }
    }

    private void mergeDesks(final LoginProfile.LoginProfileBuilder builder) {
        // LinkedHashMap keeps desks in the order their tcid is first seen across all profiles and
        // services.
        final Map<String, DeskWithService.DeskWithServiceBuilder> desks = new LinkedHashMap<String, DeskWithService.DeskWithServiceBuilder>();

        for (final ILoginProfile profile : profiles.values()) {
            for (final IService service : profile.getServices()) {
                for (final IDesk desk : getDesks(service)) {
                    final String tcid = desk.getTcid();

                    DeskWithService.DeskWithServiceBuilder deskWithServiceBuilder = desks.get(tcid);

                    // For example, if profile A's service X and profile B's service Y both list a
                    // desk with tcid "7", one desk "7" is created and receives two desk services,
                    // typed X and Y.
                    if (deskWithServiceBuilder == null) {
                        desks.put(tcid, deskWithServiceBuilder = new DeskWithService.DeskWithServiceBuilder().id(tcid));
                    }

                    deskWithServiceBuilder.service(new DeskService.DeskServiceBuilder().type(service.getServiceType()).address(desk.getAddress()).account(desk.getAccounts()).build());
                }
            }
        }

        for (final DeskWithService.DeskWithServiceBuilder desk : desks.values()) {
            builder.desk(desk.build());
        }
    }

    /**
     * An empty array stands in for missing desk info or a null desk array, so the loops in
     * mergeDesks need no null checks.
     */
    private IDesk[] getDesks(final IService service) {
        final IDeskInfo deskInfo = service.getDeskInfo();

        if (deskInfo != null) {
            final IDesk[] desks = deskInfo.getDesks();

            if (desks != null) {
                return desks;
            }
        }

        return new IDesk[0];
    }

    private void mergeEntitlements(final LoginProfile.LoginProfileBuilder builder) {
        for (final ILoginProfile profile : profiles.values()) {
            // Entitlements are handed to the builder in profile order, one call per entitlement of
            // each profile.
            for (final IEntitlement entitlement : profile.getEntitlements()) {
                builder.entitlement(Entitlement.class.cast(entitlement));
            }
        }
    }

    public static final class LoginProfileMergerBuilder {
        /**
         * Adding a profile under an existing id replaces the earlier one but keeps the position
         * where that id was first added.
         */
        private Map<String, LoginProfile> profiles = new LinkedHashMap<String, LoginProfile>();

        public LoginProfileMergerBuilder addProfile(final String id, final LoginProfile profile) {
            profiles.put(id, profile);

            return this;
        }

        public LoginProfileMerger build() {
            return new LoginProfileMerger(this);
        }
    }
}
