/*
 * Reports share-menu clicks to the VR bridge by wrapping an event type and a flat string map into
 * JSON and passing the text to VrManager.dispatchBridgeEvent.
 */
package com.calroto.android.vrsdk;

import com.cydetec.common.vr.bridge.VrManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class BridgeUtils {
    /**
     * Builds {"type":..., "message":{...}}; putOpt skips any entry whose key or value is null, and
     * on a JSONException the partly filled root is still returned.
     */
    private static String eventJson(String type, Map<String, String> message) {
        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            root.putOpt("type", type);
            for (Map.Entry<String, String> entry : message.entrySet()) {
                data.putOpt(entry.getKey(), entry.getValue());
            }
            root.putOpt("message", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public static void bridgeShareXcxClicked() {
        Map<String, String> message = new HashMap<>();
        message.put("share_type", "xcx");
        // Sends {"type":"click_share","message":{"share_type":"xcx"}}; the copy variant below
        // differs only in share_type.
        VrManager.dispatchBridgeEvent(eventJson("click_share", message));
    }

    public static void bridgeShareCopyClicked() {
        Map<String, String> message = new HashMap<>();
        message.put("share_type", "copy");
        VrManager.dispatchBridgeEvent(eventJson("click_share", message));
    }
}
