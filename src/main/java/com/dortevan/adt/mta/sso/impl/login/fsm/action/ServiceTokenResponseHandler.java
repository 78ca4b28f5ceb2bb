package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenResponseEvent;
import com.dortevan.adt.mta.sso.impl.model.Authentication;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Starts the time to live of the tokens of a service's login profile now that it has arrived (the cookies the
 * reply set stay in the service's HTTP context). Registered with addActions on
 * SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_RESPONSE, SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE
 * and READY__READY__SERVICE_TOKEN_RESPONSE.
 */
public class ServiceTokenResponseHandler extends SimpleAction<ServiceTokenResponseEvent> {

    public ServiceTokenResponseHandler() {
        super("ServiceTokenResponseHandler", ServiceTokenResponseEvent.class);
    }

    @Override
    public void perform(final ServiceTokenResponseEvent event) throws FsmException {
        final Authentication authentication = event.getProfile().getAuthentication();
        if (authentication != null) {
            for (final Token token : Builder.toIterable(authentication.getTokens())) {
                token.resetTimeToLive();
            }
        }
        logger.debug("ServiceTokenResponseHandler: service={}", event.getServiceName());
    }
}
