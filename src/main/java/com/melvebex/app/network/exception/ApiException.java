/*
 * Carries the server's ret value next to the message, so error handlers can branch on the code.
 */
package com.melvebex.app.network.exception;

/**
 * An API answer whose ret is not 200, delivered to onError. code is that ret (9999: no (more)
 * data); the message is the server's msg, shown to the user.
 */
public class ApiException extends RuntimeException {
    /**
     * Public and mutable; getCode returns this same field.
     */
    public int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
