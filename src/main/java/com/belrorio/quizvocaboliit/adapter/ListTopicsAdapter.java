/*
 * Feeds a list of Topic rows to a ListView through BaseAdapter. The list is held by reference, and
 * getCount, getItem and getItemId all treat a null or empty list as having no rows. For each
 * visible position getView either inflates a new row or reuses a recycled one, caching the row's
 * child views in a ViewHolder stored as the view's tag. It then fills in the topic name and the
 * quiz count that QuizHelper gives for that position. setItems only replaces the reference and
 * does not notify the list's observers.
 */
package com.belrorio.quizvocaboliit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorio.quizvocaboliit.R;
import com.belrorio.quizvocaboliit.model.Topic;
import com.belrorio.quizvocaboliit.util.Globals;
import com.belrorio.quizvocaboliit.util.QuizHelper;

import java.util.List;

/**
 * Custom adapter to show topic names in a listview
 */

public class ListTopicsAdapter extends BaseAdapter {

    public final static String TAG = "ListTopicsAdapter";

    /**
     * Caches the child views of one row so a recycled row skips findViewById; it is attached with
     * setTag and read back with getTag.
     */
    static class ViewHolder {
        TextView textView_topic;
        TextView textView_chapter;
        TextView textView_success_percentage;
        TextView textView_no_words;
        ImageView imageView_icon;
    }

    private LayoutInflater mInflater;
    private List<Topic> mItems;
    private Context mContext;
    private Resources res;

    private int topicIconDefault;

    public ListTopicsAdapter(Context context, List<Topic> items) {
        super();

        setItems(items);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        res = mContext.getResources();

        // Resolves the drawable id from a fully qualified "package:type/name" string, so the other
        // two arguments may be null; getIdentifier returns 0 when no such resource exists.
        topicIconDefault = res.getIdentifier("com.belrorio.quizvocaboliit:mipmap/ic_info_black_18dp", null, null);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows, so the ListView shows nothing and
        // never calls getView.
        int intItems = 0;
        if (getItems() != null && !getItems().isEmpty()) {
            intItems = getItems().size();
        }

        return intItems;
    }

    @Override
    public Topic getItem(int i) {
        // A null or empty list gives null; an index outside a non-empty list throws from List.get.
        Topic topic = null;
        if (getItems() != null && !getItems().isEmpty()) {
            topic = getItems().get(i);
        }
        return topic;
    }

    @Override
    public long getItemId(int i) {
        // Falls back to the position as id when there is no list, otherwise uses the topic's own
        // id.
        long id = i;
        if (getItems() != null && !getItems().isEmpty()) {
            id = getItems().get(i).get_id();
        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A null view means no recycled row is available, so a new one is inflated without
        // attaching it to the parent, as ListView requires.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_topic, viewGroup, false);

            holder = new ViewHolder();
            holder.textView_topic  = view.findViewById(R.id.textView_topic);
            holder.textView_chapter = view.findViewById(R.id.textView_chapter);
            holder.textView_success_percentage = view.findViewById(R.id.textView_success_percentage);
            holder.textView_no_words = view.findViewById(R.id.textView_no_words);
            holder.imageView_icon = view.findViewById(R.id.imageView_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Topic topic = getItem(i);

        // With a null topic the recycled row keeps whatever it showed before.
        if(topic != null) {

            // The name view is hidden when the name is null or empty, so an empty line takes no
            // space.
            holder.textView_topic.setVisibility(Globals.isValidValue(topic.getName()) ? View.VISIBLE : View.GONE);
            holder.textView_topic.setText(topic.getName());

            // The count is looked up by row position, not by topic id.
            int quizzes = QuizHelper.getTopicQuizzesCount(i);
            holder.textView_no_words.setText(String.valueOf(quizzes));

        }

        return view;
    }

    public List<Topic> getItems() {
        return mItems;
    }

    public void setItems(List<Topic> mItems) {
        this.mItems = mItems;
    }

}
