// Stand-in for mPaaS logging: hands out the trace logger.
package com.alipay.mobile.common.logging.api;

public class LoggerFactory {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }
}
