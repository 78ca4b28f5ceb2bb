package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenResponseEvent;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Marks a service whose reply held no profile as done, with an empty profile (a null would keep it pending).
 * Registered with addActions on SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE and
 * SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE__NULL_PROFILE.
 */
public class NullProfileAction extends SimpleAction<ServiceTokenResponseEvent> {

    public NullProfileAction() {
        super("NullProfileAction", ServiceTokenResponseEvent.class);
    }

    /**
     * A service that answered with no profile still counts as answered. Storing an empty built
     * profile, rather than null, lets discovery finish instead of waiting on it for ever.
     */
    @Override
    public void perform(final ServiceTokenResponseEvent event) throws FsmException {
        logger.debug("NullProfileAction: service={}", event.getServiceName());
        // A new empty profile is built on every call, so no two services share one instance.
        event.getApi().getProfileStore().getPendingServices().put(event.getServiceName(), new LoginProfile.LoginProfileBuilder().build());
    }
}
