/*
 * Gives the LoginResponseEvent the web authenticator's container as its component. The panel
 * travels on the event to later steps of the same transition; this class sets nothing else.
 */
package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Puts the login panel on the event for AuthenticatingCallbackAction; second action of
 * WAITING_LOGIN_RESPONSE__AUTHENTICATING__LOGIN_RESPONSE.
 */
public class AuthenticatingResponseAction extends SimpleAction<LoginResponseEvent> {

    public AuthenticatingResponseAction() {
        super("AuthenticatingResponseAction", LoginResponseEvent.class);
    }

    @Override
    public void perform(final LoginResponseEvent event) throws FsmException {
        logger.debug("AuthenticatingResponseAction: uri={}", event.getUri());
        // The container comes from the authenticator held by the event's context, which is the
        // same authenticator that loaded the page.
        event.setComponent(event.getContext().getWebAuthenticator().getAuthenticationContainer());
    }
}
