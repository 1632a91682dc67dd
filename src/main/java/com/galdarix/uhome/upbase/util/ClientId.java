/*
 * Supplies a process-wide client id through a lazily created singleton that delegates to a
 * replaceable Provider, a DefaultProvider unless setProvider installs another. The default
 * provider checks its in-memory copy first, then the value saved in AppProperties. Otherwise it
 * generates an id from the uppercase MD5 hex digest of a random UUID joined with the current time,
 * keeps it in memory and saves it. A random UUID is used instead if hashing yields nothing. get
 * passes AppContext.getContext() to whichever provider is set.
 */
package com.galdarix.uhome.upbase.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpBaseHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public final class ClientId {
  @Deprecated
  public static void initialize(final Application application) {
    initialize(application, new DefaultProvider());
  }

  @Deprecated
  public static void initialize(final Application application, final Provider provider) {
    // Only swaps the provider on the singleton.
    ClientId.getInstance().setProvider(provider);
  }

  /**
   * The holder class is initialised on first access, and the JVM runs that initialisation once
   * even under concurrent calls.
   */
  public static ClientId getInstance() {
    return Singleton.INSTANCE;
  }

  public interface Provider {
    String getClientId(Context context);
  }

  public static class DefaultProvider implements Provider {
    private static final String TAG = "ClientId." + DefaultProvider.class.getSimpleName();
    private static final String KEY_SP_CLIENT_ID = "up_config_app_dcid";

    /**
     * Belongs to this provider object only; a newly installed provider starts with no id in memory
     * but still finds the saved one.
     */
    private String sCid;

    @Override
    public synchronized String getClientId(Context context) {
      String cid = this.sCid;
      if (!TextUtils.isEmpty(cid)) {
        Log.d(TAG, "get client id from RAM");
        return cid;
      }

      cid = getPersistClientId(context);
      if (!TextUtils.isEmpty(cid)) {
        Log.d(TAG, "get client id from persist");
        this.sCid = cid;
        return cid;
      }

      cid = generateClientId();
      // md5 returns null when MD5 is unavailable; a plain random UUID then stands in.
      if (TextUtils.isEmpty(cid)) {
        Log.e(TAG, "generate client id fail!!!, return default id");
        cid = UUID.randomUUID().toString();
      }

      if (TextUtils.isEmpty(cid)) {
        Log.e(TAG, "generate client id error");
        return "";
      }

      // Uppercased so that both the hashed id and the UUID fallback are saved in one case.
      cid = cid.toUpperCase();
      this.sCid = cid;

      persistClientId(context, cid);
      return cid;
    }

    private void persistClientId(Context context, String clientId) {
      AppProperties.putString(KEY_SP_CLIENT_ID, clientId);
    }

    private String getPersistClientId(Context context) {
      String cid = AppProperties.getString(KEY_SP_CLIENT_ID, "");
      if (!TextUtils.isEmpty(cid)) {
        return cid;
      }
      return null;
    }

    private String generateClientId() {
      // Example input: a 36-character UUID followed by 13 digits of epoch milliseconds, uppercased
      // before hashing.
      final StringBuffer sb = new StringBuffer();
      sb.append(UUID.randomUUID().toString());
      sb.append(System.currentTimeMillis());

      String rawClientId = sb.toString().toUpperCase();
      String clientId = md5(rawClientId);
      return clientId;
    }

    private String md5(final String rawClientId) {
      String clientId = null;
      try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset; the 16-byte digest is converted to text by
        // UpBaseHelper.bytes2HexStr.
        byte[] result = digest.digest(rawClientId.getBytes());
        clientId = UpBaseHelper.bytes2HexStr(result);
      } catch (NoSuchAlgorithmException e) {
        Log.e(TAG, e.getMessage(), e);
      }
      return clientId;
    }
  }

  private static class Singleton {
    private static final ClientId INSTANCE = new ClientId();
  }

  private final AtomicReference<Provider> providerRef;

  private ClientId() {
    AppContext.assertContextNull();

    this.providerRef = new AtomicReference<Provider>();
    providerRef.set(new DefaultProvider());
  }

  public void setProvider(Provider provider) {
    this.providerRef.set(provider);
  }

  public String get() {
    Provider provider = this.providerRef.get();
    // Returns null when setProvider was given null.
    if (provider != null) {
      return provider.getClientId(AppContext.getContext());
    }
    return null;
  }
}
