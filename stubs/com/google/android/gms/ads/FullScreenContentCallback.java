// Stand-in for AdMob's FullScreenContentCallback: told when a full-screen ad is shown, dismissed or fails.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /**
     * AdMob's callback also has onAdImpression and onAdClicked.
     */
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
