/*
 * Exception for a finished HTTP call with a non-successful status, keeping the code, message and
 * response; a 404 "Not Found" gives the text "HTTP 404 Not Found".
 */
package com.cydetec.common.vr.rtc.model.http;

import retrofit2.Response;

public final class HttpException extends Exception {
    private final int statusCode;
    private final String statusMessage;
    /**
     * Being transient, the response is not serialized, so after deserialization getResponse
     * returns null while the code and message remain.
     */
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.statusCode = response.code();
        this.statusMessage = response.message();
        this.response = response;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public Response<?> getResponse() {
        return this.response;
    }
}
