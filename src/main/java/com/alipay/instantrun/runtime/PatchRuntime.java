/*
 * Installs and rolls back one named patch for one class loader, combining resource replacement,
 * native-library directory injection and Java method redirection. installPatch applies resources
 * first. It then pauses library loading while patchSo adds the patch's library directories.
 * Finally patchJava loads each package's PatchesInfoImpl through a patch class loader and either
 * writes a ChangeQuickRedirect instance into the patched class's static field or registers
 * MethodInterceptor listeners for runtime AOP entries. The install result is cached in
 * mInstallResult, and the patch class loader, the interceptor map and the mAOPWorking flag are
 * shared by install, rollback and the interceptors. rollback undoes only Java changes and returns
 * 1 at once for patches flagged with native libraries or resources.
 */
package com.alipay.instantrun.runtime;

import android.text.TextUtils;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.IRContext;
import com.alipay.instantrun.InstantRunManager;
import com.alipay.instantrun.Patch;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchedClassInfo;
import com.alipay.instantrun.PatchesInfo;
import com.alipay.instantrun.aop.IMethodAOPListener;
import com.alipay.instantrun.log.Log;
import com.alipay.instantrun.runtime.resFix.ResPatchInfo;
import com.alipay.instantrun.runtime.sofix.NativeLibs;
import com.alipay.instantrun.runtime.sofix.SoHelper;
import com.alipay.instantrun.util.FileUtil;
import com.alipay.instantrun.util.ReflectUtil;
import com.alipay.instantrun.utils.ToolsUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 补丁运行时
 */
public class PatchRuntime {
    private static final String                      TAG                              = "IR.PatchRuntime";
    /**
     * Appended to each package name from the patch to form the class that lists patched classes,
     * e.g. "a.b" becomes "a.b.PatchesInfoImpl".
     */
    private static final String                      PPN_SUFFIX                       = ".PatchesInfoImpl";

    private final Patch                              mPatch;
    private final String                             mPatchName;
    private final ClassLoader                        mClassLoader;
    private final Set<String>                        mPatchesInfoImplPackages;
    private final File                               mLibDir;
    private final File                               mResDir;
    private final IRContext                          mIRContext;
    /**
     * Library directories added by the last successful patchSo; installPatch hands them to
     * rollbackSo when Java patching fails afterwards.
     */
    private final List<String>                       mFixedSoPathList;
    /**
     * Cached install outcome: installPatch does its work only while this is 0 and afterwards
     * returns the stored value, 1 after any failure path and 16 after success, so a failed install
     * is not retried on the same runtime.
     */
    private int                                      mInstallResult                   = 0;
    /**
     * Read by every MethodInterceptor of this runtime on each call: while false they return a
     * fresh InterceptResult without dispatching, which is the case during registration of AOP
     * entries and after rollbackByPPN.
     */
    private boolean                                  mAOPWorking                      = false;
    /**
     * Created lazily from mPatch and mClassLoader by patchJava or rollback and then reused by
     * both, so PatchesInfoImpl and patch classes for install and rollback come from one loader.
     */
    private DexClassLoader                           mPatchClassLoader;
    /**
     * Maps each resolved patched method to its interceptor so rollbackByPPN can unregister the
     * same listener objects that patchJavaByPPN registered.
     */
    private Map<Member, MethodInterceptor>           mMethodInterceptorMap            = new ConcurrentHashMap<Member, MethodInterceptor>();

    /**
     * @param patch
     * @param patchName 补丁名
     * @param classLoader
     * @param libDir
     * @param resDir
     */
    public PatchRuntime(Patch patch, String patchName, ClassLoader classLoader, File libDir,
                        File resDir) {
        mPatch = patch;
        mPatchName = patchName;
        mClassLoader = classLoader;
        // mPatch must be non-null here since getPatchPackageNames is called on it; the resulting
        // package set drives both patchJava and rollback.
        mPatchesInfoImplPackages = mPatch.getPatchPackageNames(patchName);
        mLibDir = libDir;
        mResDir = resDir;
        mIRContext = InstantRunManager.getInstance().getIRContext();
        mFixedSoPathList = new ArrayList<String>();
    }

