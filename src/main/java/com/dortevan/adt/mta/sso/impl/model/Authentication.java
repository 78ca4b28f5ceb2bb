/*
 * Holds the array of tokens Gson reads from the "token" key. The nested builder gathers tokens in
 * a list, can replace them with copies of another instance's tokens, and turns the list into an
 * array on build.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.adt.mta.sso.IAuthentication;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.List;

public class Authentication implements IAuthentication {

  @SerializedName("token")
  Token[] token;

  @Override
  public Token[] getTokens() {
    return token;
  }

  public static final class AuthenticationBuilder implements Builder<Authentication> {

    private final List<Token> tokens = new ArrayList<>();


    public AuthenticationBuilder token(Token token) {
      tokens.add(token);
      return this;
    }

    public AuthenticationBuilder copy(final Authentication anAuthentication) {

      // Clearing first makes copy replace, rather than add to, any tokens the builder already
      // holds.
      tokens.clear();

      // toIterable turns a null token array into an empty list, so copying an instance that has no
      // tokens yields an empty array.
      for (final Token aToken : Builder.toIterable(anAuthentication.getTokens())) {

        tokens.add(new Token.TokenBuilder().copy(aToken).build());
      }
      return this;
    }

    @Override
    public Authentication build() {
      final Authentication authentication = new Authentication();
      // A built instance always has a non-null array, empty when no token was added. An instance
      // Gson fills from JSON that lacks the key keeps null.
      authentication.token = tokens.toArray(new Token[tokens.size()]);
      return authentication;
    }
  }

}
