// Stand-in for the uplus plugin core: passes activity results on to the plugin actions waiting
// for them.
package com.galdarix.uhome.uplus.plugin.basecore;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityResultManager {
    private static final ActivityResultManager INSTANCE = new ActivityResultManager();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        /** @return true when the result was this listener's; it is then removed */
        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public static ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** @return true when a listener took the result */
    public boolean sendActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Listener listener : listeners) {
            if (listener.onActivityResult(activity, requestCode, resultCode, data)) {
                listeners.remove(listener);
                return true;
            }
        }
        return false;
    }
}
