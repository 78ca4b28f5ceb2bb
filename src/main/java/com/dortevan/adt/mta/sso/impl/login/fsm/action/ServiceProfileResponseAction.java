/*
 * Builds the session's login profile in two passes. First it merges every per-service profile that
 * has arrived, falling back to the service profile when none has. Then it copies the merged
 * result, replacing each service with one whose access URIs are sorted by affinity. The final
 * profile replaces the one in the ProfileStore, where ServiceFailoverAction and others read it.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
import com.dortevan.adt.mta.sso.impl.login.LoginProfileMerger;
import com.dortevan.adt.mta.sso.impl.login.ProfileStore;
import com.dortevan.adt.mta.sso.impl.model.AccessURI;
import com.dortevan.adt.mta.sso.impl.model.DeskWithService;
import com.dortevan.adt.mta.sso.impl.model.Entitlement;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Merges the per-service login profiles into the session's login profile; the service profile is used only when
 * no service has one, so that its bare services never shadow the rich ones; then orders the access URIs of every
 * service of the merged profile by affinity (lowest, i.e. preferred, first). Registered with addActions on the
 * three SERVICE_DISCOVERY__READY__* transitions, READY__READY__UPDATE_PROFILE and READY__READY__SERVICE_TOKEN_RESPONSE.
 */
public class ServiceProfileResponseAction extends SimpleAction<BaseEvent> {

    public ServiceProfileResponseAction() {
        super("ServiceProfileResponseAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        final ProfileStore profileStore = event.getApi().getProfileStore();
        final LoginProfileMerger.LoginProfileMergerBuilder merger = LoginProfileMerger.builder();
        int merged = 0;
        for (final Map.Entry<String, LoginProfile> entry : profileStore.getPendingServices().entrySet()) {
            // Null values mark services still waiting for their profile. For example, with pending
            // entries {A: profile, B: null}, only A is merged and merged becomes 1.
            if (entry.getValue() != null) {
                merger.addProfile(entry.getKey(), entry.getValue());
                merged++;
            }
        }
        // This happens when the map is empty or every entry is null, as it is right after
        // NotReadyStateAction. The service profile is then merged under the key "".
        if (merged == 0) {
            merger.addProfile("", profileStore.getServiceProfile());
        }
        logger.debug("ServiceProfileResponseAction: merged={}", merged);
        final LoginProfile profile = merger.build().merge();

        // Authentication, desks and entitlements are carried over unchanged; only the services are
        // rebuilt.
        final LoginProfile.LoginProfileBuilder builder = new LoginProfile.LoginProfileBuilder().authentication(profile.getAuthentication());
        for (final Service service : Builder.toIterable(profile.getServices())) {
            builder.service(ordered(service));
        }
        for (final DeskWithService desk : Builder.toIterable(profile.getDesks())) {
            builder.desk(desk);
        }
        for (final Entitlement entitlement : Builder.toIterable(profile.getEntitlements())) {
            builder.entitlement(entitlement);
        }
        profileStore.setProfile(builder.build());
    }

    private static Service ordered(final Service service) {
        final List<AccessURI> uris = new ArrayList<>();
        for (final AccessURI uri : Builder.toIterable(service.getAccessURI())) {
            uris.add(uri);
        }
        // `List.sort` is stable and ascending, so affinities 3, 1, 3 become 1, 3, 3, and the two
        // 3s keep their original order.
        uris.sort(Comparator.comparingInt(AccessURI::getAffinity));

        // Type, mode, user and desk are copied as they are; only the order in which access URIs
        // are added differs.
        final Service.ServiceBuilder builder = new Service.ServiceBuilder()
                .type(service.getServiceType())
                .mode(service.getMode())
                .user(service.getUserInfo())
                .desk(service.getDeskInfo());
        uris.forEach(builder::uri);
        return builder.build();
    }
}
