/*
 * Shows the result of a finished quiz session from counts passed in the intent. onCreate binds the
 * views, reads the mode, topic index, question, answer and wrong counts and session time from the
 * extras, then calls updateViews. updateViews derives the correct count and percentage, asks
 * QuizHelper for the maximum allowed errors, the pass/fail flag and a rating, and fills the views.
 * The pass/fail flag picks the green or red colors and the happy or sad image. The rating's note
 * and warnings are shown only when they hold a valid value.
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorio.quizvocaboliit.model.SessionRating;
import com.belrorio.quizvocaboliit.util.Constants;
import com.belrorio.quizvocaboliit.util.DateHelper;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;

public class TestSummaryActivity extends AppCompatActivity implements ActivityDynamics {
    public static final String TAG = "TestSummaryActivity";
    private Activity activity;
    private Resources res;

    /**
     * Defaults used when the intent has no extras: casual mode and topic index -1.
     */
    private String quizMode = Constants.QUIZ_MODE_CASUAL;
    private int quizTopicIndex = -1;

    private int totalQuestions = 0;
    private int totalAnswers = 0;
    /**
     * correctAnswers is never read from the extras; updateViews computes it from the other counts.
     */
    private int correctAnswers = 0;
    private int wrongAnswers = 0;

    private long sessionTime = 0;

    private TextView textView_test_summary_info;
    private View view_total_answers;
    private TextView textView_result;
    private TextView textView_rating;
    private TextView textView_correct_answers_percentage;
    private TextView textView_total_questions;
    private TextView textView_total_answers;
    private TextView textView_correct_answers;
    private TextView textView_wrong_answers;
    private TextView textView_max_errors;
    private TextView textView_session_time;
    private ImageView imageView_result;

    private TextView textView_rating_note;
    private TextView textView_session_duration_warning;
    private TextView textView_session_questions_warning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_summary);

        activity = this;
        res = getResources();

        initViews();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras every count and the session time stay 0, and the summary is drawn from
        // those zeros.
        if (extras != null) {
            quizMode = extras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
            quizTopicIndex = extras.getInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, -1);

            totalQuestions = extras.getInt(Constants.EXTRA_QUIZ_TOTAL_QUESTIONS, 0);
            totalAnswers = extras.getInt(Constants.EXTRA_QUIZ_TOTAL_ANSWERS, 0);
            wrongAnswers = extras.getInt(Constants.EXTRA_QUIZ_WRONG_ANSWERS, 0);

            sessionTime = extras.getLong(Constants.EXTRA_QUIZ_SESSION_TIME, 0);
        }
        updateViews();
    }

    private void initViews() {
        textView_test_summary_info = findViewById(R.id.textView_test_summary_info);
        view_total_answers = findViewById(R.id.view_total_answers);
        textView_result = findViewById(R.id.textView_result);
        textView_rating = findViewById(R.id.textView_rating);
        textView_correct_answers_percentage = findViewById(R.id.textView_correct_answers_percentage);
        textView_total_questions = findViewById(R.id.textView_total_questions);
        textView_total_answers = findViewById(R.id.textView_total_answers);
        textView_correct_answers = findViewById(R.id.textView_correct_answers);
        textView_wrong_answers = findViewById(R.id.textView_wrong_answers);
        textView_max_errors = findViewById(R.id.textView_max_errors);
        textView_session_time = findViewById(R.id.textView_session_time);
        textView_rating_note = findViewById(R.id.textView_rating_note);
        textView_session_duration_warning = findViewById(R.id.textView_session_duration_warning);
        textView_session_questions_warning = findViewById(R.id.textView_session_questions_warning);
        imageView_result = findViewById(R.id.imageView_result);
    }

    private void updateViews() {
        String infoText = "";

        // Only the two casual modes set the info text, and both use the same string; any other
        // mode leaves it empty.
        switch (quizMode) {
            case Constants.QUIZ_MODE_CASUAL:
                infoText = QuizHelper.getExamReferences(activity, res.getString(R.string.casual_quiz_test_summary_info));
                break;
            case Constants.QUIZ_MODE_CASUAL_BY_TOPIC:
                infoText = QuizHelper.getExamReferences(activity, res.getString(R.string.casual_quiz_test_summary_info));
                break;
        }
        textView_test_summary_info.setText(infoText);

        // Derived from totalQuestions rather than totalAnswers. For example, 20 questions with 3
        // wrong gives 17 correct, whatever totalAnswers holds.
        correctAnswers = totalQuestions - wrongAnswers;

        // The percentage, the maximum error count and the success flag all come from QuizHelper.
        // Success depends only on the percentage.
        long sessionRatePercentage = QuizHelper.getPercentage(correctAnswers, totalQuestions);
        long maxErrors = QuizHelper.getMaxWrongAnswers(totalQuestions);
        boolean success = QuizHelper.isSessionSuccess(sessionRatePercentage);

        // The rating combines the percentage, session time, question count and mode, and supplies
        // the rating, result, note and warning texts.
        SessionRating sessionRating = QuizHelper.getSessionRating(activity, sessionRatePercentage, sessionTime, totalQuestions, quizMode);

        textView_rating.setText(sessionRating.getRating());

        textView_correct_answers_percentage.setText(sessionRatePercentage + "%");
        // The same success flag drives every color choice below: A100 shades for the percentage
        // and result, A200 shades for the rating.
        textView_correct_answers_percentage.setTextColor(QuizHelper.getRatingTextColor(activity, success, R.color.green_A100, R.color.red_A100));
        textView_max_errors.setText(String.valueOf(maxErrors));
        // DateHelper formats the raw session time into minutes and seconds.
        textView_session_time.setText(DateHelper.getTimeMinutesSeconds(sessionTime));

        textView_result.setText(sessionRating.getResult());
        imageView_result.setImageResource(QuizHelper.getRatingImageResource(activity, success, "ic_sentiment_satisfied_white_48dp", "ic_sentiment_dissatisfied_white_48dp"));
        textView_result.setTextColor(QuizHelper.getRatingTextColor(activity, success, R.color.green_A100, R.color.red_A100));
        textView_rating.setTextColor(QuizHelper.getRatingTextColor(activity, success, R.color.green_A200, R.color.red_A200));

        textView_total_questions.setText(String.valueOf(totalQuestions));
        textView_total_answers.setText(String.valueOf(totalAnswers));
        textView_correct_answers.setText(String.valueOf(correctAnswers));
        textView_wrong_answers.setText(String.valueOf(wrongAnswers));

        textView_rating_note.setText(sessionRating.getNote());
        // Each optional line is GONE rather than empty when the rating gives no valid text, so it
        // takes no space in the layout.
        textView_rating_note.setVisibility(Globals.isValidValue(sessionRating.getNote()) ? View.VISIBLE : View.GONE);

        textView_session_duration_warning.setText(sessionRating.getSessionDurationWarning());
        textView_session_duration_warning.setVisibility(Globals.isValidValue(sessionRating.getSessionDurationWarning()) ? View.VISIBLE : View.GONE);

        textView_session_questions_warning.setText(sessionRating.getSessionQuestionsWarning());
        textView_session_questions_warning.setVisibility(Globals.isValidValue(sessionRating.getSessionQuestionsWarning()) ? View.VISIBLE : View.GONE);
    }

    /**
     * The View parameter fits the signature of a layout onClick handler; the method just finishes
     * the activity.
     */
    public void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases resources when the activity is destroyed, following the shared ActivityDynamics
        // pattern.
        releaseResources();
    }

    @Override
    public void releaseResources() {

    }
}
