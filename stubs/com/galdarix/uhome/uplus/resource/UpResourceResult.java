// Stand-in for the maker's resource library: the outcome of a resource call.
package com.galdarix.uhome.uplus.resource;

public class UpResourceResult<T> {
    public enum ErrorCode {
        SUCCESS, FAILURE, CANCEL, INVALID, NOT_FOUND
    }

    private final ErrorCode errorCode;
    private final String extraInfo;
    private final T extraData;

    public UpResourceResult(ErrorCode errorCode, String extraInfo, T extraData) {
        this.errorCode = errorCode;
        this.extraInfo = extraInfo;
        this.extraData = extraData;
    }

    public static <T> UpResourceResult<T> success(T data) {
        return new UpResourceResult<>(ErrorCode.SUCCESS, "success", data);
    }

    public static <T> UpResourceResult<T> failure(ErrorCode code, String info, T data) {
        return new UpResourceResult<>(code, info, data);
    }

    public boolean isSuccessful() {
        return errorCode == ErrorCode.SUCCESS;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public T getExtraData() {
        return extraData;
    }

    @Override
    public String toString() {
        return "UpResourceResult{" + errorCode + ", " + extraInfo + ", " + extraData + "}";
    }
}
