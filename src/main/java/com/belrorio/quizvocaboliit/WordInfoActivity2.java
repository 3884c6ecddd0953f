/*
 * Shows the details of one word picked by the caller, chosen by a topic position and a word
 * position passed as intent extras. The word comes straight from QuizHelper.quizTopics with no
 * background loading, so that data has to be in memory before this activity starts. onCreate reads
 * the extras, shows the word with setQuiz, then sets up a banner ad unless the user is premium.
 * The share button sends the word, meaning and example to another app, and closing only finishes
 * the activity, with no quiz session to end.
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.util.AdsHelper;
import com.belrorio.quizvocaboliit.util.Constants;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class WordInfoActivity2 extends AppCompatActivity implements ActivityDynamics {

    public static final String TAG = "WordInfoActivity2";

    private Activity activity;

    private String activityTitle = "", quizMode = Constants.QUIZ_MODE_CASUAL;
    /**
     * Both indexes are used as zero-based list positions, unlike the topic id minus one used in
     * the random-quiz screen; either stays -1 when the extra is missing.
     */
    private int quizTopicIndex = -1, quizIndex = -1;

    /**
     * Holds the word on screen so shareWord can use it; it stays null when setQuiz fails to find
     * the word.
     */
    private Quiz quiz;

    private ScrollView scrollView_question;
    private TextView textView_quiz_number, textView_quiz_word_type, textView_quiz_word, textView_quiz_meaning, textView_quiz_example;
    private ImageButton button_close_session, button_share_word, button_next_question;

    private AdView mAdView;
    private FrameLayout adContainerView;
    private Resources res;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_info_2);
        Toolbar myToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolBar);

        activity = this;
        res = getResources();

        initViews();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            activityTitle = extras.getString(Constants.EXTRA_ACTIVITY_TITLE, "");
            quizMode = extras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
            quizTopicIndex = extras.getInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, -1);
            quizIndex = extras.getInt(Constants.EXTRA_QUIZ_INDEX, -1);
        }

        setActivityTitle(activityTitle);

        // Shown synchronously before the ads, because the data is read from memory rather than
        // loaded.
        setQuiz();

        boolean isPersonalizedAds = AdsHelper.isPersonalizedAds(activity);
        initAds(isPersonalizedAds);
    }

    public void initAds(final boolean isPersonalizedAds) {
        /* Non abilito ads se l'utente è premium */
        if(Globals.isPremiumUser(activity)) {
            // Premium users get no ads, and the container keeps its layout visibility.
            return;
        }
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adContainerView = findViewById(R.id.ad_view_container);
            adContainerView.setVisibility(View.VISIBLE);

            // Defers building the banner to the container's message queue, so it runs after
            // onCreate returns.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner(isPersonalizedAds);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadBanner(boolean isPersonalizedAds) {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(res.getString(R.string.ads_word_info_banner_id));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        AdRequest adRequest = AdsHelper.getAdRequest(isPersonalizedAds);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        /* Determine the screen width (less decorations) to use for the ad width. */
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts screen pixels to density-independent width: 1440 px at density 3.5 gives 411.4,
        // truncated to 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setActivityTitle(String activityTitle) {
        if(!Globals.isValidValue(activityTitle)) {
            activityTitle = res.getString(R.string.app_name);
        }
        activity.setTitle(activityTitle);
    }

    private void initViews() {
        textView_quiz_number = findViewById(R.id.textView_quiz_number);
        textView_quiz_word_type = findViewById(R.id.textView_quiz_word_type);
        textView_quiz_word = findViewById(R.id.textView_quiz_word);
        textView_quiz_meaning = findViewById(R.id.textView_quiz_meaning);
        textView_quiz_example = findViewById(R.id.textView_quiz_example);

        button_close_session = findViewById(R.id.button_close_session);
        button_share_word = findViewById(R.id.button_share_word);
        button_next_question = findViewById(R.id.button_next_question);

        scrollView_question = findViewById(R.id.scrollView_question);
    }

    private void initControls() {
        // Only resets the scroll, because this screen shows one word and never hides or shows the
        // next button.
        scrollView_question.fullScroll(View.FOCUS_UP);
    }

    private void setQuiz() {
        try {
            // If either extra was missing (-1) or out of range, the lookup throws before quiz is
            // assigned, and the catch shows an error toast.
            quiz = QuizHelper.quizTopics.get(quizTopicIndex).getQuizzes().get(quizIndex);

            textView_quiz_word_type.setText(QuizHelper.quizTopics.get(quizTopicIndex).getName());
            textView_quiz_word.setText(quiz.getWord());
            textView_quiz_meaning.setText(quiz.getMeaning());
            textView_quiz_example.setText(quiz.getExample());
        } catch (Exception e){
            e.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
        // Runs even after an error, so the scroll is reset in both cases.
        initControls();
    }

    public void shareWord(View view) {
        // Guards the case where setQuiz failed and left quiz null.
        if(quiz == null) {
            Globals.showToastMessage(res.getString(R.string.error), activity);
            return;
        }

        String text = "";

        if(Globals.isValidValue(quiz.getWord())) {
            // Each part is added only if isValidValue accepts it, joined through getPreviousText
            // with a blank-line separator, so empty fields leave no gap.
            text = Globals.getPreviousText(text, "\n\n") + quiz.getWord();
        }

        if(Globals.isValidValue(quiz.getMeaning())) {
            text = Globals.getPreviousText(text, "\n\n") + quiz.getMeaning();
        }

        if(Globals.isValidValue(quiz.getExample())) {
            text = Globals.getPreviousText(text, "\n\n") + quiz.getExample();
        }

        Globals.startExternalActivity(text, activity);
    }

    public void closeSession(View view) {
        // Only finishes the screen, because this activity opened no QuizHelper session to close.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void releaseResources() {
        if(mAdView != null) {
            // Only the ad needs releasing here, since this screen never creates a progress dialog
            // or starts a background task.
            mAdView.destroy();
        }
    }
}
