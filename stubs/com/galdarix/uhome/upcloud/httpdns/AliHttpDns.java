// Stand-in for the HTTP-DNS resolver of the upcloud library: no HTTP-DNS service is reachable, so
// it resolves through the system resolver, keeps answers for a minute, and can pre-resolve a
// list of hosts in the background.
package com.galdarix.uhome.upcloud.httpdns;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class AliHttpDns implements Dns {
    private static final long TTL_MILLIS = 60_000L;

    private final Context context;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private volatile List<String> preResolveHosts = new ArrayList<>();

    private static final class Entry {
        final List<InetAddress> addresses;
        final long expiresAt;

        Entry(List<InetAddress> addresses, long expiresAt) {
            this.addresses = addresses;
            this.expiresAt = expiresAt;
        }
    }

    public AliHttpDns(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void setPreResolveHosts(List<String> hosts) {
        preResolveHosts = hosts == null ? new ArrayList<>() : new ArrayList<>(hosts);
    }

    public List<String> getPreResolveHosts() {
        return preResolveHosts;
    }

    /** Resolves the pre-resolve hosts on the pool; failures are skipped. */
    public void preResolve() {
        for (final String host : preResolveHosts) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    lookup(host);
                } catch (UnknownHostException ignored) {
                    // an unknown host is simply not cached
                }
            });
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Entry entry = cache.get(hostname);
        long now = System.currentTimeMillis();
        if (entry != null && entry.expiresAt > now) {
            return entry.addresses;
        }
        List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(hostname));
        cache.put(hostname, new Entry(addresses, now + TTL_MILLIS));
        return addresses;
    }
}