    /**
     * 判断是否同一个补丁运行时（同一Patch对象、补丁名和ClassLoader）
     * @param patch
     * @param patchName
     * @param classLoader
     * @return
     */
    public boolean isMyself(Patch patch, String patchName, ClassLoader classLoader) {
        // Identity test: the Patch and ClassLoader must be the very same objects and the name
        // equal by content; a runtime with a missing patch, name or loader matches nothing, and
        // null arguments never match.
        if (mPatch == null || TextUtils.isEmpty(mPatchName) || mClassLoader == null) {
            return false;
        }

        if (mPatch != patch) {
            return false;
        }

        if (!mPatchName.equals(patchName)) {
            return false;
        }

        return mClassLoader == classLoader;
    }

    /**
     * 判断是否相同补丁
     */
    public boolean isSamePatch(Patch patch, String patchName) {
        // Unlike isMyself, compares by patch ID, so different Patch objects or names that resolve
        // to the same non-empty ID count as the same patch; the class loader only has to be
        // non-null.
        if (mPatch == null || TextUtils.isEmpty(mPatchName) || mClassLoader == null ||
            patch == null || TextUtils.isEmpty(patchName)) {
            return false;
        }

        String patchId1 = mPatch.getPatchID(mPatchName);
        String patchId2 = patch.getPatchID(patchName);
        if (TextUtils.isEmpty(patchId1) || TextUtils.isEmpty(patchId2)) {
            return false;
        }

        return TextUtils.equals(patchId1, patchId2);
    }

    public int getInstallResult() {
        return mInstallResult;
    }
    
    /**
     * 补丁
     * 
     * @return
     */
    public int installPatch(int isInstall) {
        // A nonzero cached result short-circuits, so a second call with any isInstall value
        // returns the first outcome without touching resources, libraries or classes again.
        if (getInstallResult() != 0) {
            return getInstallResult();
        }
        // Four flags decide the steps: Java classes unless the patch says noJava, native
        // libraries, resources in the patch, and resources the bundle needs from a resource patch.
        boolean hasJava = !mPatch.getNoJava(mPatchName);
        boolean hasSo = mPatch.hasSoPatch(mPatchName);
        boolean hasRes = mPatch.hasResPatch(mPatchName);
        boolean needRes = mPatch.isBundleNeedRes(mPatchName);
        // Resources are replaced before anything else, and a failure here ends the install before
        // library loading is paused or any class is touched.
        if (hasRes || needRes) {
            ResPatchInfo resPatchInfo = mPatch.getResPatchInfo();
            if (resPatchInfo == null) {
                Log.d(TAG, "not find respatchinfo!");
                mInstallResult = 1;
                return getInstallResult();
            }
            
            // resource patchs
            File resApk = resPatchInfo.resApk;
            if (!InstantRunManager.getInstance().getResReplace(resApk)) {
                // installFailed
                Log.d(TAG, "patch res not success!");
                mInstallResult = 1;
                return getInstallResult();
            }
        }
        
        // A patch with none of the four parts is treated as a failure rather than as an empty
        // success.
        if (!hasJava && !hasSo && !hasRes && !needRes) {
            Log.i(TAG, "installPatch, no Java and no So and no Res, make result failed and return");
            mInstallResult = 1;
            return getInstallResult();
        }
        
        // From here every return passes through the finally block, which resumes library loading
        // whenever hasSo is true.
        try {
            // 修复so期间暂停so加载，结束后在finally中恢复
            if (hasSo) {
                // Loading is paused for these names, or for all libraries when isSoLoadPauseAll
                // says so; an empty name set fails the install.
                Set<String> soNameSet = mPatch.getSoNameSet(mPatchName);
                if (soNameSet == null || soNameSet.isEmpty()) {
                    Log.i(TAG, "installPatch, hasSo but soNameSet is null");
                    mInstallResult = 1;
                    return getInstallResult();
                }
                else {
                    mIRContext.pauseLibLoad(mPatch.isSoLoadPauseAll(mPatchName), soNameSet);
                }

                // 已加载的so无法再修复
                boolean soLoaded = false;
                // The loaded check runs only on an install call (isInstall 1) or when the patch
                // asks for it; otherwise soLoaded stays false and patchSo runs whatever is already
                // loaded.
                if (isInstall == 1 || mPatch.isSoCheckLoaded(mPatchName)) {
                    soLoaded = mIRContext.isLibLoaded(soNameSet);
                }

                // patchSo is not called when a library is already loaded, because || stops at the
                // first true operand.
                if (soLoaded || !patchSo()) {
                    Log.i(TAG, "installPatch, patch so failed");
                    mInstallResult = 1;
                    return getInstallResult();
                }
            }
            
            // A library-only or resource-only patch finishes here with 16, without building a
            // patch class loader.
            if (!hasJava) {
                Log.d(TAG, "patch finished with noJava");
                mInstallResult = 16;
                return getInstallResult();
            }
            
            // If Java patching fails after libraries were added, the recorded directories are
            // removed again so the library change is undone together with the failed Java step.
            if (!patchJava()) {
                if (hasSo) {
                    rollbackSo(mFixedSoPathList);
                }
                mInstallResult = 1;
                return getInstallResult();
            }

            Log.d(TAG, "patch finished");
            mInstallResult = 16;
            return getInstallResult();
        }
        finally {
            if (hasSo) {
                mIRContext.resumeLibLoad();
            }
        }
    }

