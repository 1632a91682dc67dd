/*
 * Static registry that keeps, for each point name, a priority-sorted list of interceptors and a
 * list of new-instance listeners, and runs calls through them. Global interceptors are inserted
 * into every existing point list and into a shared global list, and each new point list starts as
 * a copy of that global list. processInvoke picks the point's list, or the global list when the
 * point has none, and runs it through a chain object, or calls the invoker directly when the list
 * is empty. Priority 0 means "assign automatically": a per-category counter hands out 0, -1, -2
 * and so on. Global registration takes the lock on globalInterceptors and then the lock on
 * pointInterceptors, and lazy point-list creation takes them in the same order. Class
 * initialisation asks an optional monitor class, via reflection, for max-priority class-name
 * prefixes and blacklisted package prefixes.
 */
package com.alipay.dexaop;

import com.alipay.dexaop.proxy.DeadLoopListener;
import com.alipay.dexaop.proxy.NewInstanceListener;
import com.alipay.dexaop.proxy.NewInstanceListenerV2;
import com.alipay.dexaop.proxy.PointAround;
import com.alipay.dexaop.proxy.PointAroundInterceptor;
import com.alipay.dexaop.proxy.PointInterceptor;
import com.alipay.dexaop.utils.ClassNamePredicate;
import com.alipay.dexaop.utils.Predicate;
import com.alipay.dexaop.utils.PrefixPredicate;
import com.alipay.dexaop.utils.ReflectUtil;
import com.alipay.dexaop.utils.StackTraceHolder;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * 可以动态插入代码的pointcut/advice注册中心
 */
public class DexAOPCenter {

    static final int MAX_PRIORITY = Integer.MAX_VALUE;
    static final int MIN_PRIORITY = Integer.MIN_VALUE;
    /**
     * Used by the deprecated registerPointAround as a fixed, non-automatic priority for the
     * PointAround category.
     */
    public static final short HIGH_PRIORITY = 10000;
    public static final short LOW_PRIORITY = -10000;
    /**
     * Also the marker value: a registration priority equal to this triggers automatic assignment
     * in addGlobalInterceptor and addPointInterceptor.
     */
    public static final int DEFAULT_PRIORITY = 0;

    /**
     * One counter per internal category, indexed by ordinal, that hands out automatic priorities
     * to global interceptors only; point interceptors use pointPriorities instead.
     */
    private static final AtomicIntegerArray categoryPriorities;
    private static final Map<String, CopyOnWriteArrayList<PointAround>> pointArounds;
    /**
     * Copy-on-write lists, so notifyNewInstance can iterate without a lock while register and
     * unregister synchronize on the map.
     */
    private static final Map<String, CopyOnWriteArrayList<NewInstanceListener>> newInstanceListeners;

    /**
     * key: point
     * value: pointPriorities
     */
    private static final Map<String, AtomicIntegerArray> pointPriorities;

    /**
     * record interceptors.
     * key: point
     * value: point-to-interceptor list
     */
    private static final Map<String, CopyOnWriteArrayList<SortChainInterceptor<?, ?>>> pointInterceptors;

    /**
     * Class-name prefixes, written only during static initialisation and read afterwards by
     * addPointInterceptor.
     */
    private static final Set<String> maxPriorityInterceptorNames;

    /**
     * Remembers per interceptor class name whether any max-priority prefix matched, so the prefix
     * scan runs once per class.
     */
    private static final Map<String, Boolean> maxPriorityCache;

    /**
     * Also serves as the outer lock for global registration and for lazy creation of point lists.
     */
    private static final CopyOnWriteArrayList<SortChainInterceptor<?, ?>> globalInterceptors;

    /**
     * Copy of globalInterceptors.size(), updated under the globalInterceptors lock and read
     * without a lock by the lookup paths to decide the global fallback.
     */
    private static int globalInterceptorCount = 0;

    /**
     * Package prefixes; any interceptor, PointAround or listener whose runtime class name starts
     * with one is silently not registered.
     */
    private static final List<String> blackInterceptorPackages;

