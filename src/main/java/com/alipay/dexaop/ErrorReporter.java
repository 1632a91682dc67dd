package com.alipay.dexaop;

import com.alipay.dexaop.utils.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Error reporter
 * @see InterceptorInterceptListener
 * @see PriorityConflictListener
 * @see #setInterceptorInterceptListener(InterceptorInterceptListener)
 * @see #setPriorityConflictListener(PriorityConflictListener)
 */
@SuppressWarnings("unused")
public class ErrorReporter {

    /**
     * Interception report listener
     */
    public interface InterceptorInterceptListener {

        /**
         * The call was intercepted by an interceptor
         */
        int INTERCEPTED = 1;
        /**
         * An interceptor of the Inner or Outer category intercepted the call
         */
        int SHOULD_NOT_INTERCEPT = 2;
        /**
         * An interceptor of the Inner or Outer category threw out an exception
         */
        int SHOULD_NOT_THROW = 3;
        /**
         * Unknown
         */
        int UNKNOWN = 0;

        /**
         * Keys of the extras map. Category holds the category name and Priority the short value
         * from InternalPriority.getPriority.
         */
        @SuppressWarnings("WeakerAccess")
        String EXTRA_CATEGORY = "Category";
        @SuppressWarnings("WeakerAccess")
        String EXTRA_PRIORITY = "Priority";

        /**
         * Marks int values that are meant to be one of the constants above.
         */
        @interface Result {}

        /**
         * @param proxyMethodName the proxy method
         * @param result one of {@link ErrorReporter.InterceptorInterceptListener.Result}
         * @param blockInterceptor the interceptor name
         * @param throwable the throwable found
         * @param extras extra info, such as category and priority
         */
        void onIntercepted(String proxyMethodName, @Result int result,
                           String blockInterceptor, Throwable throwable,
                           Map<String, Object> extras);
    }

    /**
     * Priority conflict listener
     */
    public interface PriorityConflictListener {

        /**
         * @param proxyMethodName the proxy method
         * @param interceptorName name of interceptor
         * @param priorCategory the reserved category
         * @param priority the conflict priority
         * @param conflicts List of interceptors which has the same priority
         */
        void onConflict(String proxyMethodName, String interceptorName, String priorCategory, short priority, List<Pair<String, Short>> conflicts);

    }

    /**
     * One listener of each kind at a time. Setting a listener replaces the previous one, and null
     * turns reporting off.
     */
    private static InterceptorInterceptListener interceptorListener;
    private static PriorityConflictListener priorityConflictListener;

    /**
     * @param listener set interception report listener
     * @return previous one
     */
    public static InterceptorInterceptListener setInterceptorInterceptListener(
            InterceptorInterceptListener listener) {
        // The previous listener is returned so a caller can restore or chain it.
        InterceptorInterceptListener prev = ErrorReporter.interceptorListener;
        ErrorReporter.interceptorListener = listener;
        return prev;
    }

    /**
     * @param listener set priority conflict listener
     * @return previous
     */
    public static PriorityConflictListener setPriorityConflictListener(
            PriorityConflictListener listener) {
        PriorityConflictListener prev = ErrorReporter.priorityConflictListener;
        ErrorReporter.priorityConflictListener = listener;
        return prev;
    }

