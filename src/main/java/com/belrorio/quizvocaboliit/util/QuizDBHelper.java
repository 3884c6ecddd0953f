/*
 * Builds QuizHelper.quizTopics from a UTF-8 quiz database in the app assets, reading it line by
 * line. Marker lines use the static flags to set what the following lines mean: a chapter index
 * that opens a new Topic, its title, its description, or tab-separated word entries that become
 * Quiz objects. The Topic being built lives in the static topic field. addTopic appends it either
 * when the next index arrives or at end of file. Loading runs once, because a non-empty topic list
 * stops it early.
 */
package com.belrorio.quizvocaboliit.util;

import android.app.Activity;

import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.model.Topic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class QuizDBHelper {

    public static Topic topic = null;
    public static Quiz quiz = null;

    /**
     * At most one flag is true at a time, because each marker resets all of them before setting
     * its own.
     */
    public static boolean isChapterIndex = false;
    public static boolean isChapterTitle = false;
    public static boolean isChapterDescription = false;

    public static boolean isWords = false;

    public static void resetFieldIndicators() {
        isChapterIndex = false;
        isChapterTitle = false;
        isChapterDescription = false;

        isWords = false;
    }

    public static void resetFieldVariables() {
        topic = null;
        quiz = null;
    }

    public static void getQuizzesV2(Activity activity) {
        // This guard stops repeated calls from appending the same topics again.
        if (QuizHelper.quizTopics != null && !QuizHelper.quizTopics.isEmpty()) return;

        // Clears any topic and flags left in the static fields by an earlier parse that ended in
        // an exception.
        resetFields();

        String row = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(activity.getAssets().open(Constants.QUIZ_ASSETS_ROOT_V2 + "/" + Constants.QUIZ_DATABASE_FILENAME), "UTF-8"));

            while ((row = reader.readLine()) != null) {
                if (row.equals(Constants.FIELD_QUIZ_CHAPTER_INDEX)) {

                    resetFieldIndicators();

                    isChapterIndex = true;

                } else if (row.equals(Constants.FIELD_QUIZ_CHAPTER_TITLE)) {

                    resetFieldIndicators();

                    isChapterTitle = true;

                } else if (row.equals(Constants.FIELD_QUIZ_CHAPTER_DESCRIPTION)) {

                    resetFieldIndicators();

                    isChapterDescription = true;

                } else if (row.equals(Constants.FIELD_QUIZ_WORDS)) {

                    resetFieldIndicators();

                    isWords = true;

                } else {
                    if (isChapterIndex) {
                        // Stores the previous topic before starting a new one; for the first index
                        // topic is null, so nothing is added. addTopic also clears the flags, so
                        // only the single line right after the index marker is read as the index,
                        // and later lines are skipped until the next marker.
                        addTopic(topic);

                        topic = new Topic();
                        topic.setIdentifier("");

                        try {
                            // A non-numeric index leaves the chapter unset. The row still serves
                            // as the name until a title line replaces it.
                            topic.setChapter(Integer.valueOf(row));
                        } catch (Exception e) {}

                        topic.setName(row);
                    } else if (isChapterTitle) {
                        if (topic != null) {
                            // Each title line overwrites the name, so the last one before the next
                            // marker wins; the same holds for descriptions below.
                            topic.setName(row);
                        }
                    } else if (isChapterDescription) {
                        if (topic != null) {
                            topic.setDescription(row);
                        }
                    } else if (isWords) {
                        if (topic != null && Globals.isValidValue(row)) {
                            quiz = new Quiz();
                            quiz.setTopic("");

                            // The -1 limit keeps trailing empty fields. A row with only a word and
                            // a meaning gives fewer fields, and getValueFromIndex fills the
                            // missing ones.
                            String[] tmp = row.split("\t", -1);

                            quiz.setWord(Globals.getValueFromIndex(tmp, 0));
                            quiz.setMeaning(Globals.getValueFromIndex(tmp, 1));
                            quiz.setExample(Globals.getValueFromIndex(tmp, 2));
                            // The chapter number links each quiz back to its topic, which
                            // getTopicNameByTopicId relies on.
                            quiz.setTopicId(topic.getChapter());

                            topic.getQuizzes().add(quiz);
                        }
                    }
                }
            }

            // The last topic has no following index marker to store it, so it is added here.
            addTopic(topic);
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {}
            }
        }
    }

    public static void addTopic(Topic topic) {
        if (topic != null) {
            QuizHelper.quizTopics.add(topic);
        }

        // Clearing here drops the stored topic reference and turns the index flag off, which
        // limits the index to one line.
        resetFields();
    }

    public static void resetFields() {
        resetFieldVariables();
        resetFieldIndicators();
    }
}
