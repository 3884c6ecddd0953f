/*
 * Runs one quiz session in which a word's meaning is shown and the player rebuilds the word by
 * tapping its shuffled letters into an answer row. A background task fills QuizHelper's shared
 * static quiz state; setQuiz then picks a random entry, splits its word into letter Items, and
 * initControls shuffles them into a pool. Each tap moves an Item between wordList and userWordList
 * and redraws all three tile rows. Hint buttons reveal letters in order from a budget that lasts
 * the whole activity, and confirming (or revealing every letter) scores the answer through
 * QuizHelper's static counters. Closing shows the session result and, for non-premium users, an
 * interstitial ad loaded alongside an adaptive banner.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

public class FreeTrainingActivityQuizMode3 extends AppCompatActivity implements ActivityDynamics {

    public static final String TAG = "FreeQuizMode3";
    private ProgressDialog pDialog;
    private LoadQuiz loadQuiz;
    private Activity activity;
    private Resources res;

    private String activityTitle = "";
    private String quizMode = Constants.QUIZ_MODE_CASUAL;
    /**
     * Starts at -1 and is overwritten by each question's topic id in setQuiz.
     */
    private int quizTopicIndex = -1;
    /**
     * -1 means no question has been shown yet; otherwise it is the position in QuizHelper.quizList
     * of the question on screen, which setQuiz removes before picking the next one.
     */
    private int quizIndex = -1;
    /**
     * Letters of the current word in their original order, one Item per character carrying its
     * position; it is the source both for shuffling and for hints.
     */
    private List<Item> wordListCorrect = new ArrayList<>();
    /**
     * The pool of letters still to place, in shuffled order. Together with userWordList it holds
     * exactly the Item objects of wordListCorrect.
     */
    private List<Item> wordList = new ArrayList<>();
    /**
     * Letters placed in the answer row, in tap order, with any hinted letters first.
     */
    private List<Item> userWordList = new ArrayList<>();
    /**
     * Hinted letters for the current question, always a prefix of wordListCorrect; setQuiz clears
     * it for each new question.
     */
    private List<Item> suggestionList = new ArrayList<>();
    private String userAnswer = "";
    /**
     * Hint buttons still available. Each hint decrements it and setQuiz never resets it, so the
     * budget spans the whole activity, while currentSuggestions counts hints for the current
     * question only.
     */
    private int maxSessionSuggestions = Constants.SESSION_MAX_SUGGESTIONS;
    private int currentSuggestions = 0;

    private ImageView imageView_question;
    private TextView textView_quiz_question;
    private TextView textView_wrong_answers;
    private TextView textView_quiz_number;
    private TextView textView_quiz_word_type;
    private TextView textView_quiz_user_answer;
    private TextView textView_quiz_correct_answer;
    private TextView textView_quiz_word_array;
    private HorizontalScrollView horizontalScrollView_user_word_array;
    private HorizontalScrollView horizontalScrollView_word_array;
    private HorizontalScrollView horizontalScrollView_suggestion_array;

    private ImageButton button_close_session;
    private ImageButton button_next_question;
    private ImageButton button_reset;
    private ImageButton button_confirm;

    private ScrollView scrollView_question;
    private ScrollView scrollView_user_word_array;
    private ScrollView scrollView_word_array;

    private FrameLayout adContainerView;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private int interstitialAccesses = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_training_quiz_mode_3);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activity = this;
        res = getResources();

        initViews();

        // Without extras the defaults stay: casual mode and topic -1.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityTitle = extras.getString(Constants.EXTRA_ACTIVITY_TITLE, "");
            quizMode = extras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
            quizTopicIndex = extras.getInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, -1);
        }

        setActivityTitle(activityTitle);
        // The quiz load runs in the background while ads are initialised below, so neither waits
        // for the other.
        loadQuiz();

        initAds(AdsHelper.isPersonalizedAds(activity));
    }

    public void initAds(final boolean isPersonalized) {
        // Premium users skip SDK initialisation entirely, so mAdView stays null and the lifecycle
        // methods below do nothing with ads.
        if (Globals.isPremiumUser(activity)) {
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

            // Posting to the container's queue defers banner creation until the view is attached
            // and the current layout pass has run.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner(isPersonalized);
                }
            });

            loadInterstitial(isPersonalized);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanner(boolean isPersonalized) {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(res.getString(R.string.ads_quiz_banner_id));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        AdRequest adRequest = AdsHelper.getAdRequest(isPersonalized);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to density-independent pixels for the adaptive size, e.g. 1080
        // px at density 3.0 gives a 360 dp wide banner.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitial(final boolean isPersonalized) {
        try {
            AdRequest adRequest = AdsHelper.getAdRequest(isPersonalized);
            String interstitialAdId = res.getString(R.string.ads_quiz_interstitial_id);

            // Loading is asynchronous; on failure mInterstitialAd stays null, so
            // showInterstitialAd simply does nothing.
            InterstitialAd.load(this, interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    setInterstitialCallback(isPersonalized);
                    Log.i(TAG, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i(TAG, loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInterstitialCallback(final boolean isPersonalized) {
        if (mInterstitialAd == null) {
            return;
        }
        try {
            // The ad is dropped after it is shown or dismissed so the same object is never shown
            // twice; the shown code requests only one interstitial per activity.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInterstitialAd() {
        if (Globals.isPremiumUser(activity)) {
            return;
        }

        try {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
                // After showing, the counter stored under FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY
                // is reset to 0.
                Globals.savePreferences(Constants.FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY, 0, Constants.GENERAL_XML_FILENAME, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setActivityTitle(String activityTitle) {
        if (!Globals.isValidValue(activityTitle)) {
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
        textView_quiz_user_answer = findViewById(R.id.textView_quiz_user_answer);
        textView_quiz_correct_answer = findViewById(R.id.textView_quiz_correct_answer);
        textView_quiz_word_array = findViewById(R.id.textView_quiz_word_array);
        horizontalScrollView_user_word_array = findViewById(R.id.horizontalScrollView_user_word_array);
        horizontalScrollView_word_array = findViewById(R.id.horizontalScrollView_word_array);
        horizontalScrollView_suggestion_array = findViewById(R.id.horizontalScrollView_suggestion_array);

        button_close_session = findViewById(R.id.button_close_session);
        button_next_question = findViewById(R.id.button_next_question);
        button_reset = findViewById(R.id.button_reset);
        button_confirm = findViewById(R.id.button_confirm);

        scrollView_question = findViewById(R.id.scrollView_question);
        scrollView_user_word_array = findViewById(R.id.scrollView_user_word_array);
        scrollView_word_array = findViewById(R.id.scrollView_word_array);

    }

    private void loadQuiz() {
        loadQuiz = new LoadQuiz();
        loadQuiz.execute();
    }
    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it, so
     * only those two touch views.
     */
    class LoadQuiz extends AsyncTask<Long, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressDialog(true);
        }

        @Override
        protected String doInBackground(Long... arg0) {

            // Fills the static QuizHelper.quizList and quizTopics that setQuiz reads next.
            QuizHelper.initQuiz(activity, quizMode, quizTopicIndex, 0);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Order matters: the first question is built from the list that was just loaded, then
            // the session is started and the blocking dialog removed.
            setQuiz();
            QuizHelper.startSession();
            setProgressDialog(false);
        }
    }

    public void setProgressDialog(boolean isShow) {
        try {
            if (isShow) {
                // The dialog is created once and reused on later calls.
                if (pDialog == null) {
                    pDialog = new ProgressDialog(activity);
                }
                pDialog.setMessage(res.getString(R.string.loading));
                pDialog.setIndeterminate(false);
                // Not cancelable, so the screen cannot be used before the first question exists.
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
            // The isShowing check makes this harmless when called from releaseResources while no
            // dialog is visible.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setQuiz() {

        try {

            // Per-question hint state is reset before anything else so the previous word's hints
            // never carry into the new one.
            wordListCorrect.clear();
            currentSuggestions = 0;
            suggestionList.clear();

            if (QuizHelper.quizList == null) {
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            // Removes the question just answered so it is not drawn again. On the first call
            // quizIndex is -1 and nothing is removed.
            if (quizIndex != -1) {
                QuizHelper.quizList.remove(quizIndex);
            }

            // Once every question has been used, the session ends and the activity finishes.
            if (QuizHelper.quizList.isEmpty()) {
                closeSession();
                return;
            }

            quizIndex = Globals.getRandomInt(0, QuizHelper.quizList.size() - 1);
            // Guards against an index past the list's end by showing an error instead of reading
            // it.
            if (quizIndex >= QuizHelper.quizList.size()) {
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            Quiz quiz = QuizHelper.quizList.get(quizIndex);

            quizTopicIndex = quiz.getTopicId();

            // Shows the number of the question in progress, e.g. after two answered questions it
            // shows 3.
            textView_quiz_number.setText(String.valueOf(QuizHelper.totalAnswers + 1));
            // Topic ids are used as 1-based positions in quizTopics, so id 1 reads element 0.
            textView_quiz_word_type.setText(QuizHelper.quizTopics.get(quizTopicIndex - 1).getName());
            // The word is lowercased before it is split and shown, e.g. "Casa" becomes "casa".
            String correctAnswer = quiz.getWord().toLowerCase();
            textView_quiz_correct_answer.setText(correctAnswer);

            textView_quiz_question.setText(quiz.getMeaning());

            // Split the word into its single characters
            List<String> items = Arrays.asList(correctAnswer.split("(?!^)"));
            // The lookahead "(?!^)" splits at every position except the start, so "casa" yields c,
            // a, s, a and Items with positions 0 to 3. Repeated letters stay separate Items.
            for (int i = 0; i < items.size(); i++) {
                wordListCorrect.add(new Item(items.get(i), i, false));
            }

            initControls();

        } catch (Exception e) {
            e.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
    }

    private void initControls() {

        wordList.clear();
        userWordList.clear();

        // A copy is shuffled so that removing entries during the shuffle leaves wordListCorrect
        // intact.
        List<Item> dynamicList = new ArrayList<>(wordListCorrect);

        int size = dynamicList.size();

        wordList = new ArrayList<>();

        // Draw-without-replacement shuffle: each pass takes a random remaining entry. For 4
        // letters the indices are drawn from 0..3, then 0..2, 0..1 and finally 0..0.
        for (int i = 0; i < size; i++) {

            int index = Globals.getRandomInt(0, dynamicList.size() - 1);

            Item item = dynamicList.get(index);
            wordList.add(item);
            dynamicList.remove(index);

        }

        // Hints are the same Item objects as in wordList, so removeAll takes them out of the pool.
        // They are then placed at the start of the answer in reveal order, and because they form a
        // prefix of the correct word, the answer begins correctly.
        if (!suggestionList.isEmpty()) {
            wordList.removeAll(suggestionList);
            userWordList.addAll(suggestionList);
        }

        // Restores the unanswered look after a previous result or reset: neutral colours, hidden
        // correct answer, enabled confirm button and hidden next button.
        textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(-1, this));
        textView_quiz_user_answer.setText("");
        textView_quiz_user_answer.setTextColor(QuizHelper.getQuestionTextColor(2, this));
        textView_quiz_correct_answer.setVisibility(View.GONE);
        button_reset.setVisibility(View.INVISIBLE);
        button_confirm.setBackgroundResource(res.getIdentifier(Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName()));
        button_confirm.setEnabled(true);
        button_next_question.setVisibility(View.INVISIBLE);

        // Answer tiles use the undecided drawable while the question is still open.
        int normalDrawableId = res.getIdentifier(Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER, "drawable", getPackageName());

        initWordsViews(normalDrawableId, false);

        refreshScrollViews();
    }

    private void refreshScrollViews() {
        scrollView_question.fullScroll(ScrollView.FOCUS_UP);
        scrollView_user_word_array.fullScroll(ScrollView.FOCUS_UP);
        scrollView_word_array.fullScroll(ScrollView.FOCUS_UP);
    }

    private void updateControls() {
        // The reset button appears whenever the answer row holds letters, including hinted ones.
        boolean isVisible = userWordList.size() > 0;
        button_reset.setVisibility(!isVisible ? View.INVISIBLE : View.VISIBLE);
        refreshScrollViews();
    }

    /**
     * All three rows are rebuilt from the lists on every change rather than updated incrementally.
     */
    private void initWordsViews(int drawableId, boolean isReadOnly) {
        initUserWordsView(drawableId, isReadOnly);
        initWordsView(drawableId, isReadOnly);
        initSuggestionsView(isReadOnly);
    }

    private void initWordsView(final int drawableId, final boolean isReadOnly) {

        horizontalScrollView_word_array.removeAllViews();

        LinearLayout lnrLayout = new LinearLayout(this);
        lnrLayout.setOrientation(LinearLayout.HORIZONTAL);

        int smallPadding = res.getDimensionPixelSize(R.dimen.module_padding_small);
        int padding = res.getDimensionPixelSize(R.dimen.module_padding);

        RelativeLayout relativeLayout;
        TextView textView;

        StringBuilder userAnswerBuilder = new StringBuilder();

        for (int i = 0; i < wordList.size(); i++) {

            userAnswerBuilder.append(wordList.get(i).getValue());

            relativeLayout = new RelativeLayout(this);
            // The tag is the tile's position in wordList at draw time. It stays valid because
            // every click changes the lists and immediately redraws all rows.
            relativeLayout.setTag(i);
            relativeLayout.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
            relativeLayout.setGravity(Gravity.CENTER);

            textView = new TextView(this);
            textView.setText(wordList.get(i).getValue());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTypeface(Typeface.MONOSPACE);
            textView.setTextSize(20f);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(res.getIdentifier(Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName()));
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            relativeLayout.addView(textView);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = (int) v.getTag();

                    // The tapped letter is appended to the end of the answer.
                    userWordList.add(wordList.get(index));
                    wordList.remove(index);

                    initWordsViews(drawableId, isReadOnly);
                    updateControls();
                }
            });

            // After a result the rows are drawn read-only, so the tiles no longer respond.
            relativeLayout.setEnabled(!isReadOnly);
            lnrLayout.addView(relativeLayout);
        }
        // Shows the remaining pool letters concatenated in their shuffled order.
        textView_quiz_word_array.setText(userAnswerBuilder.toString());
        horizontalScrollView_word_array.addView(lnrLayout);
        horizontalScrollView_word_array.scrollTo(0, 0);

    }
    private void initUserWordsView(final int drawableId, final boolean isReadOnly) {

        horizontalScrollView_user_word_array.removeAllViews();

        LinearLayout lnrLayout = new LinearLayout(this);
        lnrLayout.setOrientation(LinearLayout.HORIZONTAL);

        int smallPadding = res.getDimensionPixelSize(R.dimen.module_padding_small);
        int padding = res.getDimensionPixelSize(R.dimen.module_padding);

        RelativeLayout relativeLayout;
        TextView textView;

        // userAnswer is rebuilt from scratch on each redraw, so it always matches userWordList in
        // tap order.
        userAnswer = "";

        for (int i = 0; i < userWordList.size(); i++) {

            userAnswer = Globals.getPreviousText(userAnswer, "") + userWordList.get(i).getValue();

            relativeLayout = new RelativeLayout(this);
            relativeLayout.setTag(i);
            relativeLayout.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
            relativeLayout.setGravity(Gravity.CENTER);

            textView = new TextView(this);
            textView.setText(userWordList.get(i).getValue());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTypeface(Typeface.MONOSPACE);
            textView.setTextSize(20f);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            // Uses the undecided drawable during play, and the correct or wrong drawable passed in
            // by showResult.
            textView.setBackgroundResource(drawableId);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            relativeLayout.addView(textView);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = (int) v.getTag();

                    // Tapping an answer tile returns that letter to the end of the pool.
                    wordList.add(userWordList.get(index));
                    userWordList.remove(index);

                    initWordsViews(drawableId, isReadOnly);
                    updateControls();
                }
            });

            // Hinted letters are locked in place and cannot be moved back to the pool.
            relativeLayout.setEnabled(!isReadOnly && !userWordList.get(i).isSuggestion());

            lnrLayout.addView(relativeLayout);
        }
        horizontalScrollView_user_word_array.addView(lnrLayout);
        horizontalScrollView_user_word_array.scrollTo(0, 0);

        textView_quiz_user_answer.setText(userAnswer);

    }

    private void initSuggestionsView(final boolean isReadOnly) {

        horizontalScrollView_suggestion_array.removeAllViews();

        LinearLayout lnrLayout = new LinearLayout(this);
        lnrLayout.setOrientation(LinearLayout.HORIZONTAL);

        int smallPadding = res.getDimensionPixelSize(R.dimen.module_padding_small);
        int padding = res.getDimensionPixelSize(R.dimen.module_padding);

        RelativeLayout relativeLayout;
        TextView textView;

        // One "?" button is drawn per remaining hint. Since each hint lowers the budget before the
        // redraw, a budget of 3 shows 2 buttons after one hint.
        for (int i = 0; i < maxSessionSuggestions; i++) {

            relativeLayout = new RelativeLayout(this);
            relativeLayout.setTag(i);
            relativeLayout.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
            relativeLayout.setGravity(Gravity.CENTER);

            textView = new TextView(this);
            textView.setText("?");
            textView.setPadding(padding, padding, padding, padding);
            textView.setTypeface(Typeface.MONOSPACE);
            textView.setTextSize(20f);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(res.getIdentifier(Constants.BUTTON_SUGGESTION_IDENTIFIER, "drawable", getPackageName()));
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            relativeLayout.addView(textView);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hints reveal letters in correct order: the first takes wordListCorrect
                    // element 0, the second element 1, and so on. setSuggestion marks the Item so
                    // its answer tile is disabled.
                    currentSuggestions += 1;
                    maxSessionSuggestions -= 1;
                    suggestionList.add(wordListCorrect.get(currentSuggestions-1));
                    suggestionList.get(currentSuggestions-1).setSuggestion(true);

                    // Rebuilding reshuffles the pool and keeps only hinted letters in the answer,
                    // so any letters the player had placed themselves go back to the pool.
                    initControls();

                    // When every letter has been revealed, the answer is scored automatically.
                    if (currentSuggestions == wordListCorrect.size()) {
                        showResult();
                    }
                }
            });

            relativeLayout.setEnabled(!isReadOnly);

            lnrLayout.addView(relativeLayout);
        }
        horizontalScrollView_suggestion_array.addView(lnrLayout);
        horizontalScrollView_suggestion_array.scrollTo(0, 0);

    }


    private void showResult() {

        // totalAnswers is set to match totalQuestions, so both count scored questions and drive
        // the question number shown by setQuiz.
        QuizHelper.totalQuestions++;
        QuizHelper.totalAnswers = QuizHelper.totalQuestions;

        // The current question is still in quizList at this point; it is removed only when setQuiz
        // moves on.
        boolean isCorrectAnswer = QuizHelper.isCorrectAnswer(userAnswer, QuizHelper.quizList.get(quizIndex).getWord());

        if (!isCorrectAnswer) {
            QuizHelper.wrongAnswers += 1;
            textView_wrong_answers.setVisibility(View.VISIBLE);
            textView_wrong_answers.setText(String.valueOf(QuizHelper.wrongAnswers));

            textView_quiz_correct_answer.setVisibility(View.VISIBLE);
        }

        // The tiles are redrawn read-only with the drawable for the outcome.
        int drawableId = QuizHelper.getBackgroundResource(isCorrectAnswer, this);

        initWordsViews(drawableId, true);

        textView_quiz_user_answer.setTextColor(QuizHelper.getQuestionTextColor(isCorrectAnswer ? 1 : 0, this));
        button_reset.setVisibility(View.INVISIBLE);
        button_confirm.setBackgroundResource(drawableId);
        button_confirm.setEnabled(false);
        button_next_question.setVisibility(View.VISIBLE);

        textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(isCorrectAnswer ? 1 : 0, this));
    }

    /**
     * Matches the public void method(View) signature used by layout click handlers; it removes the
     * answered question and shows the next one.
     */
    public void setNextQuestion(View v) {
        setQuiz();
    }

    public void closeSession(View v) {
        closeSession();
    }

    /**
     * Reshuffles the current word and returns every non-hinted letter to the pool.
     */
    public void resetValues(View v) {
        initControls();
    }

    public void confirmAnswer(View v) {
        showResult();
    }

    /**
     * With at least one scored question, the result is shown and an interstitial is offered before
     * finishing; otherwise the activity just finishes.
     */
    private void closeSession() {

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
        // The back key is consumed here. Once something has been answered the player must confirm;
        // otherwise the screen closes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(res.getString(R.string.close_session_confirmation));
        // Yes ends the session, which also finishes the activity.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                closeSession();
                dialog.dismiss();
            }
        });
        // The neutral button serves as "no" and only closes the dialog.
        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPause() {
        super.onPause();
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

    @Override
    public void releaseResources() {
        // Releases the banner; mAdView is null when ads were skipped.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // cancel(false) lets a background load that is already running finish, but onPostExecute
        // is then skipped, so no views of the destroyed screen are touched.
        loadQuiz.cancel(false);
        // Dismisses the dialog so its window is not left attached to a destroyed activity.
        dismissProgressDialog();
    }
}