    private static DeadLoopListener deadLoopListener = null;

    public static boolean sEnable = false;
    public static boolean sPerfSampleEnable = false;

    /**
     * Used by proceedChain's stack holder; the centre filter below is used by processInvokeManual.
     */
    private static final Predicate<StackTraceElement> entryStackFilter;
    private static final List<Predicate<StackTraceElement>> entryStackFilters;

    private static final Predicate<StackTraceElement> centerStackFilter;
    private static final List<Predicate<StackTraceElement>> centerStackFilters;


    public static int sFlag = 0;

    static {

        // Sized by InternalCategory.LENGTH because every index is a category's ordinal.
        categoryPriorities = new AtomicIntegerArray(InternalCategory.LENGTH);
        pointArounds = new ConcurrentHashMap<>();
        newInstanceListeners = new ConcurrentHashMap<>();
        pointPriorities = new ConcurrentHashMap<>();
        pointInterceptors = new ConcurrentHashMap<>();
        maxPriorityInterceptorNames = new HashSet<>();
        maxPriorityCache = new ConcurrentHashMap<>();
        globalInterceptors = new CopyOnWriteArrayList<>();
        blackInterceptorPackages = new ArrayList<>();

        entryStackFilter = new PrefixPredicate("com.alipay.dexaop.DexAOPEntry", null);
        entryStackFilters = Collections.singletonList(entryStackFilter);

        centerStackFilter = new ClassNamePredicate(InterceptorCenter.class.getName());
        centerStackFilters = Collections.singletonList(centerStackFilter);

        // monitor 可选实现
        try {
            // The monitor class is optional: if it is absent or the call fails, the Throwable is
            // only printed and the list stays empty, so no interceptor is promoted to the Max
            // category.
            String[] names = (String[]) ReflectUtil.invokeMethod("com.alipay.dexaop.monitor.DexAOPMonitor", "getMaxPriorityInterceptors");
            if (names != null && names.length > 0) {
                maxPriorityInterceptorNames.addAll(Arrays.asList(names));
            }
        } catch (Throwable error) {
            System.out.println("DexAOPCenter: DexAOPMonitor.getMaxPriorityInterceptors error " + error.toString());
        }

        try {
            // Same fallback as above: on failure no package is blacklisted.
            String[] packages = (String[]) ReflectUtil.invokeMethod("com.alipay.dexaop.monitor.DexAOPMonitor", "blackInterceptorPackages");
            if (packages != null && packages.length > 0) {
                blackInterceptorPackages.addAll(Arrays.asList(packages));
            }
        } catch (Throwable error) {
            System.out.println("DexAOPCenter: DexAOPMonitor.blackInterceptors error " + error.toString());
        }

        try {
            // Runs after both lists above are filled.
            ReflectUtil.invokeMethod("com.alipay.dexaop.monitor.DexAOPMonitor", "init");
        } catch (Throwable error) {
            System.out.println("DexAOPCenter: DexAOPMonitor.init error " + error.toString());
        }

        // Starts every category counter at DEFAULT_PRIORITY, so the first automatic global
        // priority in each category is 0.
        int length = categoryPriorities.length();
        for (int index = 0; index < length; index++) {
            categoryPriorities.set(index, DEFAULT_PRIORITY);
        }
    }

