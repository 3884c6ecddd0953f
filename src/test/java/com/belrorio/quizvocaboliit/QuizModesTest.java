/*
 * Robolectric tests of the five quiz modes and of how a session ends. open() starts MainActivity,
 * saves the premium flag, taps a mode button and builds the mode from the started intent into the
 * shared field mode, which every view helper reads. Since a test cannot know which word is asked,
 * it finds the entry on screen with quizFor, by meaning or by word in QuizHelper.quizTopics, and
 * derives the right answer from it. Button states are checked by the drawable resource a
 * background was created from, and answers by text colour.
 */
package com.belrorio.quizvocaboliit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.model.Topic;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Quiz modes 1 to 5 and the session end, each started from its main-screen button. */
@RunWith(RobolectricTestRunner.class)
public class QuizModesTest {

    private Activity mode;

    // --- mode 1, pick the word for the meaning shown

    @Test
    public void mode1MarksRightAndWrongAnswers() {
        // Each open builds a new MainActivity and a new mode session.
        open(FreeTrainingActivityQuizMode1.class, R.string.casual_quiz_mode_1);
        // Mode 1 shows a meaning, so the entry is found by meaning and its word names the right
        // button.
        Button right = option(quizFor(question(), false).getWord());
        right.performClick();
        // A right answer turns the button green, the question text green_A200, and makes the next
        // button visible.
        assertEquals(R.drawable.green_500_standard_rounded_drawable, background(right));
        assertEquals(color(R.color.green_A200), text(R.id.textView_quiz_question).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.button_next_question).getVisibility());