    /**
     * Check the chain.
     * 1. Should any interceptor intercept??
     * 2. Should any interceptor throw out of it??
     *
     * @param chain invoke chain
     * @param interceptors interceptors
     * @param lastResult last invoke result
     * @param lastError last exception
     */
    static void checkIntercepted(Chain<?, ?> chain,
                                 List<SortChainInterceptor<?, ?>> interceptors,
                                 InvokeResult lastResult, Throwable lastError) {
        InterceptResult interceptResult = chain.getChainContext().getInterceptResult();
        if (interceptResult.isInvokerCalled()) {
            // The invoker was reached, and there is either no error or only the invoker's own
            // exception, so the chain ended normally and nothing is reported.
            if (lastError == null || lastError == interceptResult.invokerException) {
                // terminated! good!
                return;
            }
        }
        // call chain...,interceptors may ignore error!
        // terminated but not by own.
        if (interceptors.isEmpty()) {
            // With no interceptors, nothing could have blocked the call.
            return;
        }

        String blockInterceptor = null;
        boolean thrown = lastError != null;

        Map<String, Object> extraInfo = null;
        @InterceptorInterceptListener.Result
        int report = InterceptorInterceptListener.UNKNOWN;
        // The depth picks the interceptor where the chain stopped. A depth out of range leaves
        // blockInterceptor null and the report UNKNOWN.
        int interceptorDepth = interceptResult.getInterceptorDepth();
        if (interceptorDepth >= 0 && interceptorDepth < interceptors.size()) {
            SortChainInterceptor<?, ?> interceptor = interceptors.get(interceptorDepth);
            Object ip = InterceptorDumper.getInterceptorInstance(interceptor);
            if (ip != null) {
                blockInterceptor = ip.getClass().getName();
                if (lastResult != null) {
                    // The blocking interceptor's name is also stored on the result, so it is
                    // visible beyond the listener.
                    lastResult.mBlockedInterceptor = blockInterceptor;
                }
                int priority = interceptor.getPriority();
                InternalCategory category = InternalPriority.getCategory(priority);
                // Only the Inner and Outer categories are expected never to block or throw. Any
                // other category, including null, is reported as a plain interception.
                if (category != InternalCategory.Inner && category != InternalCategory.Outer) {
                    report = InterceptorInterceptListener.INTERCEPTED;
                } else {
                    report = thrown ? InterceptorInterceptListener.SHOULD_NOT_THROW :
                            InterceptorInterceptListener.SHOULD_NOT_INTERCEPT;
                    extraInfo = new HashMap<>();
                    extraInfo.put(InterceptorInterceptListener.EXTRA_CATEGORY, category.name());
                    extraInfo.put(InterceptorInterceptListener.EXTRA_PRIORITY,
                            InternalPriority.getPriority(priority));
                }
            }
        }

        // Without an error and without an identified interceptor there is nothing to report. An
        // error with no identified interceptor is still reported, as UNKNOWN.
        if (!thrown && report == InterceptorInterceptListener.UNKNOWN) {
            return;
        }
        // The listener is read once into a local, so a concurrent set to null cannot take effect
        // between the check and the call.
        InterceptorInterceptListener listener = ErrorReporter.interceptorListener;
        if (listener == null) {
            return;
        }

        // Listeners always get a non-null extras map.
        listener.onIntercepted(chain.proxyMethodName(), report, blockInterceptor, lastError,
                extraInfo == null ? Collections.<String, Object>emptyMap() : extraInfo);
    }

    /**
     * Check priority conflict
     *
     * @param proxyMethodName the proxy method
     * @param interceptor interceptor with priority
     * @param interceptors all registered interceptors
     */
    static void checkPriorityConflict(String proxyMethodName, SortChainInterceptor<?, ?> interceptor,
                                      List<SortChainInterceptor<?, ?>> interceptors) {
        PriorityConflictListener listener = ErrorReporter.priorityConflictListener;
        if (listener == null) {
            // ignore when listener is null
            return;
        }
        int priority = interceptor.getPriority();
        short shortPriority = InternalPriority.getPriority(priority);
        // Conflicts are not checked for these three priority values.
        switch (shortPriority) {
            case 10000:
            case -10000:
            case 0:
                break;
            default:
                // The list holds every registered interceptor that has an instance, with its short
                // priority, whatever that priority is.
                List<Pair<String, Short>> names = new ArrayList<>();
                for (SortChainInterceptor<?, ?> chainInterceptor : interceptors) {
                    Object ip = InterceptorDumper.getInterceptorInstance(chainInterceptor);
                    if (ip != null) {
                        names.add(Pair.<String, Short>create(ip.getClass().getName(),
                                InternalPriority.getPriority(chainInterceptor.getPriority())));
                    }
                }
                Object ip = InterceptorDumper.getInterceptorInstance(interceptor);
                InternalCategory category = InternalPriority.getCategory(priority);
                // The interceptor name and the category may be null.
                listener.onConflict(proxyMethodName, ip == null ? null : ip.getClass().getName(),
                        category == null ? null : category.name(), shortPriority, names);
                break;
        }
    }
}
