package com.dortevan.adt.mta.sso;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import stubs.SsoStandIn;

/**
 * Signs in to the stand-in over plain HTTP, without the web panel, and reads a token value from the Identity
 * family profile: for the tests of the network clients that need a live service cookie.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    public static String tokenValue(final SsoStandIn server, final String account, final String cookieName)
        throws Exception
    {
        final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        final String[] userPassword = account.split(":");
        client.send(HttpRequest.newBuilder(URI.create(server.getBase() + "/sso/login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=" + userPassword[0] + "&password=" + userPassword[1]))
                .build(), HttpResponse.BodyHandlers.discarding());
        final String profile = client.send(HttpRequest.newBuilder(URI.create(server.getBase() + "/sso/service/Identity"))
                .build(), HttpResponse.BodyHandlers.ofString()).body();
        for (final JsonElement token : JsonParser.parseString(profile).getAsJsonObject()
                .getAsJsonObject("authentication").getAsJsonArray("token")) {
            for (final JsonElement value : token.getAsJsonObject().getAsJsonArray("tokenValue")) {
                if (cookieName.equals(value.getAsJsonObject().getAsJsonObject("location").get("name").getAsString())) {
                    return value.getAsJsonObject().get("value").getAsString();
                }
            }
        }
        throw new IllegalStateException("No token " + cookieName + " in " + profile);
    }
}