    /**
     * Each listed library needs a fingerprint from the security checker and an extracted file at
     * mLibDir/<runtime ABI>/<new MD5 name>/<so name>; with ABI arm64-v8a, MD5 name m1 and libx.so,
     * the file mLibDir/arm64-v8a/m1/libx.so is checked and the directory mLibDir/arm64-v8a/m1 is
     * collected. One failing library rejects the whole list before any directory is added.
     */
    private boolean patchSo() {
        try {
            List<String> soPaths = mPatch.getSoList(mPatchName);
            List<String> soListPath = new ArrayList<String>();
            for (String soPath : soPaths) {
                String md5 = InstantRunManager.getInstance().getSecurityChecker()
                            .getFingerprint(soPath);
                if (md5 == null) {
                    Log.i(TAG, "patchSo md5 is empty for " + soPath);
                    return false;
                }

                SoHelper soHelper = new SoHelper(soPath);
                String soName = soHelper.getSoName();
                String md5Name = soHelper.getNewMD5();
                if (!FileUtil.isLegalFile(new File(mLibDir, mPatch.getRuntimeAbi() + File.separator
                                                            + md5Name + File.separator + soName))) {
                    Log.i(TAG, "patchSo newSo is illegal for " + soPath);
                    return false;
                } else {
                    soListPath.add(new File(mLibDir, mPatch.getRuntimeAbi() + File.separator + md5Name).getAbsolutePath());
                }
            }
            boolean added = false;
            // Directories go into the application's own class loader through NativeLibs, or, when
            // this patch is not loaded by the default loader, through the context's customSoPatch
            // on mClassLoader.
            if (mIRContext.loadByDefaultClassLoader(mPatchName)) {
                added = NativeLibs.addExtraNativeLibraryDirectories(InstantRunManager.getInstance()
                    .getContext().getClassLoader(), soListPath);
            } else {
                added = mIRContext.customSoPatch(mClassLoader, soListPath);
            }

            // Only a successful add replaces mFixedSoPathList, so a failed attempt leaves the
            // earlier list in place.
            if (added) {
                mFixedSoPathList.clear();
                mFixedSoPathList.addAll(soListPath);
                Log.i(TAG, "patchSo success");
                return true;
            } else {
                Log.i(TAG, "patchSo failed to addExtraNativeLibraryDirectories");
                return false;
            }
        } catch (Throwable e) {
            // Any throwable from fingerprinting, file checks or directory injection is logged and
            // ends in false.
            Log.w(TAG, e);
        }
        return false;
    }

    /**
     * Mirrors the branch choice in patchSo: the default loader has the given directories removed,
     * while the custom path calls customSoPatch with null instead of a list; the outcome is only
     * logged, and installPatch reports 1 either way.
     */
    private void rollbackSo(List<String> soPaths) {
        boolean rollback = false;
        if (mIRContext.loadByDefaultClassLoader(mPatchName)) {
            rollback = NativeLibs.reduceExtraNativeLibraryDirectories(InstantRunManager
                .getInstance().getContext().getClassLoader(), soPaths);
        } else {
            rollback = mIRContext.customSoPatch(mClassLoader, null);
        }
        Log.i(TAG, "rollbackSo = " + rollback);
    }

