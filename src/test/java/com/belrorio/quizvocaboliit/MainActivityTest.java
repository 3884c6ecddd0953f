/*
 * Robolectric tests of MainActivity and the screens it opens: start-up loading, the premium and
 * EEA flags, the consent form, the menu, share and rate, a by-topic quiz run and the ad banner of
 * a word screen. Before each test the store is reset, the static topic list is cleared, AsyncTasks
 * run inline and a fresh MainActivity is built. Started screens are followed by taking the
 * recorded intent with next() and building its target through TestScreens.start. The static
 * helpers item, select, next and idle are also used by PremiumActivityTest.
 */
package com.belrorio.quizvocaboliit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.StandInStore;
import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen: start, menu, share/rate, by topic, consent, and the ads of a word screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Product id of the premium purchase, also used as the key of its flag in the inapp
     * preferences.
     */
    private static final String PREMIUM = "com.belrorio.quizvocaboliit.inapp.premium";
    private MainActivity main;

    @Before
    public void start() {
        // Puts the store back in its reset state before MainActivity queries it at start.
        StandInStore.reset();
        QuizHelper.quizTopics.clear(); // static: make this start load the asset again
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void startLoadsWordsSavesPremiumAndEeaAndAsksForConsent() {
        // The loaded word data holds three topics.
        assertEquals(3, QuizHelper.quizTopics.size());
        // The first dialog shown is the loading dialog, and it must no longer be showing once
        // loading is done.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the loading dialog
        // The premium key is stored even when nothing is owned: it exists, yet isPremiumUser is
        // false.
        assertTrue(main.getSharedPreferences("inapp", Context.MODE_PRIVATE).contains(PREMIUM));
        assertFalse(Globals.isPremiumUser(main));
        // The EEA-or-unknown flag is saved true, and the consent form is then showing with three
        // choices: personalized, non-personalized and ad-free (items 0, 1 and 2 below).
        assertTrue(main.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("is_eea_or_unknown", false));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(3, shadowOf(form).getItems().length);
    }

    // The premium title: PremiumActivityTest.startRestoresOwnedPremium
    @Test
    public void menuFollowsFlagsOpensInfoAndNeedsNetworkForPrivacyPolicy() {
        // A non-premium user sees the go-premium title.
        assertEquals(main.getString(R.string.go_premium), item(main, R.id.goPremium).getTitle().toString());
        assertTrue(item(main, R.id.changeConsent).isVisible());
        // changeConsent follows is_eea_or_unknown; invalidateOptionsMenu rebuilds the menu, and
        // idling lets that run before the item is read.
        Globals.savePreferences("is_eea_or_unknown", false, "preferences", main);
        main.invalidateOptionsMenu();
        idle();
        assertFalse(item(main, R.id.changeConsent).isVisible());

        select(main, R.id.info);
        Intent info = next(main);
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen gets the app name as its TITLE extra.
        assertEquals(main.getString(R.string.app_name), info.getStringExtra("TITLE"));

        // With no active network, the privacy policy shows the not_online toast and starts
        // nothing; next() returns null.
        offline();
        select(main, R.id.privacyPolicy);
        assertNull(next(main));
        assertEquals(main.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndRateButtons() {
        // Sharing goes through a chooser wrapping an ACTION_SEND intent whose text is the app's
        // store page.
        tap(R.string.share_this_app);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belrorio.quizvocaboliit", send.getStringExtra(Intent.EXTRA_TEXT));

        tap(R.string.rate_this_app);
        Intent rate = next(main);
        // Rating opens the market details page directly with ACTION_VIEW, without a chooser.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.belrorio.quizvocaboliit"), rate.getData());

        offline();
        // Offline, rating starts nothing and shows the not_online toast, as the privacy policy
        // does.
        tap(R.string.rate_this_app);
        assertNull(next(main));
        assertEquals(main.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void byTopicQuizAsksOnlyTheTappedTopicAndEndsOnSummary() {
        tap(R.string.quiz_by_topic_mode);
        Activity topics = TestScreens.start(ListTopicsActivity.class, next(main));
        ListView topicList = topics.findViewById(R.id.lTopics);
        // Taps the second topic; the five quiz modes then appear as a list in an AlertDialog.
        topicList.performItemClick(topicList.getChildAt(1), 1, 1);
        ListView modes = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, modes.getAdapter().getCount());
        // Position 0 of the dialog picks mode 1, which the next line expects.
        modes.performItemClick(null, 0, 0); // mode 1
        Activity quiz = TestScreens.start(FreeTrainingActivityQuizMode1.class, next(topics));

        // The tapped topic's words, by the same index 1 as the tapped row.
        List<Quiz> words = QuizHelper.quizTopics.get(1).getQuizzes();
        for (int i = 0; i < words.size(); i++) {
            // Each question shows a meaning; its word is searched only in the tapped topic, so a
            // question from any other topic fails assertNotNull, and the matching option is then
            // tapped before moving on.
            String meaning = ((TextView) quiz.findViewById(R.id.textView_quiz_question)).getText().toString();
            Quiz asked = null;
            for (Quiz word : words) if (word.getMeaning().equals(meaning)) asked = word;
            assertNotNull("not a word of the tapped topic: " + meaning, asked);
            TestScreens.findByText(quiz.findViewById(R.id.scrollView_options), asked.getWord()).performClick();
            quiz.findViewById(R.id.button_next_question).performClick();
        }
        // After one question per word of the topic (5 here) the quiz opens the summary, whose
        // answer count equals the topic size.
        Intent summary = next(quiz);
        assertEquals(TestSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(words.size(), summary.getIntExtra("quiz_total_answers", -1));
    }

    @Test
    public void consentFormStoresTheChoiceAndAdFreeOpensPremium() {
        // Item 1 of the consent form picks non-personalized ads.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Non-personalized ads
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());

        // Reopening the form from the menu and picking item 2, ad-free, starts PremiumActivity.
        select(main, R.id.changeConsent);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Ad-free
        assertEquals(PremiumActivity.class.getName(), next(main).getComponent().getClassName());
    }

    // The banner of a word screen, opened from the word list
    @Test
    public void wordScreenBannerFollowsConsentAndPremium() {
        // Before any choice, the banner request carries the AdMob extra npa=1, which asks for
        // non-personalized ads.
        assertEquals("1", banner().getLoadedAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // After picking personalized ads, the request has no AdMob extras bundle at all.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Personalized ads
        assertNull(banner().getLoadedAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));

        // With the premium flag saved, a newly opened word screen hides its ad container and
        // leaves it empty.
        Globals.savePreferences(PREMIUM, true, "inapp", main);
        ViewGroup container = openWord().findViewById(R.id.ad_view_container);
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    /**
     * Opens a new word screen, requires its ad container to be visible, and returns the AdView in
     * it so the caller can read the request it loaded.
     */
    private AdView banner() {
        ViewGroup container = openWord().findViewById(R.id.ad_view_container);
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        return (AdView) container.getChildAt(0);
    }

    /**
     * Walks main screen, topic list, first topic, first word, building each screen from the intent
     * the previous one started; each call opens a new chain.
     */
    private Activity openWord() {
        tap(R.string.words);
        Activity topics = TestScreens.start(ListTopicsActivity.class, next(main));
        ListView topicList = topics.findViewById(R.id.lTopics);
        topicList.performItemClick(topicList.getChildAt(0), 0, 0);
        Activity words = TestScreens.start(ListWordsActivity.class, next(topics));
        ListView wordList = words.findViewById(R.id.lWords);
        wordList.performItemClick(wordList.getChildAt(0), 0, 0);
        return TestScreens.start(WordInfoActivity2.class, next(words));
    }

    /**
     * Exactly one view on the main screen must carry the text, so a missing or ambiguous button
     * fails here rather than clicking the wrong view.
     */
    private void tap(int text) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        idle();
    }

    private void offline() {
        // A null active network makes code that asks ConnectivityManager see the device as
        // offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Reads the item from the Toolbar's menu, where the activity's options are found.
     */
    static MenuItem item(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * performIdentifierAction runs the item as if it were tapped; idling lets the work it posts
     * finish.
     */
    static void select(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * getNextStartedActivity takes intents in start order and returns null when none is left,
     * which the offline checks rely on.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
