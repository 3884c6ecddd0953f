/*
 * Wraps the consent SDK and the Mobile Ads request builder so callers can read or store the user's
 * ad consent and build a matching ad request. Consent is kept by ConsentInformation per
 * application context, and isPersonalizedAds reads it back as a boolean. getAdRequest takes that
 * boolean and builds either a plain request or one flagged for non-personalized ads.
 */
package com.belrorio.quizvocaboliit.util;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdsHelper {
    // Retrieve the ConsentStatus  from the ConsentInformation service.
    public static ConsentStatus getConsentStatus(Context applicationContext) {
        return ConsentInformation.getInstance(applicationContext).getConsentStatus();
    }

    // Set the ConsentStatus for ad requests via the ConsentInformation service.
    public static void setConsentStatus(Context applicationContext, boolean personalized) {
        // Anything other than an explicit personalized choice is stored as NON_PERSONALIZED.
        ConsentStatus consentStatus = ConsentStatus.NON_PERSONALIZED;
        if(personalized) {
            consentStatus = ConsentStatus.PERSONALIZED;
        }
        ConsentInformation.getInstance(applicationContext).setConsentStatus(consentStatus);
    }

    public static boolean isPersonalizedAds(ConsentStatus status) {
        // A missing status counts as not personalized, as does any status other than PERSONALIZED.
        if (status == null) {
            return false;
        }
        return status.equals(ConsentStatus.PERSONALIZED);
    }

    public static boolean isPersonalizedAds(Context applicationContext) {
        return isPersonalizedAds(getConsentStatus(applicationContext));
    }

    public static AdRequest getAdRequest(boolean personalized) {
        AdRequest adRequest = null;
        if(personalized) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" network extra set to "1" asks the AdMob adapter to serve non-personalized
            // ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return adRequest;
    }
}
