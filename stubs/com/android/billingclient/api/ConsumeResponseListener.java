// Stand-in for Google Play Billing's ConsumeResponseListener: answered a consumption.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
