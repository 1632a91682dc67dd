/*
 * Compares the SHA-256 digests of the package's signing certificates against one expected
 * fingerprint read from a string resource. isSignVerify normalizes the expected value, gathers the
 * actual fingerprints from PackageManager as uppercase hex, and returns true only when that list
 * is non-empty and every entry equals the expected one; each failing path logs its reason and
 * returns false.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checks that the running package is signed with the app's own certificate. The expected SHA-256
 * fingerprint of that certificate ships in the app's resources (string uplus_sign_cert_sha256). A
 * missing or empty fingerprint, an unreadable signature, or any signer that differs fails.
 */
public class SignCheck {
    private static final String TAG = "SignCheck";
    private static final String CONFIG_NAME = "uplus_sign_cert_sha256";

    private final Context context;

    public SignCheck(Context context) {
        this.context = context;
    }

    public boolean isSignVerify() {
        // normalize passes null through, so a missing resource reaches the empty check below.
        String expected = normalize(getExpectedFingerprint());
        if (TextUtils.isEmpty(expected)) {
            Log.e(TAG, "no expected signing certificate configured");
            return false;
        }
        List<String> actual = getSigningFingerprints();
        if (actual.isEmpty()) {
            Log.e(TAG, "signing certificate of the package cannot be read");
            return false;
        }
        for (String fingerprint : actual) {
            if (!expected.equals(fingerprint)) {
                Log.e(TAG, "signing certificate does not match");
                return false;
            }
        }
        return true;
    }

    private String getExpectedFingerprint() {
        // getIdentifier returns 0 when no such string resource exists, which yields null.
        int id = context.getResources().getIdentifier(CONFIG_NAME, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    private List<String> getSigningFingerprints() {
        List<String> result = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From Android P the signing info API is used; older versions read the signatures
            // field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = info.signingInfo;
                signatures = signingInfo == null ? null : signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            // No signatures gives an empty list, which isSignVerify reports as unreadable.
            if (signatures == null) {
                return result;
            }
            // One digest instance serves every signature because digest() resets it after each
            // call.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature signature : signatures) {
                result.add(toHex(digest.digest(signature.toByteArray())));
            }
        } catch (Exception e) {
            Log.e(TAG, "read signing certificate error " + e);
            // Any partial result is discarded, so a failure counts as unreadable, never as a
            // match.
            result.clear();
        }
        return result;
    }

    private static String normalize(String fingerprint) {
        // Strips colons, trims and uppercases, e.g. " ab:cd " becomes "ABCD", matching the form
        // toHex produces.
        return fingerprint == null ? null : fingerprint.replace(":", "").trim().toUpperCase(Locale.US);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps a negative byte into 0 to 255, e.g. -1 becomes 255 and prints
            // as FF; each byte yields exactly two digits, so a SHA-256 digest gives 64 characters.
            sb.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return sb.toString();
    }
}
