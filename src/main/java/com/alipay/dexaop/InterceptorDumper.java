/*
 * Prints a table of the interceptors registered for each proxy method signature to a PrintWriter.
 * The constructor keeps a reference to the caller's signature-to-interceptor map and a snapshot of
 * the global interceptors. Rows show category, short priority, the raw priority in hex and the
 * interceptor's class name. getInterceptorInstance unwraps wrapper types so that the class shown
 * is the user's own interceptor; ErrorReporter uses it for the same purpose.
 */
package com.alipay.dexaop;

import com.alipay.dexaop.proxy.PointAroundInterceptor;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Interceptor dumper.
 */
class InterceptorDumper {
    /**
     * Identity-based set, so a row is marked global only when it is the very same object
     * registered globally, not merely an equal one.
     */
    private Set<SortChainInterceptor<?, ?>> globalInterceptors;
    /**
     * The caller's map itself, not a copy, so dumps show its contents at the time they are
     * printed.
     */
    private Map<String, CopyOnWriteArrayList<SortChainInterceptor<?, ?>>> interceptorMap;

    public InterceptorDumper(Map<String, CopyOnWriteArrayList<SortChainInterceptor<?, ?>>> interceptorMap
            , CopyOnWriteArrayList<SortChainInterceptor<?, ?>> globalInterceptors) {
        this.interceptorMap = interceptorMap;
        // An empty global list maps to the shared empty set, which avoids building an
        // IdentityHashMap.
        if (globalInterceptors.isEmpty()) {
            this.globalInterceptors = Collections.emptySet();
        } else {
            Set<SortChainInterceptor<?, ?>> set = Collections.newSetFromMap(
                    new IdentityHashMap<SortChainInterceptor<?, ?>, Boolean>());
            set.addAll(globalInterceptors);
            this.globalInterceptors = set;
        }
    }

    void printHeader(PrintWriter writer) {
        writer.printf("%2s %20s %10s %16s %s",
                "#", "Category", "Priority", "InternalPriority", "Name")
                .println();
    }

    /**
     * The header is printed once here and each signature is dumped without its own header, keeping
     * a single table.
     */
    void dumpAll(PrintWriter writer) {
        Set<String> proxySigSet = interceptorMap.keySet();
        writer.println("IP count: " + proxySigSet.size());
        printHeader(writer);
        for (String proxyMethodSignature : proxySigSet) {
            dumpInterceptors(proxyMethodSignature, writer, false);
        }
    }

    /**
     * Null input prints nothing; a single dump carries its own header.
     */
    void dumpInterceptor(String proxyMethodSignature, PrintWriter writer) {
        if (proxyMethodSignature == null || writer == null) {
            return;
        }
        dumpInterceptors(proxyMethodSignature, writer, true);
    }

    private void dumpInterceptors(String proxyMethodSignature, PrintWriter writer, boolean printHeader) {
        CopyOnWriteArrayList<SortChainInterceptor<?, ?>> interceptors = interceptorMap.get(proxyMethodSignature);
        writer.println("# IP: " + proxyMethodSignature);
        if (interceptors == null || interceptors.isEmpty()) {
            writer.println("No registered interceptor");
        } else {
            if (printHeader) {
                printHeader(writer);
            }
            final int size = interceptors.size();
            for (int i = 0; i < size; i++) {
                SortChainInterceptor<?, ?> chainInterceptor = interceptors.get(i);
                int priority = chainInterceptor.getPriority();
                short priority2 = InternalPriority.getPriority(priority);
                InternalCategory internalCategory = InternalPriority.getCategory(priority);
                boolean isGlobal = globalInterceptors.contains(chainInterceptor);
                Object ip = getInterceptorInstance(chainInterceptor);
                // The raw priority appears in hex next to its decoded short form; for example a
                // raw value of -1 prints as 0xffffffff.
                writer.printf(Locale.US, "%2d %20s %10d %14s %s%s",
                        i,
                        internalCategory == null ? "Unknown" : internalCategory.name(),
                        priority2,
                        "0x" + Integer.toHexString(priority),
                        ip == null ? chainInterceptor.getClass().getName() : ip.getClass().getName(),
                        isGlobal ? "(global)" : "")
                        .println();
            }
        }
    }

    /**
     * A PointAroundInterceptor yields its point-around object and a ChainInterceptorCompat yields
     * its point interceptor; any other object, including null, is returned unchanged.
     */
    static Object getInterceptorInstance(SortChainInterceptor<?, ?> chainInterceptor) {
        Object interceptor = chainInterceptor.getChainInterceptor();
        if (interceptor instanceof PointAroundInterceptor) {
            interceptor = ((PointAroundInterceptor) interceptor).getPointAround();
        } else if (interceptor instanceof ChainInterceptorCompat) {
            interceptor = ((ChainInterceptorCompat) interceptor).getPointInterceptor();
        }
        return interceptor;
    }
}
