/*
 * Holds true for a login response event when the response URI has the same scheme and path as the
 * landing page configured in the context settings.
 */
package com.dortevan.adt.mta.sso.impl.aaa.guard;

import com.mirodex.SimpleGuard;
import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;

import java.net.URI;

public class LandingPageGuard
    extends SimpleGuard<LoginResponseEvent>
{
    public LandingPageGuard()
    {
        super("LandingPageGuard", LoginResponseEvent.class);
    }

    @Override
    public boolean test(LoginResponseEvent event)
    {
        URI location = event.getUri();
        // For example, a landing page of https with path /home matches an https location with path
        // /home on another host with a query string, but not an http location with the same path.
        URI landingPage = event.getContext().getSettings().getLandingPage().getValue();
        // Only scheme and path are compared; host and query are ignored
        boolean result = landingPage.getScheme().equals(location.getScheme()) &&
            landingPage.getPath().equals(location.getPath());
        AaaService.logger.debug("LandingPageGuard: landingPage={}, location={}, result={}",
            landingPage, location, result);
        return result;
    }
}
