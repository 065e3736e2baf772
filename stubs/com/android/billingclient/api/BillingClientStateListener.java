// Stand-in for the Google Play Billing client, which no registry here serves: it answers unpaid
// (connection set up, nothing owned, no product offered, no purchase ever succeeds).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
