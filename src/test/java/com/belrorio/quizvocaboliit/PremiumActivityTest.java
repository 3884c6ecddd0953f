/*
 * Robolectric tests of PremiumActivity: buying premium, buying again, and restoring an owned
 * purchase when MainActivity starts anew. Each test resets the store, starts MainActivity, picks
 * goPremium from its menu and builds PremiumActivity from the intent that started. Ownership is
 * read back through Globals.isPremiumUser, the toasts, the premium title and MainActivity's menu.
 */
package com.belrorio.quizvocaboliit;

import static com.belrorio.quizvocaboliit.MainActivityTest.item;
import static com.belrorio.quizvocaboliit.MainActivityTest.next;
import static com.belrorio.quizvocaboliit.MainActivityTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.StandInStore;
import com.belrorio.quizvocaboliit.util.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Premium, opened from the main menu's goPremium item. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * Premium product id, also the key of its flag in the inapp preferences.
     */
    private static final String PREMIUM = "com.belrorio.quizvocaboliit.inapp.premium";
    private MainActivity main;
    private PremiumActivity premium;

    @Before
    public void openPremium() {
        StandInStore.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = TestScreens.start(MainActivity.class, null);
        select(main, R.id.goPremium);
        premium = TestScreens.start(PremiumActivity.class, next(main));
    }

    @Test
    public void buyPremium() {
        TextView title = premium.findViewById(R.id.tPremiumTitle);
        assertEquals(premium.getString(R.string.go_premium_be_happy), title.getText().toString());
        // The action text shows the price the store reports for the premium product.
        assertEquals(StandInStore.priceOf(PREMIUM), ((TextView) premium.findViewById(R.id.tPremiumControlAction)).getText().toString());

        View buy = premium.findViewById(R.id.vPremium);
        buy.performClick(); // the store sells nothing yet: the flow is cancelled
        assertTrue(StandInStore.ownedPurchases().isEmpty());
        assertFalse(Globals.isPremiumUser(premium));

        // Once the store sells premium, one click completes the purchase: it is acknowledged, the
        // user is premium, a thanks toast shows and the title changes.
        StandInStore.sell(PREMIUM);
        buy.performClick();
        assertTrue(StandInStore.ownedPurchases().get(0).isAcknowledged());
        assertTrue(Globals.isPremiumUser(premium));
        assertEquals(premium.getString(R.string.inapp_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals(premium.getString(R.string.premium_user), title.getText().toString());

        // A second click while premium buys nothing: the store still holds one purchase and the
        // already-premium toast shows.
        buy.performClick();
        assertEquals(1, StandInStore.ownedPurchases().size());
        assertEquals(premium.getString(R.string.you_are_already_a_premium_user), ShadowToast.getTextOfLatestToast());
    }

    // Start chain and menu: a premium purchase the store reports is restored at start, with no consent asked
    @Test
    public void startRestoresOwnedPremium() {
        StandInStore.sell(PREMIUM);
        premium.findViewById(R.id.vPremium).performClick();
        // Clears the saved flag while the store still owns the purchase.
        Globals.savePreferences(PREMIUM, false, "inapp", premium); // as after a reinstall

        // A fresh MainActivity restores premium from the store; the latest dialog is still the
        // loading one, and changeConsent is hidden for the premium user.
        MainActivity again = TestScreens.start(MainActivity.class, null);
        assertTrue(Globals.isPremiumUser(again));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no consent form after loading
        assertEquals(again.getString(R.string.premium_user), item(again, R.id.goPremium).getTitle().toString());
        assertFalse(item(again, R.id.changeConsent).isVisible());
    }
}
