package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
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

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.findService;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.findToken;

/**
 * Orders the access URIs of every service of the login profile by affinity (lowest, i.e. preferred, first), then
 * starts the session status poll with the profile's AAA_Status service and token when it has both.
 * Registered with addActions on the three SERVICE_DISCOVERY__READY__* transitions.
 */
public class ServiceFailoverAction extends SimpleAction<BaseEvent> {

    public ServiceFailoverAction() {
        super("ServiceFailoverAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        final ProfileStore profileStore = api.getProfileStore();
        final LoginProfile profile = profileStore.getProfile();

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
        final LoginProfile ordered = builder.build();
        profileStore.setProfile(ordered);

        try {
            api.getAaaService().initialiseStatusCheck(findService(ordered, ServiceType.AAA_STATUS), findToken(ordered, ServiceType.AAA_STATUS));
        }
        catch (final FsmException ex) {
            logger.info("ServiceFailoverAction: no session status check, {}", ex.getMessage());
        }
    }

    private static Service ordered(final Service service) {
        final List<AccessURI> uris = new ArrayList<>();
        for (final AccessURI uri : Builder.toIterable(service.getAccessURI())) {
            uris.add(uri);
        }
        uris.sort(Comparator.comparingInt(AccessURI::getAffinity));

        final Service.ServiceBuilder builder = new Service.ServiceBuilder()
                .type(service.getServiceType())
                .mode(service.getMode())
                .user(service.getUserInfo())
                .desk(service.getDeskInfo());
        uris.forEach(builder::uri);
        return builder.build();
    }
}
