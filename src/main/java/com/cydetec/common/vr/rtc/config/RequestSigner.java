/*
 * Builds a signed token from a secret id, secret key, HTTP method and request parameters. sign
 * takes the current time in seconds. buildSignature reduces the parameters to a CRC32, joins it
 * with the method and key in sorted order, and signs that string with HmacSigner under a key made
 * from an MD5 of the id, the app version and the timestamp. The result is joined as
 * "id:signature:timestamp" and Base64-encoded. Hashing or signing failures are printed and become
 * an empty string instead of being thrown.
 */
package com.cydetec.common.vr.rtc.config;

import android.util.Base64;

import com.cydetec.common.vr.bridge.VrManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class RequestSigner {
    public RequestSigner() {
    }

    /**
     * The same seconds value goes into the signing key and into the token, so the two always
     * agree; for example, 12345678 ms becomes "12345".
     */
    public static String sign(String secretId, Map<String, Object> params, String secretKey, String httpMethodName) {
        long time = System.currentTimeMillis() / 1000;
        String timestamp = time + "";
        String sign = buildSignature(secretId, time, secretKey, httpMethodName, params);
        return encryptToBase64(secretId + ":" + sign + ":" + timestamp);
    }

    /**
     * Returns the unsigned 32-bit checksum in a long, which is concatenated in decimal; bytes use
     * the platform default charset, while Md5 fixes UTF-8.
     */
    private static long crc32(String str) {
        CRC32 crc32 = new CRC32();
        crc32.reset();
        crc32.update(str.getBytes());
        return crc32.getValue();
    }

    /**
     * Gives lowercase hex with two characters per byte: a byte of -1 is shifted to 255 and printed
     * "ff", and 10 gets a leading zero as "0a", so a digest is always 32 characters unless an
     * exception returns "".
     */
    private static String Md5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] m = md5.digest();
            StringBuffer buf = new StringBuffer();
            for (byte val : m) {
                int i = val;
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * NO_WRAP leaves out line breaks, so a long token stays on one line.
     */
    private static String encryptToBase64(String encryptStr) {
        return new String(Base64.encode(encryptStr.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Rebuilds the map in ascending key order and swaps null values for "", so toQueryString can
     * call toString on each value; {b=2, a=null} becomes {a=, b=2}.
     */
    private static LinkedHashMap<String, Object> sortParams(Map<String, Object> params) {
        String[] sortedKeys = new String[params.size()];
        LinkedHashMap<String, Object> sortedParams = new LinkedHashMap<>();

        int i = 0;
        Iterator keyIterator = params.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            sortedKeys[i++] = key;
        }

        Arrays.sort(sortedKeys);
        String[] keys = sortedKeys;
        int count = sortedKeys.length;

        for (int index = 0; index < count; ++index) {
            String key = keys[index];
            Object value = params.get(key);
            if (value == null) {
                value = "";
            }

            sortedParams.put(key, value);
        }

        return sortedParams;
    }

    private static String buildSignature(String secretId, long timestamp, String secretKey, String httpMethodName, Map<String, Object> params) {
        LinkedHashMap<String, Object> forSign = new LinkedHashMap<>();
        forSign.put("method", httpMethodName.toUpperCase());
        forSign.put("url", secretKey);
        // Parameters count only through the CRC32 of their sorted query string, e.g. {b=2, a=1}
        // hashes "a=1&b=2"; null or empty params add no entry.
        if (params != null && params.size() > 0) {
            LinkedHashMap<String, Object> sorted = sortParams(params);
            String query = toQueryString(sorted);
            forSign.put("", crc32(query));
        }

        String[] forSignArr = new String[forSign.size()];
        String[] forSignKeys = new String[forSign.size()];
        int i = 0;

        for (Iterator keyIterator = forSign.keySet().iterator(); keyIterator.hasNext(); ++i) {
            String key = (String) keyIterator.next();
            forSignKeys[i] = key;
        }

        // Entries are rendered as key=value in sorted key order and concatenated with no
        // separator, e.g. "method=GETurl=...".
        Arrays.sort(forSignKeys);

        for (i = 0; i < forSignKeys.length; ++i) {
            forSignArr[i] = forSignKeys[i] + "=" + forSign.get(forSignKeys[i]);
        }
        try {
            // The signing key is the uppercased MD5 hex, and the signature is uppercased as well.
            String result = HmacSigner.sign(concatStrings(forSignArr), Md5(secretId + VrManager.getAppVersion() + timestamp).toUpperCase()).toUpperCase();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String concatStrings(String[] arr) {
        StringBuilder sb = new StringBuilder();
        String[] items = arr;
        int count = arr.length;

        for (int index = 0; index < count; ++index) {
            String str = items[index];
            sb.append(str);
        }

        return sb.toString();
    }

    private static String toQueryString(Map<String, Object> params) {
        String query = "";

        try {
            Iterator entryIterator = params.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry) entryIterator.next();
                query = query + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8") + "&";
            }

            // Drops the trailing '&'; on an empty map this throws and is caught, leaving "", but
            // buildSignature only passes non-empty maps.
            query = query.substring(0, query.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return query;
    }
}
