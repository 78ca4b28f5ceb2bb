/*
 * On login, reads the service details that InitialiseAction left in the ProfileStore and passes
 * their landing pages to the AAA service. The call only starts the web login; the outcome is
 * handled by the actions registered on the AUTHENTICATED and LOGIN_CANCEL transitions.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceDetails;
import com.dortevan.adt.mta.sso.impl.context2.LoginEvent;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Starts the web login of the AAA service at the configured landing pages.
 * Registered with addActions on NOT_READY__AUTHENTICATING__LOGIN.
 */
public class LoginAction extends SimpleAction<LoginEvent> {

    public LoginAction() {
        super("LoginAction", LoginEvent.class);
    }

    @Override
    public void perform(final LoginEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        // This relies on initialise having run; the login event itself carries no details.
        final ServiceDetails details = api.getProfileStore().getServiceDetails();
        logger.debug("LoginAction: {}", event);
        api.getAaaService().login(details.getLandingPages());
    }
}
