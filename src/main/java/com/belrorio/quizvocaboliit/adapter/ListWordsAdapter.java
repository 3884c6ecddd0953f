/*
 * Feeds a list of Quiz entries to a ListView, showing one word per row. Counts and lookups treat a
 * null or empty list as having no rows, and item ids fall back to the position when there is no
 * list. getView reuses recycled rows through a ViewHolder kept in the view's tag and binds the
 * word text. setItems swaps the list reference without notifying observers.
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
import com.belrorio.quizvocaboliit.model.Quiz;
import com.belrorio.quizvocaboliit.util.Globals;

import java.util.List;

/**
 * Custom adapter to show words in a listview
 */

public class ListWordsAdapter extends BaseAdapter {

    public final static String TAG = "ListWordsAdapter";

    /**
     * Holds the row's child views so reused rows avoid another findViewById lookup.
     */
    static class ViewHolder {
        TextView textView_word;
        ImageView imageView_icon;
    }

    private LayoutInflater mInflater;
    private List<Quiz> mItems;
    private Context mContext;
    private Resources res;

    private int wordIconDefault;

    public ListWordsAdapter(Context context, List<Quiz> items) {
        super();

        setItems(items);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        res = mContext.getResources();

        // getIdentifier resolves the full "package:type/name" string and returns 0 when the
        // drawable is not found.
        wordIconDefault = res.getIdentifier("com.belrorio.quizvocaboliit:mipmap/ic_info_black_18dp", null, null);
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows.
        int intItems = 0;
        if (getItems() != null && !getItems().isEmpty()) {
            intItems = getItems().size();
        }

        return intItems;
    }

    @Override
    public Quiz getItem(int i) {
        // Returns null when there is no list; an out-of-range index throws from List.get.
        Quiz quiz = null;
        if (getItems() != null && !getItems().isEmpty()) {
            quiz = getItems().get(i);
        }
        return quiz;
    }

    @Override
    public long getItemId(int i) {
        // Uses the quiz's own id, or the position when no list is set.
        long id = i;
        if (getItems() != null && !getItems().isEmpty()) {
            id = getItems().get(i).get_id();
        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // Inflates a new row only when nothing is recycled, passing false so the parent does not
        // attach it twice.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_word, viewGroup, false);

            holder = new ViewHolder();
            holder.textView_word  = view.findViewById(R.id.textView_word);
            holder.imageView_icon = view.findViewById(R.id.imageView_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Quiz quiz = getItem(i);

        // A null quiz leaves the recycled row's earlier text in place.
        if(quiz != null) {

            // Hides the word view for a null or empty word.
            holder.textView_word.setVisibility(Globals.isValidValue(quiz.getWord()) ? View.VISIBLE : View.GONE);
            holder.textView_word.setText(quiz.getWord());

        }

        return view;
    }

    public List<Quiz> getItems() {
        return mItems;
    }

    public void setItems(List<Quiz> mItems) {
        this.mItems = mItems;
    }

}
