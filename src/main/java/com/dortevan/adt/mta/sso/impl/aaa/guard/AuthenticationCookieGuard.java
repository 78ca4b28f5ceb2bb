/*
 * Decides whether a login response event shows an authenticated session. test looks up the cookies
 * that the context's cookie manager holds for the response URI, and hasCookieValue searches them
 * for one named iPlanetDirectoryPro with a non-empty value. Each step is logged.
 */
package com.dortevan.adt.mta.sso.impl.aaa.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.util.Describer;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class AuthenticationCookieGuard
    extends SimpleGuard<LoginResponseEvent>
{
    public AuthenticationCookieGuard()
    {
        super("AuthenticationCookieGuard", LoginResponseEvent.class);
    }

    /**
     * Returns on the first cookie whose name matches exactly, so a later duplicate is never
     * examined. A null or empty value for that cookie, or no match at all, yields false.
     */
    private boolean hasCookieValue(String cookieName, List<HttpCookie> cookies)
    {
        AccessProtocolImpl.logger.debug("hasCookieValue: cookieName={}", cookieName);
        for (HttpCookie cookie : cookies) {
            if (cookieName.equals(cookie.getName())) {
                AccessProtocolImpl.logger.debug("hasCookieValue: {}", Describer.describeHttpCookie(cookie));
                String cookieValue = cookie.getValue();
                AccessProtocolImpl.logger.debug(
                    "hasCookieValue: cookieValue={}", Describer.describeString(cookieValue));
                return (cookieValue != null) && (cookieValue.length() > 0);
            }
        }
        return false;
    }

    @Override
    public boolean test(LoginResponseEvent event)
    {
        // The cookie store lookup is scoped to this URI, so only cookies the store associates with
        // it are examined.
        URI location = event.getUri();
        // The login counts as authenticated once the SSO session cookie is present and non-empty
        boolean result = hasCookieValue("iPlanetDirectoryPro",
            event.getContext().getCookieManager().getCookieStore().get(location));
        AccessProtocolImpl.logger.debug(
            "AuthenticationCookieGuard: location={}, result={}", location, result);
        return result;
    }
}
