/*
 * Robolectric tests that drive the word screens from MainActivity: the info screen, the topic
 * list, a topic's word list and its search box, a single word screen with sharing, and the casual
 * word-card run. Each test builds MainActivity with AsyncTasks run inline, then follows every
 * started screen by hand through next(), which checks the target class before building it. The
 * asserted counts (3 topics of 5 words, 15 in all) rely on the word data MainActivity loads at
 * start.
 */
package com.belrorio.quizvocaboliit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashSet;
import java.util.Set;

/** Info, browsing words, word cards, and the word list's search rules. */
@RunWith(RobolectricTestRunner.class)
public class BrowseWordsTest {

    private MainActivity main;

    @Before
    public void startMain() {
        // Runs AsyncTask work on the calling thread, so background work the activities start is
        // finished before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so callbacks posted during setup have run before any test reads
        // the screen.
        idle();
    }

    @Test
    public void infoShowsTitleAndModeDescriptions() {
        // clickMenuItem fires the toolbar item directly; the info screen is then built from the
        // intent MainActivity started.
        shadowOf(main).clickMenuItem(R.id.info);
        InfoActivity info = next(main, InfoActivity.class);

        assertEquals(main.getString(R.string.app_name), text(info, R.id.tInfoTitle));
        String message = text(info, R.id.tInfoMessage);
        assertTrue(message.contains(main.getString(R.string.casual_quiz_info)));
        assertTrue(message.contains(main.getString(R.string.quiz_by_topic_info)));
        // The exam rule is checked as literal English text: with 40 questions and at most 16
        // errors, at least 24 of 40, that is 60%, must be correct.
        assertTrue(message.contains("An exam has 40 questions. You pass with at most 16 errors, that is at least 60% correct answers."));
    }

    @Test
    public void browseTopicsSearchAndOpenWord() {
        ListTopicsActivity topics = openTopics();
        ListView lTopics = topics.findViewById(R.id.lTopics);
        // getChildCount counts the rows the ListView has laid out, not the adapter size, so all
        // three topics must be on screen.
        assertEquals(3, lTopics.getChildCount());
        String[] names = {"La casa", "Il cibo", "La natura"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(lTopics.getChildAt(i), R.id.textView_topic));
            // Each topic shows 5 words, and the total below is 3 × 5 = 15.
            assertEquals("5", text(lTopics.getChildAt(i), R.id.textView_no_words));
        }
        assertEquals("15", text(topics, R.id.tTotalWords));

        // Taps the second topic (position 1); performItemClick needs the row view, position and id
        // to reach the list's click listener.
        lTopics.performItemClick(lTopics.getChildAt(1), 1, lTopics.getItemIdAtPosition(1));
        ListWordsActivity words = next(topics, ListWordsActivity.class);
        assertEquals("Il cibo", words.getTitle().toString());
        ListView lWords = words.findViewById(R.id.lWords);
        assertEquals(5, lWords.getChildCount());
        assertEquals("pane", text(lWords.getChildAt(0), R.id.textView_word));

        ((EditText) words.findViewById(R.id.eSetText)).setText("MEL");
        // The search is case-insensitive: "MEL" leaves only mela of the topic's five words. Idling
        // lets the list lay out its rows again before getChildCount is read.
        idle();
        assertEquals(1, lWords.getChildCount());
        assertEquals("mela", text(lWords.getChildAt(0), R.id.textView_word));

        lWords.performItemClick(lWords.getChildAt(0), 0, lWords.getItemIdAtPosition(0));
        Intent intent = shadowOf(words).getNextStartedActivity();
        // The extra is 2, mela's index in the topic's own word list, although it was row 0 of the
        // filtered list; the click maps the filtered row back to the word's position.
        assertEquals(2, intent.getIntExtra("quiz_index", -1));
        // Built straight from the captured intent, as next() would, but without the class check.
        WordInfoActivity2 word = Robolectric.buildActivity(WordInfoActivity2.class, intent).setup().get();
        idle();
        assertEquals("Il cibo", text(word, R.id.textView_quiz_word_type));
        assertEquals("mela", text(word, R.id.textView_quiz_word));
        String meaning = "Frutto rotondo, rosso o verde, con la buccia sottile";
        String example = "Mangio una mela a merenda.";
        assertEquals(meaning, text(word, R.id.textView_quiz_meaning));
        assertEquals(example, text(word, R.id.textView_quiz_example));
        // A word opened from the list has no next button, unlike the word cards below.
        assertEquals(View.GONE, word.findViewById(R.id.button_next_question).getVisibility());

