/*
 * Shows one randomly chosen word at a time (word, type, meaning, example) from the quiz list
 * loaded by QuizHelper, and removes each shown word before the next pick. onCreate reads the mode
 * and topic from the intent extras and starts LoadQuiz. LoadQuiz fills QuizHelper off the main
 * thread, then back on it shows the first word and starts the session. setQuiz runs again on each
 * "next" tap until one word is left, then the next button is hidden. Leaving through the close
 * button or Back ends the QuizHelper session, and onDestroy cancels loading and releases the ad
 * and dialog.
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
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

public class WordInfoActivity1 extends AppCompatActivity implements  ActivityDynamics{

    public static final String TAG = "WordInfoActivity1";

    private Activity activity;

    private String activityTitle = "", quizMode = Constants.QUIZ_MODE_CASUAL;
    /**
     * quizIndex stays -1 until a word is shown; after that it is the list position of the word on
     * screen, which setQuiz removes before it picks the next one. quizTopicIndex starts from the
     * extra, is passed to initQuiz, and is then overwritten with the shown word's topic id.
     */
    private int quizTopicIndex = -1, quizIndex = -1;

    private ScrollView scrollView_question;
    private TextView textView_quiz_number, textView_quiz_word_type, textView_quiz_word, textView_quiz_meaning, textView_quiz_example;
    private ImageButton button_close_session, button_share_word, button_next_question;

    private AdView mAdView;
    private FrameLayout adContainerView;
    private Resources res;
    private ProgressDialog pDialog;
    /**
     * Kept in a field so releaseResources can cancel the task if the activity is destroyed while
     * loading.
     */
    private LoadQuiz loadQuiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_info_1);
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
        }

        setActivityTitle(activityTitle);

        loadQuiz();

        // The ad setup runs last, so the quiz load has already started when the ad SDK is
        // initialised.
        boolean isPersonalizedAds = AdsHelper.isPersonalizedAds(activity);
        initAds(isPersonalizedAds);
    }

    public void initAds(final boolean isPersonalizedAds) {
        /* Non abilito ads se l'utente è premium */
        if(Globals.isPremiumUser(activity)) {
            // Premium users get no ads, and the ad container keeps whatever visibility the layout
            // gives it.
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

            // Posting defers building the banner to the container's message queue, so it runs
            // after onCreate has returned rather than inside it.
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

        // The adaptive banner size takes a width in density-independent pixels: for example, 1080
        // px at density 2.75 gives 392.7, which the cast truncates to 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setActivityTitle(String activityTitle) {
        // An empty or otherwise rejected title from the extras falls back to the app name.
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
        // Passing false makes the next button visible again and scrolls the word card back to its
        // top for the new word.
        updateControls(false);
        scrollView_question.fullScroll(View.FOCUS_UP);
    }

    private void updateControls(boolean isEndQuiz) {
        button_next_question.setVisibility(isEndQuiz ? View.INVISIBLE : View.VISIBLE);
    }

    private void loadQuiz() {
        loadQuiz = new LoadQuiz();
        loadQuiz.execute();
    }

    class LoadQuiz extends AsyncTask<Long, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user cannot interact until onPostExecute
            // dismisses it, or the activity is destroyed.
            setProgressDialog(true);
        }

        @Override
        protected String doInBackground(Long ... params) {
            QuizHelper.initQuiz(activity, quizMode, quizTopicIndex, 0);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the load, so it may touch the views: first the word is
            // shown, then the session is started, and only then is the dialog closed.
            setQuiz();
            QuizHelper.startSession();
            setProgressDialog(false);
        }
    }

    public void setProgressDialog(boolean isEnabled) {
        try {
            if (isEnabled) {
                // One dialog instance is reused across calls; only its message and flags are set
                // again each time it is shown.
                if(pDialog == null) {
                    pDialog = new ProgressDialog(activity);
                }
                pDialog.setMessage(res.getString(R.string.loading));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            } else {
                dismissProgressDialog();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setQuiz() {
        try {
            // A null list means initQuiz produced nothing, so only an error toast is shown and the
            // screen stays as it was.
            if(QuizHelper.quizList == null) {
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            if(quizIndex != -1) {
                // Removing the word that was on screen means that, within this session, no word is
                // picked twice.
                QuizHelper.quizList.remove(quizIndex);
            }

            // Picks a position between 0 and the last index of what is left: with 5 words left, a
            // value from 0 to 4.
            quizIndex = Globals.getRandomInt(0, QuizHelper.quizList.size() - 1);

            if(quizIndex >= QuizHelper.quizList.size()) {
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            Quiz quiz = QuizHelper.quizList.get(quizIndex);
            quizTopicIndex = quiz.getTopicId();

            textView_quiz_number.setText(String.valueOf(QuizHelper.totalAnswers + 1));
            // Topic ids count from 1 while quizTopics counts from 0, so a word with topic id 3
            // shows the name at quizTopics position 2.
            textView_quiz_word_type.setText(QuizHelper.quizTopics.get(quizTopicIndex - 1).getName());
            textView_quiz_word.setText(quiz.getWord());
            textView_quiz_meaning.setText(quiz.getMeaning());
            textView_quiz_example.setText(quiz.getExample());

            /* Se nella lista c'era una sola quiz, ho terminato il set di quiz quindi la disabilito */
            if(QuizHelper.quizList.size() == 1) {
                updateControls(true);
                return;
            }
        } catch (Exception e){
            e.printStackTrace();
            // After an error the method still falls through to initControls, so the next button
            // stays available for another try.
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
        initControls();
    }

    public void shareWord(View view) {
        // Shares the word currently on screen, found through the quizIndex set by the last
        // setQuiz.
        Quiz quiz = QuizHelper.quizList.get(quizIndex);

        String text = "";

        if(Globals.isValidValue(quiz.getWord())) {
            // Only parts that isValidValue accepts are added, each passed through getPreviousText
            // with a blank-line separator, so a missing meaning or example adds nothing.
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

    public void setNextQuestion(View view) {
        setQuiz();
    }

    public void closeSession(View view) {
        closeSession();
    }

    private void closeSession() {
        QuizHelper.closeSession();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the same path as the close button, so the QuizHelper session is
            // ended before the activity finishes. Returning true stops the default Back handling
            // from also running.
            closeSession();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
            mAdView.destroy();
        }
        // cancel(false) does not interrupt a running doInBackground, but a cancelled AsyncTask
        // skips onPostExecute, so setQuiz is not run on a destroyed activity.
        loadQuiz.cancel(false);
        // The dialog is closed here too, because loading may still be under way when the activity
        // is destroyed.
        dismissProgressDialog();
    }
}
