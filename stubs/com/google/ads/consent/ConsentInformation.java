// Stand-in for the ads consent SDK's ConsentInformation: the consent status kept locally in
// SharedPreferences across starts, no network; the location is unknown here.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private static final String PREFERENCES = "stand_in_consent_information";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object each call, unlike the SDK's single shared instance.
        return new ConsentInformation(context);
    }

    // UNKNOWN until a status is set.
    public ConsentStatus getConsentStatus() {
        String name = preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name());
        return ConsentStatus.valueOf(name);
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    // Answers the stored status at once.
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    // With no location known here, the answer is the "unknown" half: true.
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
