/*
 * Starts the quiz app's home screen, which loads quiz data in the background behind a progress
 * dialog and checks in-app purchases. The billing chain runs connect, then product details, then
 * owned purchases; it stores a premium flag and then starts ad consent handling. Consent handling
 * stores whether the user is in the EEA or unknown and redraws the menu; for EEA users whose
 * consent status is unknown it shows a form. The saved premium and EEA flags decide the menu's
 * title and visibility. Menu items and click handlers open the other screens with bundles of
 * extras.
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrorio.quizvocaboliit.util.AdsHelper;
import com.belrorio.quizvocaboliit.util.Constants;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Both billing and lifecycle work go through the interface methods, so onCreate only calls
 * loadResources and initBillingClient, and onDestroy only calls releaseResources.
 */
public class MainActivity extends AppCompatActivity
                          implements PurchasesUpdatedListener, BillingDynamics, ActivityDynamics {

    public static final String TAG = "MainActivity";

    /**
     * Created on first use and reused afterwards, so showing and dismissing always act on the same
     * dialog.
     */
    private ProgressDialog        pDialog;
    /**
     * Kept so releaseResources can cancel the loading task when the activity is destroyed.
     */
    private LoadResources         loadResources;

    private Activity              activity;
    private Resources             res;

    /**
     * Set to null only by endBillingConnection, and only when the client was ready.
     */
    private BillingClient         mBillingClient;
    /**
     * Tracks the last connection callback: true after a setup result of OK, false after a
     * disconnect. executeBillingRequest reads it to decide whether to reconnect before running a
     * query.
     */
    private boolean				  mIsBillingServiceConnected;

    private ConsentForm           consentForm;

    /**
     * Built once in onCreate from string resources and the exam references, then passed to the
     * info screen from the menu.
     */
    private String activityInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;
        res = getResources();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Joins three mode titles, each followed by its description, with blank lines between the
        // blocks; the exam block takes its text from QuizHelper with the simulation info string.
        activityInfo = res.getString(R.string.casual_quiz_mode) + "\n" + res.getString(R.string.casual_quiz_info) + "\n\n" +
                res.getString(R.string.quiz_by_topic_mode) + "\n" + res.getString(R.string.quiz_by_topic_info) + "\n\n" +
                res.getString(R.string.exam_quiz_mode) + "\n" + QuizHelper.getExamReferences(activity, res.getString(R.string.exam_simulation_info));

        // Quiz loading and billing setup run at the same time; neither waits for the other.
        loadResources();
        initBillingClient();

    }

    // #  InApp Purchases  #

    @Override
    public void initBillingClient() {

        // Pending purchases are enabled, and this activity receives purchase updates through
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The product query runs only once setup reports OK; a failed setup leaves the chain
        // unstarted.
        startBillingConnection(new Runnable() {
            @Override
            public void run() { // Notifies that the setup is complete.
                Log.d(TAG, "Setup successful. Querying inventory.");
                getBillingProducts();
            }
        });

    }

    // Establishes a connection to Google Play.
    @Override
    public void startBillingConnection(final Runnable executeOnSuccess) {
        // The result arrives later through the listener, so callers cannot rely on the connection
        // being up when this method returns.
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response code other than OK is only logged here: the flag stays unchanged
                // and the runnable is dropped.
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsBillingServiceConnected = true;
                    // Run query methods on success
                    if (executeOnSuccess != null)
                        executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clears the flag so the next executeBillingRequest reconnects first and does not
                // call a client that has dropped.
                mIsBillingServiceConnected = false;
            }

        });
    }

    // Executes query methods, connecting first if needed.
    @Override
    public void executeBillingRequest(Runnable runnable) {
        // When a reconnect is needed, the runnable runs only if that reconnect reports OK;
        // otherwise it is dropped silently.
        if (mIsBillingServiceConnected) {
            runnable.run();
        }
        else startBillingConnection(runnable);
    }

    // Adds Skus to query the products.
    @Override
    public void getBillingProducts() {

        // A single non-consumable product ID is listed, and queryPurchases later matches on the
        // same ID.
        List<String> inAppSkuList = new ArrayList<>();
        inAppSkuList.add("com.belrorio.quizvocaboliit.inapp.premium");

        // Query premium (non-consumable purchase)
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, inAppSkuList);

    }

    // Creates query for sku(s).
    @Override
    public void querySkuDetailsAsync(final @BillingClient.SkuType String itemType, final List<String> skuList) {
        executeBillingRequest(new Runnable() {
            @Override
            public void run() {

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                // The returned details are not stored; a successful, non-null reply is used only
                // to trigger the purchase query for the same item type.
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    // If the details query fails, queryPurchases is not called,
                                    // and ads are never initialized in this session, because
                                    // initAds is reached only from the purchase response.
                                    queryPurchases(itemType);
                                }
                            }
                        });

            }
        });
    }

    // Queries the purchases by type.
    // The locally stored premium flag is reset first and restored from the query result.
    @Override
    public void queryPurchases(final @BillingClient.SkuType String itemType) {
        executeBillingRequest(new Runnable() {
            @Override
            public void run() {

                // Assume no premium until the query confirms the purchase
                Globals.savePreferences("com.belrorio.quizvocaboliit.inapp.premium", false, "inapp", activity);

                // The premium flag was already saved as false, so a failed query or an empty list
                // leaves the user non-premium.
                mBillingClient.queryPurchasesAsync(itemType,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    boolean isPremium;
                                    // Each purchase containing the premium ID overwrites the flag.
                                    // With two such entries, one pending and one purchased, the
                                    // later entry in the list wins.
                                    for (Purchase purchase : purchasesList) {
                                        ArrayList<String> productIds = purchase.getSkus();
                                        int purchaseState = purchase.getPurchaseState(); // 1 means purchased
                                        // Do not check the token or signature
                                        if (productIds.contains("com.belrorio.quizvocaboliit.inapp.premium")) {
                                            // Any state other than 1, such as pending, saves
                                            // false.
                                            isPremium = (purchaseState == 1);
                                            Globals.savePreferences("com.belrorio.quizvocaboliit.inapp.premium", isPremium, "inapp", activity);
                                        } else if (productIds.contains("android.test.purchased")) {
                                            // Payment for "android.test.purchased"
                                        }
                                    }
                                }

                                // Runs after every purchase response, OK or not, so ad consent
                                // always follows the premium check and sees the flag that was just
                                // saved.
                                initAds();

                            }
                        }
                );

            }
        });
    }

    @Override
    public void handlePurchase(Purchase purchase) {
    }

    @Override
    public void initiatePurchaseFlow(final String skuID) {
    }

    @Override
    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
    }

    @Override
    public void consumePurchase(String purchaseToken) {
    }

    @Override
    public void endBillingConnection() {
        // When the client exists but is not ready, nothing is ended and the field keeps its value.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    // #  Consent  #

    public void getConsentStatus() {
        // Use an instance of ConsentInformation to request consent info update.
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        // The request is asynchronous; the EEA flag and the menu update only after the callback
        // arrives.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated
                ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
                // The location and the consent status are read from the shared instance inside the
                // callback, once the update has completed.
                boolean isEea = consentInformation.isRequestLocationInEeaOrUnknown();
                // Stored so onCreateOptionsMenu can later decide whether to show the consent menu
                // item.
                Globals.savePreferences(Constants.IS_EEA_OR_UNKNOWN_XML_KEY, isEea, Constants.GENERAL_XML_FILENAME, activity);
                // Rebuilds the menu so the change-consent item reflects the EEA flag that was just
                // saved.
                invalidateOptionsMenu();
                if (isEea) {
                    // Only UNKNOWN opens the form. Statuses already chosen, and any non-EEA
                    // location, leave consent unchanged.
                    switch (consentStatus) {
                        case UNKNOWN:
                            displayConsentForm();
                            break;
                    }
                }

            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e(TAG, "Error updating consent info: " + errorDescription);
            }
        });
    }

    public void displayConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://appdocs.example/p/privacy-policy-general.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // If the URL failed to parse, a null privacy URL reaches the builder. The form offers
        // personalized, non-personalized and ad-free choices.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        try {
                            // Shown from the load callback because the form cannot be displayed
                            // before loading finishes; errors from show are printed and ignored.
                            consentForm.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Choosing ad-free opens the premium screen and saves no consent. Any
                        // other choice is turned into a personalized-ads boolean and stored
                        // through AdsHelper.
                        if (userPrefersAdFree) {
                            startPremiumActivity(res.getString(R.string.go_premium_be_happy), res.getString(R.string.go_premium));
                            // Buy or subscribe
                        } else {
                            boolean isPersonalizedAds = AdsHelper.isPersonalizedAds(consentStatus);
                            AdsHelper.setConsentStatus(activity, isPersonalizedAds);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e(TAG, "Error loading consent form: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        // Starts an asynchronous load; onConsentFormLoaded then shows the form. The change-consent
        // menu item reuses this same path.
        consentForm.load();
    }

    public void initAds() {
        // Premium users skip consent entirely, so the EEA flag is not refreshed for them.
        if (Globals.isPremiumUser(activity)) return;
        getConsentStatus();
    }

    private void loadResources() {
        loadResources = new LoadResources();
        loadResources.execute();
    }

    /**
     * The task's parameter and result types are unused: it takes no arguments and returns null,
     * and serves only to run quiz loading off the main thread between showing and hiding the
     * dialog.
     */
    class LoadResources extends AsyncTask<Long, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressDialog(true);
        }

        @Override
        protected String doInBackground(Long... params) {

            // Runs on a background thread; QuizHelper receives the activity as its context.
            QuizHelper.getQuizzes(activity); // Load quizzes

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the load. If the task was cancelled, this is skipped,
            // which is why releaseResources also dismisses the dialog.
            setProgressDialog(false);
        }

    }

    /**
     * True shows the shared dialog as non-cancelable, so the user cannot dismiss it while loading;
     * false delegates to dismissProgressDialog. Exceptions are printed and swallowed.
     */
    public void setProgressDialog(boolean activate) {
        try {
            if (activate) {
                if (pDialog == null) {
                    pDialog = new ProgressDialog(activity);
                }
                pDialog.setMessage(res.getString(R.string.loading));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
            else {
                dismissProgressDialog();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so repeated calls, for
     * example from onPostExecute and then releaseResources, are harmless.
     */
    public void dismissProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem goPremiumMenu = menu.findItem(R.id.goPremium);
        MenuItem changeConsentMenu = menu.findItem(R.id.changeConsent);
        // Both values come from saved preferences. The EEA flag is false until a consent update
        // has saved it, so the consent item stays hidden until then.
        boolean isPremiumUser = Globals.isPremiumUser(this);
        boolean isEea = Globals.isRequestLocationInEeaOrUnknown(this);
        goPremiumMenu.setTitle(isPremiumUser ? R.string.premium_user : R.string.go_premium);
        // For example, an EEA user who is not premium sees the item; once premium, it is hidden
        // and the title reads as premium user.
        changeConsentMenu.setVisible(isEea && !isPremiumUser);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) { // Respond to the action bar's Up/Home button.
            finish();
        }
        else if (id == R.id.privacyPolicy) {
            // Opening the policy, rating, more apps and email support are all guarded by a
            // connectivity check and show a not-online toast otherwise; share is not guarded.
            if (Globals.isConnected(activity)) {
                Globals.startExternalActivity("https://appdocs.example/p/privacy-policy-general.html", Intent.ACTION_VIEW, activity);
            } else {
                Globals.showToastMessage(Globals.getStringFromResources(R.string.not_online, activity), activity);
            }
        }
        else if (id == R.id.changeConsent) {
            // Opens the form directly, without the EEA check or status switch used by
            // getConsentStatus.
            displayConsentForm();
        }
        else if (id == R.id.info) {
            showInfo(res.getString(R.string.app_name), activityInfo);
        }
        else if (id == R.id.rate) {
            if (Globals.isConnected(activity)) {
                Globals.startExternalActivity(Constants.PLAY_STORE_APP_LINK, Intent.ACTION_VIEW, activity);
            }
            else {
                Globals.showToastMessage(res.getString(R.string.not_online), activity);
            }
        }
        else if (id == R.id.share) {
            Globals.startExternalActivity(Constants.WEB_APP_LINK, activity);
        }
        else if (id == R.id.more_apps) {
            if (Globals.isConnected(activity)) {
                Globals.startExternalActivity("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", Intent.ACTION_VIEW, activity);
            }
            else {
                Globals.showToastMessage(res.getString(R.string.not_online), activity);
            }
        }
        else if (id == R.id.email_support) {
            if (Globals.isConnected(activity)) {
                Globals.startEmailActivity(activity, new String[]{"support@appdocs.example"}, Globals.getSupportEmailSubject(activity), "");
            }
            else {
                Globals.showToastMessage(res.getString(R.string.not_online), activity);
            }
        }
        else if (id == R.id.goPremium) {
            startPremiumActivity(res.getString(R.string.go_premium_be_happy), res.getString(R.string.go_premium));
        }
        return false;
    }

    /**
     * The title and message travel under fixed keys that the premium screen is expected to read.
     */
    public void startPremiumActivity(String title, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("PREMIUM_TITLE", title);
        bundle.putString("PREMIUM_MESSAGE", msg);
        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, PremiumActivity.class);
    }

    /**
     * The View parameter fits Android's signature for layout onClick handlers. This handler and
     * startFreeTrainingByTopic open the same topic list, and only the quiz mode extra differs.
     */
    public void startWords(View v) {
        Bundle params = new Bundle();
        params.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        Globals.startGenericActivity(activity, params, Intent.FLAG_ACTIVITY_NEW_TASK, ListTopicsActivity.class);
    }

    /**
     * The five training modes and the word cards share one pattern: a title from resources plus
     * the casual quiz mode, with only the title string and target activity changing.
     */
    public void startFreeTrainingQuizMode1(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ACTIVITY_TITLE, res.getString(R.string.casual_quiz_mode_1));
        bundle.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, FreeTrainingActivityQuizMode1.class);
    }

    public void startFreeTrainingQuizMode2(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ACTIVITY_TITLE, res.getString(R.string.casual_quiz_mode_2));
        bundle.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, FreeTrainingActivityQuizMode2.class);
    }

    public void startFreeTrainingQuizMode3(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ACTIVITY_TITLE, res.getString(R.string.casual_quiz_mode_3));
        bundle.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, FreeTrainingActivityQuizMode3.class);
    }

    public void startFreeTrainingQuizMode4(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ACTIVITY_TITLE, res.getString(R.string.casual_quiz_mode_4));
        bundle.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, FreeTrainingActivityQuizMode4.class);
    }

    public void startFreeTrainingQuizMode5(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ACTIVITY_TITLE, res.getString(R.string.casual_quiz_mode_5));
        bundle.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, FreeTrainingActivityQuizMode5.class);
    }

    public void startWordCards(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ACTIVITY_TITLE, res.getString(R.string.word_cards));
        bundle.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, WordInfoActivity1.class);
    }

    public void startFreeTrainingByTopic(View v) {
        Bundle params = new Bundle();
        params.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL_BY_TOPIC);
        Globals.startGenericActivity(activity, params, Intent.FLAG_ACTIVITY_NEW_TASK, ListTopicsActivity.class);
    }

    public void shareThisApp(View v) {
        Globals.startExternalActivity(Constants.WEB_APP_LINK, activity);
    }

    /**
     * Same behavior as the rate menu item.
     */
    public void rateThisApp(View v) {
        if (Globals.isConnected(activity)) {
            Globals.startExternalActivity(Constants.PLAY_STORE_APP_LINK, Intent.ACTION_VIEW, activity);
        }
        else {
            Globals.showToastMessage(res.getString(R.string.not_online), activity);
        }
    }

    /**
     * The info screen receives its title and text under the keys TITLE and MESSAGE.
     */
    private void showInfo(String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("MESSAGE", message);
        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, InfoActivity.class);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy and is the only teardown; onPause and onResume add nothing
        // beyond the superclass.
        releaseResources();
    }

    @Override
    public void releaseResources() {
        endBillingConnection();
        // With false, a running background load is not interrupted, but its onPostExecute is
        // skipped, so the next line dismisses the dialog directly.
        loadResources.cancel(false);
        dismissProgressDialog();
    }

}
