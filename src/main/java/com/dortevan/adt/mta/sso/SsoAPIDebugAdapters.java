/*
 * Null-tolerant formatters for log messages: each returns the text "null" for a null argument,
 * otherwise a short id form. The collection variants join the element forms as "[a, b]".
 */
package com.dortevan.adt.mta.sso;

import java.util.Collection;
import java.util.stream.Collectors;

public class SsoAPIDebugAdapters {

	private SsoAPIDebugAdapters() {
	}

	public static String toString(ServiceType in) {
		return in == null ? "null" : String.format("%s/%s", in.getId(), in.getType());
	}

	public static String toString(IService in) {
		// A service whose service type is null throws here.
		return in == null ? "null" : in.getServiceType().getId();
	}

	public static String toServiceList(Collection<IService> in) {
		return in == null ? "null" : in.stream().map(SsoAPIDebugAdapters::toString).collect(Collectors.joining(", ", "[", "]"));
	}

	public static String toString(ITokenValue in) {
		return in == null ? "null" : in.getId();
	}

	public static String toTokenList(Collection<ITokenValue> in) {
		return in == null ? "null" : in.stream().map(SsoAPIDebugAdapters::toString).collect(Collectors.joining(", ", "[", "]"));
	}
}
