/*
 * Checks the quiz rules under Robolectric: session rating bands around the pass mark, answer
 * comparison, wrong-option lists, next-question order, parsing of the shipped topic data and time
 * formatting. Several tests touch QuizHelper's static quizList and quizTopics, so they reset or
 * clear that shared state themselves. getQuizzes is called before getQuizList so the topics are
 * loaded when the lists are read.
 */
package com.belrorio.quizvocaboliit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.belrorio.quizvocaboliit.R;
import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.model.SessionRating;
import com.belrorio.quizvocaboliit.model.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rules under the quiz modes and the summary: QuizHelper, QuizDBHelper and DateHelper. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    /**
     * The application context is enough for string lookups; the tests that load quiz data use a
     * created Activity instead.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity activity() {
        // Only the create step runs; the tests need an Activity to pass in, not a shown screen.
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void sessionRatingBandsAroundThePassMark() {
        // Each row is a percentage, then the expected result, rating and note strings; rows sit on
        // both sides of each band edge, e.g. 59 fails and 60 passes, 69 is sufficient and 70
        // discreet.
        Object[][] bands = {
                {19, R.string.test_failed, R.string.insufficient, R.string.very_serious_insufficient_rating_info},
                {20, R.string.test_failed, R.string.insufficient, R.string.serious_insufficient_rating_info},
                {39, R.string.test_failed, R.string.insufficient, R.string.serious_insufficient_rating_info},
                {40, R.string.test_failed, R.string.insufficient, R.string.insufficient_rating_info},
                {59, R.string.test_failed, R.string.insufficient, R.string.insufficient_rating_info},
                {60, R.string.test_passed_successfully, R.string.sufficient, R.string.sufficient_rating_info},
                {69, R.string.test_passed_successfully, R.string.sufficient, R.string.sufficient_rating_info},
                {70, R.string.test_passed_successfully, R.string.discreet, R.string.discreet_rating_info},
                {80, R.string.test_passed_successfully, R.string.good, R.string.good_rating_info},
                {90, R.string.test_passed_successfully, R.string.very_good, R.string.very_good_rating_info},
                {99, R.string.test_passed_successfully, R.string.very_good, R.string.very_good_rating_info},
                {100, R.string.test_passed_successfully, R.string.excellent, R.string.excellent_rating_info},
        };
        for (Object[] band : bands) {
            // Only the percentage changes; the other arguments stay fixed at 600, 40 and casual,
            // and with 40 questions the warning is empty.
            SessionRating rating = QuizHelper.getSessionRating(context, (Integer) band[0], 600, 40, "casual");
            String at = "at " + band[0] + "%";
            assertEquals(at, context.getString((Integer) band[1]), rating.getResult());
            assertEquals(at, context.getString((Integer) band[2]), rating.getRating());
            assertEquals(at, context.getString((Integer) band[3]), rating.getNote());
            assertEquals(at, "", rating.getSessionQuestionsWarning());
        }

        // With 39 questions, one below the 40 used above, the rating is still given but the note
        // is empty and the too-few-questions warning appears instead.
        SessionRating shortSession = QuizHelper.getSessionRating(context, 80, 600, 39, "casual");
        assertEquals(context.getString(R.string.good), shortSession.getRating());
        assertEquals("", shortSession.getNote());
        assertEquals(context.getString(R.string.session_questions_too_low_warning_rating_info),
                shortSession.getSessionQuestionsWarning());
    }

    @Test
    public void passMarkFigures() {
        assertFalse(QuizHelper.isSessionSuccess(59));
        assertTrue(QuizHelper.isSessionSuccess(60));
        // The figures are 40% of the question count: 40 gives 16, 20 gives 8, 10 gives 4.
        assertEquals(16, QuizHelper.getMaxWrongAnswers(40));
        assertEquals(8, QuizHelper.getMaxWrongAnswers(20));
        assertEquals(4, QuizHelper.getMaxWrongAnswers(10));
        // The expected sentence ties the figures together: 16 errors out of 40 leaves 24 right,
        // which is 60%.
        assertEquals("An exam has 40 questions. You pass with at most 16 errors, that is at least 60% correct answers.",
                QuizHelper.getExamReferences(context, context.getString(R.string.exam_simulation_info)));
    }

    @Test
    public void answerComparison() {
        // Text answers match regardless of case, accents and trailing punctuation, as Perché?
        // against perche shows; a null on either side is never correct.
        assertTrue(QuizHelper.isCorrectAnswer("Perché?", "perche"));
        assertTrue(QuizHelper.isCorrectAnswer("Casa.", "CASA"));
        assertFalse(QuizHelper.isCorrectAnswer("casa", "cosa"));
        assertFalse(QuizHelper.isCorrectAnswer(null, "casa"));
        assertFalse(QuizHelper.isCorrectAnswer("casa", null));

        assertTrue(QuizHelper.isCorrectAnswer(2, 2));
        assertFalse(QuizHelper.isCorrectAnswer(2, 1));
        // -1 is rejected even when both sides are equal.
        assertFalse(QuizHelper.isCorrectAnswer(-1, -1));
    }

    @Test
    public void optionListsNeverHoldTheRightAnswer() {
        Activity activity = activity();
        // Loads the topics into QuizHelper's static state before any getQuizList call reads them.
        QuizHelper.getQuizzes(activity);
        // Repeated 40 times so that a draw which only sometimes picks the right answer would fail
        // at least once.
        for (int i = 0; i < 40; i++) {
            List<String> words = QuizHelper.getWordOptionList(
                    QuizHelper.getQuizList(activity, "casual_by_topic", 0), "tavolo", 2);
            assertEquals(2, words.size());
            assertFalse(words.contains("tavolo"));

            String meaning = "Stanza in cui si prepara da mangiare";
            List<String> meanings = QuizHelper.getMeaningOptionList(
                    QuizHelper.getQuizList(activity, "casual_by_topic", 0), meaning, 2);
            assertEquals(2, meanings.size());
            assertFalse(meanings.contains(meaning));
        }
        List<Quiz> oneWord = QuizHelper.getQuizList(activity, "casual_by_topic", 0).subList(0, 1);
        // A one-entry list cannot supply two wrong options, so both getters give null rather than
        // a short list.
        assertNull(QuizHelper.getWordOptionList(oneWord, "sedia", 2));
        assertNull(QuizHelper.getMeaningOptionList(oneWord, "Mobile su cui si dorme", 2));
        // Two entries, one of them the right answer: too few others, and no draw past the end.
        List<Quiz> twoWords = QuizHelper.getQuizList(activity, "casual_by_topic", 0).subList(0, 2);
        assertNull(QuizHelper.getWordOptionList(twoWords, twoWords.get(0).getWord(), 2));
        assertNull(QuizHelper.getMeaningOptionList(twoWords, twoWords.get(1).getMeaning(), 2));
    }

    @Test
    public void nextQuestionSkipsCompletedAndWraps() {
        Quiz a = new Quiz(), b = new Quiz(), c = new Quiz();
        b.setCompleted(true);
        // Clears the shared static quizList so the indexes below are known; the finally block
        // clears it again for other tests.
        QuizHelper.resetQuiz(0);
        QuizHelper.quizList.addAll(Arrays.asList(a, b, c));
        try {
            // From 0 the search passes the completed b at 1 and lands on c at 2; from 2 it wraps
            // round to a at 0.
            assertEquals(2, QuizHelper.getNextQuestion(0));
            assertEquals(0, QuizHelper.getNextQuestion(2));
            a.setCompleted(true);
            c.setCompleted(true);
            // With all three completed there is no next question, and -1 comes back.
            assertEquals(-1, QuizHelper.getNextQuestion(0));
        } finally {
            QuizHelper.resetQuiz(0);
        }
    }

    @Test
    public void shippedDataParsesIntoThreeTopicsOnce() {
        Activity activity = activity();
        // Clearing first and then loading twice checks that a second load does not add the topics
        // again.
        QuizHelper.quizTopics.clear();
        QuizHelper.getQuizzes(activity);
        QuizHelper.getQuizzes(activity);

        List<Topic> topics = QuizHelper.quizTopics;
        assertEquals(3, topics.size());
        String[] names = {"La casa", "Il cibo", "La natura"};
        for (int i = 0; i < 3; i++) {
            // Chapters are numbered from 1 in list order, so topic i has chapter i + 1; each topic
            // holds five quizzes.
            assertEquals(i + 1, topics.get(i).getChapter());
            assertEquals(names[i], topics.get(i).getName());
            assertEquals(5, topics.get(i).getQuizzes().size());
        }
        Quiz first = topics.get(0).getQuizzes().get(0);
        assertEquals("tavolo", first.getWord());
        assertEquals("Mobile con un piano orizzontale su cui si mangia o si lavora", first.getMeaning());
        assertEquals("La cena è pronta sul tavolo.", first.getExample());
        // The topic id matches the chapter number 1 of its topic, La casa.
        assertEquals(1, first.getTopicId());
    }

    @Test
    public void minutesAndSeconds() {
        // 125000 ms is 125 s, two minutes and five seconds; minutes are not capped at an hour, so
        // 3600000 ms gives 60:00.
        assertEquals("02:05", DateHelper.getTimeMinutesSeconds(125000));
        assertEquals("00:00", DateHelper.getTimeMinutesSeconds(0));
        assertEquals("60:00", DateHelper.getTimeMinutesSeconds(3600000));
    }
}
