/*
 * Holds the quiz session as static state, plus the helpers the screens use around it. On first
 * need, QuizDBHelper loads topics into quizTopics. initQuiz then resets the counters and fills
 * quizList with the quizzes of every topic or of one topic, using the same Quiz objects. During a
 * session, getNextQuestion and getNextError walk quizList in a circle, and answer checks compare
 * cleaned strings with a primary-strength Collator. startSession, closeSession and getWrongAnswers
 * fill in the figures that showResult passes to the summary screen. Rating helpers divide the
 * success-rate range above and below a pass percentage derived from the exam constants into bands,
 * and resource helpers map outcomes to colors and drawables.
 */
package com.belrorio.quizvocaboliit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.belrorio.quizvocaboliit.R;
import com.belrorio.quizvocaboliit.TestSummaryActivity;
import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.model.SessionRating;
import com.belrorio.quizvocaboliit.model.Test;
import com.belrorio.quizvocaboliit.model.Topic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

public class QuizHelper {

    // List of all quizzes read from local file
    public static List<Topic> quizTopics = new ArrayList<>();
    // Complete quiz list, either casual or by topic
    public static List<Quiz> quizList = new ArrayList<>();

    // Total questions in current tests session (user chosen)
    public static int totalQuestions = 0;
    // Total user answers (log)
    public static int totalAnswers = 0;
    // Total wrong answers
    public static int wrongAnswers = 0;
    // Quiz start time in milliseconds
    public static long startTimestamp = 0;
    // Quiz end time in milliseconds
    public static long endTimestamp = 0;
    // Session closed manually by user
    public static boolean sessionClosed = false;

    /**
     * The flags on each Quiz are restored before clearing because quizList holds the same objects
     * as quizTopics, and a later initQuiz would otherwise show old answers. The questions argument
     * becomes totalQuestions, the target that isSessionCompleted compares against.
     */
    public static void resetQuiz(int questions) {
        sessionClosed = false;
        totalQuestions = questions;
        totalAnswers = 0;
        wrongAnswers = 0;
        startTimestamp = 0;
        endTimestamp = 0;

        if (quizList != null) {
            for (Quiz quiz : quizList) {
                quiz.setUser_answer(-1);
                quiz.setCorrect(false);
                quiz.setCompleted(false);
            }

            quizList.clear();
        }
    }

    /**
     * Removes entries from the passed list, so callers must pass a copy they can consume; returns
     * null when fewer than optionNum entries other than word are available.
     */
    public static List<String> getWordOptionList(List<Quiz> quizList, String word, int optionNum) {
        List<String> words = new ArrayList<>();

        if (quizList == null) return null;

        // Number of available questions, the right word left out, must be >= optionNum
        int available = 0;
        for (Quiz quiz : quizList) {
            if (!quiz.getWord().equals(word)) available++;
        }
        if (available < optionNum) return null;

        int random = 0;

        // Each round takes one entry and removes it, so no single entry is offered twice, though
        // two entries that share a word can both be picked. Example: 5 entries with the right word
        // once and optionNum 3 gives available 4, so at most one removal for the match and then
        // three picks.
        for (int j = 0; j < optionNum; j++) {
            random = Globals.getRandomInt(0, quizList.size()-1);

            // A match is dropped and redrawn until another word comes up; the check above leaves
            // enough other entries for every round.
            while (quizList.get(random).getWord().equals(word)) {
                quizList.remove(random);
                random = Globals.getRandomInt(0, quizList.size()-1);
            }

            words.add(quizList.get(random).getWord());

            quizList.remove(random);
        }

        return words;
    }

    /**
     * Works like getWordOptionList but on the meaning field: it consumes the passed list and
     * returns null when fewer than optionNum entries have another meaning.
     */
    public static List<String> getMeaningOptionList(List<Quiz> quizList, String meaning, int optionNum) {
        List<String> meanings = new ArrayList<>();

        if (quizList == null) return null;

        // Number of available questions, the right meaning left out, must be >= optionNum
        int available = 0;
        for (Quiz quiz : quizList) {
            if (!quiz.getMeaning().equals(meaning)) available++;
        }
        if (available < optionNum) return null;

        int random = 0;

        for (int j = 0; j < optionNum; j++) {
            random = Globals.getRandomInt(0, quizList.size()-1);

            while (quizList.get(random).getMeaning().equals(meaning)) {
                quizList.remove(random);
                random = Globals.getRandomInt(0, quizList.size()-1);
            }

            meanings.add(quizList.get(random).getMeaning());

            quizList.remove(random);
        }

        return meanings;
    }

