// Stand-in for com.anjlab.android.iab.v3.BillingProcessor (anjlab Android In-App Billing v3 library).
// Google Play's billing service is absent here, so it answers unpaid: isPurchased reads the stand-in's
// own SharedPreferences "billing_stand_in" (key = product id, boolean), which nothing in the app writes;
// purchase completes nothing and reports onBillingError.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingProcessor {

    /** Name of the stand-in's own SharedPreferences of owned products (key = product id, boolean). */
    public static final String PREFS_NAME = "billing_stand_in";

    /** Error code reported to onBillingError when a purchase is asked for: billing is unavailable. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final Context context;
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
    }

    public void initialize() {
    }

    public void release() {
    }

    public boolean isPurchased(String productId) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(productId, false);
    }

    public boolean isOneTimePurchaseSupported() {
        return true;
    }

    public boolean purchase(Activity activity, String productId) {
        if (handler != null) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        }
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
