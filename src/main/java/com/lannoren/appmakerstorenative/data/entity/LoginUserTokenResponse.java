package com.lannoren.appmakerstorenative.data.entity;

/**
 * The answer to a login or sign-up: {"token": "..."}.
 */
public class LoginUserTokenResponse {
    /**
     * Set only by Gson from "token"; null when the response has no token.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