    /**
     * 补丁
     * 
     * @return
     */
    private boolean patchJava() {
        // Reuses a loader created by an earlier call or by rollback; a null from
        // getPatchClassLoader fails the Java step.
        if (mPatchClassLoader == null) {
            mPatchClassLoader = mPatch.getPatchClassLoader(mClassLoader);
        }
        if (mPatchClassLoader == null) {
            Log.i(TAG, "patchJava, but mPatchClassLoader is null");
            return false;
        }

        // An empty package set fails here, since there is no PatchesInfoImpl to read.
        if (mPatchesInfoImplPackages.isEmpty()) {
            Log.i(TAG, "patchJava, but mPatchesInfoImplPackages.isEmpty()");
            return false;
        }

        // 热修多个PatchesInfoImpl类，位置在不同的包下
        boolean patchJava = true;
        for (String packageName : mPatchesInfoImplPackages) {
            // Once one package fails, later packages are skipped: with packages p1, p2, p3 and p2
            // failing, p3 is never loaded and the result is false.
            if (patchJava) {
                patchJava &= patchJavaByPPN(packageName);
            }
        }

        return patchJava;
    }

    /**
     * 按PatchesInfoImpl包名修复java
     * 
     * @param packageNeedsPatched
     * @return
     */
    private boolean patchJavaByPPN(String packageNeedsPatched) {
        // Returns false only when the PatchesInfoImpl class cannot be loaded or instantiated or
        // lists no classes; a bad individual entry is logged and skipped, and the method still
        // returns true after trying the rest.
        String patchesInfoImplClassFullName = packageNeedsPatched + PPN_SUFFIX;
        PatchesInfo patchesInfo = null;
        try {
            Log.d(TAG, "PatchesInfoImpl name:" + patchesInfoImplClassFullName);
            Class<?> patchesInfoImplClass = mPatchClassLoader
                .loadClass(patchesInfoImplClassFullName);
            patchesInfo = (PatchesInfo) patchesInfoImplClass.newInstance();
            Log.d(TAG, "PatchesInfoImpl ok");
        } catch (Throwable e) {
            Log.e(TAG, "PatchesInfoImpl failed, cause of" + e);
        }
        if (patchesInfo == null) {
            Log.i(TAG, "patchesInfo is null, patch info: id = " + mPatchName
                       + " class:PatchRuntime method:patch"
                       + ToolsUtil.getLineInfo());
            return false;
        }

        List<PatchedClassInfo> patchedClassInfoList = patchesInfo.getPatchedClassesInfo();
        if (patchedClassInfoList == null || patchedClassInfoList.isEmpty()) {
            Log.i(TAG, "patchedClasses is null or empty, patch info: id = " + mPatchName
                       + " class:PatchRuntime method:patch"
                       + ToolsUtil.getLineInfo());
            return false;
        }
        for (PatchedClassInfo patchedClassInfo : patchedClassInfoList) {
            String patchedClassName = patchedClassInfo.patchedClassName;
            String patchClassName = patchedClassInfo.patchClassName;
            // Each entry needs both the class to patch and the class holding the replacement code.
            if (TextUtils.isEmpty(patchedClassName) || TextUtils.isEmpty(patchClassName)) {
                Log.i(TAG, "patchedClasses or patchClassName is empty, patch info: id = "
                           + mPatchName + " class:PatchRuntime"
                           + " method:patch" + ToolsUtil.getLineInfo());
                continue;
            }

            // A runtime AOP entry without method descriptions has nothing to intercept and is
            // skipped.
            if (patchedClassInfo.isRuntimeAOPPatch
                    && (patchedClassInfo.patchedMethodDescMap == null || patchedClassInfo.patchedMethodDescMap
                            .size() <= 0)) {
                Log.i(TAG, "isRuntimeAOPPatch but patchedMethodDescMap is empty, patch info: id = "
                        + mPatchName + " class:PatchRuntime"
                        + " method:patch" + ToolsUtil.getLineInfo());
                continue;
            }

            Log.d(TAG, "current path:" + patchedClassName);

            // Runtime AOP entries leave the patched class untouched; each described method gets a
            // MethodInterceptor registered with the IR context, and mAOPWorking is held false
            // meanwhile so interceptors already registered return without dispatching.
            if (patchedClassInfo.isRuntimeAOPPatch) {
                mAOPWorking = false;
                try {
                    Class<?> patchClass = null;

                    Log.d(TAG,
                          "current path:" + patchedClassName + " generate ChangeQuickRedirect "
                              + patchClassName);

                    ChangeQuickRedirect changeQuickRedirect = null;
                    try {
                        patchClass = mPatchClassLoader.loadClass(patchClassName);
                        changeQuickRedirect = (ChangeQuickRedirect) patchClass.newInstance();
                        Log.d(TAG,
                                "ChangeQuickRedirect generate success " + patchClassName);
                    } catch (Throwable e) {
                        Log.e(TAG, "ChangeQuickRedirect generate failed! ", e);
                        // mAOPWorking is restored before skipping the entry, so a failed entry
                        // does not leave earlier interceptors switched off.
                        mAOPWorking = true;
                        continue;
                    }

                    for (Map.Entry<String, String> entry : patchedClassInfo.patchedMethodDescMap
                        .entrySet()) {
                        String methodDesc = entry.getKey();
                        String methodId = entry.getValue();
                        if (TextUtils.isEmpty(methodDesc) || TextUtils.isEmpty(methodId)) {
                            continue;
                        }
                        
                        // Each key is JSON of the form {"method":{"name":...,"params":[...]}}; for
                        // {"method":{"name":"run","params":["int"]}} the lookup is
                        // ReflectUtil.getMember(patchedClassName, "run", ["int"]), and a missing
                        // or empty params array passes null instead. The map value is the method
                        // ID given to the interceptor.
                        JSONObject methodDescObj = new JSONObject(methodDesc);
                        JSONObject methodDescJson = methodDescObj.optJSONObject("method");
                        Member member = null;
                        if (!TextUtils.isEmpty(patchedClassName) && methodDescJson != null
                                && methodDescJson.length() > 0) {
                            String methodName = methodDescJson.optString("name");
                            if (!TextUtils.isEmpty(methodName)) {
                                JSONArray methodParams = methodDescJson.optJSONArray("params");
                                String[] methodParamsStr = null;
                        
                                if (methodParams != null && methodParams.length() > 0) {
                                    methodParamsStr = new String[methodParams.length()];
                                }
                                if (methodParamsStr != null) {
                                    for (int i = 0; i < methodParams.length(); i++) {
                                        methodParamsStr[i] = methodParams.optString(i);
                                    }
                                }
                                member = ReflectUtil.getMember(patchedClassName, methodName, methodParamsStr);
                            }
                        }
                        // The same member and interceptor go into mMethodInterceptorMap and the
                        // listener registry so rollback can unregister the exact object; a second
                        // description for the same member replaces the map value.
                        if (member != null) {
                            MethodInterceptor methodInterceptor = new MethodInterceptor(changeQuickRedirect, methodId);
                            mMethodInterceptorMap.put(member, methodInterceptor);
                            mIRContext.registerMethodAOPListener(member, methodInterceptor);
                        } else {
                            Log.i(TAG,
                                    "runtime patch but methodDesc invalid id = " + mPatchName
                                            + " class:PatchRuntime method:patch"
                                            + ToolsUtil.getLineInfo());
                        }
                    }

                } catch (Throwable e) {
                    // Malformed JSON or any other throw ends this entry's remaining methods;
                    // interceptors already registered for it stay registered and mAOPWorking is
                    // set true below.
                    Log.e(TAG, "runtimeAOP patch failed! ", e);
                }

                mAOPWorking = true;
                continue;
            }

            // 搜索patchedClass中的,ChangeQuickRedirect
            try {
                // hook it
                Class<?> oldClass = mPatchClassLoader.loadClass(patchedClassName.trim());
                Field field = null;

                // The redirect field is the first field declared by the patched class itself whose
                // type has ChangeQuickRedirect's canonical name; comparing names rather than Class
                // objects also matches a same-named type from another loader.
                Field[] fields = oldClass.getDeclaredFields();
                Log.d(TAG, "oldClass :" + oldClass + "     fields " + fields.length);
                for (Field f : fields) {
                    if (TextUtils.equals(f.getType().getCanonicalName(),
                        ChangeQuickRedirect.class.getCanonicalName())
                        && TextUtils.equals(f.getDeclaringClass().getCanonicalName(),
                            oldClass.getCanonicalName())) {
                        field = f;
                        break;
                    }
                }

                // A class without such a field cannot be redirected and is skipped without failing
                // the patch.
                if (field == null) {
                    Log.i(TAG, "redirectTargetField  is null, patch info: id = " + mPatchName
                               + " class:PatchRuntime method:patch"
                               + ToolsUtil.getLineInfo());
                    Log.d(TAG,
                          "current path:" + patchedClassName
                              + " something wrong !! can  not find:ChangeQuickRedirect in"
                              + patchClassName);
                    continue;
                } else {
                    Log.d(TAG, "current path:" + patchedClassName + " find:ChangeQuickRedirect "
                               + patchClassName);
                }

                // A fresh patch-class instance is written into the field; set(null, ...) needs a
                // static field, otherwise it throws and the catch skips this class.
                Class<?> patchClass = mPatchClassLoader.loadClass(patchClassName);
                Object redirect = patchClass.newInstance();

                field.setAccessible(true);
                field.set(null, redirect);

                Log.d(TAG, "redirectTargetField set success " + patchClassName);

            } catch (Throwable e) {
                Log.e(TAG, "patch failed! ", e);
                continue;
            }
        }

        Log.d(TAG, "patch java finished ");
        return true;
    }