    /**
     * Builds a new list and leaves quizList and the session counters untouched. Returns null for
     * an invalid mode and an empty list for an unknown mode. When value is out of range it returns
     * whatever was added, because the exception is only printed.
     */
    public static List<Quiz> getQuizList(Activity activity, String mode, int value) {
        List<Quiz> _quizList = new ArrayList<>();

        if (!Globals.isValidValue(mode)) return null;

        if (quizTopics == null || quizTopics.isEmpty()) {
            getQuizzes(activity);
        }

        try {
            if (mode.equals(Constants.QUIZ_MODE_CASUAL)) {
                for (Topic topic : QuizHelper.quizTopics) {
                    _quizList.addAll(topic.getQuizzes());
                }
            } else if (mode.equals(Constants.QUIZ_MODE_CASUAL_BY_TOPIC)) {
                // value is a position in quizTopics, not a chapter number.
                _quizList.addAll(quizTopics.get(value).getQuizzes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _quizList;
    }

    /**
     * Order matters: topics are loaded first, then resetQuiz clears the previous session, then
     * quizList is refilled. The limit only sets totalQuestions; quizList receives every quiz of
     * the chosen scope.
     */
    public static void initQuiz(Activity activity, String mode, int value, int limit) {
        if (!Globals.isValidValue(mode)) return;

        if (quizTopics == null || quizTopics.isEmpty()) {
            getQuizzes(activity);
        }

        resetQuiz(limit);

        try {
            if (mode.equals(Constants.QUIZ_MODE_CASUAL)) {
                for (Topic topic : QuizHelper.quizTopics) {
                    quizList.addAll(topic.getQuizzes());
                }
            } else if (mode.equals(Constants.QUIZ_MODE_CASUAL_BY_TOPIC)) {
                quizList.addAll(quizTopics.get(value).getQuizzes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getQuizzes(Activity activity) {
        // After the first load this call returns at once, because QuizDBHelper skips loading while
        // quizTopics is non-empty.
        QuizDBHelper.getQuizzesV2(activity);
    }

    /**
     * Each line of the asset becomes a Test built from its first two tab-separated fields. An I/O
     * error returns the tests read so far, and the list is empty if the file cannot be opened.
     */
    public static List<Test> openFileFromAssets(Activity activity, String folderPath, String fileName) {
        String row = null;
        List<Test> tests = new ArrayList<>();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(activity.getAssets().open(folderPath + "/" + fileName), "UTF-8"));

            while ((row = reader.readLine()) != null) {
                String[] tmp = row.split("\t", -1);

                tests.add(new Test(Globals.getValueFromIndex(tmp, 0), Globals.getValueFromIndex(tmp,1)));
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return tests;
    }

    /**
     * Both sides go through cleanSentence before the comparison, so "Perché?" matches "perche":
     * punctuation, case and accents are ignored. A null on either side is never correct.
     */
    public static boolean isCorrectAnswer(String user_answer, String correct_answer) {
        if (user_answer != null && correct_answer != null) {
            Collator collator = Collator.getInstance();

            // Make string comparison case- and accent-insensitive
            collator.setStrength(Collator.PRIMARY);

            return collator.compare(cleanSentence(user_answer), cleanSentence(correct_answer)) == 0;
        }

        return false;
    }

    public static boolean isSessionCompleted() {
        // Completion needs exact equality with the target that resetQuiz set.
        return totalAnswers == totalQuestions;
    }

    public static void startSession() {
        // Must run before closeSession; showResult reports the difference between the two
        // timestamps.
        startTimestamp = System.currentTimeMillis();
    }

    public static void closeSession() {
        sessionClosed = true;
        endTimestamp = System.currentTimeMillis();
    }

    // Return next quiz to process (loop)
    public static int getNextQuestion(int currentIndex) {
        if (quizList == null || quizList.isEmpty()) return -1;

        int maxIndex = quizList.size();

        // The scan starts right after currentIndex and wraps around, with maxIndex iterations so
        // each entry is checked once. Example: size 4, currentIndex 3, entries 0 and 1 completed:
        // it checks 0 and 1, then returns 2. Passing -1 starts at 0, and -1 is returned when every
        // quiz is completed.
        int nextIndex = currentIndex + 1;
        if (nextIndex >= maxIndex) nextIndex = 0;

        for (int i = 0; i < maxIndex; i++) {
            if (nextIndex >= maxIndex) nextIndex = 0;

            if (!quizList.get(nextIndex).isCompleted()) return nextIndex;

            nextIndex++;
        }

        return -1;
    }

    // Return next incorrectly answered quiz (loop)
    public static int getNextError(int currentIndex) {
        if (quizList == null || quizList.isEmpty()) return -1;

        int maxIndex = quizList.size();

        // Uses the same circular scan as getNextQuestion but stops at the first quiz not marked
        // correct; -1 means every quiz is correct.
        int nextIndex = currentIndex + 1;
        if (nextIndex >= maxIndex) nextIndex = 0;

        for (int i = 0; i < maxIndex; i++) {
            if (nextIndex >= maxIndex) nextIndex = 0;

            if (!quizList.get(nextIndex).isCorrect()) return nextIndex;

            nextIndex++;
        }

        return -1;
    }

    public static void getWrongAnswers() {
        if (quizList == null || quizList.isEmpty()) return;

        // The count is rebuilt from the flags on each call rather than kept up to date. An empty
        // list leaves the previous count in place.
        wrongAnswers = 0;

        for (Quiz quiz : quizList) {
            if (!quiz.isCorrect()) wrongAnswers++;
        }
    }

    public static int getAnswers() {
        return totalAnswers - totalQuestions;
    }

    public static long getMaxWrongAnswers(long totalQuestions) {
        long maxWrongAnswers = 0;

        try {
            // Scales the exam's allowed errors to a session of the given size, rounding half up.
            // Example: with an allowance of 3 errors in 30 questions, 20 questions give round(2.0)
            // = 2 and 25 give round(2.5) = 3.
            maxWrongAnswers = Math.round((totalQuestions * Constants.EXAM_MAX_WRONG_ANSWERS) / (double) Constants.EXAM_TOTAL_QUESTIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxWrongAnswers;
    }

    public static void showResult(Activity activity, String text) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_QUIZ_MODE, text);
        bundle.putInt(Constants.EXTRA_QUIZ_TOTAL_QUESTIONS, totalQuestions);
        bundle.putInt(Constants.EXTRA_QUIZ_TOTAL_ANSWERS, totalAnswers);
        bundle.putInt(Constants.EXTRA_QUIZ_WRONG_ANSWERS, wrongAnswers);
        // Both startSession and closeSession must have run for this duration to mean anything.
        bundle.putLong(Constants.EXTRA_QUIZ_SESSION_TIME, endTimestamp - startTimestamp);

        Globals.startGenericActivity(activity, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, TestSummaryActivity.class);
    }

    public static long getPercentage(long a, long b) {
        long c = 0;

        try {
            // Rounds to a whole percent: 7 of 8 is 87.5, which becomes 88. Floating-point division
            // does not throw on a zero b: a positive a gives Long.MAX_VALUE, and an a of 0 gives
            // 0.
            c = Math.round((a/(double)b) * 100l);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    public static long getAverage(long a, long b) {
        long c = 0;

        try {
            // Rounds half up, so 7 and 2 give 4. getQuotient below computes the same value.
            c = Math.round((double)a / b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    public static long getQuotient(long a, long b) {
        long c = 0;

        try {
            c = Math.round((double)a / b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    public static SessionRating getSessionRating(Context context, long currentSuccessRate, long sessionDurationInMilliseconds, long sessionQuestions, String sessionMode) {
        SessionRating result = new SessionRating();
        String testResult;
        String rating;
        String note;
        String sessionDurationWarning = "";
        String sessionQuestionsWarning = null;

        try {
            Resources resources = context.getResources();

            // Passing rates are split into four equal bands above the minimum and failing rates
            // into three bands below it. Example with a minimum of 80: step is 5, so 80-84 is
            // sufficient, 85-89 discreet, 90-94 good, 95-99 very good and 100 excellent. step2 is
            // about 26.7, so a rate under about 26.7 is very serious, under about 53.3 serious,
            // and the rest up to 79 plain insufficient.
            long minCorrectAnswersPercentage = QuizHelper.getMinCorrectAnswersPercentage();

            double step = ((100l - minCorrectAnswersPercentage) / 4.0);
            double step2 = (minCorrectAnswersPercentage / 3.0);

            // Test insufficient
            if (currentSuccessRate < minCorrectAnswersPercentage) {
                testResult = resources.getString(R.string.test_failed);

                // Check for very serious insufficient rating
                if (currentSuccessRate < minCorrectAnswersPercentage - (2.0 * step2)) {

                    rating = resources.getString(R.string.insufficient);

                    note = resources.getString(R.string.very_serious_insufficient_rating_info);

                // Check for serious insufficient rating
                } else if (currentSuccessRate < minCorrectAnswersPercentage - (1.0 * step2)) {

                    rating = resources.getString(R.string.insufficient);

                    note = resources.getString(R.string.serious_insufficient_rating_info);

                } else {

                    rating = resources.getString(R.string.insufficient);

                    note = resources.getString(R.string.insufficient_rating_info);
                }

            // Test sufficient
            } else {

                testResult = resources.getString(R.string.test_passed_successfully);

                // Check for sufficient rating
                if (currentSuccessRate < minCorrectAnswersPercentage + (1.0 * step)) {

                    rating = resources.getString(R.string.sufficient);

                    note = resources.getString(R.string.sufficient_rating_info);

                // Check for discreet rating
                } else if (currentSuccessRate < minCorrectAnswersPercentage + (2.0 * step)) {

                    rating = resources.getString(R.string.discreet);

                    note = resources.getString(R.string.discreet_rating_info);

                // Check for good successRate
                } else if (currentSuccessRate < minCorrectAnswersPercentage + (3.0 * step)) {

                    rating = resources.getString(R.string.good);

                    note = resources.getString(R.string.good_rating_info);

                // Check for very good successRate
                } else if (currentSuccessRate < minCorrectAnswersPercentage + (4.0 * step)) {

                    rating = resources.getString(R.string.very_good);

                    note = resources.getString(R.string.very_good_rating_info);

                // Check for excellent successRate
                } else {

                    rating = resources.getString(R.string.excellent);

                    note = resources.getString(R.string.excellent_rating_info);
                }
            }

            // Check for correct session questions
            if (sessionQuestions < Constants.EXAM_TOTAL_QUESTIONS) {
                sessionQuestionsWarning = resources.getString(R.string.session_questions_too_low_warning_rating_info);

                note = "";
            } else {
                sessionQuestionsWarning = "";
            }

            // The setters run only after every string has resolved, so an exception earlier
            // returns the SessionRating with none of these fields set.
            result.setResult(testResult);
            result.setRating(rating);
            result.setNote(note);
            result.setSessionDurationWarning(sessionDurationWarning);
            result.setSessionQuestionsWarning(sessionQuestionsWarning);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the same bands as the passing branch of getSessionRating, but all failing rates share
     * one insufficient label. Returns an empty string on error.
     */
    public static String getRatingText(Context context, long currentSuccessRate) {
        String rating = "";

        try {
            Resources resources = context.getResources();

            long minCorrectAnswersPercentage = QuizHelper.getMinCorrectAnswersPercentage();

            double step = ((100l - minCorrectAnswersPercentage) / 4.0);

            // Test insufficient
            if (currentSuccessRate < minCorrectAnswersPercentage) {
                rating = resources.getString(R.string.insufficient);

            // Test sufficient
            } else {
                // Check for sufficient rating
                if (currentSuccessRate < minCorrectAnswersPercentage + (1.0 * step)) {

                    rating = resources.getString(R.string.sufficient);

                    // Check for discreet rating
                } else if (currentSuccessRate < minCorrectAnswersPercentage + (2.0 * step)) {

                    rating = resources.getString(R.string.discreet);

                    // Check for good successRate
                } else if (currentSuccessRate < minCorrectAnswersPercentage + (3.0 * step)) {

                    rating = resources.getString(R.string.good);

                    // Check for very good successRate
                } else if (currentSuccessRate < minCorrectAnswersPercentage + (4.0 * step)) {

                    rating = resources.getString(R.string.very_good);

                    // Check for excellent successRate
                } else {

                    rating = resources.getString(R.string.excellent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rating;
    }

    public static int getRatingTextColor(Context context, boolean isPassed, int passedColorCode, int failedColorCode) {
        int color = 0;

        try {
            Resources resources = context.getResources();

            if (isPassed) {
                // Both arguments are color resource ids resolved here; any failure returns 0.
                color = resources.getColor(passedColorCode);
            } else {
                color = resources.getColor(failedColorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    public static int getRatingImageResource(Context context, boolean isPassed, String passedImageName, String failedImageName) {
        int imageId = 0;

        try {
            Resources resources = context.getResources();

            String imageName;

            if (isPassed) {
                imageName = passedImageName;
            } else {
                imageName = failedImageName;
            }

            // Looks up a mipmap by name in the app package; the identifier is 0 when no resource
            // has that name.
            imageId = resources.getIdentifier(imageName, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageId;
    }

    public static boolean isSessionSuccess(long successRate) {
        boolean result = false;

        try {
            // Passing means reaching at least the minimum percentage, the same boundary the
            // ratings use.
            if (successRate >= QuizHelper.getMinCorrectAnswersPercentage()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // Obtain min percentage of currentSuccessRate for pass test session
    public static long getMinCorrectAnswersPercentage() {
        // Example: an exam of 30 questions with 3 allowed errors gives 27 of 30, which is 90
        // percent.
        return QuizHelper.getPercentage(Constants.EXAM_TOTAL_QUESTIONS - Constants.EXAM_MAX_WRONG_ANSWERS, Constants.EXAM_TOTAL_QUESTIONS);
    }

    // Get formatted references for app exam
    public static String getExamReferences(Context context, String references) {
        String formattedReferences = "";

        try {
            long minPercCorrectAnswers = QuizHelper.getMinCorrectAnswersPercentage();

            // A null references text throws here and ends in the catch, returning an empty string.
            formattedReferences = references.replace("#TOTAL_QUESTIONS#", String.valueOf(Constants.EXAM_TOTAL_QUESTIONS));
            formattedReferences = formattedReferences.replace("#MAX_ERRORS#", String.valueOf(Constants.EXAM_MAX_WRONG_ANSWERS));
            formattedReferences = formattedReferences.replace("#CORRECT_ANSWERS_PERCENTAGE#", String.valueOf(minPercCorrectAnswers));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedReferences;
    }

    public static String getQuizModeName(Context context, String quizMode) {
        String modeName = "";

        try {
            Resources resources = context.getResources();

            // A null quizMode throws in the switch and, like an unknown mode, yields an empty
            // name.
            switch (quizMode) {
                case Constants.QUIZ_MODE_CASUAL:
                    modeName = resources.getString(R.string.casual_quiz_mode);
                    break;
                case Constants.QUIZ_MODE_CASUAL_BY_TOPIC:
                    modeName = resources.getString(R.string.quiz_by_topic_mode);
                    break;
                default: break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modeName;
    }

    public static String getTopicNameByTopicId(int topicId) {
        try {
            if (quizTopics == null || quizTopics.isEmpty()) return "";

            // Matches the chapter number set during parsing, not the list position. The first
            // match wins, and no match gives an empty string.
            for (Topic topic : quizTopics) {
                if (topic.getChapter() == topicId) {
                    return topic.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int getTopicQuizzesCount(int index) {
        try {
            if (quizTopics == null || quizTopics.isEmpty()) return 0;

            // index is a list position, unlike the chapter id above; an out-of-range index returns
            // 0 through the catch.
            return quizTopics.get(index).getQuizzes().size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static int getQuizzesCount() {
        int qCount = 0;

        try {
            if (quizTopics == null || quizTopics.isEmpty()) return 0;

            for (Topic topic : quizTopics) {
                qCount += topic.getQuizzes().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qCount;
    }

    @Deprecated
    public static List<String> getRandomWords(List<Quiz> quizList, int size) {
        if (quizList == null || quizList.isEmpty()) return null;

        List<String> options = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // Draws with replacement, so the options may repeat and may include any word of the
            // list.
            options.add(quizList.get(Globals.getRandomInt(0, quizList.size()-1)).getWord());
        }

        return options;
    }

    /**
     * Adds at most one random word per call and recurses until words holds size entries. A word is
     * skipped when, after cleanSentence and primary collation, it matches an option already
     * present or currentWord. The words list passed in is filled in place and returned.
     */
    public static List<String> getRandomWords(List<Quiz> quizList, List<String> words, String currentWord, int size) {
        if (quizList == null || quizList.isEmpty()) return null;

        if (words == null) words = new ArrayList<>();

        // Random quiz word
        Quiz quiz = quizList.get(Globals.getRandomInt(0, quizList.size()-1));

        // To avoid duplicates and current word included
        List<String> optionWords = new ArrayList<>(words);

        if (currentWord != null) {
            optionWords.add(currentWord);
        }

        String word = quiz.getWord();

        // Avoid duplicates
        if (!contains(optionWords, word)) {
            words.add(word);
        }

        if (words.size() == size) return words;

        return getRandomWords(quizList, words, currentWord, size);
    }

    /**
     * Uses the same cleaning and primary strength as isCorrectAnswer, so "Città" and "citta."
     * count as the same word.
     */
    public static boolean contains(List<String> list, String word) {
        boolean isContained = false;

        Collator collator = Collator.getInstance();

        collator.setStrength(Collator.PRIMARY);

        for (String item : list) {
            if (collator.compare(cleanSentence(item), cleanSentence(word)) == 0) {
                isContained = true;
                break;
            }
        }

        return isContained;
    }

    public static String cleanSentence(String sentence) {
        // Null becomes an empty string so callers can compare without checks. The listed
        // punctuation marks are removed in separate regex passes and surrounding spaces are
        // trimmed: " e-mail! " becomes "email".
        if (sentence == null) return "";

        return sentence.replaceAll("\\.","").replaceAll("\\,","").replaceAll("\\;","").replaceAll("\\:","")
                .replaceAll("\\?","").replaceAll("\\!","").replaceAll("\\...","").replaceAll("\\-","").trim();
    }

    // Return background drawable for answer result
    public static int getBackgroundResource(boolean result, Context context) {
        int resourceId = 0;

        try {
            Resources resources = context.getResources();

            // Chooses the correct or wrong answer drawable by name; the id is 0 if that drawable
            // does not exist.
            resourceId = resources.getIdentifier(result ? Constants.BUTTON_CORRECT_ANSWER_IDENTIFIER : Constants.BUTTON_WRONG_ANSWER_IDENTIFIER,
                    "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resourceId;
    }

    public static int getWordBackgroundResource(Context context, boolean optionClicked, boolean questionCompleted, boolean isCorrect) {
        int resourceId = 0;

        try {
            Resources resources = context.getResources();

            // Once the question is completed, the clicked option shows correct or wrong and every
            // other option shows the undefined style. Before completion, only a clicked correct
            // option moves from the default style, to the undefined style.
            String resourceName = Constants.BUTTON_DEFAULT_IDENTIFIER;

            // If question is completed
            if (questionCompleted) {

                if (optionClicked) {

                    // If option is checked
                    if (isCorrect) {

                        resourceName = Constants.BUTTON_CORRECT_ANSWER_IDENTIFIER;

                    } else {

                        resourceName = Constants.BUTTON_WRONG_ANSWER_IDENTIFIER;
                    }
                } else {

                    resourceName = Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER;
                }
            } else {

                // If option is checked
                if (optionClicked && isCorrect) {
                    resourceName = Constants.BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER;
                }
            }

            resourceId = resources.getIdentifier(resourceName, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resourceId;
    }

    public static int getQuestionTextColor(int userAnswer, Context context) {
        int color = 0;

        try {
            Resources resources = context.getResources();

            // Codes outside -1 to 2 get the same white as an unanswered question.
            switch (userAnswer) {
                case -1:
                    // Not clicked
                    color = resources.getColor(R.color.white);
                    break;
                case 0:
                    // Incorrect
                    color = resources.getColor(R.color.red_A200);
                    break;
                case 1:
                    // Correct answer
                    color = resources.getColor(R.color.green_A200);
                    break;
                case 2:
                    // Still should answer
                    color = resources.getColor(R.color.orange_A200);
                    break;
                default:
                    color = resources.getColor(R.color.white);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    // Return color for word length indicator
    public static int getWordLengthIndicatorTextColor(int expectedLength, int userInputLength, Context context) {
        int colorId = 0;

        try {
            Resources resources = context.getResources();

            // More chars than expected
            if (userInputLength > expectedLength) {
                colorId = resources.getColor(R.color.red_A200);
            // Less chars than expected
            } else if (userInputLength < expectedLength) {
                colorId = resources.getColor(R.color.orange_A200);
            // Correct chars
            } else {
                colorId = resources.getColor(R.color.green_A200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return colorId;
    }

    public static boolean isCorrectAnswer(int answer, int userAnswer) {
        // -1 on either side means no answer, so two unanswered values never count as a match.
        return (userAnswer != -1 && answer != -1 && answer == userAnswer);
    }
}
