// Stand-in for com.github.javiersantos.piracychecker.utils.LibraryUtilsKt (PiracyChecker library, the
// Kotlin file LibraryUtils.kt): the app's signing-certificate signature, SHA-1 of the certificate
// encoded with Base64 (NO_WRAP); empty when the package has no signature.
package com.github.javiersantos.piracychecker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public final class LibraryUtilsKt {

    private LibraryUtilsKt() {
    }

    @SuppressWarnings("deprecation")
    public static String getApkSignature(Context context) {
        String result = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null) {
                for (Signature signature : packageInfo.signatures) {
                    MessageDigest digest = MessageDigest.getInstance("SHA");
                    digest.update(signature.toByteArray());
                    result = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
