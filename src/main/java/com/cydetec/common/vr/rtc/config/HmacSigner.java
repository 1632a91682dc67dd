/*
 * Signs data with the HMAC named by ALGORITHM, encoding both key and data as UTF-8, and renders
 * the digest as lowercase hex.
 */
package com.cydetec.common.vr.rtc.config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of data under key, as lowercase hex.
 */
public class HmacSigner {

    private static final String ALGORITHM = "HmacSHA1";

    public static String sign(String data, String key) throws Exception {
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns a negative byte into 0–255, and %02x pads it to two
            // characters, so the 20-byte SHA-1 digest becomes 40 hex characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
