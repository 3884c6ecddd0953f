/*
 * Shows a premium-upgrade screen and sells one in-app product through the Play Billing client.
 * onCreate binds the views, reads a title and message from the launching intent, draws the screen
 * from the stored premium flag, and then connects billing. When the connection succeeds, the code
 * loads the product details and shows the price. It then loads existing purchases, rewrites the
 * stored flag and redraws. Every billing call is wrapped in a Runnable handed to
 * executeBillingRequest, which runs it at once when connected or reconnects first. Tapping the
 * panel starts the purchase flow, and its result comes back through onPurchasesUpdated.
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrorio.quizvocaboliit.util.Globals;

import java.util.ArrayList;
import java.util.List;

public class PremiumActivity extends Activity implements PurchasesUpdatedListener, BillingDynamics, View.OnClickListener, ActivityDynamics {
    public static final String TAG = "PremiumActivity";

    private Activity activity;
    /**
     * Set true only when setup finishes with an OK code and false on disconnect;
     * executeBillingRequest reads it to decide whether a request can run now or must reconnect
     * first.
     */
    private boolean mIsBillingServiceConnected;
    private BillingClient mBillingClient;
    /**
     * Filled only by a successful product-details query; initiatePurchaseFlow needs it non-null
     * and non-empty, otherwise it rebuilds the client instead of buying.
     */
    private List<SkuDetails> mSkuDetailsList;

    /**
     * Both come from intent extras and stay null when the intent carries no extras; refreshViews
     * shows premiumTitle only in the not-purchased state.
     */
    String premiumTitle;
    String premiumMessage;

    Resources res;

    ImageView iPremiumHeader;
    TextView tPremiumTitle;
    TextView tPremiumDetail;
    TextView tPremiumMessage;
    View vPremium;

    ImageView iPremiumControl;
    TextView tPremiumControlTitle;
    TextView tPremiumControlDetail;
    TextView tPremiumControlMessage;
    TextView tPremiumControlAction;

    private AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_premium);

        activity = this;
        res = getResources();

        // Views must be bound before refreshViews, because it writes into every one of these
        // fields.
        initViews();

        Intent intent = getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                premiumTitle = extras.getString("PREMIUM_TITLE", "");
                premiumMessage = extras.getString("PREMIUM_MESSAGE", "");
            }
        }
        // The first draw uses the locally stored flag, so the screen has a state before any
        // billing response arrives.
        refreshViews(Globals.isPremiumUser(activity));

        // Billing starts after initViews because querySkuDetailsAsync writes into
        // tPremiumControlAction straight away.
        initBillingClient();
    }

    @Override
    public void initBillingClient() {
        // Each call builds a new client and replaces mBillingClient. setListener(this) routes
        // purchase results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // This Runnable only runs after a setup with an OK response, so the product query never
        // starts on a failed connection.
        startBillingConnection(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Setup successful. Querying inventory.");
                getBillingProducts();
            }
        });
    }

    @Override
    public void startBillingConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                int billingResponseCode = billingResult.getResponseCode();
                // Any code other than OK leaves the flag false and drops executeOnSuccess, so the
                // pending request is not run and no message is shown.
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {

                    mIsBillingServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }

                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                mIsBillingServiceConnected = false;
            }
        });
    }

    @Override
    public void executeBillingRequest(final Runnable runnable) {
        // If connected, the request runs right away. If not, it is passed to startConnection and
        // runs only after the reconnection succeeds. For example, after
        // onBillingServiceDisconnected a tap first reconnects and then launches the flow.
        if (mIsBillingServiceConnected) {
            runnable.run();
        } else {
            startBillingConnection(runnable);
        }
    }

    @Override
    public void getBillingProducts() {
        // Only the premium product is requested, so a successful response lists at most that
        // product.
        List<String> skuList = new ArrayList<>();
        skuList.add("com.belrorio.quizvocaboliit.inapp.premium");
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList);
    }

    @Override
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList) {
        // Loading text is a placeholder until the callback replaces it with the price or with the
        // error string.
        tPremiumControlAction.setText(res.getString(R.string.loading));

        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.

                                int responseCode = billingResult.getResponseCode();
                                // A non-OK code or a null list shows the error text and skips
                                // queryPurchases, so the stored premium flag keeps its previous
                                // value.
                                if ((responseCode == BillingClient.BillingResponseCode.OK) && (skuDetailsList != null)) {
                                    mSkuDetailsList = skuDetailsList;

                                    // Only the premium product's price is written to the action
                                    // label; any other product id returned is ignored.
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        if ("com.belrorio.quizvocaboliit.inapp.premium".equals(sku)) {
                                            tPremiumControlAction.setText(price);
                                        } else if ("android.test.purchased".equals(sku)) {
                                        }
                                    }
                                    // Purchases are queried only after product details succeed,
                                    // and with the same item type.
                                    queryPurchases(itemType);
                                } else {
                                    tPremiumControlAction.setText(res.getString(R.string.error));
                                }
                            }
                        });
            }
        };
        executeBillingRequest(queryRequest);
    }

    @Override
    public void queryPurchases(final String itemType) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                // The flag is reset to false before each query, so only an OK response that
                // contains a PURCHASED premium purchase sets it back to true. For example, a
                // premium purchase in the PENDING state writes false.
                Globals.savePreferences("com.belrorio.quizvocaboliit.inapp.premium", false, "inapp", activity);

                mBillingClient.queryPurchasesAsync(itemType, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult responseCode,
                                                         List<Purchase> purchases) {
                        // On a non-OK response the loop is skipped and the flag stays false from
                        // the reset above.
                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for(Purchase purchase : purchases) {
                                ArrayList<String> skusPurchased = purchase.getSkus();
                                int purchaseState = purchase.getPurchaseState();

                                if (skusPurchased.contains("com.belrorio.quizvocaboliit.inapp.premium")) {
                                    boolean isPurchased = (purchaseState == Purchase.PurchaseState.PURCHASED) ? true : false;
                                    Globals.savePreferences("com.belrorio.quizvocaboliit.inapp.premium", isPurchased, "inapp", activity);
                                }
                                else if (skusPurchased.contains("android.test.purchased")) {
                                }
                            }
                        }
                        // The redraw runs whatever the response code, so it always reflects the
                        // flag just written.
                        refreshViews(Globals.isPremiumUser(activity));
                    }
                });
            }
        };
        executeBillingRequest(queryToExecute);
    }

    @Override
    public void initiatePurchaseFlow(final String sku) {
        // Purchasing needs the product details loaded by querySkuDetailsAsync; without them the
        // else branch recovers instead.
        if ((mSkuDetailsList != null) && (!mSkuDetailsList.isEmpty())) {
            Runnable purchase = new Runnable() {
                @Override
                public void run() {
                    SkuDetails skuDetails = null;
                    // Picks the first details entry whose product id equals the requested sku.
                    for (SkuDetails sd : mSkuDetailsList) {
                        if (sku.equals(sd.getSku())) {
                            skuDetails = sd;
                            break;
                        }
                    }
                    BillingFlowParams billingFlowParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    BillingResult result = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                    int responseCode = result.getResponseCode();
                }
            };
            executeBillingRequest(purchase);
        } else {
            // Without details, an offline device gets a toast. Otherwise the whole setup is
            // rebuilt, which reloads details and prices; the user has to tap again to buy.
            if (!Globals.isConnected(activity)) {
                Globals.showToastMessage(res.getString(R.string.init_billing_client_connection_error), activity);
            } else {
                initBillingClient();
            }
        }
    }

    @Override
    public void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        // Only PURCHASED purchases are handled here. Pending ones are ignored until a later
        // queryPurchases records their final state.
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Acknowledgement is requested only for purchases not yet acknowledged, and goes
            // through the same connect-or-retry path as the other requests.
            if (!purchase.isAcknowledged()) {
                String purchaseToken = purchase.getPurchaseToken();
                acknowledgePurchase(purchaseToken, mAcknowledgePurchaseResponseListener);
            }

            ArrayList<String> skusPurchased = purchase.getSkus();
            if (skusPurchased.contains("com.belrorio.quizvocaboliit.inapp.premium")) {
                Globals.savePreferences("com.belrorio.quizvocaboliit.inapp.premium", true, "inapp", activity);
            }
            else if (skusPurchased.contains("android.test.purchased")) {
            }

            // The redraw and the thank-you toast run for every PURCHASED purchase, including ones
            // whose product ids match neither branch above.
            refreshViews(Globals.isPremiumUser(activity));
            Globals.showToastMessage(res.getString(R.string.inapp_thanks), activity);
        }
    }

    @Override
    public void consumePurchase(final String purchaseToken) {
        // Consuming goes through executeBillingRequest, so it also waits for a reconnection if the
        // service dropped.
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Creating a runnable from the request to use it inside our connection retry policy below
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                mBillingClient.consumeAsync(consumeParams, null);
            }
        };
        executeBillingRequest(consumeRequest);
    }

    @Override
    public void acknowledgePurchase(final String purchaseToken,
                                    final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        Runnable acknowledgeRequest = new Runnable() {
            @Override
            public void run() {
                // Creating a runnable from the request to use it inside our connection retry policy below
                AcknowledgePurchaseParams parameters =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                // The caller's listener is passed straight to the client, so the acknowledgement
                // result goes to whatever listener handlePurchase supplied.
                mBillingClient.acknowledgePurchase(parameters, acknowledgePurchaseResponseListener);
            }
        };
        executeBillingRequest(acknowledgeRequest);
    }

    // Disconnect the billing client from the service
    @Override
    public void endBillingConnection() {
        // The connection is ended only when the client exists and is ready. The field is then
        // cleared, so a second call does nothing.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Non-OK results, such as a cancelled flow, and null lists are ignored, so the screen
        // keeps its current state.
        if ((responseCode == BillingClient.BillingResponseCode.OK) && (purchases != null)){
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Only vPremium gets a click listener, so it is the one tap target that onClick handles.
     */
    private void initViews() {
        iPremiumHeader = findViewById(R.id.iPremiumHeader);
        tPremiumTitle = findViewById(R.id.tPremiumTitle);
        tPremiumDetail = findViewById(R.id.tPremiumDetail);
        tPremiumMessage = findViewById(R.id.tPremiumMessage);

        vPremium = findViewById(R.id.vPremium);
        vPremium.setOnClickListener(this);

        iPremiumControl = findViewById(R.id.iPremiumControl);
        tPremiumControlTitle = findViewById(R.id.tPremiumControlTitle);
        tPremiumControlDetail = findViewById(R.id.tPremiumControlDetail);
        tPremiumControlMessage = findViewById(R.id.tPremiumControlMessage);
        tPremiumControlAction = findViewById(R.id.tPremiumControlAction);
    }

    /**
     * Switches each view between the purchased and not-purchased look. With true, the header shows
     * the verified icon, the title shows premium_user, the message, control title and price are
     * hidden, and the panel uses the green drawable.
     */
    private void refreshViews(boolean isPurchased) {
        iPremiumHeader.setImageResource(getImageResource(activity, isPurchased, "ic_verified_user_black_48dp", "ic_lock_black_48dp"));

        if (isPurchased) {
            tPremiumTitle.setText(res.getString(R.string.premium_user));
            tPremiumDetail.setText(res.getString(R.string.premium_benefits));
        } else {
            tPremiumTitle.setText(premiumTitle);

            String detail = res.getString(R.string.go_premium_detail);
            // Both placeholders in the detail template are filled with the app name and the
            // benefits text before display.
            detail = detail.replace("#APP_NAME#", res.getString(R.string.app_name));
            detail = detail.replace("#PREMIUM_BENEFITS#", res.getString(R.string.premium_benefits));
            tPremiumDetail.setText(detail);
        }

        tPremiumMessage.setText(premiumMessage);
        // The caller-supplied message is shown only to non-premium users.
        tPremiumMessage.setVisibility(isPurchased ? View.GONE : View.VISIBLE);
        vPremium.setBackgroundResource(getBackgroundResource(activity, isPurchased, "green_500_standard_drawable", "blue_500_standard_drawable"));

        iPremiumControl.setImageResource(getImageResource(activity, isPurchased, "ic_check_circle_white_18dp", "ic_verified_user_white_18dp"));

        if (isPurchased) {
            tPremiumControlMessage.setText(res.getString(R.string.thank_you_premium_upgrade));
            tPremiumControlDetail.setText(res.getString(R.string.unlimited_access_premium_features));
        } else {
            tPremiumControlMessage.setText(res.getString(R.string.go_premium_one_purchase_detail));
            tPremiumControlDetail.setText(res.getString(R.string.go_premium_one_purchase_note));
        }

        // The control title and the price/action label are hidden once purchased, since there is
        // nothing left to buy.
        tPremiumControlTitle.setVisibility(isPurchased ? View.GONE : View.VISIBLE);
        tPremiumControlAction.setVisibility(isPurchased ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseResources ends the billing connection when the screen is destroyed.
        releaseResources();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vPremium:
                // The stored flag is re-read at tap time, so a user already marked premium gets a
                // toast instead of a second purchase flow.
                if (!Globals.isPremiumUser(activity)) {
                    initiatePurchaseFlow("com.belrorio.quizvocaboliit.inapp.premium");
                } else {
                    Globals.showToastMessage(Globals.getStringFromResources(R.string.you_are_already_a_premium_user, activity), activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void releaseResources() {
        endBillingConnection();
    }

    /**
     * Picks one of two drawable names by the premium flag and resolves it by name in this app's
     * package. getIdentifier returns 0 when no drawable has that name, and 0 is also returned if
     * the lookup throws.
     */
    public int getBackgroundResource(Context context, boolean premium, String premiumResource, String drawableResource) {
        int id = 0;
        try {
            String resource = premium ? premiumResource : drawableResource;
            id = res.getIdentifier(resource, "drawable", context.getPackageName());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Same lookup as getBackgroundResource, but in the mipmap type. For example, premium false
     * with the header names resolves the lock icon's id, or 0 if it is absent.
     */
    public int getImageResource(Context context, boolean premium, String premiumResource, String standardResource) {
        int id = 0;
        try {
            String resource = premium ? premiumResource : standardResource;
            id = res.getIdentifier(resource, "mipmap", context.getPackageName());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
