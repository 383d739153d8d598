// Stand-in for com.github.javiersantos.piracychecker.PiracyChecker (PiracyChecker library): the licence
// check stays in force. start() compares the app's signing-certificate signature (SHA-1, Base64) with the
// one given to enableSigningCertificate; when they differ (or either is missing) it refuses by finishing
// the calling activity. No build here carries that certificate, so it always refuses.
package com.github.javiersantos.piracychecker;

import android.app.Activity;
import android.content.Context;

import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.utils.LibraryUtilsKt;

public class PiracyChecker {

    private final Context context;
    private String signingCertificate;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker display(Display display) {
        return this;
    }

    public PiracyChecker enableSigningCertificate(String signature) {
        this.signingCertificate = signature;
        return this;
    }

    public void start() {
        String current = LibraryUtilsKt.getApkSignature(context);
        boolean licensed = signingCertificate != null && !current.isEmpty() && current.equals(signingCertificate);
        if (!licensed && context instanceof Activity) {
            // Display.ACTIVITY and Display.DIALOG both end in the activity being closed.
            ((Activity) context).finish();
        }
    }
}
