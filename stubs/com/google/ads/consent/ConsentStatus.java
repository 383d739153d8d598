// Stand-in for com.google.ads.consent.ConsentStatus (Google consent SDK): the user's ad consent.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
