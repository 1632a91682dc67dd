// Stand-in for the maker's resource manager: keeps the known resource versions (registry.json
// under files/upresource), fetches the catalogue (the UpConfig object "UpResource": a
// "catalogUrl" answering a JSON list, else its "resources" list), installs a version by
// downloading its link (http(s), file: or asset:) into <type>/<name>@<version>, unpacking zips,
// and uninstalls and cleans them. Network work waits for the privacy agreement and, on a metered
// network, for the user's answer to a prompt. The work runs on its own thread; callbacks come on the main thread.
package com.galdarix.uhome.uplus.resource;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class UpResourceManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final File root;
    private final Gson gson = new Gson();
    private final List<UpResourceInfo> registry = new ArrayList<>();
    private final Map<String, AtomicBoolean> tasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "UpResource");
        t.setDaemon(true);
        return t;
    });
    private volatile UpResourceTracker tracker;
    private volatile UpResourceEnv env = UpResourceEnv.CHINA;

    /** The "UpResource" config. */
    static class Catalogue {
        String catalogUrl;
        List<Entry> resources;
        List<Entry> presets;
    }

    static class Entry {
        String name;
        String type;
        String version;
        String link;
    }

    UpResourceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.root = new File(this.context.getFilesDir(), "upresource");
        load();
    }

    void setTracker(UpResourceTracker tracker) {
        this.tracker = tracker;
    }

    void setEnv(UpResourceEnv env) {
        this.env = env == null ? UpResourceEnv.CHINA : env;
    }

    public String getPathByType(UpResourceType type) {
        return new File(root, type.getText()).getPath();
    }

    // region lists

    public List<UpResourceInfo> getEntireList(UpResourceFilter filter) {
        List<UpResourceInfo> out = new ArrayList<>();
        synchronized (registry) {
            for (UpResourceInfo info : registry) {
                if (filter == null || filter.accept(info)) {
                    out.add(info);
                }
            }
        }
        return out;
    }

    /** The newest version of each resource. */
    public List<UpResourceInfo> getLatestList(UpResourceFilter filter) {
        Map<String, UpResourceInfo> latest = new LinkedHashMap<>();
        for (UpResourceInfo info : getEntireList(filter)) {
            String key = info.getName() + "@" + info.getType();
            UpResourceInfo known = latest.get(key);
            if (known == null || newer(info.getVersion(), known.getVersion())) {
                latest.put(key, info);
            }
        }
        return new ArrayList<>(latest.values());
    }

    /** The newest installed version of a resource, or null. */
    public UpResourceInfo getLatestInstalledInfo(UpResourceType type, String name) {
        UpResourceInfo best = null;
        for (UpResourceInfo info : getEntireList(i -> i.isInstalled() && matches(i, type, name))) {
            if (best == null || newer(info.getVersion(), best.getVersion())) {
                best = info;
            }
        }
        return best;
    }

    /** Fetches the catalogue; the callback gets the newest versions of the type (and name, if given). */
    public void updateNormalResList(final UpResourceType type, final String name,
                                    final UpResourceResultCallback<List<UpResourceInfo>> callback) {
        executor.execute(() -> {
            try {
                fetchCatalogue(type, name);
                List<UpResourceInfo> latest = getLatestList(i -> matches(i, type, name));
                MAIN.post(() -> callback.onResult(UpResourceResult.success(latest)));
            } catch (Exception e) {
                UpResourceLog.logger().warn("catalogue update failed: {}", e.toString());
                MAIN.post(() -> callback.onResult(UpResourceResult.failure(UpResourceResult.ErrorCode.FAILURE, e.getMessage(), null)));
            }
        });
    }

    /**
     * immediate: fetch the catalogue now; otherwise answer from the versions already known when
     * there are any, and fetch only when there are none.
     */
    public void updateNormalResList(final UpResourceType type, final String name,
                                    final UpResourceResultCallback<List<UpResourceInfo>> callback, boolean immediate) {
        if (!immediate) {
            List<UpResourceInfo> known = getLatestList(i -> matches(i, type, name));
            if (known != null && !known.isEmpty()) {
                callback.onResult(UpResourceResult.success(known));
                return;
            }
        }
        updateNormalResList(type, name, callback);
    }

    // endregion

    // region install

    /** @return the task id, for cancel */
    public String install(final UpResourceInfo info, final UpResourceCallback callback, final UpResourceListener listener) {
        final String taskId = UUID.randomUUID().toString();
        final AtomicBoolean cancelled = new AtomicBoolean();
        tasks.put(taskId, cancelled);
        executor.execute(() -> {
            UpResourceResult<UpResourceInfo> result = doInstall(info, callback, listener, cancelled);
            tasks.remove(taskId);
            MAIN.post(() -> callback.onResult(result));
        });
        return taskId;
    }

    public String uninstall(final UpResourceInfo info, final UpResourceCallback callback) {
        final String taskId = UUID.randomUUID().toString();
        executor.execute(() -> {
            UpResourceInfo known = find(info);
            if (known == null || !known.isInstalled()) {
                MAIN.post(() -> callback.onResult(UpResourceResult.failure(UpResourceResult.ErrorCode.INVALID, "not installed", info)));
                return;
            }
            delete(new File(known.getPath()));
            known.setPath(null);
            known.setActive(false);
            save();
            MAIN.post(() -> callback.onResult(UpResourceResult.success(known)));
        });
        return taskId;
    }

    public void cancel(String taskId) {
        AtomicBoolean flag = taskId == null ? null : tasks.get(taskId);
        if (flag != null) {
            flag.set(true);
        }
    }

    /**
     * The installed version of the resource the selector picks: at once when one is installed,
     * else after fetching and installing it (then through the callback, and null is returned).
     */
    public UpResourceInfo getCommonResource(final UpResourceType type, final String name, final UpResourceSelector selector,
                                            final UpResourceCallback callback, final UpResourceListener listener) {
        List<UpResourceInfo> installed = getEntireList(i -> i.isInstalled() && matches(i, type, name));
        UpResourceInfo chosen = installed.isEmpty() ? null : selector.selectFrom(installed);
        if (chosen != null) {
            callback.onResult(UpResourceResult.success(chosen));
            return chosen;
        }
        updateNormalResList(type, name, result -> {
            UpResourceInfo pick = result.isSuccessful() ? selector.selectFrom(result.getExtraData()) : null;
            if (pick == null) {
                callback.onResult(UpResourceResult.failure(UpResourceResult.ErrorCode.NOT_FOUND, "no such resource", null));
            } else {
                install(pick, callback, listener);
            }
        });
        return null;
    }

    /** Installs the newest catalogue version of every installed resource that is out of date. */
    public void autoUpgradeLocalResources() {
        executor.execute(() -> {
            try {
                fetchCatalogue(UpResourceType.ALL_RES, null);
            } catch (Exception e) {
                UpResourceLog.logger().warn("auto upgrade: catalogue not fetched: {}", e.toString());
                return;
            }
            for (UpResourceInfo latest : getLatestList(null)) {
                UpResourceInfo installed = getLatestInstalledInfo(UpResourceType.fromText(latest.getType()), latest.getName());
                if (installed != null && newer(latest.getVersion(), installed.getVersion())) {
                    doInstall(latest, null, null, new AtomicBoolean());
                }
            }
        });
    }

    /** Tells the tracker which version of a resource the app has loaded. */
    public void reportResourceLoaded(String name, UpResourceType type, String version) {
        UpResourceTracker t = tracker;
        if (t != null) {
            t.reportABTestTrack(new UpResourceReportInfo(name, type.getText(), version, true, "loaded"));
        }
    }

    // endregion

    // region clean

    public void getLocalDataSizeAsync(final UpResourceResultCallback<Long> callback) {
        executor.execute(() -> {
            long size = size(root);
            MAIN.post(() -> callback.onResult(UpResourceResult.success(size)));
        });
    }

    /** Removes every installed resource that is not preset. */
    public void cleanLocalData(final UpResourceResultCallback<Void> callback) {
        cleanLocalData(null, callback);
    }

    /** Removes installed resources, keeping the newest installed version of each listed one. */
    public void cleanLocalData(final List<UpPreloadResourceInfo> keep, final UpResourceResultCallback<Void> callback) {
        executor.execute(() -> {
            List<UpResourceInfo> kept = new ArrayList<>();
            if (keep != null) {
                for (UpPreloadResourceInfo k : keep) {
                    UpResourceInfo info = getLatestInstalledInfo(k.getType(), k.getName());
                    if (info != null) {
                        kept.add(info);
                    }
                }
            }
            boolean ok = true;
            for (UpResourceInfo info : getEntireList(UpResourceInfo::isInstalled)) {
                if (kept.contains(info) || (keep == null && info.isPreset())) {
                    continue;
                }
                ok &= delete(new File(info.getPath()));
                info.setPath(null);
                info.setActive(false);
            }
            save();
            UpResourceResult<Void> result = ok ? UpResourceResult.success(null)
                    : UpResourceResult.failure(UpResourceResult.ErrorCode.FAILURE, "some files were not deleted", null);
            MAIN.post(() -> callback.onResult(result));
        });
    }

    // endregion

    // region presets

    /** Installs every preset of the config from the app's assets; the callback gets them. */
    void installPresets(final UpResourceType type, final String name, final UpResourceResultCallback<List<UpResourceInfo>> callback) {
        Catalogue c = UpConfigManager.getInstance().optConfigData("UpResource", Catalogue.class);
        List<UpResourceInfo> done = new ArrayList<>();
        if (c != null && c.presets != null) {
            for (Entry e : c.presets) {
                UpResourceInfo info = toInfo(e);
                if (!matches(info, type, name)) {
                    continue;
                }
                info.setPreset(true);
                if (doInstall(info, null, null, new AtomicBoolean()).isSuccessful()) {
                    done.add(find(info));
                }
            }
        }
        if (callback != null) {
            MAIN.post(() -> callback.onResult(UpResourceResult.success(done)));
        }
    }

    void runAsync(Runnable r) {
        executor.execute(r);
    }

    // endregion

    private UpResourceResult<UpResourceInfo> doInstall(UpResourceInfo info, UpResourceCallback callback,
                                                       UpResourceListener listener, AtomicBoolean cancelled) {
        UpResourceInfo target = merge(info);
        String link = target.getLink();
        if (link == null) {
            return UpResourceResult.failure(UpResourceResult.ErrorCode.INVALID, "no link", target);
        }
        boolean remote = link.startsWith("http:") || link.startsWith("https:");
        if (remote && !UpResourceInjection.getInstance().isPrivacyAgree()) {
            return UpResourceResult.failure(UpResourceResult.ErrorCode.FAILURE, "privacy not agreed", target);
        }
        if (remote && callback != null && isMetered() && !askUser(target, callback)) {
            return UpResourceResult.failure(UpResourceResult.ErrorCode.CANCEL, "denied on metered network", target);
        }
        File dir = new File(new File(root, UpResourceType.fromText(target.getType()).getText()),
                target.getName() + "@" + target.getVersion());
        try {
            delete(dir);
            if (!dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String fileName = link.substring(link.lastIndexOf('/') + 1).split("[?#]")[0];
            try (InputStream raw = open(link)) {
                InputStream in = new ProgressStream(raw, target, link, listener, cancelled, length(link));
                if (fileName.endsWith(".zip")) {
                    unzip(in, dir);
                } else {
                    copy(in, new File(dir, fileName.isEmpty() ? "resource" : fileName));
                }
            }
            synchronized (registry) {
                for (UpResourceInfo other : registry) {
                    if (other.sameResource(target)) {
                        other.setActive(false);
                    }
                }
                target.setPath(dir.getPath());
                target.setActive(true);
            }
            save();
            report(target, true, "installed");
            return UpResourceResult.success(target);
        } catch (Exception e) {
            delete(dir);
            boolean wasCancelled = cancelled.get();
            report(target, false, String.valueOf(e.getMessage()));
            return UpResourceResult.failure(wasCancelled ? UpResourceResult.ErrorCode.CANCEL
                    : UpResourceResult.ErrorCode.FAILURE, String.valueOf(e.getMessage()), target);
        }
    }

    private boolean askUser(final UpResourceInfo info, UpResourceCallback callback) {
        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicBoolean allowed = new AtomicBoolean();
        MAIN.post(() -> callback.onPrompt(new UpResourcePrompter.PromptAction() {
            @Override
            public UpResourceInfo getInfo() {
                return info;
            }

            @Override
            public void allow() {
                allowed.set(true);
                answered.countDown();
            }

            @Override
            public void deny() {
                answered.countDown();
            }
        }));
        try {
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return allowed.get();
    }

    private boolean isMetered() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.isActiveNetworkMetered();
    }

    private void report(UpResourceInfo info, boolean ok, String message) {
        UpResourceTracker t = tracker;
        if (t != null) {
            UpResourceReportInfo r = new UpResourceReportInfo(info.getName(), info.getType(), info.getVersion(), ok, message);
            t.reportResDownloadTrack(r);
            t.reportInstallResult(r);
        }
    }

    private void fetchCatalogue(UpResourceType type, String name) throws IOException {
        Catalogue c = UpConfigManager.getInstance().optConfigData("UpResource", Catalogue.class);
        List<Entry> entries = c == null || c.resources == null ? new ArrayList<>() : new ArrayList<>(c.resources);
        if (c != null && c.catalogUrl != null && HttpUrl.parse(c.catalogUrl) != null) {
            if (!UpResourceInjection.getInstance().isPrivacyAgree()) {
                throw new IOException("privacy not agreed");
            }
            HttpUrl.Builder url = HttpUrl.parse(c.catalogUrl).newBuilder()
                    .addQueryParameter("type", type.getText())
                    .addQueryParameter("env", env.name());
            if (name != null) {
                url.addQueryParameter("name", name);
            }
            String localCode = UpResourceConfig.getInstance().getLocalCode();
            if (localCode != null) {
                url.addQueryParameter("localCode", localCode);
            }
            try (Response response = UpCloud.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url.build()).get().build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("catalogue answered " + response.code());
                }
                List<Entry> remote = gson.fromJson(response.body().string(), new TypeToken<List<Entry>>() { }.getType());
                if (remote != null) {
                    entries.addAll(remote);
                }
            }
        }
        for (Entry e : entries) {
            UpResourceInfo info = toInfo(e);
            if (matches(info, type, name)) {
                merge(info);
            }
        }
        save();
    }

    private static UpResourceInfo toInfo(Entry e) {
        return new UpResourceInfo(e.name, UpResourceType.fromText(e.type), e.version, e.link);
    }

    private static boolean matches(UpResourceInfo info, UpResourceType type, String name) {
        boolean typeOk = type == null || type == UpResourceType.ALL_RES || UpResourceType.fromText(info.getType()) == type;
        return typeOk && (name == null || name.isEmpty() || name.equals(info.getName()));
    }

    /** The registry's entry for this version, added when new. */
    private UpResourceInfo merge(UpResourceInfo info) {
        synchronized (registry) {
            for (UpResourceInfo known : registry) {
                if (known.sameVersion(info)) {
                    if (info.isPreset()) {
                        known.setPreset(true);
                    }
                    return known;
                }
            }
            registry.add(info);
            return info;
        }
    }

    private UpResourceInfo find(UpResourceInfo info) {
        synchronized (registry) {
            for (UpResourceInfo known : registry) {
                if (known.sameVersion(info)) {
                    return known;
                }
            }
        }
        return null;
    }

    private InputStream open(String link) throws IOException {
        if (link.startsWith("asset:")) {
            return context.getAssets().open(link.substring("asset:".length()).replaceFirst("^/+", ""));
        }
        if (link.startsWith("file:")) {
            return new FileInputStream(new File(android.net.Uri.parse(link).getPath()));
        }
        Response response = UpCloud.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(link).get().build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new IOException("download answered " + response.code());
        }
        return response.body().byteStream();
    }

    private long length(String link) {
        if (link.startsWith("file:")) {
            return new File(android.net.Uri.parse(link).getPath()).length();
        }
        return -1;
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry entry;
            String base = dir.getCanonicalPath() + File.separator;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside its folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    copyOpen(zip, out);
                }
            }
        }
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (InputStream src = in) {
            copyOpen(src, out);
        }
    }

    private static void copyOpen(InputStream in, File out) throws IOException {
        try (OutputStream o = new FileOutputStream(out)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                o.write(buf, 0, n);
            }
        }
    }

    private static boolean delete(File f) {
        if (f == null || !f.exists()) {
            return true;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }

    private static long size(File f) {
        if (f == null || !f.exists()) {
            return 0L;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += size(c);
            }
        }
        return total;
    }

    /** Dotted numeric versions; true when a is newer than b. */
    static boolean newer(String a, String b) {
        List<String> x = a == null ? new ArrayList<>() : Arrays.asList(a.split("\\."));
        List<String> y = b == null ? new ArrayList<>() : Arrays.asList(b.split("\\."));
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            long p = i < x.size() ? num(x.get(i)) : 0;
            long q = i < y.size() ? num(y.get(i)) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void load() {
        File file = new File(root, "registry.json");
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            List<UpResourceInfo> saved = gson.fromJson(new String(data, 0, off, "UTF-8"),
                    new TypeToken<List<UpResourceInfo>>() { }.getType());
            if (saved != null) {
                registry.addAll(saved);
            }
        } catch (Exception e) {
            UpResourceLog.logger().warn("registry not read: {}", e.toString());
        }
    }

    private void save() {
        String json;
        synchronized (registry) {
            json = gson.toJson(registry);
        }
        root.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(root, "registry.json"))) {
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            UpResourceLog.logger().warn("registry not saved: {}", e.toString());
        }
    }

    /** Counts bytes read, tells the listener the percent, and stops when the task is cancelled. */
    private static final class ProgressStream extends InputStream {
        private final InputStream in;
        private final UpResourceInfo info;
        private final String link;
        private final UpResourceListener listener;
        private final AtomicBoolean cancelled;
        private final long total;
        private long done;
        private int last = -1;

        ProgressStream(InputStream in, UpResourceInfo info, String link, UpResourceListener listener,
                       AtomicBoolean cancelled, long total) {
            this.in = in;
            this.info = info;
            this.link = link;
            this.listener = listener;
            this.cancelled = cancelled;
            this.total = total;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n <= 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (cancelled.get()) {
                throw new IOException("cancelled");
            }
            int n = in.read(b, off, len);
            if (n > 0) {
                done += n;
            }
            int percent = n < 0 ? 100 : total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
            if (listener != null && percent != last) {
                last = percent;
                MAIN.post(() -> listener.onProgressChanged(info, link, percent));
            }
            return n;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }
}
