package com.lannoren.appmakerstorenative.data.entity;

import java.util.List;

/**
 * The server's error body: {"error": {"code", "message", "details": {"email": [..], "login": [..]}}}.
 */
public class ErrorResponse {

    /**
     * Null when the body has no "error" object. Details, and each of its email and login lists,
     * may be null as well.
     */
    public Error error;

    public static class Error {
        public String code;
        public String message;
        public Details details;
    }

    public static class Details {
        public List<String> email;
        public List<String> login;
    }
}
