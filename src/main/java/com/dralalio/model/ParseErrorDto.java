/*
 * Immutable pair of Parse error code and message, built by ParseErrorDtoDeserializer from the JSON
 * "error" key rather than a key named errorMessage.
 */
package com.dralalio.model;

/**
 * A Parse error reply: {"code": 101, "error": "Object not found."}.
 */
public class ParseErrorDto {

    private int code;
    private String errorMessage;

    public ParseErrorDto(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
