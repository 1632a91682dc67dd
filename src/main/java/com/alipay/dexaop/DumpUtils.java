/*
 * Builds a plain-text performance report from the data PerfRecorder has gathered, or returns null
 * when DexAOPCenter reports perf sampling as disabled. The first pass over the per-proxy timing
 * map fills three running totals: cost per proxy, cost per interceptor and call count per
 * interceptor. Later passes print these totals in sections, each sorted with the largest cost or
 * count first. The stack and proxy call counts come from PerfRecorder.dumpStack(), so they are
 * only present when stack recording was switched on in PerfRecorder.
 */
package com.alipay.dexaop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DumpUtils {
    /**
     * Resets every map in PerfRecorder, so the next dump only covers calls made after this point.
     */
    public static void clearData() {
        PerfRecorder.clearData();
    }

    public static String dumpPerfData() {
        // A disabled state yields null rather than an empty report, so callers must null-check.
        if(!DexAOPCenter.isPerfSampleEnable() ) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Both lists in stackInfo come back already sorted by count, highest first, and the order
        // of the proxyCounter section below depends on that.
        PerfRecorder.SortStackInfo stackInfo = PerfRecorder.dumpStack();
        Map<String, Map<String, PerfRecorder.PerfModel>> dumpMap = PerfRecorder.getPerfData();
        // The map holds copies of the recorder's models, so this list can be sorted further down
        // without touching live data.
        List<Map.Entry<String, Map<String, PerfRecorder.PerfModel>>> entries = new ArrayList(dumpMap.entrySet());
        long totalInterceptorCostTime = 0;
        long totalProxyCount = 0;
        // The AtomicLongs serve only as mutable boxes for the running totals; each map is filled
        // and read on this thread alone.
        Map<String, AtomicLong> proxyInterceptorCostTime = new HashMap<>();
        Map<String, AtomicLong> interceptorModelCostTime = new HashMap<>();
        Map<String, AtomicLong> interceptorCount = new HashMap<>();
        // These counts only grow while PerfRecorder stack recording is on, so the total is 0 if it
        // never was.
        for (Map.Entry<String, AtomicInteger> proxyCountEntry : stackInfo.proxyCounter) {
            totalProxyCount += proxyCountEntry.getValue().get();
        }
        for (Map.Entry<String, Map<String, PerfRecorder.PerfModel>> entry : entries) {
            // proxy 方法维度的数据
            String proxyName = entry.getKey();
            Map<String, PerfRecorder.PerfModel> models = entry.getValue();
            AtomicLong proxyInterceptorCost = proxyInterceptorCostTime.get(proxyName);
            if(proxyInterceptorCost == null) {
                proxyInterceptorCost = new AtomicLong(0);
                proxyInterceptorCostTime.put(proxyName, proxyInterceptorCost);
            }

            for (Map.Entry<String, PerfRecorder.PerfModel> modelEntry : models.entrySet()) {
                // interceptor 维度数据
                PerfRecorder.PerfModel model = modelEntry.getValue();
                // An interceptor's cost is its pre and post time added together; for example
                // 3,000,000 ns pre plus 2,000,000 ns post adds 5,000,000 ns to the proxy, to the
                // interceptor and to the grand total.
                long currCostTime = model.preCostTimeNano.get() + model.postCostTimeNano.get();
                proxyInterceptorCost.addAndGet(currCostTime);
                totalInterceptorCostTime += currCostTime;
                String interceptor = modelEntry.getKey();
                // The same interceptor name under several proxies is merged into one total here.
                AtomicLong interceptorCost = interceptorModelCostTime.get(interceptor);
                if(interceptorCost == null) {
                    interceptorCost = new AtomicLong();
                    interceptorModelCostTime.put(interceptor, interceptorCost);
                }
                interceptorCost.addAndGet(currCostTime);
                AtomicLong count = interceptorCount.get(interceptor);
                if(count == null) {
                    count = new AtomicLong();
                    interceptorCount.put(interceptor, count);
                }
                count.addAndGet(model.count.get());
            }
        }

        builder.append("Summary:\n");
        builder.append("\ttotalProxyCount=").append(totalProxyCount).append("\n");
        // toMillis truncates, so 5,999,999 ns prints as 5ms, and any total below 1 ms prints as
        // 0ms.
        builder.append("\ttotalInterceptorCostTime=").append(TimeUnit.NANOSECONDS.toMillis(totalInterceptorCostTime)).append("ms\n");

        // 对拦截器排序
        builder.append("interceptorPerfSummary:\n");
        List<Map.Entry<String, AtomicLong>> interceptorCostTimeList = new ArrayList<>(interceptorModelCostTime.entrySet());
        // Descending order by total cost; negating the -1/0/1 result puts a 9 ns entry ahead of a
        // 5 ns one.
        Collections.sort(interceptorCostTimeList, new Comparator<Map.Entry<String, AtomicLong>>() {
            @Override
            public final int compare(Map.Entry<String, AtomicLong> o1, Map.Entry<String, AtomicLong> o2) {
                long t1 = o1.getValue().get();
                long t2 = o2.getValue().get();
                return -(t1 < t2 ? -1 : (t1 == t2 ? 0 : 1));
            }
        });
        for (Map.Entry<String, AtomicLong> e : interceptorCostTimeList) {
            // Both maps gain their keys in the same loop, so the null branch is only a guard.
            AtomicLong count = interceptorCount.get(e.getKey());
            builder.append("\t").append(e.getKey())
                    .append(": costTime=").append(TimeUnit.NANOSECONDS.toMillis(e.getValue().get()))
                    .append("ms, count=").append(count == null ? 0 : count.get())
                    .append("\n");
        }

        // 耗时统计
        builder.append("proxyCounter:\n");
        // Only proxies seen by stack recording are listed here, so a proxy with timing data but no
        // recorded calls does not appear.
        for (Map.Entry<String, AtomicInteger> proxyCountEntry : stackInfo.proxyCounter) {
            // A proxy that was counted but never timed has no entry and prints 0ms.
            AtomicLong interceptorCostTime = proxyInterceptorCostTime.get(proxyCountEntry.getKey());
            builder.append("\t").append(proxyCountEntry.getKey())
                    .append(": interceptorCostTime=").append(TimeUnit.NANOSECONDS.toMillis(interceptorCostTime == null ? 0 : interceptorCostTime.get())).append("ms")
                    .append(" count=").append(proxyCountEntry.getValue())
                    .append("\n");
        }

        // 调用链统计
        builder.append("stackCounter:\n");
        for (Map.Entry<String, AtomicInteger> stack : stackInfo.stackCounter) {
            builder.append("\t").append(stack.getKey()).append("=").append(stack.getValue().get()).append("\n");
        }

        // 对 interceptor 耗时 dump
        builder.append("interceptorPerf:\n");
        // The per-proxy total is recomputed on every comparison by summing all of that proxy's
        // interceptors.
        Collections.sort(entries, new Comparator<Map.Entry<String, Map<String, PerfRecorder.PerfModel>>>() {
            @Override
            public final int compare(Map.Entry<String, Map<String, PerfRecorder.PerfModel>> o1,
                                     Map.Entry<String, Map<String, PerfRecorder.PerfModel>> o2) {
                // 耗时大的在前面！
                long t1 = sumEntryCostTime(o1);
                long t2 = sumEntryCostTime(o2);
                return -(t1 < t2 ? -1 : (t1 == t2 ? 0 : 1));
            }
        });
        for (Map.Entry<String, Map<String, PerfRecorder.PerfModel>> entry : entries) {
            String proxyMethodSig = entry.getKey();
            Map<String, PerfRecorder.PerfModel> models = entry.getValue();
            // 对 interceptor 排序
            List<Map.Entry<String, PerfRecorder.PerfModel>> modelList = new ArrayList<>(models.entrySet());
            // Within one proxy, interceptors are ordered by pre plus post cost, highest first.
            Collections.sort(modelList, new Comparator<Map.Entry<String, PerfRecorder.PerfModel>>() {
                @Override
                public final int compare(Map.Entry<String, PerfRecorder.PerfModel> o1,
                                         Map.Entry<String, PerfRecorder.PerfModel> o2) {
                    long t1 = sumModelCostTime(o1.getValue());
                    long t2 = sumModelCostTime(o2.getValue());
                    return -(t1 < t2 ? -1 : (t1 == t2 ? 0 : 1));
                }
            });
            builder.append("\t").append(proxyMethodSig).append(":\n");
            for (Map.Entry<String, PerfRecorder.PerfModel> e : modelList) {
                PerfRecorder.PerfModel model = e.getValue();
                long preCostTime = model.preCostTimeNano.get();
                long postCostTime = model.postCostTimeNano.get();
                long totalCostTime = preCostTime + postCostTime;
                long invokeCount = model.count.get();
                // Averages use integer division: for example 9,000 ns over 4 calls prints 2250ns,
                // and the remainder is dropped.
                builder.append("\t\t").append(e.getKey()).append(":\n")
                        .append("\t\t\ttotalCostTime=").append(totalCostTime).append("ns\n")
                        .append("\t\t\ttotalAvgCostTime=").append(totalCostTime / invokeCount).append("ns\n")
                        .append("\t\t\tpreCostTime=").append(preCostTime).append("ns\n")
                        .append("\t\t\tpostCostTime=").append(postCostTime).append("ns\n")
                        .append("\t\t\tpreAvgCostTime=").append(preCostTime / invokeCount).append("ns\n")
                        .append("\t\t\tpostAvgCostTime=").append(postCostTime / invokeCount).append("ns\n")
                        .append("\t\t\tcount=").append(model.count).append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Adds up pre plus post time over every interceptor model recorded for one proxy.
     */
    private static long sumEntryCostTime(Map.Entry<String, Map<String, PerfRecorder.PerfModel>> entry) {
        long result = 0;
        Collection<PerfRecorder.PerfModel> models = entry.getValue().values();
        for (PerfRecorder.PerfModel model : models) {
            result += sumModelCostTime(model);
        }
        return result;
    }

    /**
     * Total cost of one interceptor model, the key used in every sort above.
     */
    private static long sumModelCostTime(PerfRecorder.PerfModel model) {
        return model.preCostTimeNano.get() + model.postCostTimeNano.get();
    }
}
