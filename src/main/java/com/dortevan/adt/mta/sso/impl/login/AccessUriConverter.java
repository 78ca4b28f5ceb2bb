/*
 * Static lookups that pull services, tokens and service types out of a LoginProfile and turn raw
 * ids and access URIs into model types. A lookup that can miss throws FsmException with the
 * missing id in the message rather than returning null. The exception is convertTokens, which
 * returns null for null input. No state is held, so calls need no order.
 */
package com.dortevan.adt.mta.sso.impl.login;

import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.IAccessURI;
import com.dortevan.adt.mta.sso.ITokenValue;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds services, tokens and service types in a login profile, and converts access URIs.
 */
public final class AccessUriConverter {

    /**
     * Holds only static methods and is never instantiated.
     */
    private AccessUriConverter() {
    }

    public static URI toUri(final IAccessURI accessURI) throws FsmException {
        // A null accessURI or a null string from getURI() makes new URI throw
        // NullPointerException, which is turned into the same FsmException as bad syntax.
        try {
            return new URI(accessURI.getURI());
        }
        catch (URISyntaxException | NullPointerException ex) {
            throw new FsmException("Invalid access URI: " + accessURI, ex);
        }
    }

    /** The first service of the profile with the given id. */
    public static Service findService(final LoginProfile profile, final String serviceId) throws FsmException {
        // Scans in profile order and returns the first match, so a later service with the same
        // type id is never found; a null serviceId matches nothing and throws.
        for (final Service service : Builder.toIterable(profile.getServices())) {
            if (service.getServiceType().getId().equals(serviceId)) {
                return service;
            }
        }
        throw new FsmException("Service not found: " + serviceId);
    }

    /** The token of the profile with the given id. */
    public static Token findToken(final LoginProfile profile, final String tokenId) throws FsmException {
        // A profile with no authentication section has no tokens, so this falls through to the
        // not-found exception.
        if (profile.getAuthentication() != null) {
            for (final Token token : Builder.toIterable(profile.getAuthentication().getTokens())) {
                if (tokenId.equals(token.getId())) {
                    return token;
                }
            }
        }
        throw new FsmException("Token not found: " + tokenId);
    }

    public static List<ITokenValue> convertTokens(final List<TokenValue> tokenValues) {
        // Copies into a new list to widen the element type, so later changes to the source list
        // are not seen here.
        return tokenValues == null ? null : new ArrayList<ITokenValue>(tokenValues);
    }

    /**
     * A null from lookup means the id names no known type and becomes an FsmException.
     */
    public static ServiceType toServiceType(final String id) throws FsmException {
        final ServiceType serviceType = ServiceType.lookup(id);
        if (serviceType == null) {
            throw new FsmException("Unknown service type: " + id);
        }
        return serviceType;
    }
}
