/*
 * Collects interceptor timing and call-site counts in static, process-wide maps that any thread
 * can update. report() adds one call's pre and post handler nanoseconds under a proxy signature
 * and an interceptor key. The recordCallStackIfNeed methods count calls per caller class and per
 * proxy, but only while stack recording is enabled. dumpStack() and getPerfData() hand DumpUtils
 * sorted or copied views, and clearData() empties all three maps. Missing entries are created with
 * a get, lock, re-check sequence, so threads racing on a new key end up sharing a single counter.
 */
package com.alipay.dexaop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 性能统计工具类
 * 分别统计执行 preHandler 和 postHandler 的耗时
 */
public class PerfRecorder {

    /**
     * Outer key is the proxy signature (report's groupKey), inner key is the interceptor key
     * (modelKey).
     */
    private static final Map<String, Map<String, PerfModel>> perfData = new ConcurrentHashMap<>();
    /**
     * Keyed as callerClass<proxyMethod>, counting how often each caller reached each proxy.
     */
    private static final Map<String, AtomicInteger> stackCounts = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> proxyCounts = new ConcurrentHashMap<>();
    private static boolean stackRecordEnabled = false;// 默认关闭
    /**
     * Class-name prefix used by findCallerElement to skip the calling framework's own frames; null
     * means no skipping.
     */
    private static String stackRecordClassPrefix = null;

    public PerfRecorder() {
    }

    /**
     * The prefix is only replaced when enabling with a non-null value, so disabling, or enabling
     * with null, keeps the previous prefix.
     */
    public static void setStackRecordEnable(boolean enabled, String classPrefix) {
        if(enabled && classPrefix != null) {
            PerfRecorder.stackRecordClassPrefix = classPrefix;
        }
        PerfRecorder.stackRecordEnabled = enabled;
    }

    public static void recordCallStackIfNeed(String proxyMethodName, StackTraceElement element) {
        if(PerfRecorder.stackRecordEnabled) {
            // className < proxyMethod > = count
            String stackName = element.getClassName() + "<" + proxyMethodName + ">";
            AtomicInteger counter = PerfRecorder.stackCounts.get(stackName);
            if(counter == null) {
                // Re-checking under the lock keeps two threads from each putting a fresh counter
                // and losing one of the increments.
                synchronized (PerfRecorder.stackCounts) {
                    counter = PerfRecorder.stackCounts.get(stackName);
                    if(counter == null) {
                        counter = new AtomicInteger(0);
                        PerfRecorder.stackCounts.put(stackName, counter);
                    }
                }
            }
            counter.getAndIncrement();

            // The same call also counts once against the proxy alone; DumpUtils sums these values
            // into totalProxyCount.
            counter = PerfRecorder.proxyCounts.get(proxyMethodName);
            if(counter == null) {
                synchronized (PerfRecorder.proxyCounts) {
                    counter = PerfRecorder.proxyCounts.get(proxyMethodName);
                    if(counter == null) {
                        counter = new AtomicInteger(0);
                        PerfRecorder.proxyCounts.put(proxyMethodName, counter);
                    }
                }
            }
            counter.getAndIncrement();
        }
    }

    public static void recordCallStackIfNeed(String proxyMethodSig) {
        if(PerfRecorder.stackRecordEnabled) {
            // 记录调用链
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement caller = findCallerElement(stacks);
            recordCallStackIfNeed(proxyMethodSig, caller);
        }
    }

    public static SortStackInfo dumpStack() {
        Comparator<Map.Entry<String, AtomicInteger>> comparator = new Comparator<Map.Entry<String, AtomicInteger>>() {
            @Override
            public final int compare(Map.Entry<String, AtomicInteger> o1, Map.Entry<String, AtomicInteger> o2) {
                // Negated comparison, so the highest count sorts first.
                return -Integer.compare(o1.getValue().get(), o2.getValue().get());
            }
        };
        SortStackInfo info = new SortStackInfo();
        // The list holds the live entries, whose AtomicIntegers are shared with the recorder, so
        // values read after sorting can include later increments.
        info.stackCounter.addAll(PerfRecorder.stackCounts.entrySet());
        info.proxyCounter.addAll(PerfRecorder.proxyCounts.entrySet());

        Collections.sort(info.stackCounter, comparator);
        Collections.sort(info.proxyCounter, comparator);
        return info;
    }

