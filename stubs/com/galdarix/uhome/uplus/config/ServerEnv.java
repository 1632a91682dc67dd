// Stand-in for the uplus config library: the server environments, named by the manifest's
// SVR_ENVIRONMENT value.
package com.galdarix.uhome.uplus.config;

public enum ServerEnv {
    EV_SC("0", "SC", "SHENGCHAN"),
    EV_YS("1", "YS", "YANSHOU"),
    EV_LT("2", "LT", "LIANTIAO"),
    EV_YZ("3", "YZ", "YANZHENG");

    private final String[] types;

    ServerEnv(String... types) {
        this.types = types;
    }

    /**
     * Matches the number, the short name, the long name or the enum name, in any case. An absent
     * or unknown type means production (EV_SC).
     */
    public static ServerEnv fromType(String type) {
        if (type != null) {
            String t = type.trim();
            for (ServerEnv env : values()) {
                if (env.name().equalsIgnoreCase(t)) {
                    return env;
                }
                for (String alias : env.types) {
                    if (alias.equalsIgnoreCase(t)) {
                        return env;
                    }
                }
            }
        }
        return EV_SC;
    }
}
