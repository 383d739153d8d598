// Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads SDK): a request
// that no ad network answers; the network extras the app adds ("npa") go nowhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
