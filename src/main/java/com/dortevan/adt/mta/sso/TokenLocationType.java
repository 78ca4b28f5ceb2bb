/*
 * Places where a token value can sit; ServiceContext turns only COOKIE ones into cookies.
 */
package com.dortevan.adt.mta.sso;

public enum TokenLocationType {

	HEADER,

	COOKIE,

	DIRECT,

	PARSE,

	PARAMETER,

	QUERY
}
