/*
 * Carries an asynchronous call's outcome to an UpBaseCallback. success() fills in SUCCESS_CODE and
 * "success" next to the data, while failure() takes the caller's code and message and leaves data
 * null.
 */
package com.galdarix.uhome.upbase.callback;

/**
 * Outcome of an asynchronous call: success with data, or failure with a code and a message.
 */
public class UpBaseResult<T> {
    /**
     * Every success() result carries this code, but failure() accepts any code, so read
     * isSuccessful rather than comparing codes.
     */
    public static final String SUCCESS_CODE = "000000";

    private final boolean successful;
    private final String errorCode;
    private final String errorInfo;
    private final T data;

    public UpBaseResult(boolean successful, String errorCode, String errorInfo, T data) {
        this.successful = successful;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.data = data;
    }

    public static <T> UpBaseResult<T> success(T data) {
        return new UpBaseResult<>(true, SUCCESS_CODE, "success", data);
    }

    public static <T> UpBaseResult<T> failure(String errorCode, String errorInfo) {
        return new UpBaseResult<>(false, errorCode, errorInfo, null);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // String concatenation prints a null code, info or data as "null", so this never throws on
        // a failure result.
        return "UpBaseResult{successful=" + successful + ", errorCode=" + errorCode
                + ", errorInfo=" + errorInfo + ", data=" + data + "}";
    }
}
