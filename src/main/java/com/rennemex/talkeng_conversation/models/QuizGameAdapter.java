/*
 * Lists quiz games, with each row showing the title and either the player's score or the question
 * count, and narrows the list by a case-insensitive match on the title. It keeps the same three
 * lists: items as the full source, filtered as the last result, and the base adapter's list as the
 * shown rows. The filter rebuilds the shown rows from items. Every tap on a row, its title or its
 * description goes to the supplied QuizListener along with the row's item and position.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class QuizGameAdapter extends ArrayAdapter<QuizGameObj> {
    public ArrayList<QuizGameObj> items = null;
    private ArrayList<QuizGameObj> filtered = null;
    /**
     * The click handlers call this without a null check, so it must be set before any row is
     * tapped.
     */
    public QuizListener listener;
    private LayoutInflater li;
    private int resource;
    public Context context;

    private Filter filter;

    /**
     * Callback for row taps; it receives the tapped game and its position in the shown list.
     */
    public static abstract class QuizListener {
        public abstract void click_item(QuizGameObj obj, int postion);
    }

    private class ComplexFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults retval = new FilterResults();

            // A null or empty constraint returns a copy of the whole items list.
            if (constraint != null && constraint.toString().length() > 0) {

                String s = constraint.toString().toUpperCase();
                ArrayList<QuizGameObj> filt = new ArrayList<QuizGameObj>();
                for (int i = 0; i < items.size(); i++) {
                    QuizGameObj it = items.get(i);
                    // Matches on the plain title, not the stored q_title. For games loaded from
                    // the database, title is set only after decodeContent runs.
                    if (it.title.toUpperCase()
                            .contains(s)) {
                        filt.add(it);
                    }
                }
                retval.count = filt.size();
                retval.values = filt;
            } else {
                synchronized (this) {
                    retval.values = new ArrayList<QuizGameObj>(items);
                    retval.count = items.size();
                }
            }

            return retval;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            filtered = (ArrayList<QuizGameObj>) results.values;
            QuizGameAdapter.this.notifyDataSetChanged();
            QuizGameAdapter.this.clear();

            int l = filtered.size();
            for (int i = 0; i < l; i++) {
                QuizGameAdapter.this.add(filtered.get(i));
            }
            QuizGameAdapter.this.notifyDataSetInvalidated();
        }
    }

    public QuizGameAdapter(Context context, int resource, List<QuizGameObj> lstData, QuizListener listener) {
        super(context, resource, lstData);
        items = new ArrayList<QuizGameObj>();
        filtered = new ArrayList<QuizGameObj>();
        setListData(lstData);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * items is filled from listData before clear(), because in the constructor listData is the
     * base adapter's own backing list.
     */
    public void setListData(List<QuizGameObj> listData) {
        items.clear();
        filtered.clear();
        items.addAll(listData);
        filtered.addAll(items);
        clear();
        addAll(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuizGameObj item = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = li.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.game_name);
            holder.name.setTypeface(BaseActivity.fontBold);
            // The name, description and row each get their own click listener further down. Any
            // listener set later makes the view clickable again.
            holder.name.setClickable(false);
            holder.desc = (TextView) convertView.findViewById(R.id.game_desc);
            holder.desc.setTypeface(BaseActivity.font);
            holder.desc.setClickable(false);
            holder.txtCompleted = (TextView) convertView.findViewById(R.id.game_completed);
            holder.txtCompleted.setTypeface(BaseActivity.fontThink);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.name.setText(item.title);
            // A completed game shows its score. For example, num_result 7 and q_num 10 give "Your
            // score: 7/10" in red. Otherwise the row reads "10 Questions" in grey.
            if (item.isCompleted == 1) {
                // Both branches set the visibility and colour because a recycled row keeps
                // whatever the previous item left there.
                holder.txtCompleted.setVisibility(View.VISIBLE);
                holder.desc.setText("Your score: " + item.num_result + "/" + item.q_num);
                holder.desc.setTextColor(Color.parseColor("#9D1018"));
            } else {
                holder.txtCompleted.setVisibility(View.GONE);
                holder.desc.setText(item.q_num + " Questions");
                holder.desc.setTextColor(Color.parseColor("#999999"));
            }
        }

        // Listeners are set again on every bind so they capture this row's item and position and
        // replace a recycled view's old handlers.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(item, position);
            }
        });

        holder.desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(item, position);
            }
        });

        // The title, description and row body all report the same item and position, so a tap
        // anywhere on the row has the same effect.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(item, position);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the quiz's own Id column, which backs hasStableIds.
        return getItem(position).Id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused for every later query.
        if (filter == null) {
            filter = new ComplexFilter();
        }
        return filter;
    }

    private static class ViewHolder {
        TextView name;
        TextView desc;
        TextView txtCompleted;
    }

}
