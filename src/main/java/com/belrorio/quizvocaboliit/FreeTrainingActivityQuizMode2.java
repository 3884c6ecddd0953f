/*
 * Runs a vocabulary quiz in random order. Each round shows a word and three buttons: one holds the
 * word's meaning at a random position and the others hold up to two other meanings from the same
 * topic. LoadQuiz builds the quiz data off the UI thread through QuizHelper. QuizHelper's static
 * list and counters are state shared by setQuiz, showResult and closeSession. Answering colours
 * the buttons and locks them, and the next button then removes the answered item and draws another
 * until the list is empty, when the session closes, results are shown and an interstitial may
 * appear. Users who are not premium also get an adaptive banner and a preloaded interstitial.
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

import java.util.List;

public class FreeTrainingActivityQuizMode2 extends AppCompatActivity implements ActivityDynamics {

    public static final String TAG = "FreeQuizMode2";

    /**
     * Cached in onCreate before anything else runs, so every later method can use them directly.
     */
    private Resources res;
    private Activity activity;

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

    private String activityTitle = "";
    private String quizMode = Constants.QUIZ_MODE_CASUAL;
    /**
     * Starts as the topic passed in the intent, which LoadQuiz uses to build the quiz; setQuiz
     * later overwrites it with the 1-based topic id of each item shown.
     */
    private int quizTopicIndex = -1;
    /**
     * Position of the item currently on screen in QuizHelper.quizList; -1 means no item has been
     * shown yet, which tells setQuiz there is nothing to remove.
     */
    private int quizIndex = -1;

    private ProgressDialog pDialog;
    /**
     * Kept so releaseResources can cancel the task when the activity is destroyed.
     */
    private LoadQuiz loadQuiz;

    //admob objects
    private AdView mAdView;
    private FrameLayout adContainerView;
    /**
     * Holds a loaded interstitial that has not been shown yet; null while loading, after a failed
     * load, or once shown.
     */
    private InterstitialAd mInterstitialAd;
    private int interstitialAccesses = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_training_quiz_mode_2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activity = this;
        res = getResources();

        // Views must be bound before loadQuiz, because onPostExecute writes the first question
        // into them.
        initViews();

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            activityTitle = extras.getString(Constants.EXTRA_ACTIVITY_TITLE, "");
            quizMode = extras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
            quizTopicIndex = extras.getInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, -1);
        }

        setActivityTitle(activityTitle);

        // The quiz loads asynchronously while the ads below are set up in parallel on the UI
        // thread.
        loadQuiz();
        boolean personalizedAds = AdsHelper.isPersonalizedAds(activity);
        initAds(personalizedAds);
    }

    //admob methods
    public void initAds(final boolean personalizedAds){
        // Premium users get no ads, so mAdView and mInterstitialAd stay null; the lifecycle
        // methods null-check them for this reason.
        if(Globals.isPremiumUser(activity)){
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

            // post queues the banner load to run later on the UI thread instead of inside
            // onCreate.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner(personalizedAds);
                }
            });

            loadInterstitial(personalizedAds);
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    private void loadBanner(final boolean personalizedAds){
        mAdView = new AdView(this);
        mAdView.setAdUnitId(res.getString(R.string.ads_quiz_banner_id));
        // Clearing the container first keeps repeated loads from stacking several banners.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        AdRequest adRequest = AdsHelper.getAdRequest(personalizedAds);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the screen width from pixels to dp, e.g. 1080 px at density 3.0 gives a 360 dp
        // banner width.
        int adWidth = (int)(outMetrics.widthPixels/outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitial(final boolean personalizedAds){
        try {
            AdRequest adRequest = AdsHelper.getAdRequest(personalizedAds);
            InterstitialAd.load(this, res.getString(R.string.ads_quiz_interstitial_id) , adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The full-screen callback can only be set once an ad exists, since
                            // setInterstitialCallback returns early on null.
                            mInterstitialAd = interstitialAd;
                            setInterstitialCallback(personalizedAds);
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public void setInterstitialCallback(final boolean personalizedAds){
        if(mInterstitialAd == null){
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
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public void showInterstitialAd(){
        if(Globals.isPremiumUser(activity)){
            return;
        }

        try{
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
                // The counter stored under this preference key is reset to 0 only when an ad was
                // actually handed to show.
                Globals.savePreferences(Constants.FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY,
                        0, Constants.GENERAL_XML_FILENAME, activity);
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    private void setActivityTitle(String value){

        // Falls back to the app name when the title from the intent fails Globals.isValidValue,
        // for example when no extra was passed and the default "" is used.
        String activityTitleValue = Globals.isValidValue(value) ? value : res.getString(R.string.app_name);
        activity.setTitle(activityTitleValue);

    }

    private void initViews(){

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
     * Resets the screen for a new question: next hidden and options clickable, all three
     * backgrounds set back to the default drawable looked up by name, the question colour set to
     * the neutral state -1, and both scroll views moved to the top.
     */
    private void initControls(){
        // set controls

        updateControls(false);

        button_option_1.setBackgroundResource(res.getIdentifier(
                Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName() ) );
        button_option_2.setBackgroundResource(res.getIdentifier(
                Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName() ) );
        button_option_3.setBackgroundResource(res.getIdentifier(
                Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName() ) );

        textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(-1, this));

        scrollView_question.fullScroll(ScrollView.FOCUS_UP);
        scrollView_options.fullScroll(ScrollView.FOCUS_UP);

    }

    private void updateControls(boolean hasNext){

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between answering and moving on. Making the options unclickable once answered stops a
        // second answer on the same item.
        button_next_question.setVisibility( hasNext ? View.VISIBLE : View.INVISIBLE );
        button_option_1.setClickable(!hasNext);
        button_option_2.setClickable(!hasNext);
        button_option_3.setClickable(!hasNext);

    }

    private void loadQuiz(){
        loadQuiz = new LoadQuiz();
        loadQuiz.execute();
    }

    /**
     * The generic parameter and result types are unused: doInBackground takes no arguments and
     * returns null.
     */
    class LoadQuiz extends AsyncTask<Long, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            setProgressDialog(true);
        }

        @Override
        protected String doInBackground(Long... args) {

            // Fills QuizHelper's static quiz data for the chosen mode and topic; this runs on a
            // background thread, so it must not touch views.
            QuizHelper.initQuiz(activity, quizMode, quizTopicIndex, 0);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread once loading is done, so the first question is drawn before
            // the session starts and the dialog closes.
            setQuiz();
            QuizHelper.startSession();

            setProgressDialog(false);
        }

    }

    //progress dialog
    public void setProgressDialog(boolean isVisible){

        try{
            if(isVisible){
                // The same dialog object is reused across calls. It cannot be cancelled, so it
                // stays up until setProgressDialog(false) is called or the activity is destroyed.
                if(pDialog == null){
                    pDialog = new ProgressDialog(activity);
                }
                pDialog.setMessage(res.getString(R.string.loading));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            } else {
                dismissProgressDialog();
            }

        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public void dismissProgressDialog(){

        try{
            // The isShowing check means calling this when no dialog is up, as onDestroy may, does
            // nothing.
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }

    }

    private void setQuiz(){
        try{

            // A null list means loading produced nothing; the return leaves the method entirely,
            // so initControls below is skipped in this case, unlike the catch path.
            if(QuizHelper.quizList == null){
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            // The item just answered is dropped, so each item is asked at most once per session;
            // on the first call quizIndex is -1 and nothing is removed.
            if(quizIndex != -1){
                //remove previous quiz
                QuizHelper.quizList.remove(quizIndex);
            }

            // When every item has been asked, the session ends instead of drawing a question.
            if(QuizHelper.quizList.isEmpty()){
                closeSession();
                return;
            }

            //get next question
            quizIndex = Globals.getRandomInt(0, QuizHelper.quizList.size() - 1);
            // Guards against an index beyond the list before it is used.
            if(quizIndex >= QuizHelper.quizList.size()){
                Globals.showToastMessage(res.getString(R.string.error), activity);
                return;
            }

            Quiz item = QuizHelper.quizList.get(quizIndex);

            quizTopicIndex = item.getTopicId(); //update quiz topic

            // Shows the number of the question being asked, e.g. after 4 answers it shows 5.
            textView_quiz_number.setText(String.valueOf(QuizHelper.totalAnswers + 1));
            textView_quiz_word_type.setText(QuizHelper.quizTopics.get(quizTopicIndex - 1).getName());
            textView_quiz_question.setText(item.getWord());

            // The button that gets the correct meaning is chosen at random and stored on the item,
            // so showResult can compare the user's choice against it later.
            int rightOption = Globals.getRandomInt(Constants.ANSWER_OPTION_1, Constants.ANSWER_OPTION_3);
            QuizHelper.quizList.get(quizIndex).setCorrect_answer(rightOption);

            //set the other options
            List<Quiz> quizList = QuizHelper.getQuizList(
                    activity, Constants.QUIZ_MODE_CASUAL_BY_TOPIC, item.getTopicId() - 1
            );
            // The other meanings come from the same topic's list, with the correct meaning and a
            // count of 2 passed in; a null or empty result leaves both options as empty strings.
            List<String> quizOptions = QuizHelper.getMeaningOptionList(quizList, item.getMeaning(), 2);
            String first_option = "";
            String second_option = "";

            if(quizOptions != null && !quizOptions.isEmpty()){
                first_option = Globals.getValueFromIndex(quizOptions, 0);
                second_option = Globals.getValueFromIndex(quizOptions, 1);
            }

            //right option
            switch (rightOption){
                case Constants.ANSWER_OPTION_1:

                    button_option_1.setText(item.getMeaning());
                    button_option_2.setText(first_option);
                    button_option_3.setText(second_option);

                    break;

                case Constants.ANSWER_OPTION_2:

                    button_option_2.setText(item.getMeaning());
                    button_option_1.setText(first_option);
                    button_option_3.setText(second_option);

                    break;

                case Constants.ANSWER_OPTION_3:

                    button_option_3.setText(item.getMeaning());
                    button_option_1.setText(first_option);
                    button_option_2.setText(second_option);

                    break;
            }

        } catch (Exception exception){
            exception.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }

        initControls();
    }

    /**
     * Click handler taking a View, for use from the layout; it records the choice on the current
     * item before scoring it. An invalid quizIndex or null list is caught and reported with a
     * toast.
     */
    public void setOption1(View view){
        try{
            QuizHelper.quizList.get(quizIndex).setUser_answer(Constants.ANSWER_OPTION_1);
            showResult(Constants.ANSWER_OPTION_1, button_option_1);
        } catch (Exception exception){
            exception.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
    }

    public void setOption2(View view){
        try{
            QuizHelper.quizList.get(quizIndex).setUser_answer(Constants.ANSWER_OPTION_2);
            showResult(Constants.ANSWER_OPTION_2, button_option_2);
        } catch (Exception exception){
            exception.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
    }

    public void setOption3(View view){
        try{
            QuizHelper.quizList.get(quizIndex).setUser_answer(Constants.ANSWER_OPTION_3);
            showResult(Constants.ANSWER_OPTION_3, button_option_3);
        } catch (Exception exception){
            exception.printStackTrace();
            Globals.showToastMessage(res.getString(R.string.error), activity);
        }
    }

    private void showResult(int userAnswer, Button selectedOption){
        // -1 is treated as no answer and leaves the screen unchanged.
        if(userAnswer == -1){
            return;
        }

        QuizHelper.totalQuestions++;
        // totalAnswers mirrors totalQuestions after each answer; closeSession and the back key use
        // totalAnswers > 0 to decide whether a session with results exists.
        QuizHelper.totalAnswers = QuizHelper.totalQuestions;

        int rightOption = QuizHelper.quizList.get(quizIndex).getCorrect_answer();
        boolean isCorrectAnswer = QuizHelper.isCorrectAnswer(userAnswer, rightOption);

        // On a wrong answer the running wrong count is shown and the button holding the correct
        // meaning is highlighted, so the user sees both their choice and the right one.
        if(!isCorrectAnswer){
            QuizHelper.wrongAnswers++;

            textView_wrong_answers.setVisibility(View.VISIBLE);
            textView_wrong_answers.setText(String.valueOf(QuizHelper.wrongAnswers));

            //set right option
            switch (rightOption){
                case Constants.ANSWER_OPTION_1:

                    button_option_1.setBackgroundResource(res.getIdentifier(
                            Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER, "drawable", getPackageName() ));

                    break;

                case Constants.ANSWER_OPTION_2:

                    button_option_2.setBackgroundResource(res.getIdentifier(
                            Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER, "drawable", getPackageName() ));

                    break;

                case Constants.ANSWER_OPTION_3:

                    button_option_3.setBackgroundResource(res.getIdentifier(
                            Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER, "drawable", getPackageName() ));

                    break;
            }
        }

        // The chosen button is coloured by correctness whether right or wrong; on a correct answer
        // it is also the correct button, so no separate highlight is needed.
        selectedOption.setBackgroundResource(
                QuizHelper.getBackgroundResource(isCorrectAnswer, this)
        );

        // State 1 means correct and 0 wrong, as opposed to the neutral -1 set in initControls.
        int state = isCorrectAnswer ? 1 : 0;
        textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(state, this));

        updateControls(true);
    }

    /**
     * Handler for the next button, which is only visible after an answer, so setQuiz always
     * removes an item that was answered.
     */
    public void setNextQuestion(View view){
        setQuiz();
    }

    public void closeSession(View view) {
        closeSession();
    }

    private void closeSession(){

        // QuizHelper's session is closed first; results and the interstitial follow only when at
        // least one question was answered, otherwise the activity simply finishes.
        QuizHelper.closeSession();

        if(QuizHelper.totalAnswers > 0) {
            QuizHelper.showResult(activity, quizMode);
            // The ad is shown before finish so it appears as the quiz screen closes.
            showInterstitialAd();
            finish();
        } else {
            finish();
        }

    }

    //region backButtonHandler
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back with answers asks for confirmation; with no answers it finishes straight away
        // without calling QuizHelper.closeSession. Returning true consumes the key either way.
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            if(QuizHelper.totalAnswers > 0){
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

        // Yes runs the same close path as the close button, including results and the
        // interstitial.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeSession();
                dialog.dismiss();
            }
        });
        // No only dismisses the dialog and leaves the quiz where it was.
        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }
    //endregion

    //region activityLifeCycle
    @Override
    public void onPause() {
        super.onPause();

        // The banner is paused and resumed with the activity; it is null when ads were skipped or
        // the banner has not been created yet.
        if(mAdView != null) {
            mAdView.pause();
        }
    }

    // Called when returning to the activity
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
    public void releaseResources(){

        if(mAdView != null) {
            mAdView.destroy();
        }

        // cancel(false) lets a running background load finish, but onPostExecute will not run
        // afterwards, so setQuiz never touches a destroyed activity. The progress dialog is then
        // dismissed so it does not outlive its window.
        loadQuiz.cancel(false);
        dismissProgressDialog();
    }
    //endregion
}
