/*
 * A checked exception that pairs an error code with a description, and whose Exception message may
 * differ from that description.
 */
package com.galdarix.uhome.upbase.exception;

/**
 * An error with a code and a readable description.
 */
public class UpException extends Exception {
    private final String code;
    private final String info;

    public UpException(String code, String info) {
        // The two-argument form also uses info as the exception message.
        this(info, code, info);
    }

    public UpException(String message, String code, String info) {
        super(message);
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "UpException{code=" + code + ", info=" + info + ", message=" + getMessage() + "}";
    }
}
