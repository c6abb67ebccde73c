/*
 * Unchecked exception that passes its message to RuntimeException and keeps an integer code, final
 * and set once in the constructor.
 */
package com.dralalio.model;

/**
 * A failed REST call with the server's message and code. Unchecked, so it can leave Rx map
 * functions and reach the subscriber's error handler.
 */
public class RestApiErrorException extends RuntimeException {

    /**
     * The Parse error code, or the HTTP status when the reply had no readable error body.
     */
    private final int code;

    public RestApiErrorException(String message, int code) {
        super(message);
        this.code = code;
    }
}
