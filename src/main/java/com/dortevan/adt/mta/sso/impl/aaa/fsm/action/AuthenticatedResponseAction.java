package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;

import java.util.concurrent.ExecutionException;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * Reads the user name from #user of the landing page into the event's username for AuthenticatedCallbackAction; second
 * action of the WAITING_LOGIN_RESPONSE and AUTHENTICATING __AUTHENTICATED__LOGIN_RESPONSE transitions.
 */
public class AuthenticatedResponseAction extends SimpleAction<LoginResponseEvent> {

    /* the landing page shows the signed-in user in the element with id "user" */
    private static final String USER_SCRIPT = "document.getElementById('user').textContent";

    public AuthenticatedResponseAction() {
        super("AuthenticatedResponseAction", LoginResponseEvent.class);
    }

    @Override
    public void perform(final LoginResponseEvent event) throws FsmException {
        try {
            // runs the script on the FX thread and waits; the FX thread never waits for this AAA thread
            final String user = event.getContext().getWebAuthenticator().executeJavascript(USER_SCRIPT);
            logger.debug("AuthenticatedResponseAction: uri={}, user={}", event.getUri(), user);
            // AuthenticatedCallbackAction reads the name from the event, so this action must stay
            // ahead of it in both transitions.
            event.setUsername(user);
        } catch (final InterruptedException | ExecutionException ex) {
            // A failed script or an interrupted wait fails the action with an FsmException that
            // keeps the cause.
            throw new FsmException("Unable to read the user name from the landing page", ex);
        }
    }
}
