/*
 * Runs a spelling quiz: the player sees a word's meaning and rebuilds the word letter by letter.
 * For each position they pick one of two tiles in two rows, where one row holds the real letter
 * and the other a decoy letter taken from a random word of the same topic. An AsyncTask loads the
 * question set through QuizHelper, whose static quizList and counters hold the session state.
 * setQuiz picks a random question, initControls deals the tiles, tile taps rebuild userAnswer, and
 * confirmAnswer grades it. setNextQuestion then drops the used question and repeats until the list
 * is empty, while banner and interstitial ads are loaded for non-premium users and released in the
 * lifecycle callbacks.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.quizvocaboliit.model.Item;
import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.model.Sequence;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreeTrainingActivityQuizMode4 extends AppCompatActivity implements ActivityDynamics {
  
  public static final String TAG = "FreeQuizMode4";

  /**
   * Number of tile rows; each letter position shows one tile per row, and initControls keeps the
   * true letter only in the row whose index equals the value drawn by Globals.getRandomInt(0, 1),
   * which spans these two rows.
   */
  public static final int SEQUENCE_LEVELS = 2;
  
  private String activityTitle = "";
  
  private String quizMode = Constants.QUIZ_MODE_CASUAL;
  
  /**
   * Topic from the launching intent, -1 when absent; setQuiz overwrites it with the current
   * question's topic id, which is 1-based, so lookups in QuizHelper.quizTopics subtract one.
   */
  private int quizTopicIndex = -1;
  
  private ImageView imageView_question;
  private TextView textView_quiz_question;
  private TextView textView_quiz_word_type;
  private TextView textView_quiz_number;
  private TextView textView_quiz_user_answer;
  private TextView textView_quiz_correct_answer;
  private TextView textView_wrong_answers;
  private HorizontalScrollView horizontalScrollView_container;
  private ScrollView scrollView_question;
  private LinearLayout linearLayout_container;
  private ScrollView scrollView_user_word_array;
  /**
   * One horizontal row per sequence level, in the same order as sequences, so row i always renders
   * sequences.get(i).
   */
  private List<LinearLayout> linearLayouts = new ArrayList<>();
  private ImageButton button_close_session;
  private ImageButton button_next_question;
  private ImageButton button_reset;
  private ImageButton button_confirm;

  private ProgressDialog pDialog;
  private LoadQuiz loadQuiz;
  
  private Activity activity;
  private Resources res;

  /**
   * Index into QuizHelper.quizList of the question on screen, or -1 before the first one; it must
   * stay valid until showResult has graded the answer, which is why removal waits for the next
   * setQuiz.
   */
  private int quizIndex = -1;
  /**
   * One Item per letter of the current answer; its size sets how many tiles each row shows and how
   * many positions userAnswer has.
   */
  private List<Item> wordListCorrect = new ArrayList<Item>();
  private List<Sequence> sequences = new ArrayList<>();

  /**
   * Letters of the chosen tiles in word order, with "_" for each position where no tile is chosen.
   */
  private String userAnswer = "";

  private int interstitialAccesses = 0;
  
  // ad mob
  private FrameLayout adContainerView;
  private AdView mAdView;
  private InterstitialAd mInterstitialAd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_free_training_quiz_mode_4);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    activity = this;
    res = getResources();

    // Views and the per-row Sequence objects must exist before loadQuiz, because its onPostExecute
    // goes straight into setQuiz and initControls, which use both.
    initViews();

    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      activityTitle = extras.getString(Constants.EXTRA_ACTIVITY_TITLE, "");
      
      quizMode = extras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
      
      quizTopicIndex = extras.getInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, -1);
      
    }
    
    // Called after the extras are read so a passed title can replace the app-name fallback.
    setActivityTitle(activityTitle);
    
    loadQuiz();
    
    initAds(AdsHelper.isPersonalizedAds(activity));

  }
  
  /*********************************************
   * Ads
   * 
   **********************************************/
  public void initAds(final boolean personalizedAds)
  {
    // removes ads if app is premium
    if (Globals.isPremiumUser(activity))
    {
      // Premium users get no banner and no interstitial; mAdView stays null, so the lifecycle
      // methods skip it.
      return;
    }

    // Any exception from ad setup is only printed, so the quiz keeps running without ads.
    try
    {
      // initialize ads
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
          @Override
          public void onInitializationComplete(InitializationStatus initializationStatus) {}
      });
      
      adContainerView = findViewById(R.id.ad_view_container);
      adContainerView.setVisibility(View.VISIBLE);
  
      // load banner ad. This is done in a post() with the view as parameter so the 
      // proper AdSize can be determined.
      adContainerView.post(new Runnable() {
          @Override
          public void run() {
              loadBanner(personalizedAds);
          }
      });
      
      // interstitial ad
      loadInterstitial(personalizedAds);
      
    }
    catch (Exception ex) 
    {
      ex.printStackTrace();
    }

  }

  // Create and load a new ad request.
  private void loadBanner(final boolean personalizedAds)
  {
    // A new AdView is created on each call and swapped into the container, replacing whatever view
    // was there.
    mAdView = new AdView(this);
    
    String bannerId = res.getString(R.string.ads_quiz_banner_id);
    mAdView.setAdUnitId(bannerId);
    
    adContainerView.removeAllViews();
    adContainerView.addView(mAdView);
    AdSize adSize = getAdSize();
    mAdView.setAdSize(adSize);

    // Start loading the ad in the background.
    mAdView.loadAd(AdsHelper.getAdRequest(personalizedAds));
  }
  
  private AdSize getAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
  
    int widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;
  
    // Pixels divided by density gives the width in dp that the adaptive banner call expects; for
    // example 1080 px at density 2.625 gives 411.43, cast down to 411.
    int adWidth = (int) (widthPixels / density);
  
    // Get adaptive ad size and return for setting on the ad view.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }
  
  // ads interstitial
  private void loadInterstitial(final boolean personalizedAds)
  {
    try
    {
      InterstitialAd.load(this, res.getString(R.string.ads_quiz_interstitial_id), AdsHelper.getAdRequest(personalizedAds),
          new InterstitialAdLoadCallback() {
              @Override
              public void onAdLoaded(InterstitialAd interstitialAd) {
                
                // Storing the ad here is what lets showInterstitialAd display it; until this
                // callback runs, or if loading fails, the field is null and closing a session
                // shows no ad.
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
    }
    catch (Exception ex) 
    {
        ex.printStackTrace();
    }

  }
  
  public void setInterstitialCallback(final boolean personalizedAds)
  {
    // Nothing to attach when loading has not finished or has failed.
    if (mInterstitialAd == null)
    {
      return;
    }
    
    try
    { 
      mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

          @Override
          public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            // Set the ad reference to null so you don't show the ad a second time.
            mInterstitialAd = null;
            Log.d("TAG", "The ad was dismissed.");
            
          }

          @Override
          public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            Log.d("TAG", "The ad failed to show.");
          }

          @Override
          public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            mInterstitialAd = null;
            // Clearing the reference on show and on dismiss means each loaded ad is shown at most
            // once; loadInterstitial is only called from initAds, so no second ad is requested in
            // this activity.
            Log.d("TAG", "The ad was shown.");
          }
      });
    }
    catch (Exception ex) 
    {
        ex.printStackTrace();
    }
    
  }
  
  public void showInterstitialAd()
  {
    if (Globals.isPremiumUser(activity))
    {
      return;
    }
    
    try
    {
      if (mInterstitialAd != null) {
        mInterstitialAd.show(activity);
        // Once an ad is shown, the stored value under FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY in
        // the general preferences file is set back to 0.
        Globals.savePreferences(Constants.FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY, 0, Constants.GENERAL_XML_FILENAME, activity);
      }
    }
    catch (Exception ex) 
    {
        ex.printStackTrace();
    }
    
  }
  /*********************************************
   * END ADS
   * 
   **********************************************/
  
  private void setActivityTitle(String activityTitle)
  {
    String title = activityTitle;
    
    // Falls back to the app name whenever the passed title fails Globals.isValidValue.
    if (!Globals.isValidValue(activityTitle))
    {
      title = res.getString(R.string.app_name);
    }
    
    activity.setTitle(title);
  }
  
  private void initViews()
  {
    textView_quiz_number = findViewById(R.id.textView_quiz_number);
    imageView_question = findViewById(R.id.imageView_question);
    textView_quiz_question = findViewById(R.id.textView_quiz_question);
    textView_wrong_answers = findViewById(R.id.textView_wrong_answers);
    
    textView_quiz_word_type = findViewById(R.id.textView_quiz_word_type);
    textView_quiz_user_answer = findViewById(R.id.textView_quiz_user_answer);
    textView_quiz_correct_answer = findViewById(R.id.textView_quiz_correct_answer);

    horizontalScrollView_container = findViewById(R.id.horizontalScrollView_container);
    linearLayout_container = findViewById(R.id.linearLayout_container);
    
    int layoutPadding = res.getDimensionPixelSize(R.dimen.module_padding_small);
    
    // sub layouts
    for (int layIndex = 0; layIndex < SEQUENCE_LEVELS; layIndex++)
    {
      // Builds SEQUENCE_LEVELS empty horizontal rows and one Sequence per row, keeping
      // linearLayouts and sequences index-aligned; the rows are filled later by initUserWordsView.
      LinearLayout linearLayout = new LinearLayout(this);
      linearLayout.setOrientation(LinearLayout.HORIZONTAL);
      linearLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
      linearLayout_container.addView(linearLayout);
      linearLayouts.add(linearLayout);
      
      sequences.add(new Sequence());
    }

    button_close_session = findViewById(R.id.button_close_session);
    button_next_question = findViewById(R.id.button_next_question);
    button_reset = findViewById(R.id.button_reset);
    button_confirm = findViewById(R.id.button_confirm);

    scrollView_question = findViewById(R.id.scrollView_question);
    scrollView_user_word_array = findViewById(R.id.scrollView_user_word_array);

  }
  
  private void loadQuiz()
  {
    // A fresh task per call, since an AsyncTask instance can run only once; the reference is kept
    // so releaseResources can cancel it.
    loadQuiz = new LoadQuiz();
    loadQuiz.execute();
  }
  
  class LoadQuiz
  extends AsyncTask<Long, String, String> 
  {

    @Override
    protected void onPreExecute() 
    {
      super.onPreExecute();
      setProgressDialog(true);
    }

    @Override
    protected String doInBackground(Long... args) 
    {
      // Builds the question set off the UI thread; the results are read afterwards from
      // QuizHelper's static fields, not from the return value, which is always null.
      QuizHelper.initQuiz(activity, quizMode, quizTopicIndex, 0);

      return null;
    }

    @Override
    protected void onPostExecute(String result) 
    {
      // Runs on the UI thread once loading ends; if releaseResources cancelled the task first,
      // AsyncTask calls onCancelled instead and this method never runs.
      setQuiz();
      
      QuizHelper.startSession();
      
      setProgressDialog(false);
    }

  }

  public void setProgressDialog(boolean show)
  {
    try 
    {
      if (show)
      {
        // The dialog is created once and reused on later calls; it is not cancelable, so the user
        // waits until loading ends.
        if (pDialog == null)
        {
          pDialog = new ProgressDialog(activity);
        }
        pDialog.setMessage(res.getString(R.string.loading));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
      }
      else
      {
        dismissProgressDialog();
      }

    } 
    catch (Exception ex) 
    {
      ex.printStackTrace();
    }

  }

  public void dismissProgressDialog()
  {
    try 
    {
      // Does nothing when no dialog was ever created or it is already hidden, so releaseResources
      // can call it at any point.
      if (pDialog != null)
      {
        if (pDialog.isShowing())
        {
          pDialog.dismiss();
        }
      }
    } 
    catch (Exception ex) 
    {
      ex.printStackTrace();
    }
  }
  
  private void setQuiz()
  {
    try
    {
      wordListCorrect.clear();
      
      // A null list means loading produced no questions; the user only sees an error toast and the
      // screen stays as it is.
      if (QuizHelper.quizList == null)
      {
        Globals.showToastMessage(res.getString(R.string.error), activity);
        return;
      }
      
      if (quizIndex != -1)
      {
        // The question just answered is removed here, on the way to the next one, because
        // showResult still needs it at quizIndex.
        QuizHelper.quizList.remove(quizIndex);  // remove used item
      }
      
      // With every question used up the session ends and the activity finishes.
      if (QuizHelper.quizList.isEmpty())
      {
        closeSession();
        return;
      }
      
      // Asks for any remaining question at random, e.g. with 5 left an index from 0 to 4; the
      // check below shows an error instead of reading past the end.
      quizIndex = Globals.getRandomInt(0, QuizHelper.quizList.size() - 1);
      
      if (quizIndex >= QuizHelper.quizList.size())
      {
        Globals.showToastMessage(res.getString(R.string.error), activity);
        return;
      }
      
      Quiz quiz = QuizHelper.quizList.get(quizIndex);
      quizTopicIndex = quiz.getTopicId();
      
      // Shows the number of the question about to be answered, e.g. 5 after four graded answers.
      textView_quiz_number.setText(String.valueOf(QuizHelper.totalAnswers + 1));
      
      // Topic ids start at 1, so id 3 reads entry 2 of QuizHelper.quizTopics.
      textView_quiz_word_type.setText(QuizHelper.quizTopics.get(quizTopicIndex - 1).getName());
      
      // Lowercased so the tiles and the revealed answer share case with the decoy letters, which
      // are lowercased too.
      String answerCorrect = quiz.getWord().toLowerCase();
      
      textView_quiz_correct_answer.setText(answerCorrect);

      textView_quiz_question.setText(quiz.getMeaning());

      // split into single characters
      List<String> elements = Arrays.asList(answerCorrect.split("(?!^)"));
      
      // The lookahead regex splits between every pair of characters, so "casa" becomes c, a, s, a,
      // and each letter keeps its position as the Item index.
      for (int i = 0; i < elements.size(); i++)
      {
        wordListCorrect.add(new Item(elements.get(i), i, false));
      }
      
      initControls();
      
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Globals.showToastMessage(res.getString(R.string.error), activity);
    }
  }
  
  private void initControls()
  {
    // Puts the screen back into answering state; resetValues also comes here, so a reset deals new
    // decoys and may move the true letters to other rows.
    textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(-1, this));
    userAnswer = "";
    textView_quiz_user_answer.setText("");
    textView_quiz_user_answer.setTextColor(QuizHelper.getQuestionTextColor(2, this));
    textView_quiz_correct_answer.setVisibility(View.GONE);
    
    button_reset.setVisibility(View.INVISIBLE);
    button_confirm.setBackgroundResource(res.getIdentifier(Constants.BUTTON_DEFAULT_IDENTIFIER, 
        "drawable", getPackageName()));
    button_confirm.setEnabled(true);
    button_next_question.setVisibility(View.INVISIBLE);

    // Passed down to the tile views, where it only matters once the answer is graded; while
    // answering, tile backgrounds come from each item's selection state.
    int currentBackgroundResource = res.getIdentifier(Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER, 
        "drawable", getPackageName());

    // init sequences
    String suggestion;

    // Each row gets its own new Item objects built from the answer letters, so rows never share
    // items with each other or with wordListCorrect and can be changed independently.
    for (int seqIndex = 0; seqIndex < SEQUENCE_LEVELS; seqIndex++)
    {
      // copy of wordListCorrect
      List<Item> items = new ArrayList<>();
      for (int word = 0; word < wordListCorrect.size(); word++)
      {
        items.add(new Item(wordListCorrect.get(word).getValue(), word, false));
      }
      
      sequences.get(seqIndex).setItems(items);
    }
      
    for (int word = 0; word < wordListCorrect.size(); word++)
    {
      // For each letter position, the row whose index equals this draw keeps the true letter and
      // every other row has its copy replaced by a decoy.
      int trueValuePosition = Globals.getRandomInt(0, 1);
      
      for (int seqIndex = 0; seqIndex < SEQUENCE_LEVELS; seqIndex++)
      {
        if (trueValuePosition != seqIndex)
        {
          // finds random letter
          List<String> randomWords = QuizHelper.getRandomWords(
              QuizHelper.quizTopics.get(quizTopicIndex - 1).getQuizzes(), null, null, 1);

          // The decoy comes from one random word of the current topic, lowercased and split into
          // characters like the answer, and one of its letters is taken at random.
          String[] randomLetters = randomWords.get(0).toLowerCase().split("(?!^)");

          // takes random letter
          int targetLetter = Globals.getRandomInt(0, randomLetters.length - 1);
          suggestion = randomLetters[targetLetter];
          
          sequences.get(seqIndex).getItems().get(word).setValue(suggestion);
        }

      }
    }
      
    initWordsViews(currentBackgroundResource, false);
    
    // Scrolls the tile rows back to the first letter for the new question.
    horizontalScrollView_container.scrollTo(0, 0);

    refreshScrollViews();
  }
  
  private void refreshScrollViews()
  {
    scrollView_question.fullScroll(View.FOCUS_UP);
  
    scrollView_user_word_array.fullScroll(View.FOCUS_UP);
    
  }
  
  private void updateControls()
  {
    boolean isWordSelected = Globals.isValidValue(userAnswer);
    
    // userAnswer is empty until the first tile tap, and the reset button follows whether it passes
    // Globals.isValidValue.
    button_reset.setVisibility(isWordSelected ? View.VISIBLE : View.INVISIBLE);
    
    refreshScrollViews();
  }
  
  private void initWordsViews(int backgroundResource, boolean completed)
  {
    // Rebuilds every row from scratch; it is called after each tap and after grading, so the views
    // always mirror the Sequence items.
    for (int seqIndex = 0; seqIndex < SEQUENCE_LEVELS; seqIndex++)
    {
      initUserWordsView(linearLayouts.get(seqIndex), backgroundResource, completed, seqIndex);
    }
    
  }
  
  private void initUserWordsView(LinearLayout linearLayout, int backgroundResource, boolean completed, final int idSeq)
  {
    TextView textView;
    RelativeLayout relativeLayout;

    // Old tiles are removed first, since this method runs again after every tap and would
    // otherwise stack copies.
    linearLayout.removeAllViews();
    
    LinearLayout childLayout = new LinearLayout(this);
    childLayout.setOrientation(LinearLayout.HORIZONTAL);
    
    int layoutPadding = res.getDimensionPixelSize(R.dimen.module_padding_small);
    int padding = res.getDimensionPixelSize(R.dimen.module_padding);
    
    for (int word = 0; word < sequences.get(idSeq).getItems().size(); word++)
    {
      relativeLayout = new RelativeLayout(this);
      // The tag stores the letter position so the click handler knows which column was tapped.
      relativeLayout.setTag(word);
      relativeLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
      relativeLayout.setGravity(Gravity.CENTER);
      
      textView = new TextView(this);
      textView.setText(sequences.get(idSeq).getItems().get(word).getValue());
      textView.setPadding(padding, padding, padding, padding);
      textView.setTypeface(Typeface.MONOSPACE);
      textView.setTextSize(20);
      textView.setGravity(Gravity.CENTER);
      textView.setTextColor(Color.WHITE);
      
      int backgroundResourceItem = 0;
      // While answering, a chosen tile gets the undefined-answer background and an unchosen one
      // the default; after grading, chosen tiles take the passed correct or wrong background.
      if (!completed)
      {
        backgroundResourceItem = res.getIdentifier(
            sequences.get(idSeq).getItems().get(word).isSuggestion() ? Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER : Constants.BUTTON_DEFAULT_IDENTIFIER
            , "drawable", getPackageName());        
      }
      else
      {
        backgroundResourceItem = !sequences.get(idSeq).getItems().get(word).isSuggestion()
            ? res.getIdentifier(Constants.BUTTON_DEFAULT_IDENTIFIER, "drawable", getPackageName())
            : backgroundResource;
      }

      textView.setBackgroundResource(backgroundResourceItem);
      textView.setLayoutParams(new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, 
          LinearLayout.LayoutParams.WRAP_CONTENT));

      relativeLayout.addView(textView);
      
      relativeLayout.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          int currentTileId = (int) v.getTag();
          boolean innerSuggestion;
          
          // Toggles the tapped tile in its own row and clears the same position in every other
          // row, so at most one tile per position is chosen; tapping a chosen tile unselects it.
          for (int seqIndex = 0; seqIndex < SEQUENCE_LEVELS; seqIndex++)
          {
            innerSuggestion = seqIndex != idSeq ? false : !sequences.get(idSeq).getItems().get(currentTileId).isSuggestion();
            sequences.get(seqIndex).getItems().get(currentTileId).setSuggestion(innerSuggestion);
          }
  
          userAnswer = "";
          String userLetter;
          
          // Rebuilds the whole answer from the selections, e.g. for "casa" choosing c in row 0 and
          // s in row 1 gives "c_s_".
          for (int word = 0; word < wordListCorrect.size(); word++)
          {
            userLetter = "_";

            for (int seqIndex = 0; seqIndex < SEQUENCE_LEVELS; seqIndex++)
            {
              if (sequences.get(seqIndex).getItems().get(word).isSuggestion())
              {
                userLetter = sequences.get(seqIndex).getItems().get(word).getValue();
              }

            }
            userAnswer += userLetter;

          }
          
          textView_quiz_user_answer.setText(userAnswer);
          // Redraws all rows so the new selection and the cleared one in the other row both show;
          // the tapped view itself is replaced by a new one.
          initWordsViews(backgroundResource, completed);
          updateControls();
        }
      });
      
      // After grading the tiles are disabled, so their click handler no longer changes the answer.
      relativeLayout.setEnabled(!completed);
      
      childLayout.addView(relativeLayout);
    }
    
    linearLayout.addView(childLayout);
  
  }
  
  private void showResult()
  {
    // Counts the question and keeps totalAnswers equal to it; closeSession and the back key use
    // totalAnswers to decide whether there is anything to report.
    QuizHelper.totalQuestions++;
    QuizHelper.totalAnswers = QuizHelper.totalQuestions;
    
    // Grades against the original word of the question still at quizIndex; how case and "_" gaps
    // are treated is decided by QuizHelper.isCorrectAnswer.
    boolean correct = QuizHelper.isCorrectAnswer(userAnswer, QuizHelper.quizList.get(quizIndex).getWord());

    if (!correct)
    {
      QuizHelper.wrongAnswers++;
      textView_wrong_answers.setVisibility(View.VISIBLE);
      textView_wrong_answers.setText(String.valueOf(QuizHelper.wrongAnswers));

      // set correct anwser
      textView_quiz_correct_answer.setVisibility(View.VISIBLE);
    }

    // Turned into 1 or 0 for QuizHelper.getQuestionTextColor, which colours the question and
    // answer texts by result.
    int correctAnswerTrue = correct ? 1 : 0;
    
    final int backgroundResource = QuizHelper.getBackgroundResource(correct, this);
    
    // Redraws the tiles in completed mode, so chosen tiles show the result background and none of
    // them can be tapped.
    initWordsViews(
        backgroundResource, true);

    horizontalScrollView_container.scrollTo(0, 0);
    
    textView_quiz_user_answer.setTextColor(QuizHelper.getQuestionTextColor(correctAnswerTrue, this));

    button_reset.setVisibility(View.INVISIBLE);
    button_confirm.setBackgroundResource(backgroundResource);
    // Confirm is disabled and next is shown, so each question is graded once before moving on.
    button_confirm.setEnabled(false);
    
    button_next_question.setVisibility(View.VISIBLE);
    
    textView_quiz_question.setTextColor(QuizHelper.getQuestionTextColor(correctAnswerTrue, this));

  }
  
  /**
   * The View argument is not used; this drops the answered question and loads another, or ends the
   * session when none remain.
   */
  public void setNextQuestion(View view)
  {
    setQuiz();
    
  }

  public void closeSession(View view)
  {
    closeSession();
  }
  
  /**
   * Deals the tiles again through initControls, so decoys and true-letter rows are drawn anew at
   * random.
   */
  public void resetValues(View view)
  {
    initControls();
  }
  
  public void confirmAnswer(View view)
  {
    showResult();
    
  }
  
  private void closeSession()
  {
    QuizHelper.closeSession();
    
    // Results and the interstitial appear only if at least one answer was graded; the activity
    // finishes either way.
    if (QuizHelper.totalAnswers > 0)
    {
      // show results
      QuizHelper.showResult(activity, quizMode);
      
      // show interstitial ad
      showInterstitialAd();
      
      finish();
      
    }
    else
    {
      finish();
    }
    
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {
    // Back is consumed: with answers given it asks for confirmation first, otherwise it leaves at
    // once.
    if(keyCode==KeyEvent.KEYCODE_BACK) 
    {
      if (QuizHelper.totalAnswers > 0)
      {
        showCloseSessionDialogConfirmation();
      }
      else
      {
        finish();
      }
      
      return true;
    }
    
    return super.onKeyDown(keyCode, event);
  }
  
  private void showCloseSessionDialogConfirmation()
  {
    AlertDialog.Builder alert = new AlertDialog.Builder(this);

    alert.setMessage(res.getString(R.string.close_session_confirmation));
    // Yes runs the same closeSession as the close button, including the results and the ad.
    alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          closeSession();
          
          dialog.dismiss();
          
        }
      });

      alert.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
          }
      });

      AlertDialog dialog = alert.create();
      dialog.show();
  }
  
  // ADS LIFECYCLE 
  /** Called when leaving the activity */
  @Override
  public void onPause() 
  {
    super.onPause();
    
    // mAdView is null for premium users or before the posted banner load has run, hence the checks
    // here and in onResume.
    if (mAdView != null) {
      mAdView.pause();
    }

  }

  /** Called when returning to the activity */
  @Override
  public void onResume() 
  {
    super.onResume();
    
    if (mAdView != null) {
      mAdView.resume();
    }
  }

  /** Called before the activity is destroyed */
  @Override
  protected void onDestroy() 
  {
    super.onDestroy();
    
    releaseResources();

  }
  
  @Override
  public void releaseResources() 
  {
    // ad mob
    if (mAdView != null) {
      mAdView.destroy();
    }
    // loadQuiz is always set in onCreate; cancel(false) lets a running doInBackground finish but
    // keeps onPostExecute from running afterwards.
    loadQuiz.cancel(false);
    // The loading dialog is dismissed so it does not outlive the destroyed activity.
    dismissProgressDialog();
  }

}
