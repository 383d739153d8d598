// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK): only its class is
// used, as the key of the network extras bundle ("npa") in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
