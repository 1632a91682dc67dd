package com.galdarix.uhome.uplus.uptrace.constant;

/**
 * Trace environment: YS (acceptance/test servers) or SC (production). The name is sent as app_env.
 */
public enum UpTraceEnv {
    YS,
    SC
}
