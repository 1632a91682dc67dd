// Stand-in for the VDN library: rewrites page addresses through a JSON map
// ({"old address": "new address"}); the longest matching prefix wins and the rest of the address
// is kept.
package com.galdarix.uhome.vdn.autopatch;

import android.util.Log;

import com.galdarix.uhome.vdn.LogicPatch;
import com.galdarix.uhome.vdn.Page;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddressLinkTranslatePatch implements LogicPatch {
    private static final AddressLinkTranslatePatch INSTANCE = new AddressLinkTranslatePatch();

    private final Map<String, String> linkMap = new LinkedHashMap<>();

    public static AddressLinkTranslatePatch getInstance() {
        return INSTANCE;
    }

    /** Replaces the map with the one in the file; an unreadable file leaves the map empty. */
    public synchronized void setAddressLinkMap(AssetFileLoad fileLoad) {
        linkMap.clear();
        try {
            JSONObject json = new JSONObject(fileLoad.load());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                linkMap.put(key, json.getString(key));
            }
        } catch (Exception e) {
            Log.w("UpVdn", "address link map " + fileLoad.getPath() + " not loaded: " + e);
        }
    }

    @Override
    public String getName() {
        return "AddressLinkTranslatePatch";
    }

    @Override
    public boolean isNeedPatch(Page page) {
        return match(page.getUrl()) != null;
    }

    @Override
    public boolean patch(Page page) {
        String url = page.getUrl();
        String key = match(url);
        if (key != null) {
            page.setUrl(linkMap.get(key) + url.substring(key.length()));
        }
        return true;
    }

    private synchronized String match(String url) {
        if (url == null) {
            return null;
        }
        String best = null;
        for (String key : linkMap.keySet()) {
            if (url.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best;
    }
}
