package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.LoginCancelEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Cancels the web login of the AAA service. Registered with addActions on
 * AUTHENTICATING__AUTHENTICATING__LOGIN_CANCEL and SERVICE_DISCOVERY__FAILED__LOGIN_CANCEL.
 */
public class LoginCancelAction extends SimpleAction<LoginCancelEvent> {

    public LoginCancelAction() {
        super("LoginCancelAction", LoginCancelEvent.class);
    }

    @Override
    public void perform(final LoginCancelEvent event) throws FsmException {
        logger.debug("LoginCancelAction: {}", event);
        event.getApi().getAaaService().loginCancel();
    }
}
