/*
 * Looks up the AAA_STATUS service and its token in the login profile currently held by the
 * ProfileStore, and starts the AAA service's session status check with them.
 * ServiceProfileResponseAction writes that profile on the same transitions, so their registration
 * order decides whether this sees the newly merged profile.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.findService;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.findToken;

/**
 * Starts the session status poll with the login profile's AAA_Status service and token when it has both.
 * Registered with addActions on the three SERVICE_DISCOVERY__READY__* transitions.
 */
public class ServiceFailoverAction extends SimpleAction<BaseEvent> {

    public ServiceFailoverAction() {
        super("ServiceFailoverAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        final LoginProfile profile = api.getProfileStore().getProfile();
        try {
            // Both lookups run before the call, so an FsmException from either one means the check
            // is never started.
            api.getAaaService().initialiseStatusCheck(findService(profile, ServiceType.AAA_STATUS), findToken(profile, ServiceType.AAA_STATUS));
        }
        catch (final FsmException ex) {
            // The exception is logged at info level and swallowed, so the action ends normally and
            // the transition carries on without a status check.
            logger.info("ServiceFailoverAction: no session status check, {}", ex.getMessage());
        }
    }
}
