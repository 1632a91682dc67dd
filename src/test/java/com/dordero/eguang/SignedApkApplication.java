package com.dordero.eguang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;

/**
 * The manifest's Application as Android runs it from the release APK: before the app starts, the package is
 * installed signed with the release certificate (src/main/cert/release.pem), as the installer does for a
 * signed APK. Named in robolectric.properties, so the start command and every test run the signed app.
 */
public class SignedApkApplication extends QuinoxlessApplication {
    public static final String CERTIFICATE = "src/main/cert/release.pem";

    @Override
    protected void attachBaseContext(Context base) {
        install(base, CERTIFICATE);
        super.attachBaseContext(base);
    }

    /** Installs the package as signed with the certificate in that file. */
    public static void install(Context context, String certificate) {
        try (FileInputStream in = new FileInputStream(certificate)) {
            Signature signature = new Signature(CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded());
            PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
            info.signatures = new Signature[] {signature};
            info.signingInfo = new SigningInfo();
            shadowOf(info.signingInfo).setSignatures(info.signatures);
        } catch (Exception e) {
            throw new IllegalStateException("cannot install the package signed with " + certificate, e);
        }
    }
}
