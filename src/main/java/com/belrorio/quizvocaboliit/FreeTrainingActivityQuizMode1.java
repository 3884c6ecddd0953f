/*
 * Runs a free-training vocabulary quiz in which each question shows a word's meaning and three
 * word buttons, one of them correct. LoadQuiz fills QuizHelper's static state (quizList,
 * quizTopics and the answer counters) off the UI thread. Then setQuiz repeatedly removes the last
 * quiz shown, picks a random remaining one and places the correct word on a random button. The
 * three option handlers record the answer and call showResult, which updates the shared counters
 * and locks the buttons until the next question is requested. The session closes when the list
 * runs out or the user leaves; non-premium users also get a banner and an interstitial.
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.util.AdsHelper;
import com.belrorio.quizvocaboliit.util.Constants;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public class FreeTrainingActivityQuizMode1 extends AppCompatActivity implements ActivityDynamics {
    public static final String TAG = "FreeQuizMode1";
    private Activity activity;
    private Resources res;

    private ProgressDialog pDialog;
    /**
     * Kept so releaseResources can cancel a load that is still running when the activity is
     * destroyed.
     */
    private LoadQuiz loadQuiz;

    private String activityTitle = "";
    private String quizMode = Constants.QUIZ_MODE_CASUAL;
    /**
     * -1 means no topic was passed in the extras; setQuiz later overwrites it with each shown
     * quiz's topic id.
     */
    private int quizTopicIndex = -1;
    /**
     * Index into QuizHelper.quizList of the quiz on screen; -1 until the first quiz is shown. The
     * answer handlers and setQuiz rely on it to find, and later remove, that quiz.
     */
    private int quizIndex = -1;

    private int interstitialAccesses = 0;
    /**
     * Stays null until a load succeeds, and is cleared after the ad is shown or dismissed, so a
     * loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    private FrameLayout adContainerView;
    private AdView mAdView;

    private TextView textView_quiz_number;
    private ImageView imageView_question;
    private TextView textView_quiz_question;
    private TextView textView_wrong_answers;
    private TextView textView_quiz_word_type;
    private ImageButton button_close_session;

    private Button button_option_1;
    private Button button_option_2;
    private Button button_option_3;

    private ImageButton button_next_question;

    private ScrollView scrollView_question;
    private ScrollView scrollView_options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_training_quiz_mode_1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;
        res = getResources();

        // Views must be bound before loadQuiz, because its onPostExecute calls setQuiz, which
        // writes to them.
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityTitle = extras.getString(Constants.EXTRA_ACTIVITY_TITLE, "");
            quizMode = extras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
            quizTopicIndex = extras.getInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, -1);
        }

        setActivityTitle(activityTitle);

        loadQuiz();
        // Ads are set up after the quiz load has started, so the two proceed independently.
        final boolean personalizedAds = AdsHelper.isPersonalizedAds(activity);
        initAds(personalizedAds);
    }

    /**
     * Premium users return before any ad work, which leaves mAdView null; the lifecycle methods
     * below check for that. Any failure is printed and swallowed, so ads never stop the quiz.
     */
    public void initAds(final boolean personalizedAds){
        if (Globals.isPremiumUser(activity)){
            return;
        }

        try {
            // The completion listener is empty; the banner and interstitial loads below do not
            // wait for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adContainerView = findViewById(R.id.ad_view_container);
            adContainerView.setVisibility(View.VISIBLE);

            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainerView.post(new Runnable() {
                @Override public void run() {
                    loadBanner(personalizedAds);
                }
            });

            loadInterstitial(personalizedAds);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Old children are removed before adding the new AdView, so calling this again replaces the
     * banner instead of stacking a second one.
     */
    private void loadBanner(boolean personalizedAds) {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(res.getString(R.string.ads_quiz_banner_id));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(AdsHelper.getAdRequest(personalizedAds));
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loading is asynchronous; the ad reaches mInterstitialAd only through onAdLoaded. On failure
     * the reference is set to null, so showInterstitialAd quietly skips.
     */
    private void loadInterstitial(final boolean personalizedAds){
        try {
            InterstitialAd.load(this,res.getString(R.string.ads_quiz_interstitial_id), AdsHelper.getAdRequest(personalizedAds),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            setInterstitialCallback(personalizedAds);
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both the shown and the dismissed callbacks null the reference, so showInterstitialAd cannot
     * show the same ad twice. Nothing here loads a replacement.
     */
    public void setInterstitialCallback(final boolean personalizedAds){
        if (mInterstitialAd == null)
            return;

        try {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was dismissed.");
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only when an ad is actually shown does it write 0 to the preference under
     * FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY in the general preferences file.
     */
    public void showInterstitialAd(){
        if (Globals.isPremiumUser(activity)){
            return;
        }

        try {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
                Globals.savePreferences(Constants.FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY, 0, Constants.GENERAL_XML_FILENAME, activity);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setActivityTitle(String activityTitle) {
        // Falls back to the app name whenever Globals.isValidValue rejects the title from the
        // extras, including the empty default.
        if (!Globals.isValidValue(activityTitle)) {
            activityTitle = res.getString(R.string.app_name);
        }
        activity.setTitle(activityTitle);
    }

    /**
     * Methods to handle views
     */
    private void initViews() {
        textView_quiz_number = findViewById(R.id.textView_quiz_number);

        imageView_question = findViewById(R.id.imageView_question);

        textView_quiz_question = findViewById(R.id.textView_quiz_question);

        textView_wrong_answers = findViewById(R.id.textView_wrong_answers);

        textView_quiz_word_type = findViewById(R.id.textView_quiz_word_type);

        button_close_session = findViewById(R.id.button_close_session);

        button_option_1 = findViewById(R.id.button_option_1);
        button_option_2 = findViewById(R.id.button_option_2);
        button_option_3 = findViewById(R.id.button_option_3);

        button_next_question = findViewById(R.id.button_next_question);

        scrollView_question = findViewById(R.id.scrollView_question);
        scrollView_options = findViewById(R.id.scrollView_options);
    }

    /**
     * Resets the screen for a new question. It hides the next button, makes the options clickable
     * again, restores their default backgrounds and sets the neutral question colour (-1, as
     * opposed to 1 or 0 in showResult). It also scrolls both panes back to the top.
     */
    private void initControls() {
        updateControls(false);
        button_option_1.setBackgroundResource(
                res.getIdentifier(Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName())
        );
        button_option_2.setBackgroundResource(
                res.getIdentifier(Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName())
        );
        button_option_3.setBackgroundResource(
                res.getIdentifier(Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName())
        );
        textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(-1, this));

        scrollView_question.fullScroll(ScrollView.FOCUS_UP);
        scrollView_options.fullScroll(ScrollView.FOCUS_UP);
    }

    private void updateControls(boolean isDismissButtonNext){
        // When true, this is the answered state: the options stop taking clicks, so one quiz
        // cannot be answered twice and bump the counters twice.
        button_next_question.setVisibility((isDismissButtonNext) ? View.VISIBLE : View.INVISIBLE);
        button_option_1.setClickable(!isDismissButtonNext);
        button_option_2.setClickable(!isDismissButtonNext);
        button_option_3.setClickable(!isDismissButtonNext);
    }

    private void loadQuiz() {
        // Execute AsyncTask
        loadQuiz = new LoadQuiz();
        loadQuiz.execute();
    }

    /**
     * doInBackground only prepares QuizHelper's static data. onPostExecute runs on the UI thread,
     * where it shows the first quiz, starts the session and closes the loading dialog. The
     * parameters and the result are unused.
     */
    class LoadQuiz extends AsyncTask<Long, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressDialog(true);
        }

        @Override
        protected String doInBackground(Long...params) {
            QuizHelper.initQuiz(activity, quizMode, quizTopicIndex, 0);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setQuiz();
            QuizHelper.startSession();
            setProgressDialog(false);
        }
    }

    /**
     * A single dialog is created once and reused. It cannot be cancelled, so the user cannot get
     * past it before the quiz data is ready. Any exception is printed and ignored.
     */
    public void setProgressDialog(boolean State) {
        try {
            if (State){
                if (pDialog == null){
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

    public void dismissProgressDialog(){
        try {
            if (pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setQuiz() {
        try {
            // A null list means initialisation produced nothing; the method returns before
            // initControls, leaving the screen as it is.
            if (QuizHelper.quizList == null) {
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            // Removes the quiz answered last, so each quiz is shown at most once per session; on
            // the first call quizIndex is still -1, so nothing is removed.
            if (quizIndex != -1){
                // discard last quiz used
                QuizHelper.quizList.remove(quizIndex);
            }

            // Once every quiz has been used, the session ends and initControls is skipped.
            if (QuizHelper.quizList.isEmpty()){
                closeSession();
                return;
            }

            // Requests an index from 0 to size-1, for example 0 to 4 when five quizzes remain. The
            // check below stops an out-of-range result before get is called.
            quizIndex = Globals.getRandomInt(0, QuizHelper.quizList.size()-1);

            if (quizIndex >= QuizHelper.quizList.size()){
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            Quiz quiz = QuizHelper.quizList.get(quizIndex);
            // Topic ids are 1-based against quizTopics, so topic id 3 reads its name from
            // quizTopics.get(2).
            quizTopicIndex = quiz.getTopicId();
            textView_quiz_number.setText(String.valueOf(QuizHelper.totalAnswers + 1));
            textView_quiz_word_type.setText(QuizHelper.quizTopics.get(quizTopicIndex-1).getName());
            textView_quiz_question.setText(quiz.getMeaning());
            // The correct word's button position is chosen at random and stored on the quiz, so
            // showResult can compare the user's choice with it.
            int correctAnswer = Globals.getRandomInt(Constants.ANSWER_OPTION_1, Constants.ANSWER_OPTION_3);
            QuizHelper.quizList.get(quizIndex).setCorrect_answer(correctAnswer);

            // Asks QuizHelper for two alternative words from the same topic's casual-by-topic
            // list, passing the correct word. If no list comes back, both alternatives stay empty
            // strings.
            List<String> optionList = QuizHelper.getWordOptionList(
                    QuizHelper.getQuizList(activity, Constants.QUIZ_MODE_CASUAL_BY_TOPIC, quiz.getTopicId() - 1), quiz.getWord(), 2);

            String option1 = "";
            String option2 = "";
            if (optionList != null && !optionList.isEmpty()) {
                option1 = Globals.getValueFromIndex(optionList, 0);
                option2 = Globals.getValueFromIndex(optionList, 1);
            }

            // The correct word goes on the chosen button and the two alternatives fill the other
            // buttons in order. For example, with correctAnswer 2, button 1 gets option1, button 2
            // the word and button 3 option2.
            switch (correctAnswer) {
                case Constants.ANSWER_OPTION_1:
                    button_option_1.setText(quiz.getWord());
                    button_option_2.setText(option1);
                    button_option_3.setText(option2);
                    break;
                case Constants.ANSWER_OPTION_2:
                    button_option_2.setText(quiz.getWord());
                    button_option_1.setText(option1);
                    button_option_3.setText(option2);
                    break;
                case Constants.ANSWER_OPTION_3:
                    button_option_3.setText(quiz.getWord());
                    button_option_1.setText(option1);
                    button_option_2.setText(option2);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }

        // Runs after the try, so even when an exception was caught and shown as a toast, the
        // controls are still reset for the next answer.
        initControls();
    }

    public void setOption1(View v){
        try {
            // Stores the choice on the current quiz before showResult reads its correct answer. A
            // bad quizIndex or a null list ends up in the catch and shows an error toast.
            QuizHelper.quizList.get(quizIndex).setUser_answer(Constants.ANSWER_OPTION_1);
            showResult(Constants.ANSWER_OPTION_1, button_option_1);
        } catch (Exception e){
            e.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
    }

    public void setOption2(View v){
        try {
            QuizHelper.quizList.get(quizIndex).setUser_answer(Constants.ANSWER_OPTION_2);
            showResult(Constants.ANSWER_OPTION_2, button_option_2);
        } catch (Exception e){
            e.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
    }

    public void setOption3(View v){
        try {
            QuizHelper.quizList.get(quizIndex).setUser_answer(Constants.ANSWER_OPTION_3);
            showResult(Constants.ANSWER_OPTION_3, button_option_3);
        } catch (Exception e){
            e.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
    }

    private void showResult(int answer, Button option){
        if (answer == -1){
            return;
        }
        // totalAnswers is copied from totalQuestions, and setQuiz shows totalAnswers + 1 as the
        // question number; after four answers, the next question shows 5.
        QuizHelper.totalQuestions++;
        QuizHelper.totalAnswers = QuizHelper.totalQuestions;
        int correctAnswer = QuizHelper.quizList.get(quizIndex).getCorrect_answer();

        boolean isCorrect = QuizHelper.isCorrectAnswer(answer, correctAnswer);

        // On a wrong answer, the counter is raised and shown, and the correct button gets the
        // highlight for the right answer. The chosen button is then coloured below.
        if (!isCorrect) {
            QuizHelper.wrongAnswers++;
            textView_wrong_answers.setVisibility(View.VISIBLE);
            textView_wrong_answers.setText(String.valueOf(QuizHelper.wrongAnswers));
            switch (correctAnswer) {
                case Constants.ANSWER_OPTION_1:
                    button_option_1.setBackgroundResource(
                            res.getIdentifier(Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER, "drawable", getPackageName())
                    );
                    break;
                case Constants.ANSWER_OPTION_2:
                    button_option_2.setBackgroundResource(res.getIdentifier(Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER, "drawable", getPackageName()));
                    break;
                case Constants.ANSWER_OPTION_3:
                    button_option_3.setBackgroundResource(res.getIdentifier(Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER, "drawable", getPackageName()));
                    break;
                default:
                    break;
            }
        }
        option.setBackgroundResource(QuizHelper.getBackgroundResource(isCorrect, this));
        textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(isCorrect ? 1 : 0, this));
        // Locks the options and shows the next button, so only setNextQuestion moves the quiz on.
        updateControls(true);
    }

    /**
     * Methods to handle user interactions
     */
    public void setNextQuestion(View v){
        // Goes through setQuiz, which removes the quiz just answered before picking another.
        setQuiz();
    }

    public void closeSession(View v){
        closeSession();
    }

    private void closeSession() {
        // QuizHelper ends the session first. Results and the interstitial appear only if at least
        // one question was answered; otherwise the activity just finishes.
        QuizHelper.closeSession();
        if (QuizHelper.totalAnswers > 0) {
            QuizHelper.showResult(activity, quizMode);
            showInterstitialAd();
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation only when there are answers to lose. Returning true consumes
        // the key, so the default back handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (QuizHelper.totalAnswers > 0) {
                showCloseSessionDialogConfirmation();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCloseSessionDialogConfirmation() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setMessage(res.getString(R.string.close_session_confirmation));

        // The yes button closes the session (results, ad, finish); the no button only dismisses
        // the dialog.
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeSession();
                dialog.dismiss();
            }
        });

        alertDialog.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mAdView is null for premium users and until the posted loadBanner has run.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * cancel(false) lets a running doInBackground finish, but onPostExecute is then not invoked,
     * so setQuiz never touches a destroyed activity. The progress dialog is also closed, so it
     * does not outlive the activity.
     */
    @Override
    public void releaseResources(){
        if (mAdView != null) {
            // Destroy the AdView.
            mAdView.destroy();
        }
        loadQuiz.cancel(false);
        dismissProgressDialog();
    }
}
