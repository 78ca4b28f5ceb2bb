package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.SsoEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Loads the current landing page in the web view; last action of UNAUTHENTICATED__WAITING_LOGIN_RESPONSE__LOGIN and
 * of the LOGIN_RETRY self-transitions of WAITING_LOGIN_RESPONSE and AUTHENTICATING.
 */
public class LoginRetryAction extends SimpleAction<SsoEvent> {

    public LoginRetryAction() {
        super("LoginRetryAction", SsoEvent.class);
    }

    @Override
    public void perform(final SsoEvent event) throws FsmException {
        final AaaService ctx = event.getContext();
        // A retry reloads the page currently held in the landing page property, not the next one
        // from the list, so the property must already be set.
        final URI landingPage = ctx.getSettings().getLandingPage().getValue();
        logger.debug("LoginRetryAction: landingPage={}", landingPage);
        // The page loads with the same cookie store as the HTTP client of the status and logout
        // calls.
        ctx.getWebAuthenticator().load(landingPage, ctx.getCookieManager().getCookieStore());
    }
}
