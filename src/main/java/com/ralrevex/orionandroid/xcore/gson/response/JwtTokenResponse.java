package com.ralrevex.orionandroid.xcore.gson.response;

/**
 * The answer of the JWT token request; Gson fills token from the JSON field of that name.
 */
public class JwtTokenResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
