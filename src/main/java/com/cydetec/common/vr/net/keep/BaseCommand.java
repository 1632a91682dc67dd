/*
 * Base of the socket commands. Serialization uses the object's runtime class, so fields a subclass
 * adds are written next to these header fields.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import org.json.JSONObject;

/**
 * Header fields every socket command carries. toString gives the JSON sent over the socket,
 * the subclass's data included.
 */
public class BaseCommand {

    /**
     * JSONObject values become Gson trees by re-parsing their text, so they appear as nested JSON
     * objects; null fields are left out by default.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class,
                    (JsonSerializer<JSONObject>) (src, type, context) -> JsonParser.parseString(src.toString()))
            .create();

    protected Integer command;
    protected String event;
    protected String client_time;
    protected String source;
    protected String connection_id;

    protected BaseCommand() {
    }

    public Integer getCommand() {
        return command;
    }

    public String getEvent() {
        return event;
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