    /**
     * 撤销补丁
     * 
     * @return
     */
    public int rollback() {
        // Patches with native libraries or resources are not rolled back and return 1 at once;
        // only Java redirections and AOP listeners can be undone here.
        if (mPatch.hasSoPatch(mPatchName) || mPatch.getHaveRes(mPatchName) || mPatch.getBundleNeedRes(mPatchName)) {
            return 1;
        }

        // Same lazily created loader as patchJava, so a rollback before any install still builds
        // one.
        if (mPatchClassLoader == null) {
            mPatchClassLoader = mPatch.getPatchClassLoader(mClassLoader);
        }
        if (mPatchClassLoader == null) {
            return 1;
        }

        if (mPatchesInfoImplPackages.isEmpty()) {
            Log.i(TAG, "rollback, but mPatchesInfoImplPackages.isEmpty()");
            return 1;
        }

        // 热修多个PatchesInfoImpl类，位置在不同的包下
        int rollback = 0;
        // Results are ORed so any 1 survives: packages returning 16 and 1 give 17, which has bit 1
        // set and yields 1, while 16 and 16 give 16. Unlike patchJava, every package is visited
        // even after a failure.
        for (String packageName : mPatchesInfoImplPackages) {
            rollback |= rollbackByPPN(packageName);
        }

        if ((rollback & 1) > 0) {
            return 1;
        }
        return rollback;
    }

