// Stand-in for the uppermission library: an error code and message of a failed permission request.
package com.galdarix.uhome.uppermission.error;

public class PermissionError {
    private final int code;
    private final String message;

    public PermissionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PermissionError{code=" + code + ", message='" + message + "'}";
    }
}
