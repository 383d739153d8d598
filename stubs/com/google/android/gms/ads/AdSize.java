// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK): the banner sizes the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
