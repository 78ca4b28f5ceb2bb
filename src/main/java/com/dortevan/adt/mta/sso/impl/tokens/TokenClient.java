/*
 * Makes one blocking token request. It asks AccessProtocolImpl for tokens of a service type, with
 * a TokenFuture as the callback, and waits up to the configured timeout. It returns the token
 * list, or null on timeout, on any exception, or when the callback reported an error.
 */
package com.dortevan.adt.mta.sso.impl.tokens;

import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.SsoAPIParameters;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.util.Describer;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenClient {
    public static final Logger LOG = LoggerFactory.getLogger(TokenClient.class);
    private final AccessProtocolImpl requester;

    public TokenClient(AccessProtocolImpl requester) {
        this.requester = requester;
    }

    public List<TokenValue> requestTokens(final ServiceType type) {
        // A fresh id per request ties this call's log lines and callback together.
        String correlationID = requester.nextCorrelationId();

        LOG.info("getToken: correlationID={}, serviceType={}", correlationID, Describer.describe(type));

        try {
            TokenFuture future = new TokenFuture();
            requester.getToken(type, correlationID, false, future);
            // If getToken has already answered by this point, the latch is open and the wait
            // returns at once.
            List<TokenValue> tokens = future.awaitTokens(SsoAPIParameters.TOKEN_REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);

            LOG.info("getToken: result, correlationID={}, serviceType={}, tokenValues={}",
                correlationID, Describer.describe(type), Describer.describeTokenValues(tokens));

            return tokens;
        } catch (TimeoutException ex) {
            LOG.info("getToken: timeout, correlationID={}, serviceType={}", correlationID, Describer.describe(type));
        } catch (Exception ex) {
            LOG.info("getToken: error, correlationID={}, serviceType={}", correlationID, Describer.describe(type), ex);
            if (ex instanceof InterruptedException) {
                // Restores the interrupt flag that the interrupted wait cleared, so callers can
                // still see it.
                Thread.currentThread().interrupt();
            }
        }

        return null;
    }
}
