package com.dortevan.adt.mta.sso.impl.aaa.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import static com.dortevan.adt.mta.sso.impl.auth.AaaService.logger;

/**
 * A page has loaded: cancels the login-wait and retry timers; first action of every page-loaded LOGIN_RESPONSE
 * transition.
 */
public class LoginResponseAction extends SimpleAction<LoginResponseEvent> {

    public LoginResponseAction() {
        super("LoginResponseAction", LoginResponseEvent.class);
    }

    @Override
    public void perform(final LoginResponseEvent event) throws FsmException {
        logger.debug("LoginResponseAction: uri={}", event.getUri());
        event.getContext().getScheduler().cancelGroup(AaaService.LOGIN_TASKS);
    }
}