    /**
     * Matches by prefix on the runtime class name, e.g. prefix "a.b." blacklists class "a.b.X";
     * null or an empty blacklist gives false.
     */
    private static boolean isBlackListed(Object object) {
        if (object != null) {
            List<String> blackList = blackInterceptorPackages;
            if (!blackList.isEmpty()) {
                String className = object.getClass().getName();
                for (String pkg : blackList) {
                    if (className.startsWith(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setPerfSampleEnable(boolean enable) {
        sPerfSampleEnable = enable;
    }

    public static boolean isPerfSampleEnable() {
        return sPerfSampleEnable;
    }

    public static void setFlag(int flag) {
        sFlag = flag;
    }

    /**
     * The blacklist is checked against the raw PointInterceptor, because after wrapping the class
     * name would be the wrapper's.
     */
    @Deprecated
    public static void registerPointInterceptor(String point, PointInterceptor interceptor) {
        if (isBlackListed(interceptor)) {
            return;
        }
        // Goes through the deprecated overload, so it ends up in the Inner category with an
        // automatic priority.
        registerPointInterceptor(point, new ChainInterceptorCompat(interceptor));
    }

    /**
     * Removes every entry at the point whose wrapped interceptor is a ChainInterceptorCompat, not
     * only one; matches are collected first and removed afterwards, all under the list's lock.
     */
    @Deprecated
    public static void unregisterPointInterceptor(String point) {
        List<SortChainInterceptor<?, ?>> interceptors = pointInterceptors.get(point);
        if (interceptors != null) {
            synchronized (interceptors) {
                List<SortChainInterceptor<?, ?>> tempList = new ArrayList<>();
                for (SortChainInterceptor<?, ?> interceptor : interceptors) {
                    ChainInterceptor<?,?> origin = interceptor.getChainInterceptor();
                    if (origin instanceof ChainInterceptorCompat) {
                        tempList.add(interceptor);
                    }
                }

                for (SortChainInterceptor<?, ?> removeItem : tempList) {
                    interceptors.remove(removeItem);
                }
            }
        }
    }

    /**
     * 注册全局Interceptor，共享的实际是Category等priority属性，
     * 注册Interceptor时priority可自动减一，分别计数，相互独立。
     */
    @Deprecated
    public static void registerGlobalPointInterceptor(ChainInterceptor interceptor) {
        // Priority 0 makes addGlobalInterceptor assign one from the Inner counter.
        addGlobalInterceptor(interceptor, InternalCategory.Inner, (short) 0, false);
    }

    /**
     * 注册全局Interceptor，共享的实际是Category等priority属性，不建议传入明确的值
     */
    @Deprecated
    public static void registerGlobalPointInterceptor(ChainInterceptor interceptor, short priority) {
        // A non-zero priority is used as given, but with conflictable false, so an equal priority
        // is not reported.
        addGlobalInterceptor(interceptor, InternalCategory.Inner, priority, false);
    }

    /**
     * 注册全局Interceptor，共享的实际是Category等priority属性，
     * 注册Interceptor时priority可自动减一，分别计数，相互独立。
     */
    public static void registerGlobalPointInterceptor(ChainInterceptor interceptor,
                                                      InterceptorCategory category,
                                                      short priority) {
        // Conflict reporting stays on only when an explicit non-zero priority is passed.
        addGlobalInterceptor(interceptor, category.toInternal(), priority, true);
    }

    /**
     * Builds one SortChainInterceptor and inserts that same instance into every existing point
     * list and into the global list; processInvoke's identity-based deduplication relies on this
     * shared instance.
     */
    private static void addGlobalInterceptor(ChainInterceptor<?, ?> interceptor,
                                             InternalCategory category,
                                             short priority,
                                             boolean conflictable) {
        if (isBlackListed(interceptor)) {
            return;
        }

        // Example: with the category counter at 0, this call gets 0 and leaves the counter at -1,
        // and the next gets -1. Automatic values are never reported as conflicts.
        if (priority == DEFAULT_PRIORITY) {
            priority = (short) categoryPriorities.getAndDecrement(category.ordinal());
            conflictable = false;
        }

        // Folds category and priority into the single value the wrapper is ordered by.
        int totalPriority = InternalPriority.toInternalPriority(category, priority);


        synchronized (globalInterceptors) {

            SortChainInterceptor<?, ?> sortChainInterceptor
                    = new SortChainInterceptor<>(interceptor, totalPriority, conflictable);

            // 插入到所有点位已注册的拦截器中
            synchronized (pointInterceptors) {
                for (List<SortChainInterceptor<?, ?>> pointInterceptorSet : pointInterceptors.values()) {
                    synchronized (pointInterceptorSet) {
                        // The point name is null here, so any conflict report for a global insert
                        // carries no point.
                        insertInterceptor(null, pointInterceptorSet, sortChainInterceptor, conflictable);
                    }
                }
            }

            CopyOnWriteArrayList<SortChainInterceptor<?, ?>> list = globalInterceptors;
            insertInterceptor(null, list, sortChainInterceptor, conflictable);

            // Keeps the unlocked fallback check in step with the list.
            globalInterceptorCount = list.size();
        }
    }

    /**
     * 注销全局Interceptor
     * 此接口会在已生效的各点位集合中移除，并且后续不参与拦截集合
     */
    public static void unregisterGlobalPointInterceptor(ChainInterceptor interceptor) {

        // Takes the same two locks in the same order as addGlobalInterceptor, removes the first
        // matching entry from each point list, and then removes it from the global list.
        synchronized (globalInterceptors) {

            // 从所有点位集合中移除
            synchronized (pointInterceptors) {
                Set<Map.Entry<String, CopyOnWriteArrayList<SortChainInterceptor<?, ?>>>> entries = pointInterceptors.entrySet();
                for (Map.Entry<String, CopyOnWriteArrayList<SortChainInterceptor<?, ?>>> entry : entries) {
                    unregisterPointInterceptor(entry.getKey(), interceptor);
                }
            }

            SortChainInterceptor<?, ?> removeItem = null;
            for (SortChainInterceptor<?, ?> sortChainInterceptor : globalInterceptors) {
                if (sortChainInterceptor.match(interceptor)) {
                    removeItem = sortChainInterceptor;
                    break;
                }
            }
            if (removeItem != null) {
                globalInterceptors.remove(removeItem);
            }

            globalInterceptorCount = globalInterceptors.size();
        }
    }

    /**
     * 注册点位Interceptor，可自动处理优先级
     */
    @Deprecated
    public static void registerPointInterceptor(String point, ChainInterceptor interceptor) {
        // Inner category with automatic priority, so no conflict reporting.
        addPointInterceptor(point, interceptor, InternalCategory.Inner, (short) 0, false);
    }

    /**
     * 注册点位Interceptor，可自动处理优先级
     *
     * @param point 点位
     * @param interceptor 拦截器
     * @param priority 不建议主动传入，使用自动分配策略
     */
    @Deprecated
    public static void registerPointInterceptor(String point,
                                                ChainInterceptor interceptor,
                                                short priority) {
        // Uses the given priority, but never reports a conflict.
        addPointInterceptor(point, interceptor, InternalCategory.Inner, priority, false);
    }

    /**
     * 注册点位Interceptor，可自动处理优先级
     * priority为0时自动分配且不会冲突，否则可能会冲突（需关注DexAOPMonitor checkPriorityConflict 日志）
     *
     * @param point 点位
     * @param interceptor 拦截器
     * @param priority 0自动分配，其他值直接使用
     */
    public static void registerPointInterceptor(String point,
                                                ChainInterceptor interceptor,
                                                InterceptorCategory category,
                                                short priority) {
        addPointInterceptor(point, interceptor, category.toInternal(), priority, true);
    }

    /**
     * Resolves the category, taking Max when the class matches a max-priority prefix, and resolves
     * the priority, assigning one automatically when it is 0. It then wraps the interceptor, makes
     * sure the point's list exists, seeding it with the globals, and inserts in sorted position.
     */
    private static void addPointInterceptor(String point,
                                            ChainInterceptor<?, ?> interceptor,
                                            InternalCategory category,
                                            short priority,
                                            boolean conflictable) {
        if (isBlackListed(interceptor)) {
            return;
        }
        // 确保Max Priority始终生效
        String clazzName = interceptor.getClass().getName();
        // The cache is keyed by class name, so all instances of a class share the result of the
        // first lookup.
        Boolean maxed = maxPriorityCache.get(clazzName);
        if (maxed == null) {
            boolean isMaxPriority = false;
            for (String name : maxPriorityInterceptorNames) {
                // A prefix such as "x.y." promotes "x.y.Z" to Max whatever category the caller
                // asked for.
                if (interceptor.getClass().getName().startsWith(name)) {
                    isMaxPriority = true;
                    category = InternalCategory.Max;
                    break;
                }
            }
            maxPriorityCache.put(clazzName, isMaxPriority);

        } else if (maxed) {
            category = InternalCategory.Max;
        }


        if (priority == DEFAULT_PRIORITY) {
            // Double-checked creation: a lock-free lookup first, then a re-check under the
            // pointPriorities lock, so two threads cannot install two different counter arrays for
            // one point.
            AtomicIntegerArray priorities = pointPriorities.get(point);
            if (priorities == null) {
                synchronized (pointPriorities) {
                    priorities = pointPriorities.get(point);
                    if (priorities == null) {
                        priorities = new AtomicIntegerArray(InternalCategory.LENGTH);
                        int length = priorities.length();
                        for (int index = 0; index < length; index++) {
                            priorities.set(index, DEFAULT_PRIORITY);
                        }
                        pointPriorities.put(point, priorities);
                    }
                }
            }
            // Uses the resolved category, so promoted classes draw from the Max counter. Example:
            // the first automatic Inner interceptor at any new point gets 0, the second at that
            // point gets -1.
            priority = (short) priorities.getAndDecrement(category.ordinal());
            conflictable = false;
        }

        int totalPriority = InternalPriority.toInternalPriority(category, priority);

        SortChainInterceptor<?, ?> sortChainInterceptor
                = new SortChainInterceptor<>(interceptor, totalPriority, conflictable);

        // A new point list starts as a copy of globalInterceptors; both locks are taken in the
        // same order as in addGlobalInterceptor so that the copy and a concurrent global insert
        // are ordered.
        CopyOnWriteArrayList<SortChainInterceptor<?, ?>> interceptors = pointInterceptors.get(point);
        if (interceptors == null) {
            synchronized (globalInterceptors) {
                synchronized (pointInterceptors) {
                    interceptors = pointInterceptors.get(point);
                    if (interceptors == null) {
                        interceptors = new CopyOnWriteArrayList<>(globalInterceptors);
                        pointInterceptors.put(point, interceptors);
                    }
                }
            }
        }

        synchronized (interceptors) {
            // If every entry of an existing list was unregistered, the globals are put back before
            // the new interceptor is added.
            if (interceptors.isEmpty()) {
                interceptors.addAll(globalInterceptors);
            }
            // Passes the point name so that a priority conflict here is reported with its point.
            insertInterceptor(point, interceptors, sortChainInterceptor, conflictable);
        }
    }

    /**
     * 从点位移除Interceptor，需在使用处管理Interceptor对象
     */
    public static void unregisterPointInterceptor(String point, ChainInterceptor<?, ?> interceptor) {
        // Removes only the first entry whose match accepts the interceptor, global entries
        // included; an unknown point is a no-op.
        List<SortChainInterceptor<?, ?>> interceptors = pointInterceptors.get(point);
        if (interceptors != null) {
            synchronized (interceptors) {
                SortChainInterceptor<?, ?> removeItem = null;
                for (SortChainInterceptor<?, ?> sortChainInterceptor : interceptors) {
                    if (sortChainInterceptor.match(interceptor)) {
                        removeItem = sortChainInterceptor;
                        break;
                    }
                }
                if (removeItem != null) {
                    interceptors.remove(removeItem);
                }
            }
        }
    }

    /**
     * 注册PointAround
     * 实际通过PointAround类别的ChainInterceptor实现
     */
    @Deprecated
    public static void registerPointAround(String point, PointAround pointAround) {
        // Checks the PointAround itself, since the wrapper's class name would not match the
        // blacklist.
        if (isBlackListed(pointAround)) {
            return;
        }

        // Fixed PointAround category and HIGH_PRIORITY (10000); being non-zero, it does not touch
        // any counter, and conflicts are not reported.
        addPointInterceptor(point, new PointAroundInterceptor(pointAround), InternalCategory.PointAround, HIGH_PRIORITY, false);
    }

    public static void registerPointAround(String point,
                                           PointAround pointAround,
                                           InterceptorCategory category,
                                           short priority) {
        if (isBlackListed(pointAround)) {
            return;
        }
        // Goes through the public overload, so the category is converted and explicit priorities
        // can report conflicts.
        registerPointInterceptor(point, new PointAroundInterceptor(pointAround), category, priority);
    }

    /**
     * Finds the first PointAroundInterceptor whose PointAround is this exact instance, compared by
     * identity, and removes it by passing the wrapper itself to unregisterPointInterceptor;
     * iteration runs over a copy-on-write snapshot without a lock.
     */
    public static void unregisterPointAround(String point, PointAround<?> pointAround) {
        List<SortChainInterceptor<?, ?>> interceptor = pointInterceptors.get(point);
        if (interceptor != null) {
            for (SortChainInterceptor<?,?> sortChainInterceptor : interceptor) {
                ChainInterceptor<?,?> origin = sortChainInterceptor.getChainInterceptor();
                if (origin instanceof PointAroundInterceptor) {
                    PointAroundInterceptor pointAroundInterceptor
                            = (PointAroundInterceptor) origin;
                    if (pointAroundInterceptor.getPointAround() == pointAround) {
                        unregisterPointInterceptor(point, origin);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 注册newInstance的监听器
     */
    public static void registerNewInstanceListener(String point,
                                                    NewInstanceListener newInstanceListener) {
        // The blacklist check runs before the null check; a null listener is not blacklisted, so
        // it reaches the IllegalArgumentException below.
        if (isBlackListed(newInstanceListener)) {
            return;
        }
        synchronized (newInstanceListeners) {
            if (newInstanceListener == null) {
                throw new IllegalArgumentException("newInstanceListener can't be null.");
            }
            // The list for a point is created on its first listener, under the map lock.
            CopyOnWriteArrayList<NewInstanceListener> listeners = newInstanceListeners.get(point);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                newInstanceListeners.put(point, listeners);
            }
            // The flag is read at registration time: when it is on, the listener is stored
            // wrapped, and turning sampling on or off later does not re-wrap existing entries.
            if (sPerfSampleEnable) {
                listeners.add(new PerfNewInstanceListener(newInstanceListener, point));
            } else {
                listeners.add(newInstanceListener);
            }
        }
    }

    /**
     * 注销newInstance的监听器
     */
    public static void unregisterNewInstanceListener(String point,
                                                      NewInstanceListener newInstanceListener) {
        // Removes at most one entry: first a direct equality removal, and only if that fails and
        // wrapping has been used, the first wrapper whose mOrigin is this exact listener.
        synchronized (newInstanceListeners) {
            CopyOnWriteArrayList<NewInstanceListener> listeners =
                    newInstanceListeners.get(point);
            if (listeners != null) {
                if (!listeners.remove(newInstanceListener)) {
                    if (PerfNewInstanceListener.sUsed) {
                        PerfNewInstanceListener removed = null;
                        for (NewInstanceListener listener : listeners) {
                            if (listener instanceof PerfNewInstanceListener
                                    && ((PerfNewInstanceListener) listener).mOrigin == newInstanceListener) {
                                removed = (PerfNewInstanceListener) listener;
                                break;
                            }
                        }
                        if (removed != null) {
                            listeners.remove(removed);
                        }
                    }
                }
            }
        }
    }

    public static void setDeadLoopListener(final DeadLoopListener loopListener) {
        deadLoopListener = loopListener;
    }

    /**
     * Returns the point's own list if one exists, even if it is empty; otherwise the global list
     * when it has entries; otherwise null.
     */
    private static List<SortChainInterceptor<?, ?>> getInterceptorChain(String point){
        List<SortChainInterceptor<?, ?>> interceptorList = pointInterceptors.get(point);

        // if not, fall back to global interceptors.
        if (interceptorList == null) {
            if (globalInterceptorCount > 0) {
                interceptorList = globalInterceptors;
            }
        }
        return interceptorList;
    }

    /**
     * With no list or an empty one, the invoker is called directly and no chain or context is
     * built.
     */
    public static <T> Object processInvoke(String point, T invokeObject, PointInterceptor.Invoker<T> invoker, Object[] params) throws Throwable {
        List<SortChainInterceptor<?, ?>> interceptorList = getInterceptorChain(point);

        if (interceptorList == null || interceptorList.isEmpty()) {
            return invoker.invokeMethod(invokeObject, params);
        }

        return proceedChain(point, invokeObject, invoker, params, interceptorList);
    }

    /**
     * Example: A holds [g, a1] and B holds [g, b1], where g is the shared global wrapper; the
     * merged list is [g, a1, b1], re-sorted, with g appearing once. If no point has entries, the
     * global list is used when it is non-empty.
     */
    public static <T> Object processInvoke(String[] points, T invokeObject, PointInterceptor.Invoker<T> invoker, Object[] params) throws Throwable {
        List<SortChainInterceptor<?, ?>> interceptorList = new ArrayList<>();

        // Lists of all points are merged, shared entries kept once, and ordered by priority.
        // points[0] is used as the point name for the chain.
        Set<SortChainInterceptor<?, ?>> seen = Collections.newSetFromMap(new IdentityHashMap<SortChainInterceptor<?, ?>, Boolean>());
        for (String point : points) {
            List<SortChainInterceptor<?, ?>> list = pointInterceptors.get(point);
            if (list != null) {
                for (SortChainInterceptor<?, ?> item : list) {
                    if (seen.add(item)) {
                        interceptorList.add(item);
                    }
                }
            }
        }
        Collections.sort(interceptorList);

        // if not, fall back to global interceptors.
        if (interceptorList.isEmpty()) {
            if (globalInterceptorCount > 0) {
                interceptorList = globalInterceptors;
            }
        }

        if (interceptorList.isEmpty()) {
            return invoker.invokeMethod(invokeObject, params);
        }

        // The chain is named after the first point even when entries come from several points.
        return proceedChain(points[0], invokeObject, invoker, params, interceptorList);
    }

    /**
     * Runs the list through a perf-sampling chain when sampling is on, otherwise through a plain
     * chain. Any throwable is recorded and rethrown unchanged, and the outcome is reported in both
     * cases.
     */
    private static <T> Object proceedChain(String point, T invokeObject, PointInterceptor.Invoker<T> invoker, Object[] params, List<SortChainInterceptor<?, ?>> interceptorList) throws Throwable {
        Object result = null;
        Throwable throwable = null;
        // The stack holder uses the entry-class filter.
        ChainContext chainContext = new ChainContext(new StackTraceHolder(entryStackFilters, null));

        Chain chain;
        if (sPerfSampleEnable) {
            chain = new PerfSampleInterceptorChain<T>(point,
                    invokeObject,
                    params,
                    invoker,
                    interceptorList,
                    chainContext);
        } else {
            chain = new InterceptorChain<T>(point,
                    invokeObject,
                    params,
                    invoker,
                    interceptorList,
                    chainContext);
        }

        try {
            result = chain.proceed();
        } catch (Throwable caught) {
            throwable = caught;
            throw caught;
        } finally {
            // Runs on success and on failure; throwable stays null on success, and no InvokeResult
            // is passed on this path.
            ErrorReporter.checkIntercepted(chain, interceptorList, null, throwable);
        }

        return result;
    }


    /**
     * Never throws: the invoker's or chain's throwable is stored in the returned InvokeResult, and
     * the invocation's return value is not kept. The chain path always uses the plain chain, even
     * while perf sampling is on.
     */
    static <T> InvokeResult processInvokeManual(String point, T invokeObject, PointInterceptor.Invoker<T> invoker, Object[] params) {

        List<SortChainInterceptor<?, ?>> interceptorList = getInterceptorChain(point);

        if (interceptorList == null || interceptorList.isEmpty()) {
            InterceptResult interceptResult = new InterceptResult();
            InvokeResult invokeResult = new InvokeResult(interceptResult);
            try {
                // Set before the call, so it reads true even when the invoker throws.
                interceptResult.invokerCalled = true;
                invoker.invokeMethod(invokeObject, params);
            } catch (Throwable throwable) {
                interceptResult.invokerException = throwable;
                invokeResult.mThrowable = throwable;
            }
            return invokeResult;

        } else {
            InvokeResult invokeResult;
            // Uses the centre-class stack filter, unlike proceedChain.
            ChainContext chainContext = new ChainContext(new StackTraceHolder(centerStackFilters, null));
            InterceptorChain<T> chain = new InterceptorChain<T>(point,
                    invokeObject,
                    params,
                    invoker,
                    interceptorList,
                    chainContext);
            try {
                chain.proceed();
            } catch (Throwable throwable) {
                // The intercept result is read from the context after the failure, so it shows how
                // far the chain got.
                invokeResult = new InvokeResult(chainContext.getInterceptResult());
                invokeResult.mThrowable = throwable;
                ErrorReporter.checkIntercepted(chain, interceptorList, invokeResult, throwable);
                return invokeResult;
            }
            // Success path: same reporting as the failure path, with a null throwable.
            invokeResult = new InvokeResult(chainContext.getInterceptResult());
            invokeResult.mThrowable = null;
            ErrorReporter.checkIntercepted(chain, interceptorList, invokeResult, null);
            return invokeResult;
        }
    }

    /**
     * 分发到监听器中去
     */
    public static void notifyNewInstance(String[] points, Object newObject) {
        // Notifies each point in array order with the same object.
        for (String point : points) {
            notifyNewInstance(point, newObject);
        }
    }

    public static void notifyNewInstance(String point, Object newObject) {
        CopyOnWriteArrayList<NewInstanceListener> list = newInstanceListeners.get(point);
        if (list != null) {
            // V2 listeners also receive the point name; plain listeners get only the object.
            for (NewInstanceListener listener : list) {
                if (listener instanceof NewInstanceListenerV2) {
                    ((NewInstanceListenerV2) listener).onNewInstance(newObject, point);
                } else {
                    listener.onNewInstance(newObject);
                }
            }
        }
    }

    /**
     * The list must already be sorted in SortChainInterceptor order for binarySearch. Example: a
     * miss returning -3 means insertion point 2. When an equal entry is found, a conflict is
     * reported only if conflictable, and the new item is still inserted at that index, ahead of
     * the entry found.
     */
    private static void insertInterceptor(String point, List<SortChainInterceptor<?, ?>> interceptors, SortChainInterceptor<?, ?> insertItem, boolean conflictable) {
        int index = Collections.binarySearch(interceptors, insertItem);
        if (index < 0) {
            index = -index - 1;
        } else if (conflictable) {
            // found
            ErrorReporter.checkPriorityConflict(point, insertItem, interceptors);
        }
        interceptors.add(index, insertItem);
    }

    static int notifyDeadLoop(String point) {
        // Read once into a local so that the null check and the call use the same listener; the
        // result is 0 when none is set.
        DeadLoopListener deadLoopListener = DexAOPCenter.deadLoopListener;
        if (deadLoopListener != null) {
            return deadLoopListener.maybeDeadLoop(point);
        }
        return 0;
    }

    public static void dumpAllInterceptor(PrintWriter printWriter) {
        // The dumper is given the live point map and global list, not copies made here.
        new InterceptorDumper(pointInterceptors, globalInterceptors).dumpAll(printWriter);

    }

    public static void dumpInterceptor(String point, PrintWriter printWriter) {
        new InterceptorDumper(pointInterceptors, globalInterceptors).dumpInterceptor(point, printWriter);
    }
}
