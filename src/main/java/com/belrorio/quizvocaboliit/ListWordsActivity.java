/*
 * Shows the words of one topic and lets the user filter them by a substring, then opens the chosen
 * word in WordInfoActivity2. onCreate copies the topic's quizzes from QuizHelper.quizTopics into
 * fullQuizList, and createList rebuilds quizList from it, either whole or filtered, on every edit
 * of the search field, the search and cancel buttons, back and the refresh menu item. refreshList
 * and setEmptyListText then pick between the list and the empty view, and choose the empty message
 * from the fullList flag that createList sets just before.
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.quizvocaboliit.adapter.ListWordsAdapter;
import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.util.Constants;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;

import java.util.ArrayList;
import java.util.List;

/** Ecran per visualizzare la lista delle parole
 * Activity to show the words list */
public class ListWordsActivity extends AppCompatActivity implements ActivityDynamics, AdapterView.OnItemClickListener
{
    public static final String TAG = "ListWordsActivity";
    private Activity activity;
    private Resources res;
    private ListView lWords;
    private TextView tEmptyListWords;
    private View lEmptyListWords;
    private ListWordsAdapter mAdapter;
    private String activityTitle = "";
    private String quizMode = Constants.QUIZ_MODE_CASUAL;
    /**
     * Stays -1 when the extra is absent; onCreate treats -1 as an error and closes the screen.
     */
    private int quizTopicIndex = -1;
    private EditText eSetText;
    private ImageButton bSearchText;
    private ImageButton bCancelText;
    /**
     * Words of the selected topic, filled once in onCreate; quizList is always rebuilt from this
     * list.
     */
    private List<Quiz> fullQuizList = new ArrayList<Quiz>();
    private List<Quiz> quizList = new ArrayList<Quiz>();
    /**
     * True when quizList holds every word, false after a filter; it drives the empty-list message
     * and the back key behaviour.
     */
    private boolean fullList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_words);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        res = getResources();
        initViews();

        // Preparo la lista
        // Prepare the list
        final Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            activityTitle = extras.getString(Constants.EXTRA_ACTIVITY_TITLE, "");
            quizMode = extras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
            quizTopicIndex = extras.getInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, -1);
            // Without extras this check is skipped, so fullQuizList stays empty and the empty view
            // is shown instead of closing.
            if(quizTopicIndex == -1)
            {
                // Errore
                // Error
                finish();
                // Returning here keeps createList from running on a screen that is already
                // finishing.
                return;
            }
            else
            {
                // Aggiungo le parole alla lista principale
                // Add the words to the main list
                fullQuizList.addAll(QuizHelper.quizTopics.get(quizTopicIndex).getQuizzes());

            }

        }

        setActivityTitle(activityTitle);
        createList(null);
    }

    private void setEmptyListText()
    {
        String msg = "";
        // Distinguishes a topic with no words from a search with no matches, so fullList must be
        // set before this runs.
        if(fullList)
        {
            msg = res.getString(R.string.no_data);
        }
        else
        {

            msg = res.getString(R.string.no_info_meets_search_criteria);
        }

        tEmptyListWords.setText(msg);
    }

    /** Creo la lista delle parole
     * Create the words list*/
    public void createList(String filter)
    {
        // Rebuilding from scratch keeps quizList from mixing rows of an earlier filter with the
        // new one.
        quizList.clear();

        if(Globals.isValidValue(filter))
        {
            // Both sides are lowercased, so matching ignores case.
            filter = filter.toLowerCase();
            int index = 0;
            for (Quiz q : fullQuizList)
            {
                if (q.getWord().toLowerCase().contains(filter))
                {
                    // Records the word's index in fullQuizList, not in quizList. With fullQuizList
                    // [casa, cane, gatto] and filter "at", only gatto is kept, at row 0 with
                    // position 2, and onItemClick later sends 2.
                    q.setPosition(index);
                    quizList.add(q);
                }
                // Counted for every word, matching or not, so it always equals the index in
                // fullQuizList.
                index++;
            }

            fullList = false;
        }
        else
        {
            quizList.addAll(fullQuizList);
            fullList = true;
        }

        // Aggiorno l'adapter con la lista delle parole
        // Update the adapter with the word list
        mAdapter = new ListWordsAdapter(activity, quizList);
        // A new adapter is set on every rebuild, so the list returns to its first row after each
        // filter change.
        lWords.setAdapter(mAdapter);
        refreshList();

        // Notifico l'adapter del cambiamento
        // Notify the adapter about the change
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setActivityTitle(String title)
    {
        if(!Globals.isValidValue(title))
        {
            title = res.getString(R.string.app_name);
        }

        activity.setTitle(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK )
        {
            // Back is consumed here: it first clears an active filter and only closes the screen
            // when the full list is already shown.
            onKeyDownAction();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onKeyDownAction()
    {
        if(!fullList)
        {
            // setText fires the TextWatcher, so createList runs again with the cleared text and
            // fullList is updated there.
            eSetText.setText("");
        }
        else
        {
            finish();
        }
    }

    private void initViews()
    {
        lWords = findViewById(R.id.lWords);
        tEmptyListWords = findViewById(R.id.tEmptyListWords);
        lEmptyListWords = findViewById(R.id.lEmptyListWords);
        lWords.setOnItemClickListener(this);

        bCancelText = findViewById(R.id.bCancelText);
        bCancelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String filter = eSetText.getText().toString();
                // With a usable filter the text is cleared and the TextWatcher rebuilds the list;
                // otherwise the list is rebuilt directly and the keyboard hidden.
                boolean resetSearch = Globals.isValidValue(filter);
                if(resetSearch)
                {
                    eSetText.setText("");
                }
                else
                {
                    createList(null);
                    Globals.hideKeyboard(activity, eSetText);
                }
            }
        });

        bSearchText = findViewById(R.id.bSearchText);
        bSearchText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String filter = eSetText.getText().toString();
                // The TextWatcher has usually filtered already; with no usable text the button
                // instead focuses the field and opens the keyboard.
                if(Globals.isValidValue(filter))
                {
                    createList(filter);
                }
                else
                {
                    eSetText.requestFocus();
                    Globals.showKeyboard(activity, eSetText);
                }

            }
        });

        // The click listeners above read eSetText only when clicked, by which time this line has
        // assigned it.
        eSetText = findViewById(R.id.eSetText);
        eSetText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable editable)
            {
                String filter = editable.toString();
                // Each keystroke refilters the whole topic list.
                createList(filter);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count)
            {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Recupero il menu
        // Retrieve the menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_list_words, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
        }
        else if (id == R.id.refresh)
        {
            // Clearing the text rebuilds the full list through the TextWatcher.
            eSetText.setText("");
            Globals.hideKeyboard(activity, eSetText);
        }

        // Returns false even after handling an item.
        return false;
    }

    /** Refresh grafico della lista
     * Graphic refresh of the list */
    public void refreshList()
    {
        // The visibility of the list and of the empty view is always set as a pair, so exactly one
        // of them is shown.
        boolean mustHideAll = quizList == null || (quizList != null && quizList.isEmpty());
        lEmptyListWords.setVisibility(mustHideAll ? View.VISIBLE : View.GONE);
        lWords.setVisibility(mustHideAll ? View.GONE : View.VISIBLE);

        setEmptyListText();
    }

    @Override
    public void releaseResources()
    {
        // Clears the lists owned by this screen; QuizHelper's topic quizzes were copied with
        // addAll and are not affected by this.
        fullQuizList.clear();
        quizList.clear();
    }

    @Override
    public void onItemClick(AdapterView av, View view, int position, long id)
    {
        Quiz selectedQuiz = mAdapter.getItem(position);
        // Uses the index stored by a filtered createList; a position of -1 falls back to the row
        // number, which matches fullQuizList when no filter is active.
        int quizIndex = selectedQuiz.getPosition() != -1 ? selectedQuiz.getPosition() : position;
        final Bundle bun = new Bundle();
        bun.putString(Constants.EXTRA_ACTIVITY_TITLE, activityTitle);
        // The word screen is always opened in casual mode, whatever quizMode this screen received.
        bun.putString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        // Topic and word indexes together let the next screen look the word up in
        // QuizHelper.quizTopics.
        bun.putInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, quizTopicIndex);
        bun.putInt(Constants.EXTRA_QUIZ_INDEX, quizIndex);
        Globals.startGenericActivity(activity, bun, Intent.FLAG_ACTIVITY_NEW_TASK, WordInfoActivity2.class);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs after super.onDestroy so the lists are emptied only once the screen is shutting
        // down.
        releaseResources();
    }
}
