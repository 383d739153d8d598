// Stand-in for com.anjlab.android.iab.v3.TransactionDetails (anjlab billing library): the purchase
// details passed to onProductPurchased. The stand-in never completes a purchase, so none is made.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
