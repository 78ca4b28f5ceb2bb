/*
 * Renders an HttpCookie as one header-style string: the name and quoted value, then max-age, then
 * path, domain and port, each quoted and added only when it is not null. For example, a cookie a=b
 * with max-age 60 and path / gives a="b";max-age=60;path="/".
 */
package com.dortevan.adt.mta.sso.impl.util;

import java.net.HttpCookie;

public class CookieFormatter {

  public static String format(HttpCookie cookie) {
    StringBuilder builder = new StringBuilder();
    builder.append(cookie.getName())
        .append("=\"")
        .append(cookie.getValue())
        .append('"');

    // max-age is always written, even when it is -1, which is HttpCookie's value for a cookie with
    // no set expiry.
    builder.append(";max-age=")
        .append(cookie.getMaxAge());

    if (cookie.getPath() != null) {
      builder.append(";path=\"")
          .append(cookie.getPath()).append('"');
    }

    if (cookie.getDomain() != null) {
      builder.append(";domain=\"")
          .append(cookie.getDomain()).append('"');
    }

    if (cookie.getPortlist() != null) {
      builder.append(";port=\"")
          .append(cookie.getPortlist()).append('"');
    }

    return builder.toString();
  }
}
