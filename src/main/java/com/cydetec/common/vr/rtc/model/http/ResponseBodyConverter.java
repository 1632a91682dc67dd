/*
 * Parses a response body into an object with the Gson TypeAdapter in lenient mode, closing the
 * body whatever happens.
 */
package com.cydetec.common.vr.rtc.model.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private Gson gson;
    private final TypeAdapter<T> adapter;

    ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T convert(ResponseBody value) throws IOException {
        // charStream decodes with the charset from the response Content-Type and falls back to
        // UTF-8.
        JsonReader jsonReader = this.gson.newJsonReader(value.charStream());
        // Lenient mode accepts JSON that strict parsing rejects, such as unquoted names or a bare
        // top-level value.
        jsonReader.setLenient(true);

        Object result;
        try {
            result = this.adapter.read(jsonReader);
        } finally {
            // The body is closed in finally, so its resources are released even when parsing
            // throws.
            Util.closeQuietly(value);
        }

        return (T) result;
    }

    private T readFrom(InputStreamReader value) throws IOException {
        JsonReader jsonReader = this.gson.newJsonReader(value);
        jsonReader.setLenient(true);
        return this.adapter.read(jsonReader);
    }
}
