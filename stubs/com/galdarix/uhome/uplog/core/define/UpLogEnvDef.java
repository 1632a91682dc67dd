// Stand-in for the uplog library: the server environment a log upload is tagged with.
package com.galdarix.uhome.uplog.core.define;

public enum UpLogEnvDef {
    SC, YS
}
