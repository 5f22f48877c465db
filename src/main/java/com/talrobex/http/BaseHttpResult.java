package com.talrobex.http;

/**
 * The app API's answer: success (compared with BuildConfig.HTTP_RESPONSE_SUCCESS), a message and
 * the returned value.
 */
public class BaseHttpResult<T> {
    private boolean success;
    private String message;
    private T returnValue;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getReturnValue() {
        return returnValue;
    }
}
