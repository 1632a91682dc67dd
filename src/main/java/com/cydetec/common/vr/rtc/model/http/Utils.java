/*
 * Static helpers for null checks, quiet closing, a UTF-8 plain-text guess on an Okio buffer, and
 * rendering stack traces.
 */
package com.cydetec.common.vr.rtc.model.http;

import java.io.Closeable;
import java.io.EOFException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import okio.Buffer;

public class Utils {
    private Utils() {
        // not an instance
        throw new IllegalStateException("No instances!");
    }

    public static <T> T checkNotNull(T object, String message) {
        return Objects.requireNonNull(object, message);
    }

    public static void closeQuietly(Closeable closeable){
        if(null != closeable){
            try {
                closeable.close();
            }catch (RuntimeException e){
                // Runtime exceptions still propagate; only checked exceptions from close are
                // swallowed.
                throw e;
            }catch (Exception ignored){
            }
        }
    }

    public static boolean isProbablyUtf8(Buffer buffer)throws EOFException{
        try{
            Buffer prefix = new Buffer();
            // Only the first 64 bytes are copied, so the caller's buffer is not consumed.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);

            // At most 16 code points are examined; any ISO control character rejects the buffer,
            // and tab and newline count as control characters.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }

                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A prefix that ends inside a multi-byte sequence throws EOFException and counts as
            // not UTF-8.
            return false;
        }
    }

    public static String stackTraceToString(Throwable throwable) {
        // A null throwable gives an empty string rather than an exception.
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