    /**
     * 上报性能消耗的信息
     * @param modelKey       节点的 key
     * @param groupKey       节点关联的proxyMethodSignature
     * @param preCostTime    preHanlder 耗时，单位 nano second
     * @param postCostTime   postHandler 耗时，单位 nano second
     */
    public static void report(String modelKey, String groupKey, long preCostTime, long postCostTime) {
        // Same get, lock, re-check pattern as above, applied first to the per-proxy map and then
        // to the model.
        Map<String, PerfModel> modelMap = perfData.get(groupKey);
        if(modelMap == null) {
            synchronized (perfData) {
                modelMap = perfData.get(groupKey);
                if(modelMap == null) {
                    modelMap = new ConcurrentHashMap<>();
                    perfData.put(groupKey, modelMap);
                }
            }
        }

        PerfModel model = modelMap.get(modelKey);
        if(model == null) {
            synchronized (modelMap) {
                model = modelMap.get(modelKey);
                if(model == null) {
                    model = new PerfModel();
                    modelMap.put(modelKey, model);
                }
            }
        }

        // Each report is one call: the count rises by 1 and both times are added.
        model.count.incrementAndGet();
        model.preCostTimeNano.addAndGet(preCostTime);
        model.postCostTimeNano.addAndGet(postCostTime);
    }

    public static Map<String, Map<String, PerfModel>> getPerfData() {
        // 复制数据
        return copyPerfData();
    }

    public static void clearData() {
        perfData.clear();
        stackCounts.clear();
        proxyCounts.clear();
    }

    /**
     * Builds fresh maps and fresh PerfModels, so sorting or reading the result cannot change the
     * recorder; each field is read on its own.
     */
    private static Map<String, Map<String, PerfModel>> copyPerfData() {
        Map<String, Map<String, PerfModel>> dumpMaps = new HashMap<>();
        for (Map.Entry<String, Map<String, PerfModel>> entry : perfData.entrySet()) {
            Map<String, PerfModel> dumpModels = new HashMap<>();
            for (Map.Entry<String, PerfModel> modelEntry : entry.getValue().entrySet()) {
                // 复制数据
                PerfModel model = new PerfModel();
                PerfModel src = modelEntry.getValue();
                model.count.set(src.count.get());
                model.preCostTimeNano.set(src.preCostTimeNano.get());
                model.postCostTimeNano.set(src.postCostTimeNano.get());
                dumpModels.put(modelEntry.getKey(), model);
            }
            dumpMaps.put(entry.getKey(), dumpModels);
        }
        return dumpMaps;
    }

    /**
     * Returns the first frame after the last of a run of prefix-matching frames; for prefix p. and
     * classes [p.X, p.Y, q.Z], index 1 matches and q.Z does not, so index 2 is returned.
     */
    private static StackTraceElement findCallerElement(StackTraceElement[] stacks) {
        int targetIndex = -1;
        String prefix = stackRecordClassPrefix;
        if(prefix != null) {
            for (int i = 0; i < stacks.length; i++) {
                String cls = stacks[i].getClassName();
                if (cls.startsWith(prefix)) {
                    // A matching frame at the very end of the stack has no next frame and cannot
                    // be the target.
                    if (i < stacks.length - 1) {
                        String next = stacks[i + 1].getClassName();
                        if (!next.startsWith(prefix)) {
                            // target!
                            targetIndex = i + 1;
                            break;
                        }
                    }
                }
            }
        }
        // With no prefix, or no frame that qualifies, index 0 is used, which is the frame where
        // the Throwable was created.
        if (targetIndex == -1 || targetIndex >= stacks.length) {
            // 找不到！
            targetIndex = 0;
        }
        return stacks[targetIndex];
    }

    /**
     * Count entries copied out of the recorder's maps and sorted by dumpStack, highest count
     * first.
     */
    public static class SortStackInfo {
        public final List<Map.Entry<String, AtomicInteger>> stackCounter = new ArrayList<>();
        public final List<Map.Entry<String, AtomicInteger>> proxyCounter = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\nstackCounter:\n");
            for (Map.Entry<String, AtomicInteger> entry : stackCounter) {
                sb.append("\t").append(entry.getKey())
                        .append("=").append(entry.getValue().get())
                        .append("\n");
            }
            sb.append("proxyCounter:\n");
            for (Map.Entry<String, AtomicInteger> entry : proxyCounter) {
                sb.append("\t").append(entry.getKey())
                        .append("=").append(entry.getValue().get())
                        .append("\n");
            }
            return sb.toString();
        }
    }

    /**
     * Running totals for one interceptor under one proxy; times are in nanoseconds, and count is
     * the number of report calls.
     */
    public static class PerfModel {
        public AtomicLong preCostTimeNano = new AtomicLong();
        public AtomicLong postCostTimeNano = new AtomicLong();
        public AtomicLong count = new AtomicLong();
        @Override
        public String toString() {
            return "PerfModel{" +
                    "preCostTime:" + preCostTimeNano.get() +"ns" +
                    ", postCostTime:" + postCostTimeNano.get() + "ns" +
                    ", count:" + count.get() +
                    '}';
        }
    }
}
