package com.dortevan.adt.mta.sso.impl.util;

import java.net.HttpCookie;

public class CookieFormatter {

  public static String format(HttpCookie cookie) {
    StringBuilder extraCookieInfoBuilder = new StringBuilder();
    extraCookieInfoBuilder.append(cookie.getName())
        .append("=\"")
        .append(cookie.getValue())
        .append('"');

    extraCookieInfoBuilder.append(";max-age=")
        .append(cookie.getMaxAge());

    if (cookie.getPath() != null) {
      extraCookieInfoBuilder.append(";path=\"")
          .append(cookie.getPath()).append('"');
    }

    if (cookie.getDomain() != null) {
      extraCookieInfoBuilder.append(";domain=\"")
          .append(cookie.getDomain()).append('"');
    }

    if (cookie.getPortlist() != null) {
      extraCookieInfoBuilder.append(";port=\"")
          .append(cookie.getPortlist()).append('"');
    }

    return extraCookieInfoBuilder.toString();
  }
}
