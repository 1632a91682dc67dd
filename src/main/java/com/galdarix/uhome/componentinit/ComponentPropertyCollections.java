package com.galdarix.uhome.componentinit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The scheduling of every component in InitComponentList, keyed by its simple class name. The
 * same entry serves both preInit and initialize. Groups run one after another, ordered by their
 * lowest priority; inside a group the main-thread tasks run by priority while the worker tasks
 * run in parallel, and the group ends when all are done.
 * <ul>
 * <li>base: app info, caches, log and preferences, which everything after reads.</li>
 * <li>kit: AMap's privacy calls before UpKitInit, whose location step needs them; UpKitInit on
 * the main thread (its trace uploader takes the main queue and it observes the process
 * lifecycle), and before MainModuleInit, which uses the VDN it sets up.</li>
 * <li>business: user-domain listener, plugins, the Flutter engine and the H5 container, on the
 * main thread.</li>
 * <li>service: notification channel, Umeng and the scanner, on worker threads.</li>
 * </ul>
 */
public class ComponentPropertyCollections {

    private static final String GROUP_BASE = "base";
    private static final String GROUP_KIT = "kit";
    private static final String GROUP_BUSINESS = "business";
    private static final String GROUP_SERVICE = "service";

    public static final Map<String, ComponentProperty> COLLECTIONS;

    static {
        Map<String, ComponentProperty> map = new HashMap<>();
        put(map, new ComponentProperty("UpBaseInit", GROUP_BASE, 1, true));
        put(map, new ComponentProperty("UpComponentInit", GROUP_BASE, 2, true));

        put(map, new ComponentProperty("AMapInit", GROUP_KIT, 10, true));
        put(map, new ComponentProperty("UpKitInit", GROUP_KIT, 11, true));

        put(map, new ComponentProperty("MainModuleInit", GROUP_BUSINESS, 20, true));
        put(map, new ComponentProperty("PermissionManagerInit", GROUP_BUSINESS, 21, true));
        put(map, new ComponentProperty("UpPluginsInit", GROUP_BUSINESS, 22, true));
        put(map, new ComponentProperty("FlutterBoostInit", GROUP_BUSINESS, 23, true));
        put(map, new ComponentProperty("NebulaModuleInit", GROUP_BUSINESS, 24, true));

        put(map, new ComponentProperty("MessageModuleInit", GROUP_SERVICE, 30, false));
        put(map, new ComponentProperty("UmengInit", GROUP_SERVICE, 31, false));
        put(map, new ComponentProperty("UpScanInit", GROUP_SERVICE, 32, false));
        COLLECTIONS = Collections.unmodifiableMap(map);
    }

    private static void put(Map<String, ComponentProperty> map, ComponentProperty property) {
        map.put(property.name, property);
    }

    private ComponentPropertyCollections() {
    }
}
