package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.quizvocaboliit.adapter.ListTopicsAdapter;
import com.belrorio.quizvocaboliit.model.Topic;
import com.belrorio.quizvocaboliit.util.Constants;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;

import java.util.List;

/**
 * Ecran per visualizzare la lista dei topic
 * Activity to show the topics list
 * */
public class ListTopicsActivity extends AppCompatActivity implements ActivityDynamics, AdapterView.OnItemClickListener
{
    public static final String TAG = "ListTopicsActivity";
    private Activity activity;
    private Resources res;
    private ListView lTopics;
    private TextView tEmptyListTopics;
    private View lEmptyListTopics;
    private TextView tTotalWords;
    private ListTopicsAdapter mAdapter;
    private String quizMode = Constants.QUIZ_MODE_CASUAL;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_topics);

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
            // When the extra is missing, "casual" is used, which is the same as the field's
            // initial value.
            quizMode = extras.getString(Constants.EXTRA_QUIZ_MODE, Constants.QUIZ_MODE_CASUAL);
        }
        createList();
    }



    /** Creo la lista dei topic
     * Create the topics list*/
    public void createList() {

        // Se non ci sono topic, esco dall'activity
        // If there are no topics, get out of the activity
        if(QuizHelper.quizTopics==null || (QuizHelper.quizTopics!=null && QuizHelper.quizTopics.isEmpty()))
        {
            // With no topics loaded, the screen closes immediately, and no adapter or click
            // handling is set up.
            finish();
        }
        else {

            // Aggiorno l'adapter con la lista dei topic
            // Update the adapter with the topics list
            mAdapter = new ListTopicsAdapter(activity, QuizHelper.quizTopics);
            lTopics.setAdapter(mAdapter);
            refreshList();

            // Notifico l'adapter del cambiamento
            // Notify the adapter about the change
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initViews()
    {
        lTopics = findViewById(R.id.lTopics);
        tEmptyListTopics = findViewById(R.id.tEmptyListTopics);
        lEmptyListTopics = findViewById(R.id.lEmptyListTopics);
        lTopics.setOnItemClickListener(this);


        // Totale parole/contatore
        // Totals words/counter
        tTotalWords = findViewById(R.id.tTotalWords);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Recupero il menu
        // Retrieve the menu
        getMenuInflater();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }

        // Returning false lets the framework keep handling the selection after Up has closed the
        // screen.
        return false;
    }

    /** Refresh grafico della lista
     * Graphic refresh of the list */
    public void refreshList()
    {
        // The empty-list view and the list are shown one at a time, never both.
        boolean mustHideAll = QuizHelper.quizTopics==null || (QuizHelper.quizTopics!=null && QuizHelper.quizTopics.isEmpty());
        lEmptyListTopics.setVisibility(mustHideAll ? View.VISIBLE : View.GONE);
        lTopics.setVisibility(mustHideAll ? View.GONE : View.VISIBLE);

        // Aggiorno il counter
        // Refresh the counter
        int totWords = QuizHelper.getQuizzesCount();
        tTotalWords.setText(String.valueOf(totWords));
    }

    @Override
    public void releaseResources()
    {

    }

    @Override
    public void onItemClick(AdapterView av, View view, int position, long id)
    {
        Topic selectedTopic = mAdapter.getItem(position);
        final Bundle bun = new Bundle();
        // The topic name becomes the next screen's title, and the mode is passed through
        // unchanged.
        bun.putString(Constants.EXTRA_ACTIVITY_TITLE, selectedTopic.getName());
        bun.putString(Constants.EXTRA_QUIZ_MODE, quizMode);
        // The row position is sent as the topic index. ListWordsActivity and the quiz modes use it
        // to look up QuizHelper.quizTopics directly, so it relies on the adapter rows matching that
        // list in the same order.
        bun.putInt(Constants.EXTRA_QUIZ_TOPIC_INDEX, position);
        if (quizMode.equals(Constants.QUIZ_MODE_CASUAL_BY_TOPIC)) {
            showQuizModesDialog(bun);
            return;
        }
        Globals.startGenericActivity(activity, bun, Intent.FLAG_ACTIVITY_NEW_TASK, ListWordsActivity.class);
    }

    /** Scelta della modalita' di quiz sul topic
     * Choice of the quiz mode on the topic */
    private void showQuizModesDialog(final Bundle bun)
    {
        final Class<?>[] modes = {FreeTrainingActivityQuizMode1.class, FreeTrainingActivityQuizMode2.class,
                FreeTrainingActivityQuizMode3.class, FreeTrainingActivityQuizMode4.class, FreeTrainingActivityQuizMode5.class};
        String[] titles = {res.getString(R.string.casual_quiz_mode_1), res.getString(R.string.casual_quiz_mode_2),
                res.getString(R.string.casual_quiz_mode_3), res.getString(R.string.casual_quiz_mode_4), res.getString(R.string.casual_quiz_mode_5)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.quiz_by_topic_mode));
        builder.setItems(titles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Globals.startGenericActivity(activity, bun, Intent.FLAG_ACTIVITY_NEW_TASK, modes[which]);
            }
        });
        builder.create().show();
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
        releaseResources();
    }
}
