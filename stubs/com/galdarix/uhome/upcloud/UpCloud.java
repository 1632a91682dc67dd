// Stand-in for the maker's network library: holds the HTTP-DNS switch and resolver, and builds
// the shared OkHttp client, which sends the language, time zone and client id with each request.
package com.galdarix.uhome.upcloud;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;

import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UpCloud {
    private static final UpCloud INSTANCE = new UpCloud();

    private volatile Context context;
    private volatile AliHttpDns aliHttpDns;
    private volatile String language = "zh-cn";
    private volatile String timeZone = "8";
    private volatile boolean httpDnsEnabled;
    private volatile OkHttpClient client;

    public static UpCloud getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, AliHttpDns dns, String language, String timeZone) {
        this.context = context;
        this.aliHttpDns = dns;
        if (language != null) {
            this.language = language;
        }
        if (timeZone != null) {
            this.timeZone = timeZone;
        }
        client = null;
    }

    /** Switching HTTP-DNS on also starts pre-resolving the resolver's hosts. */
    public synchronized void setHttpDnsEnabled(boolean enabled) {
        this.httpDnsEnabled = enabled;
        client = null;
        if (enabled && aliHttpDns != null) {
            aliHttpDns.preResolve();
        }
    }

    public boolean isHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    /** The HTTP-DNS resolver while it is switched on, else null. */
    public Dns getHttpDns() {
        return httpDnsEnabled ? aliHttpDns : null;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            Dns dns = getHttpDns();
            client = new OkHttpClient.Builder()
                    .dns(dns != null ? dns : Dns.SYSTEM)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder b = chain.request().newBuilder()
                                .header("language", language)
                                .header("timezone", timeZone);
                        if (AppContext.getContext() != null) {
                            String clientId = ClientId.getInstance().get();
                            if (clientId != null) {
                                b.header("clientId", clientId);
                            }
                        }
                        return chain.proceed(b.build());
                    })
                    .build();
        }
        return client;
    }
}