        String first = question();
        view(R.id.button_next_question).performClick();
        // The next question must differ from the first.
        assertNotEquals(first, question());
        // Until the new question is answered, the next button is INVISIBLE.
        assertEquals(View.INVISIBLE, view(R.id.button_next_question).getVisibility());
        Button correct = option(quizFor(question(), false).getWord());
        // Any other button is wrong: option 2 when the correct one is option 1, else option 1.
        Button wrong = correct == button(R.id.button_option_1) ? button(R.id.button_option_2) : button(R.id.button_option_1);
        wrong.performClick();
        // A wrong pick shows the chosen button red and the correct one orange, turns the question
        // red_A200 and raises the wrong counter to 1.
        assertEquals(R.drawable.red_500_standard_rounded_drawable, background(wrong));
        assertEquals(R.drawable.orange_500_standard_rounded_drawable, background(correct));
        assertEquals(color(R.color.red_A200), text(R.id.textView_quiz_question).getCurrentTextColor());
        assertEquals("1", text(R.id.textView_wrong_answers).getText().toString());
    }

    @Test
    public void mode1EndsWithSummaryWhenWordsRunOut() {
        open(FreeTrainingActivityQuizMode1.class, R.string.casual_quiz_mode_1);
        // 15 rounds, one per word in the data; the number shown counts from 1.
        for (int i = 1; i <= 15; i++) {
            assertEquals(String.valueOf(i), text(R.id.textView_quiz_number).getText().toString());
            String word = quizFor(question(), false).getWord();
            int shown = 0;
            // Each of the three options has text and the right word appears on exactly one, so an
            // empty or doubled option fails.
            for (int id : new int[] {R.id.button_option_1, R.id.button_option_2, R.id.button_option_3}) {
                String option = button(id).getText().toString();
                assertFalse(option.isEmpty());
                if (option.equals(word)) shown++;
            }
            assertEquals("the right word is on exactly one button", 1, shown);
            option(word).performClick();
            view(R.id.button_next_question).performClick();
        }
        // Answering all 15 correctly starts the summary with 15 answers and 0 wrong, and finishes
        // the mode.
        Intent summary = nextStarted();
        assertEquals(TestSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(15, summary.getIntExtra("quiz_total_answers", -1));
        assertEquals(0, summary.getIntExtra("quiz_wrong_answers", -1));
        assertTrue(mode.isFinishing());
    }

    // --- mode 2, pick the meaning of the word shown

    @Test
    public void mode2MarksRightAndWrongAnswers() {
        open(FreeTrainingActivityQuizMode2.class, R.string.casual_quiz_mode_2);
        // Mode 2 shows the word, so the entry is found by word and the right button shows its
        // meaning.
        Button right = option(quizFor(question(), true).getMeaning());
        right.performClick();
        assertEquals(R.drawable.green_500_standard_rounded_drawable, background(right));
        assertEquals(color(R.color.green_A200), text(R.id.textView_quiz_question).getCurrentTextColor());

        view(R.id.button_next_question).performClick();
        Button correct = option(quizFor(question(), true).getMeaning());
        // Wrong button: option 2 if the correct one is option 3, else option 3.
        Button wrong = correct == button(R.id.button_option_3) ? button(R.id.button_option_2) : button(R.id.button_option_3);
        wrong.performClick();
        assertEquals(R.drawable.red_500_standard_rounded_drawable, background(wrong));
        assertEquals(R.drawable.orange_500_standard_rounded_drawable, background(correct));
        assertEquals("1", text(R.id.textView_wrong_answers).getText().toString());
    }

    // --- mode 3, order the letter tiles, with hints and reset

    @Test
    public void mode3HintsResetAndConfirm() {
        open(FreeTrainingActivityQuizMode3.class, R.string.casual_quiz_mode_3);
        // The answer is built from tile letters, so the word is compared in lower case.
        String word = quizFor(question(), false).getWord().toLowerCase();
        TextView answer = text(R.id.textView_quiz_user_answer);
        // A session starts with six hint tiles; each tap uses one and adds the next letter of the
        // word, so two taps give the first two letters and leave four hints.
        assertEquals(6, tiles(R.id.horizontalScrollView_suggestion_array).getChildCount());
        tiles(R.id.horizontalScrollView_suggestion_array).getChildAt(0).performClick();
        assertEquals(word.substring(0, 1), answer.getText().toString());
        assertEquals(5, tiles(R.id.horizontalScrollView_suggestion_array).getChildCount());
        tiles(R.id.horizontalScrollView_suggestion_array).getChildAt(0).performClick();
        assertEquals(word.substring(0, 2), answer.getText().toString());
        assertEquals(4, tiles(R.id.horizontalScrollView_suggestion_array).getChildCount());

        // Tapping a tile of the word array adds a third letter, and the reset button becomes
        // visible.
        tiles(R.id.horizontalScrollView_word_array).getChildAt(0).performClick();
        assertEquals(3, answer.length());
        assertEquals(View.VISIBLE, view(R.id.button_reset).getVisibility());
        // Reset drops the letters the player picked but keeps both hint letters, returning
        // word.length() - 2 tiles, e.g. 3 for a five-letter word.
        view(R.id.button_reset).performClick();
        assertEquals("reset keeps the hints only", word.substring(0, 2), answer.getText().toString());
        assertEquals(word.length() - 2, tiles(R.id.horizontalScrollView_word_array).getChildCount());

        // tile() taps the first tile in the current row that carries each remaining letter, in the
        // order of the word.
        for (char letter : word.substring(2).toCharArray()) {
            tile(tiles(R.id.horizontalScrollView_word_array), String.valueOf(letter)).performClick();
        }
        assertEquals(word, answer.getText().toString());
        // Confirming the full word turns the confirm button green and the answer text green_A200.
        view(R.id.button_confirm).performClick();
        assertEquals(R.drawable.green_500_standard_rounded_drawable, background(view(R.id.button_confirm)));
        assertEquals(color(R.color.green_A200), answer.getCurrentTextColor());

        view(R.id.button_next_question).performClick();
        // The next word starts with four hints, not six: hints used earlier in the session stay
        // used.
        assertEquals("hints are counted per session", 4, tiles(R.id.horizontalScrollView_suggestion_array).getChildCount());
        String next = quizFor(question(), false).getWord().toLowerCase();
        // Confirming with nothing picked counts as wrong, reveals the correct word in lower case
        // and turns the answer red_A200.
        assertEquals(View.GONE, view(R.id.textView_quiz_correct_answer).getVisibility());
        view(R.id.button_confirm).performClick();
        assertEquals("1", text(R.id.textView_wrong_answers).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.textView_quiz_correct_answer).getVisibility());
        assertEquals(next, text(R.id.textView_quiz_correct_answer).getText().toString());
        assertEquals(color(R.color.red_A200), answer.getCurrentTextColor());
    }

    // --- mode 4, pick each letter from two rows

    @Test
    public void mode4PicksLettersAndResetClearsThem() {
        open(FreeTrainingActivityQuizMode4.class, R.string.casual_quiz_mode_4);
        // Two rows of tiles, each holding one tile per letter column.
        ViewGroup rows = (ViewGroup) view(R.id.linearLayout_container);
        String word = pickLetters(rows);
        TextView answer = text(R.id.textView_quiz_user_answer);
        assertEquals(word, answer.getText().toString());
        // Picking every letter and confirming marks the answer right and shows the next button.
        view(R.id.button_confirm).performClick();
        assertEquals(R.drawable.green_500_standard_rounded_drawable, background(view(R.id.button_confirm)));
        assertEquals(color(R.color.green_A200), answer.getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.button_next_question).getVisibility());

        view(R.id.button_next_question).performClick();
        String next = pickLetters(rows);
        assertEquals(next, answer.getText().toString());
        // Reset clears all picked letters, so confirming now counts as one wrong answer and
        // reveals the word.
        view(R.id.button_reset).performClick();
        assertEquals("", answer.getText().toString());
        view(R.id.button_confirm).performClick();
        assertEquals("reset letters no longer count", "1", text(R.id.textView_wrong_answers).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.textView_quiz_correct_answer).getVisibility());
        assertEquals(next, text(R.id.textView_quiz_correct_answer).getText().toString());
    }

    // --- mode 5, type the word

    @Test
    public void mode5TypesWordWithLengthIndicatorAndHints() {
        open(FreeTrainingActivityQuizMode5.class, R.string.casual_quiz_mode_5);
        String word = quizFor(question(), false).getWord().toLowerCase();
        // The length indicator counts typed letters: orange while short (length - 1 here), green
        // once the length matches.
        EditText field = (EditText) view(R.id.editText_quiz_user_answer);
        TextView length = text(R.id.textView_quiz_user_answer_length);
        field.setText(word.substring(1));
        assertEquals(String.valueOf(word.length() - 1), length.getText().toString());
        assertEquals(color(R.color.orange_A200), length.getCurrentTextColor());
        field.setText(word);
        assertEquals(String.valueOf(word.length()), length.getText().toString());
        assertEquals(color(R.color.green_A200), length.getCurrentTextColor());
        // The keyboard Done action confirms like the confirm button, marks the answer right and
        // disables the field.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(color(R.color.green_A200), text(R.id.textView_quiz_question).getCurrentTextColor());
        assertEquals(R.drawable.green_500_standard_rounded_drawable, background(view(R.id.button_confirm)));
        assertFalse(field.isEnabled());

        view(R.id.button_next_question).performClick();
        String next = quizFor(question(), false).getWord().toLowerCase();
        ViewGroup hints = tiles(R.id.horizontalScrollView_suggestion_array);
        // Hint taps in mode 5 write the next letters into the field; after two taps four hints
        // remain, as this session began with six.
        hints.getChildAt(0).performClick();
        assertEquals(next.substring(0, 1), field.getText().toString());
        tiles(R.id.horizontalScrollView_suggestion_array).getChildAt(0).performClick();
        assertEquals(next.substring(0, 2), field.getText().toString());
        assertEquals(4, tiles(R.id.horizontalScrollView_suggestion_array).getChildCount());
        // Replacing the text with xyz leaves only the two hint letters, so typing cannot overwrite
        // the hints.
        field.setText("xyz");
        assertEquals("hints stay at the start of the field", next.substring(0, 2), field.getText().toString());
        // Hints plus a wrong letter q count as one wrong answer and reveal the word.
        field.setText(next.substring(0, 2) + "q");
        view(R.id.button_confirm).performClick();
        assertEquals("1", text(R.id.textView_wrong_answers).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.textView_quiz_correct_answer).getVisibility());
        assertEquals(next, text(R.id.textView_quiz_correct_answer).getText().toString());
    }

    // --- session end and summary

    @Test
    public void closeButtonOpensSummaryOfTheSession() {
        // One right answer and then close: the summary gets 1 question, 1 answer and 0 wrong, and
        // the mode finishes.
        open(FreeTrainingActivityQuizMode1.class, R.string.casual_quiz_mode_1);
        option(quizFor(question(), false).getWord()).performClick();
        view(R.id.button_close_session).performClick();
        Intent intent = nextStarted();
        assertEquals(TestSummaryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("quiz_total_questions", -1));
        assertEquals(1, intent.getIntExtra("quiz_total_answers", -1));
        assertEquals(0, intent.getIntExtra("quiz_wrong_answers", -1));
        assertTrue(mode.isFinishing());

        // Reuses the field mode for the summary so the view helpers read from it.
        mode = TestScreens.start(TestSummaryActivity.class, intent);
        assertEquals(mode.getString(R.string.test_passed_successfully), text(R.id.textView_result).getText().toString());
        assertEquals(mode.getString(R.string.excellent), text(R.id.textView_rating).getText().toString());
        // 1 of 1 correct is 100%, rated excellent with no rating note, yet warned that too few
        // questions were answered.
        assertEquals("100%", text(R.id.textView_correct_answers_percentage).getText().toString());
        assertEquals(View.GONE, view(R.id.textView_rating_note).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.textView_session_questions_warning).getVisibility());
        assertEquals(mode.getString(R.string.session_questions_too_low_warning_rating_info),
                text(R.id.textView_session_questions_warning).getText().toString());
        TestScreens.findByText(mode.getWindow().getDecorView(), mode.getString(R.string.close)).performClick();
        assertTrue(mode.isFinishing());
    }

    @Test
    public void closingWithoutAnswersJustFinishes() {
        // With nothing answered, close only finishes and records no summary intent.
        open(FreeTrainingActivityQuizMode5.class, R.string.casual_quiz_mode_5);
        view(R.id.button_close_session).performClick();
        assertTrue(mode.isFinishing());
        assertNull("no summary without answers", nextStarted());

        open(FreeTrainingActivityQuizMode5.class, R.string.casual_quiz_mode_5);
        // Back without answers also just finishes, with no summary.
        TestScreens.back(mode);
        assertTrue(mode.isFinishing());
        assertNull("no summary without answers", nextStarted());
    }

    @Test
    public void backWithAnswersAsksBeforeClosing() {
        open(FreeTrainingActivityQuizMode5.class, R.string.casual_quiz_mode_5);
        // Confirming an empty field counts as one answer, a wrong one, so back now asks before
        // closing.
        view(R.id.button_confirm).performClick();
        TestScreens.back(mode);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mode.getString(R.string.close_session_confirmation),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(mode.isFinishing());
        // The positive button ends the session once the looper runs; the summary gets 1 wrong
        // answer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mode.isFinishing());
        Intent intent = nextStarted();
        assertEquals(1, intent.getIntExtra("quiz_wrong_answers", -1));

        mode = TestScreens.start(TestSummaryActivity.class, intent);
        // 0 of 1 correct means the test failed at 0%.
        assertEquals(mode.getString(R.string.test_failed), text(R.id.textView_result).getText().toString());
        assertEquals("0%", text(R.id.textView_correct_answers_percentage).getText().toString());
    }

    // --- helpers

    /** Starts the main screen, taps the mode's button and starts the mode with the intent sent. */
    private void open(Class<? extends Activity> cls, int buttonText) {
        // Saves the premium flag before tapping, so the mode starts as for a premium user.
        MainActivity main = TestScreens.start(MainActivity.class, null);
        Globals.savePreferences("com.belrorio.quizvocaboliit.inapp.premium", true, "inapp", main);
        TestScreens.findByText(main.getWindow().getDecorView(), main.getString(buttonText)).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        mode = TestScreens.start(cls, intent);
    }

    private Intent nextStarted() {
        return shadowOf(mode).getNextStartedActivity();
    }

    /** The word data entry whose meaning (or word) is the text on screen. */
    private static Quiz quizFor(String shown, boolean byWord) {
        // Searches every topic in order; the first entry whose meaning (or word, when byWord)
        // equals the text wins, so a text found twice matches the earlier entry.
        for (Topic topic : QuizHelper.quizTopics) {
            for (Quiz quiz : topic.getQuizzes()) {
                if (shown.equals(byWord ? quiz.getWord() : quiz.getMeaning())) return quiz;
            }
        }
        throw new AssertionError("not in the word data: " + shown);
    }

    /** Taps, column by column, the tile that holds the word's letter; returns the word. */
    private String pickLetters(ViewGroup rows) {
        String word = quizFor(question(), false).getWord().toLowerCase();
        // Each letter column holds one tile in each of the two rows; the first row is checked
        // first and the tile with the word's letter at that column is tapped.
        assertEquals(2, rows.getChildCount());
        for (int column = 0; column < word.length(); column++) {
            String letter = word.substring(column, column + 1);
            View pick = null;
            for (int r = 0; r < 2 && pick == null; r++) {
                // Each row is a ViewGroup whose first child holds the tiles, indexed by column.
                View tile = ((ViewGroup) ((ViewGroup) rows.getChildAt(r)).getChildAt(0)).getChildAt(column);
                if (letter.equals(label(tile))) pick = tile;
            }
            assertTrue("a row holds '" + letter + "' in column " + column, pick != null);
            pick.performClick();
        }
        return word;
    }

    private String question() {
        return text(R.id.textView_quiz_question).getText().toString();
    }

    private Button option(String text) {
        return (Button) TestScreens.findByText(view(R.id.scrollView_options), text);
    }

    /** The row of tiles inside a horizontal scroll view. */
    private ViewGroup tiles(int scrollId) {
        // The first child of the scroll view is the ViewGroup of tiles.
        return (ViewGroup) ((ViewGroup) view(scrollId)).getChildAt(0);
    }

    private static View tile(ViewGroup row, String letter) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (letter.equals(label(row.getChildAt(i)))) return row.getChildAt(i);
        }
        throw new AssertionError("no tile " + letter);
    }

    /**
     * A tile is a ViewGroup whose first child is the TextView with its letter.
     */
    private static String label(View tile) {
        return ((TextView) ((ViewGroup) tile).getChildAt(0)).getText().toString();
    }

    private static int background(View view) {
        // Compares the resource id the background drawable was created from, not the drawable
        // itself.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private int color(int id) {
        return mode.getColor(id);
    }

    private View view(int id) {
        return mode.findViewById(id);
    }

    private TextView text(int id) {
        return (TextView) view(id);
    }

    private Button button(int id) {
        return (Button) view(id);
    }
}
