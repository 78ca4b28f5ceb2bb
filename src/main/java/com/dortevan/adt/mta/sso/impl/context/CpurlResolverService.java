/*
 * Pairs one resolver URI with the cookies to send to it, rejecting null for either. It is the
 * per-context argument that ContextExecutor hands its callback, and the context recorded with each
 * PreferenceException.
 */
package com.dortevan.adt.mta.sso.impl.context;

import com.dortevan.adt.mta.sso.PreferenceException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.cookie.Cookie;

public class CpurlResolverService implements PreferenceException.IPreferenceExceptionContext {

	private final URI uri;

	private final List<Cookie> cookies;

	public CpurlResolverService(URI uri, List<Cookie> cookies) {
		if (uri == null) {
			throw new IllegalArgumentException("Uri can't be null");
		}
		if (cookies == null) {
			throw new IllegalArgumentException("Cookies can't be null");
		}
		this.uri = uri;
		this.cookies = cookies;
	}

	@Override
	public URI getURI() {
		return uri;
	}

	/**
	 * Returns the list given to the constructor as is, not a copy.
	 */
	public List<Cookie> getCookies() {
		return cookies;
	}

	@Override
	public String toString() {
		List<String> names = new ArrayList<>();
		for (Cookie cookie : cookies) {
			names.add(cookie.getName());
		}
		return String.format("uri=[%s], cookies=[%s]", uri, StringUtils.join(names, ","));
	}

}
