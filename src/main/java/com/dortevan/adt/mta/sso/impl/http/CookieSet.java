/*
 * Turns a resolver service into a value used as a key: its URI plus each cookie flattened to a
 * string, kept in the order `getCookies` yields them. `equals` and `hashCode` use exactly these
 * two fields, so they stay consistent.
 */
package com.dortevan.adt.mta.sso.impl.http;

import com.dortevan.adt.mta.sso.impl.context.CpurlResolverService;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.cookie.Cookie;

/**
 * The connection key of a resolver service: its URI and its cookies (name, value and domain).
 */
public final class CookieSet {
    private final URI uri;
    private final List<String> cookies = new ArrayList<>();

    public CookieSet(final CpurlResolverService service) {
        this.uri = service.getURI();
        for (final Cookie cookie : service.getCookies()) {
            // A cookie named a, with value 1 on domain d, becomes "a=1;d"; cookie attributes other
            // than the domain are ignored.
            cookies.add(cookie.getName() + "=" + cookie.getValue() + ";" + cookie.getDomain());
        }
    }

    @Override
    public boolean equals(final Object o) {
        // `Objects.equals` allows a null URI on both sides; list equality is order-sensitive, so
        // the same cookies in another order make a different key.
        return o instanceof CookieSet && Objects.equals(uri, ((CookieSet) o).uri) && cookies.equals(((CookieSet) o).cookies);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, cookies);
    }
}
