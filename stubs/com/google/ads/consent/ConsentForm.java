// Stand-in for the ads consent SDK's ConsentForm: a plain local dialog listing the options asked
// for, instead of the SDK's web form; it loads at once, with no network.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A missing privacy policy URL is reported through onConsentFormError when load() runs, whereas
 * the SDK's ConsentForm throws IllegalArgumentException as soon as it is built without one.
 */
public class ConsentForm {

    private static final String PERSONALIZED_LABEL = "Personalized ads";
    private static final String NON_PERSONALIZED_LABEL = "Non-personalized ads";
    private static final String AD_FREE_LABEL = "Ad-free";

    private final Context context;
    private final URL privacyPolicyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;
    private final boolean adFreeOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyPolicyUrl = builder.privacyPolicyUrl;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() { };
        personalizedAdsOption = builder.personalizedAdsOption;
        nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
        adFreeOption = builder.adFreeOption;
    }

    public void load() {
        if (privacyPolicyUrl == null) {
            listener.onConsentFormError("No privacy policy URL.");
            return;
        }
        loaded = true;
        listener.onConsentFormLoaded();
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("The consent form is not loaded.");
            return;
        }
        final List<String> labels = new ArrayList<>();
        if (personalizedAdsOption) {
            labels.add(PERSONALIZED_LABEL);
        }
        if (nonPersonalizedAdsOption) {
            labels.add(NON_PERSONALIZED_LABEL);
        }
        if (adFreeOption) {
            labels.add(AD_FREE_LABEL);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(labels.get(which));
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        listener.onConsentFormOpened();
    }

    private void choose(String label) {
        if (PERSONALIZED_LABEL.equals(label)) {
            listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, Boolean.FALSE);
        } else if (NON_PERSONALIZED_LABEL.equals(label)) {
            listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, Boolean.FALSE);
        } else {
            // Ad-free sets no ads consent: the status stays what is stored.
            ConsentStatus current = ConsentInformation.getInstance(context).getConsentStatus();
            listener.onConsentFormClosed(current, Boolean.TRUE);
        }
    }

    public static class Builder {
        private final Context context;
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;
        private boolean adFreeOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