        word.findViewById(R.id.button_share_word).performClick();
        // The shared text joins word, meaning and example with a blank line between each.
        assertEquals("mela\n\n" + meaning + "\n\n" + example, sharedText(word));
    }

    @Test
    public void wordCardsShowEveryWordOnceUntilOneIsLeft() {
        // Finds the main-screen button by its visible text rather than by id.
        View cards = TestScreens.findByText(main.getWindow().getDecorView(), main.getString(R.string.word_cards));
        cards.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Word cards start in the casual mode.
        assertEquals("casual", intent.getStringExtra("quiz_mode"));
        WordInfoActivity1 card = Robolectric.buildActivity(WordInfoActivity1.class, intent).setup().get();
        idle();

        View next = card.findViewById(R.id.button_next_question);
        Set<String> seen = new HashSet<>();
        seen.add(text(card, R.id.textView_quiz_word));
        card.findViewById(R.id.button_share_word).performClick();
        assertEquals(text(card, R.id.textView_quiz_word) + "\n\n" + text(card, R.id.textView_quiz_meaning)
                + "\n\n" + text(card, R.id.textView_quiz_example), sharedText(card));

        // 14 more taps after the first card make 15 words, one per word in the data; seen.add
        // returns false on a repeat, so any word shown twice fails the test.
        for (int i = 0; i < 14; i++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
            idle();
            assertTrue(seen.add(text(card, R.id.textView_quiz_word)));
        }
        assertEquals(15, seen.size());
        // After the last word the next button is no longer visible, so the run cannot go past the
        // data.
        assertTrue(next.getVisibility() != View.VISIBLE);
    }

    @Test
    public void searchWithoutMatchShowsMessageAndBackClearsItBeforeLeaving() {
        ListWordsActivity words = openWordsOfFirstTopic();
        ListView lWords = words.findViewById(R.id.lWords);

        ((EditText) words.findViewById(R.id.eSetText)).setText("xyz");
        // No match hides the list and shows the empty-state view with its message instead.
        idle();
        assertEquals(View.VISIBLE, words.findViewById(R.id.lEmptyListWords).getVisibility());
        assertEquals(View.GONE, lWords.getVisibility());
        assertEquals(words.getString(R.string.no_info_meets_search_criteria), text(words, R.id.tEmptyListWords));

        // The first back press only clears the search and restores all five words; the screen
        // stays open until the second press.
        TestScreens.back(words);
        assertFalse(words.isFinishing());
        assertEquals("", text(words, R.id.eSetText));
        assertEquals(View.VISIBLE, lWords.getVisibility());
        assertEquals(5, lWords.getAdapter().getCount());

        TestScreens.back(words);
        assertTrue(words.isFinishing());
    }

    @Test
    public void refreshMenuClearsTheSearch() {
        ListWordsActivity words = openWordsOfFirstTopic();
        ListView lWords = words.findViewById(R.id.lWords);
        ((EditText) words.findViewById(R.id.eSetText)).setText("sedia");
        // The adapter count is read without idling, so the filter to sedia has already taken
        // effect once the text is set.
        assertEquals(1, lWords.getAdapter().getCount());

        // The refresh item empties the search box and brings back the full list of five.
        shadowOf(words).clickMenuItem(R.id.refresh);
        assertEquals("", text(words, R.id.eSetText));
        assertEquals(5, lWords.getAdapter().getCount());
    }

    private ListTopicsActivity openTopics() {
        TestScreens.findByText(main.getWindow().getDecorView(), main.getString(R.string.words)).performClick();
        return next(main, ListTopicsActivity.class);
    }

    private ListWordsActivity openWordsOfFirstTopic() {
        ListTopicsActivity topics = openTopics();
        ListView lTopics = topics.findViewById(R.id.lTopics);
        lTopics.performItemClick(lTopics.getChildAt(0), 0, lTopics.getItemIdAtPosition(0));
        return next(topics, ListWordsActivity.class);
    }

    /**
     * Each call takes the next recorded intent, so calls must follow the order in which screens
     * were started; a wrong target class fails here before anything is built.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestScreens.start(type, intent);
    }

    /**
     * Sharing goes through a chooser that wraps an ACTION_SEND intent; this unwraps it and returns
     * its EXTRA_TEXT.
     */
    private static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a text from one list row, so each row's texts are checked on their own.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