    /**
     * 按PatchesInfoImpl包名撤销java补丁
     * 
     * @param packageNeedsPatched
     * @return
     */
    private int rollbackByPPN(String packageNeedsPatched) {
        // Loads the same PatchesInfoImpl as patchJavaByPPN and reverses each entry; returns 1 only
        // if that class cannot be obtained or lists no classes, and 16 once all entries were
        // tried, whatever happened to each.
        String patchesInfoImplClassFullName = packageNeedsPatched + PPN_SUFFIX;
        PatchesInfo patchesInfo = null;
        try {
            Log.d(TAG, "PatchesInfoImpl name:" + patchesInfoImplClassFullName);
            Class<?> patchesInfoImplClass = mPatchClassLoader
                .loadClass(patchesInfoImplClassFullName);
            patchesInfo = (PatchesInfo) patchesInfoImplClass.newInstance();
            Log.d(TAG, "PatchesInfoImpl ok");
        } catch (Throwable e) {
            Log.e(TAG, "PatchesInfoImpl failed, cause of" + e);
        }
        if (patchesInfo == null) {
            Log.i(TAG, "patchesInfo is null, patch info: id = " + mPatchName
                       + " class:PatchRuntime method:patch"
                       + ToolsUtil.getLineInfo());
            return 1;
        }

        List<PatchedClassInfo> patchedClassInfoList = patchesInfo.getPatchedClassesInfo();
        if (patchedClassInfoList == null || patchedClassInfoList.isEmpty()) {
            Log.i(TAG, "patchedClasses is null or empty, patch info: id = " + mPatchName
                       + " class:PatchRuntime method:patch"
                       + ToolsUtil.getLineInfo());
            return 1;
        }

        // Switching mAOPWorking off makes every interceptor of this runtime return without
        // dispatching before any listener is unregistered; only a later AOP entry in
        // patchJavaByPPN sets it true again.
        mAOPWorking = false;

        for (PatchedClassInfo patchedClassInfo : patchedClassInfoList) {
            String patchedClassName = patchedClassInfo.patchedClassName;
            if (TextUtils.isEmpty(patchedClassName)) {
                Log.i(TAG, "patchedClasses is empty, patch info: id = " + mPatchName
                           + " class:PatchRuntime method:patch"
                           + ToolsUtil.getLineInfo());
                continue;
            }

            Log.d(TAG, "current path:" + patchedClassName);

            // Every entry of mMethodInterceptorMap is unregistered, not just this class's members,
            // and the map keeps its entries; with several AOP classes the same listeners are
            // unregistered once per class.
            if (patchedClassInfo.isRuntimeAOPPatch) {
                // 反订阅AOP
                try {
                    for (Member m : mMethodInterceptorMap.keySet()) {
                        mIRContext.unregisterMethodAOPListener(m, mMethodInterceptorMap.get(m));
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "patch rollback failed! ", e);
                    continue;
                }
                continue;
            }

            // 搜索patchedClass中的,ChangeQuickRedirect
            try {
                // hook it
                Class<?> oldClass = mPatchClassLoader.loadClass(patchedClassName.trim());
                Field field = null;
                Field[] fields = oldClass.getDeclaredFields();
                Log.d(TAG, "oldClass :" + oldClass + "     fields " + fields.length);
                for (Field f : fields) {
                    if (TextUtils.equals(f.getType().getCanonicalName(),
                        ChangeQuickRedirect.class.getCanonicalName())
                        && TextUtils.equals(f.getDeclaringClass().getCanonicalName(),
                            oldClass.getCanonicalName())) {
                        field = f;
                        break;
                    }
                }
                // A missing field is only logged; the loop moves on to the next class.
                if (field == null) {
                    Log.i(TAG, "redirectTargetField  is null, patch info: id = " + mPatchName
                               + " class:PatchRuntime method:patch"
                               + ToolsUtil.getLineInfo());
                    Log.d(TAG,
                          "current path:" + patchedClassName
                              + " something wrong !! can  not find:ChangeQuickRedirect");
                } else {
                    Log.d(TAG, "current path:" + patchedClassName + " find:ChangeQuickRedirect");
                    try {
                        field.setAccessible(true);
                        // Clearing the static redirect field undoes what patchJavaByPPN wrote; a
                        // failure here is logged and the remaining classes are still processed.
                        field.set(null, null);
                        Log.d(TAG, "redirectTargetField set empty success " + patchedClassName);
                    } catch (Throwable e) {
                        Log.e(TAG, "patch rollback failed! ", e);
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "patch rollback failed! ", e);
            }
        }
        Log.d(TAG, "rollback finished");
        return 16;
    }

    /**
     * Returns Object.clone of this runtime cast to Patch, or null after logging when the clone or
     * the cast throws.
     */
    @Override
    public Patch clone() {
        Patch result = null;
        try {
            result = (Patch) super.clone();
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
        return result;
    }

    /**
     * Bound to one ChangeQuickRedirect instance and one method ID; as a non-static inner class it
     * reads the enclosing runtime's mAOPWorking on every call, so one flag switches all its
     * interceptors.
     */
    private class MethodInterceptor implements IMethodAOPListener {

        private ChangeQuickRedirect changeQuickRedirect;

        private String              methodId;

        MethodInterceptor(ChangeQuickRedirect redirect, String id) {
            changeQuickRedirect = redirect;
            methodId = id;
        }

        /**
         * Dispatches only when AOP is working, the member is non-null, a redirect and method ID
         * exist and PatchProxy.isSupport accepts the call; then isSupported is set and the
         * redirect's result stored, otherwise the InterceptResult is returned as created.
         */
        @Override
        public InterceptResult intercept(Member member, Object[] args, Object target,
                                         boolean isStatic, Class<?>[] parameterTypes,
                                         Class<?> returnType) {
            InterceptResult result = new InterceptResult();
            if (!mAOPWorking)
                return result;
            if (member == null) {
                return result;
            }
            if (changeQuickRedirect != null && !TextUtils.isEmpty(methodId)) {
                if (PatchProxy.isSupport(args, target, changeQuickRedirect, isStatic, methodId,
                    parameterTypes, returnType)) {
                    result.isSupported = true;
                    result.result = PatchProxy.accessDispatch(args, target, changeQuickRedirect,
                        isStatic, methodId, parameterTypes, returnType);
                }
            }
            return result;
        }
    }

}
