/*
 * Runs a word-recall quiz: each round shows a meaning, and the learner types the matching word or
 * reveals its letters from the left as hints drawn from a shrinking budget. onCreate reads the
 * mode and topic from the intent and starts LoadQuiz, which fills QuizHelper's static quiz data
 * off the main thread and then calls setQuiz for the first round. Each round runs setQuiz, then
 * initControls, then typing or hints, then showResult, and ends with setNextQuestion, which drops
 * the finished quiz from QuizHelper.quizList so it is not drawn again. An empty list ends the
 * session. Score counters live in QuizHelper's static fields, and for non-premium users a banner
 * is loaded and an interstitial is shown when a session with answers closes.
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.quizvocaboliit.model.Item;
import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.util.AdsHelper;
import com.belrorio.quizvocaboliit.util.Constants;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreeTrainingActivityQuizMode5 extends AppCompatActivity implements ActivityDynamics {

    public static final String TAG = "FreeQuizMode5";

    private Activity activity;
    private Resources res;
    /**
     * One dialog is created lazily in setProgressDialog and reused for later calls;
     * releaseResources dismisses it.
     */
    private ProgressDialog pDialog;
    /**
     * Kept so releaseResources can cancel the load if the activity is destroyed before it
     * completes.
     */
    private LoadQuiz loadQuiz;

    private String activityTitle = "";
    private String quizMode = Constants.QUIZ_MODE_CASUAL;
    /**
     * Holds the intent's topic for loading; setQuiz later overwrites it with the current quiz's
     * topic id, which is 1-based against QuizHelper.quizTopics.
     */
    private int quizTopicIndex = -1;

    private TextView
            textView_quiz_number,
            textView_quiz_word_type,
            textView_quiz_question,
            textView_quiz_user_answer_length,
            textView_wrong_answers,
            textView_quiz_correct_answer_length,
            textView_quiz_correct_answer;

    private EditText editText_quiz_user_answer;

    private ImageButton
            button_confirm,
            button_reset,
            button_close_session,
            button_next_question;

    private HorizontalScrollView horizontalScrollView_suggestion_array;

    private ScrollView scrollView_question, scrollView_word_array;

    /**
     * Position of the current quiz in QuizHelper.quizList; -1 until the first round, which tells
     * setQuiz there is no previous quiz to remove.
     */
    private int quizIndex = -1;

    private String userAnswer = "";

    /**
     * The correct word split into one Item per character, indexed from 0; its size is the target
     * length for the length indicator and the point where hints auto-submit.
     */
    private List<Item> wordListCorrect = new ArrayList<>();
    /**
     * Revealed letters, always taken from the start of wordListCorrect in order; their values
     * joined form the prefix the answer field must keep.
     */
    private List<Item> suggestionList = new ArrayList<>();

    /**
     * Hint boxes still available. Each hint decrements it and nothing in this activity restores
     * it, so the budget spans every round of the session.
     */
    private int maxSessionSuggestions = Constants.SESSION_MAX_SUGGESTIONS;
    /**
     * Hints used in the current round; setQuiz resets it to 0.
     */
    private int currentSuggestions = 0;

    private int interstitialAccesses = 0;

    private ImageView imageView_question;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_training_quiz_mode_5);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activity = this;
        res = getResources();
        initViews();

        Bundle intentExtras = getIntent().getExtras();
        if(intentExtras != null)
        {
            activityTitle = intentExtras.getString(Constants.EXTRA_ACTIVITY_TITLE, "");
            quizMode = intentExtras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
            quizTopicIndex = intentExtras.getInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, -1);
        }

        setActivityTitle(activityTitle);
        loadQuiz();
        // Consent is read once, so the banner and interstitial requests use the same
        // personalization setting.
        boolean personalizedAds = AdsHelper.isPersonalizedAds(activity);
        initAds(personalizedAds);
    }

    public void initAds(boolean personalizedAds) {

        // Premium users skip all ad setup, leaving mAdView and mInterstitialAd null so the
        // lifecycle and show code passes them by.
        if(Globals.isPremiumUser(activity)) {
            return;
        }

        try {
            // The completion callback is empty; the banner and interstitial loads below do not
            // wait for initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            adContainerView = findViewById(R.id.ad_view_container);
            adContainerView.setVisibility(View.VISIBLE);
            // Posting runs the banner load on a later main-thread pass instead of inside onCreate.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner(personalizedAds);
                }
            });

            loadInterstitial(personalizedAds);

        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    private void loadBanner(boolean personalizedAds) {
        mAdView = new AdView(this);
        mAdView.setAdUnitId( res.getString(R.string.ads_quiz_banner_id) );
        // Clearing first keeps a single AdView in the container even if loadBanner runs again.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        AdRequest adRequest = AdsHelper.getAdRequest(personalizedAds);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Adaptive banners take a width in dp, so screen pixels are divided by density; for
        // example, 1080 px at density 2.625 gives 411 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitial(boolean personalizedAds) {

        try {
            AdRequest adRequest = AdsHelper.getAdRequest(personalizedAds);
            InterstitialAd.load(this,
                    res.getString(R.string.ads_quiz_interstitial_id),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            // The callback is attached as soon as an ad arrives, so show and
                            // dismiss events can clear the reference.
                            setInterstitialCallback(personalizedAds);
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            // A failed load leaves no ad, so showInterstitialAd later does
                            // nothing; no retry is made here.
                            mInterstitialAd = null;
                        }
                    });
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public void setInterstitialCallback(boolean personalizedAds) {

        if(mInterstitialAd == null) {
            return;
        }

        try {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public void showInterstitialAd() {

        if(Globals.isPremiumUser(activity)) {
            return;
        }

        try {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
                // The stored access count is reset to 0 only after an ad was actually shown; with
                // no loaded ad nothing is saved.
                Globals.savePreferences(Constants.FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY, 0, Constants.GENERAL_XML_FILENAME, activity);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void setActivityTitle(String activityTitle) {

        // A title rejected by Globals.isValidValue, such as the empty default from onCreate, falls
        // back to the app name.
        if(!Globals.isValidValue(activityTitle)) {
            activityTitle = res.getString(R.string.app_name);
        }

        activity.setTitle(activityTitle);
    }

    private void initViews() {

        textView_quiz_number = findViewById(R.id.textView_quiz_number);
        imageView_question = findViewById(R.id.imageView_question);
        textView_quiz_question = findViewById(R.id.textView_quiz_question);
        textView_wrong_answers = findViewById(R.id.textView_wrong_answers);
        textView_quiz_word_type = findViewById(R.id.textView_quiz_word_type);
        textView_quiz_correct_answer = findViewById(R.id.textView_quiz_correct_answer);
        textView_quiz_user_answer_length = findViewById(R.id.textView_quiz_user_answer_length);
        textView_quiz_correct_answer_length = findViewById(R.id.textView_quiz_correct_answer_length);
        editText_quiz_user_answer = findViewById(R.id.editText_quiz_user_answer);

        editText_quiz_user_answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's Done action scores the answer the same way the confirm button
                // does; other actions fall through to default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    showResult();
                    return true;
                }

                return false;
            }
        });
        editText_quiz_user_answer.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String sVal = s.toString();

                // Once hints exist, the typed text must keep them as its prefix. For example, with
                // word "casa" and two hints the prefix is "ca", so deleting back to "c" restores
                // "ca".
                if(!suggestionList.isEmpty()) {

                    String suggestionSequence = "";
                    for(Item item : suggestionList) {
                        suggestionSequence += item.getValue();

                    }
                    if(!sVal.startsWith(suggestionSequence)) {
                        // setText fires this watcher again with the restored text, and that second
                        // pass updates the indicator and controls, so this pass returns at once.
                        editText_quiz_user_answer.setText(suggestionSequence);
                        return;
                    }
                }

                textView_quiz_user_answer_length.setText(String.valueOf(sVal.length()));
                // The colour compares the typed length with the word length held in
                // wordListCorrect.
                textView_quiz_user_answer_length.setTextColor(QuizHelper.getWordLengthIndicatorTextColor(
                        wordListCorrect.size(), sVal.length(), activity));

                // When the field holds exactly the revealed letters, as right after initControls
                // sets it, the cursor moves to the end so typing continues after the hints.
                if(suggestionList.size() == s.length()) {
                    editText_quiz_user_answer.setSelection(s.length());
                }

                updateControls();
            }
        });

        horizontalScrollView_suggestion_array = findViewById(R.id.horizontalScrollView_suggestion_array);
        button_close_session = findViewById(R.id.button_close_session);
        button_next_question = findViewById(R.id.button_next_question);
        button_reset = findViewById(R.id.button_reset);
        button_confirm = findViewById(R.id.button_confirm);
        scrollView_question = findViewById(R.id.scrollView_question);
        scrollView_word_array = findViewById(R.id.scrollView_word_array);
    }

    /**
     * Loads quiz data on a background thread behind a non-cancelable progress dialog, then starts
     * the first round on the main thread.
     */
    class LoadQuiz extends AsyncTask<Long, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressDialog(true);
        }

        @Override
        protected String doInBackground(Long... params) {

            // Fills QuizHelper's static quiz data for the chosen mode and topic; nothing is
            // returned, because setQuiz reads the results straight from QuizHelper.
            QuizHelper.initQuiz(activity, quizMode, quizTopicIndex, 0);

            return null;
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread, where setQuiz may touch views. AsyncTask skips this method
            // if the task was cancelled, so a destroyed activity gets no round.
            setQuiz();
            QuizHelper.startSession();
            setProgressDialog(false);
        }
    }

    private void loadQuiz() {
        loadQuiz = new LoadQuiz();
        loadQuiz.execute();
    }

    public void setProgressDialog(boolean show) {

        try {

            if(show) {
                if(pDialog == null) {
                    pDialog = new ProgressDialog(activity);
                }

                // Show progress dialog
                pDialog.setMessage(res.getString(R.string.loading));
                pDialog.setIndeterminate(false);
                // Not cancelable, so the user must wait for loading to finish.
                pDialog.setCancelable(false);
                pDialog.show();
            } else {
                dismissProgressDialog();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {

        try {

            // Both onPostExecute and releaseResources dismiss the dialog, and this check makes the
            // second call do nothing.
            if(pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setQuiz() {

        try {

            // Per-round state is cleared first, so the previous word's letters and hints never
            // carry over, even when an early return follows.
            wordListCorrect.clear();
            currentSuggestions = 0;
            suggestionList.clear();

            // A null list means loading produced no quizzes; an error toast is shown and the
            // screen stays as it is.
            if(QuizHelper.quizList == null) {
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            // The quiz just answered is removed before the next draw, so each quiz is asked at
            // most once per load. On the first call quizIndex is -1 and nothing is removed.
            if(quizIndex != -1) {
                QuizHelper.quizList.remove(quizIndex);
            }

            // Every quiz has been asked, so closeSession shows the results and finishes.
            if(QuizHelper.quizList.isEmpty()) {
                closeSession();
                return;
            }

            quizIndex = Globals.getRandomInt(0, QuizHelper.quizList.size() - 1);

            // Guards against an index from getRandomInt that lies past the list end; the round is
            // abandoned with an error toast.
            if(quizIndex >= QuizHelper.quizList.size()) {
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            Quiz quiz = QuizHelper.quizList.get(quizIndex);
            quizTopicIndex = quiz.getTopicId();

            textView_quiz_number.setText(String.valueOf(QuizHelper.totalAnswers + 1));
            // Topic ids are 1-based, so id 3 reads quizTopics element 2.
            textView_quiz_word_type.setText(QuizHelper.quizTopics.get(quizTopicIndex-1).getName());

            // The shown and split answer is lowercased, while showResult compares against the
            // quiz's word as stored.
            String correctAnswer = quiz.getWord().toLowerCase();
            textView_quiz_correct_answer.setText(correctAnswer);
            textView_quiz_question.setText(quiz.getMeaning());
            textView_quiz_correct_answer_length.setText(String.valueOf(correctAnswer.length()) + " " + res.getString(R.string.letters));

            // The look-ahead regex splits between characters without an empty first element; for
            // example, "casa" gives c, a, s, a, which become Items indexed 0 to 3, none marked as
            // hints.
            List<String> wordListSrc = Arrays.asList(correctAnswer.split("(?!^)"));
            for(int i=0; i<wordListSrc.size(); i++) {
                wordListCorrect.add(new Item(wordListSrc.get(i), i, false));
            }

            initControls();

            // A length filter caps the field at the word length, so the answer cannot grow longer
            // than the correct word.
            editText_quiz_user_answer.setFilters(new InputFilter[] {new InputFilter.LengthFilter(correctAnswer.length())});
            editText_quiz_user_answer.requestFocus();
            Globals.showKeyboard(activity, editText_quiz_user_answer);

        } catch (Exception e) {
            e.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
    }

    private void initControls() {

        // Rebuilds the field from hints alone. After a hint click, any extra typed letters are
        // dropped and only the revealed prefix remains; after setQuiz the field is empty.
        String suggestedWord = "";
        if(!suggestionList.isEmpty()) {
            for(int i=0; i<suggestionList.size(); i++)
            {
                suggestedWord += suggestionList.get(i).getValue();
            }
        }
        editText_quiz_user_answer.setText(suggestedWord);

        // Colour codes for getQuestionTextColor: 2 is used only here for the editable field, -1
        // for the question's default, and 1 or 0 for correct or wrong in showResult.
        editText_quiz_user_answer.setTextColor(QuizHelper.getQuestionTextColor(2, this));
        editText_quiz_user_answer.setEnabled(true);

        textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(-1, this)); //colore di default
        textView_quiz_correct_answer.setVisibility(View.GONE);

        button_reset.setVisibility(View.INVISIBLE);
        // The default drawable is looked up by name at runtime, replacing the result background
        // that showResult set.
        button_confirm.setBackgroundResource(res.getIdentifier(Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName()));
        button_confirm.setEnabled(true);
        button_next_question.setVisibility(View.INVISIBLE);

        // The hint boxes are redrawn as tappable for the open round.
        initSuggestionsView(false);

        refreshScrollViews();
    }

    private void refreshScrollViews() {
        // Each control update scrolls the question back to its top.
        scrollView_question.fullScroll(ScrollView.FOCUS_UP);
    }

    private void updateControls() {

        int userAnswerLength = editText_quiz_user_answer.getText().toString().length();

        // Reset appears only when the user has typed beyond the revealed hints; for example, 3
        // characters with 2 hints shows it, and resetValues then restores the field to the
        // 2-letter prefix.
        boolean isQuizBroken = (userAnswerLength > suggestionList.size());
        int controlState = (isQuizBroken ? View.VISIBLE : View.INVISIBLE); //0 visible, 4 invisible, 8 gone

        button_reset.setVisibility(controlState);

        refreshScrollViews();
    }

    private void initSuggestionsView(boolean isReadOnly) {

        horizontalScrollView_suggestion_array.removeAllViews();
        LinearLayout suggestionRowLayout = new LinearLayout(this);
        suggestionRowLayout.setOrientation(LinearLayout.HORIZONTAL);

        int paddingSizeSmall = res.getDimensionPixelSize(R.dimen.module_padding_small);
        int paddingSize = res.getDimensionPixelSize(R.dimen.module_padding);

        // One box is drawn per remaining hint, and every hint click rebuilds the row through
        // initControls, so the row shrinks by one each time.
        for(int i=0; i<maxSessionSuggestions; i++) {

            RelativeLayout suggestionLayout = new RelativeLayout(this);
            suggestionLayout.setTag(i);
            suggestionLayout.setPadding(paddingSizeSmall, paddingSizeSmall, paddingSizeSmall, paddingSizeSmall);
            suggestionLayout.setGravity(Gravity.CENTER);

            TextView questionMark = new TextView(this);
            questionMark.setText("?");

            questionMark.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            questionMark.setTypeface(Typeface.MONOSPACE);
            questionMark.setTextSize(20);
            questionMark.setGravity(Gravity.CENTER);
            questionMark.setTextColor(Color.WHITE);
            questionMark.setBackgroundResource(res.getIdentifier(Constants.BUTTON_SUGGESTION_IDENTIFIER, "drawable", getPackageName()));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            questionMark.setLayoutParams(layoutParams);

            suggestionLayout.addView(questionMark);
            suggestionLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Whichever box is tapped, the next letter in order is revealed: the counter
                    // selects wordListCorrect index currentSuggestions-1, and the session budget
                    // drops by one.
                    currentSuggestions++;
                    maxSessionSuggestions--;

                    suggestionList.add(wordListCorrect.get(currentSuggestions-1));
                    suggestionList.get(currentSuggestions-1).setSuggestion(true);
                    // initControls rewrites the field to the longer prefix and redraws the row
                    // with one box fewer.
                    initControls();

                    // Revealing every letter submits the round automatically; for example, 4 hints
                    // on "casa" fill the field with "casa" and call showResult.
                    if(currentSuggestions == wordListCorrect.size()) {
                        showResult();
                    }
                }
            });
            // In read-only mode, after a result, the boxes stay visible but ignore taps.
            suggestionLayout.setEnabled(!isReadOnly);
            suggestionRowLayout.addView(suggestionLayout);
        }
        horizontalScrollView_suggestion_array.addView(suggestionRowLayout);

        horizontalScrollView_suggestion_array.scrollTo(0, 0);
    }

    private void showResult() {

        // totalAnswers is set to totalQuestions rather than counted on its own, so the two stay
        // equal. closeSession and the back key test totalAnswers > 0 to tell whether any round was
        // answered.
        QuizHelper.totalQuestions++;
        QuizHelper.totalAnswers = QuizHelper.totalQuestions;

        userAnswer = editText_quiz_user_answer.getText().toString();
        boolean isCorrectAnswer = QuizHelper.isCorrectAnswer(userAnswer,
                QuizHelper.quizList.get(quizIndex).getWord());

        if(!isCorrectAnswer) {
            QuizHelper.wrongAnswers++;
            // A wrong answer shows the running wrong count and the correct word. The count view
            // stays visible in later rounds, while initControls hides the correct word again.
            textView_wrong_answers.setVisibility(View.VISIBLE);
            textView_wrong_answers.setText(String.valueOf(QuizHelper.wrongAnswers));
            textView_quiz_correct_answer.setVisibility(View.VISIBLE);
        }

        int backgroundResource = QuizHelper.getBackgroundResource(isCorrectAnswer, this);
        initSuggestionsView(true);

        editText_quiz_user_answer.setTextColor(QuizHelper.getQuestionTextColor(isCorrectAnswer ? 1 : 0, this));
        // The field, the hint boxes and the confirm button are locked, so a round cannot be scored
        // twice; only the next-question button moves on.
        editText_quiz_user_answer.setEnabled(false);

        button_reset.setVisibility(View.INVISIBLE);
        button_confirm.setBackgroundResource(backgroundResource);
        button_confirm.setEnabled(false);
        button_next_question.setVisibility(View.VISIBLE);

        textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(isCorrectAnswer ? 1 : 0, this));
    }

    /**
     * Each public handler with a View parameter passes straight to a private step and ignores the
     * View.
     */
    public void setNextQuestion (View v) {
        setQuiz();
    }

    public void closeSession (View v) {
        closeSession();
    }

    public void resetValues(View v) {
        initControls();
    }

    public void confirmAnswer(View v) {
        showResult();
    }

    private void closeSession() {

        QuizHelper.closeSession();

        // A session with no answers just finishes, with no result screen and no interstitial.
        if(QuizHelper.totalAnswers > 0) {
            QuizHelper.showResult(activity, quizMode);
            showInterstitialAd();
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back asks for confirmation only once an answer exists. Returning true consumes the
            // key, so the default back handling does not also run.
            if(QuizHelper.totalAnswers > 0) {
                showCloseSessionDialogConfirmation();
            }
            else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showCloseSessionDialogConfirmation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage( res.getString(R.string.close_session_confirmation) );
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // closeSession finishes the activity, and the dialog is then dismissed.
                closeSession();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        super.onPause();

        // The banner follows the activity lifecycle; it is null for premium users, and in that
        // case these calls are skipped.
        if(mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();

        if(mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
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
        // cancel(false) does not interrupt a running initQuiz, but it prevents onPostExecute from
        // running on the destroyed activity.
        loadQuiz.cancel(false);
        // The progress dialog is dismissed so it does not stay attached after the activity is
        // gone.
        dismissProgressDialog();
    }
}
