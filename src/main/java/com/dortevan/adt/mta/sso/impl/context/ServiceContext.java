/*
 * Converts access URIs into a URI list once, then creates a fresh resolver context per URI lazily
 * as it is iterated, each carrying cookies built from the shared token list. Each iteration builds
 * new CpurlResolverService objects in the given URI order, which is the order ContextExecutor
 * tries them. A conversion failure for any access URI aborts construction with SSOSystemException.
 */
package com.dortevan.adt.mta.sso.impl.context;

import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.IAccessURI;
import com.dortevan.adt.mta.sso.ITokenLocation;
import com.dortevan.adt.mta.sso.ITokenValue;
import com.dortevan.adt.mta.sso.SSOSystemException;
import com.dortevan.adt.mta.sso.TokenLocationType;
import com.dortevan.adt.mta.sso.impl.login.AccessUriConverter;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class ServiceContext implements Iterable<CpurlResolverService> {

	private final List<URI> uris;

	private final List<ITokenValue> tokens;

	public ServiceContext(IAccessURI[] accessURI, List<ITokenValue> tokens) throws SSOSystemException {
		this.uris = toUris(accessURI);
		// The token list is kept by reference and cookies are computed at iteration time, so the
		// tokens present then are the ones used.
		this.tokens = tokens;
	}

	private List<URI> toUris(IAccessURI[] accessURI) throws SSOSystemException {
		if (accessURI == null) {
			throw new IllegalArgumentException("accessURI is null");
		}
		List<URI> uris = new ArrayList<>();
		for (IAccessURI accessUri : accessURI) {
			uris.add(toUri(accessUri));
		}
		return uris;
	}

	private URI toUri(IAccessURI accessUri) throws SSOSystemException {
		final URI uri;
		try {
			uri = AccessUriConverter.toUri(accessUri);
		} catch (FsmException e) {
			// Wraps the converter's exception so callers only deal with SSOSystemException.
			throw new SSOSystemException("Invalid accessURI", e);
		}
		return uri;
	}

	@Override
	public Iterator<CpurlResolverService> iterator() {
		return new ContextIterator(uris.iterator());
	}

	private CpurlResolverService createContext(URI uri) {
		List<Cookie> cookies = cookiesFor(uri, tokens);
		return new CpurlResolverService(uri, cookies);
	}

	public static List<Cookie> cookiesFor(URI uri, List<ITokenValue> tokens) {
		List<Cookie> cookies = new ArrayList<>();
		// Null or empty tokens give a fresh modifiable empty list, unlike the read-only list
		// returned otherwise.
		if (null == tokens || tokens.size() == 0) {
			return cookies;
		}
		String host = uri.getHost();
		boolean isSSL = "https".equalsIgnoreCase(uri.getScheme());
		for (ITokenValue t : tokens) {
			final ITokenLocation location = t.getTokenLocation();
			// Only cookie-located tokens become cookies, named after the location and valued with
			// the token.
			if (location.getType() == TokenLocationType.COOKIE) {
				BasicClientCookie cookie = new BasicClientCookie(location.getName(), t.getValue());
				cookie.setDomain(host);
				cookie.setSecure(isSSL);
				cookies.add(cookie);
			}
		}
		return Collections.unmodifiableList(cookies);
	}

	@Override
	public String toString() {
		return String.format("ServiceContext [uris=%s]", uris);
	}

	private final class ContextIterator implements Iterator<CpurlResolverService> {

		private final Iterator<URI> uriIterator;

		public ContextIterator(Iterator<URI> iterator) {
			this.uriIterator = iterator;
		}

		@Override
		public void remove() {
			// URIs cannot be removed through this iterator.
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean hasNext() {
			return uriIterator.hasNext();
		}

		@Override
		public CpurlResolverService next() {
			return createContext(uriIterator.next());
		}

	}
}
