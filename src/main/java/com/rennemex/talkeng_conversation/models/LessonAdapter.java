/*
 * Binds lesson records to list rows, sends taps to a caller-supplied listener, and filters rows by
 * title. setListData copies the input into items, the unfiltered master list, and into filtered,
 * then replaces the adapter's backing list. ComplexFilter always searches items, and
 * publishResults rewrites the backing list with the matches, so getView and getItemId see only the
 * current filtered set. Row views are recycled through a ViewHolder kept as the view's tag, so
 * each bind must reset every value it sets. Item ids come from LessonObj.Id, and hasStableIds
 * reports them as stable.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends ArrayAdapter<LessonObj> {
    /**
     * Master list that every filter pass searches; only setListData changes it, so narrowing a
     * query never loses rows.
     */
    public ArrayList<LessonObj> items = null;
    public Context context;
    /**
     * Result of the last filter pass; publishResults replaces it with the list that
     * performFiltering built.
     */
    private ArrayList<LessonObj> filtered = null;
    private LayoutInflater li;
    private int resource;
    public ESLListener listener;
    /**
     * Created on first use in getFilter, so repeated calls share one filter instance.
     */
    private Filter filter;

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        ImageView icon;
        ImageButton btnLike;
        TextView txtCompleted;
        TextView name;
        TextView desc;
    }

    /**
     * click_like is used only for the like button and click_Item for any other tap on the row;
     * both receive the bound item and its position in the current, possibly filtered, list.
     */
    public static abstract class ESLListener {
        public abstract void click_like(LessonObj entry, int position);

        public abstract void click_Item(LessonObj entry, int position);
    }


    /**
     * The list passed to super becomes the adapter's backing store, and setListData and
     * publishResults clear and refill it, so the caller's list is changed by them.
     */
    public LessonAdapter(Context context, int resource, List<LessonObj> lstData, ESLListener listener) {
        super(context, resource, lstData);
        this.items = new ArrayList<LessonObj>();
        this.filtered = new ArrayList<LessonObj>();
        // Must run after items and filtered exist, because it clears both; it needs neither
        // resource nor context, so it can run before they are assigned.
        this.setListData(lstData);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        // Fetched once and reused for every new row that getView inflates.
        this.li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies into items and filtered, then refills the adapter's own backing list from items, so
     * the new list is what is shown.
     */
    public void setListData(List<LessonObj> lstData) {
        this.items.clear();
        this.filtered.clear();
        this.items.addAll(lstData);
        this.filtered.addAll(this.items);
        clear();
        addAll(this.items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // getItem reads the backing list, so after a filter runs, position indexes the filtered
        // set.
        LessonObj item = getItem(position);
        // Only a new row is inflated and given fonts and click flags; a recycled row keeps them
        // and just gets new content.
        if (convertView == null) {
            convertView = this.li.inflate(this.resource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.esl_name);
            holder.name.setTypeface(BaseActivity.fontBold);
            holder.name.setClickable(false);
            holder.desc = (TextView) convertView.findViewById(R.id.esl_desc);
            holder.desc.setTypeface(BaseActivity.font);
            holder.desc.setClickable(false);
            holder.txtCompleted = (TextView) convertView.findViewById(R.id.esl_completed);
            holder.txtCompleted.setTypeface(BaseActivity.fontThink);
            holder.icon = (ImageView) convertView.findViewById(R.id.esl_icon);
            holder.icon.setClickable(false);
            holder.icon.setEnabled(false);
            holder.btnLike = (ImageButton) convertView.findViewById(R.id.esl_btnlike);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.name.setText(item.title);
            holder.desc.setText("Suggestion: 1 hour per lesson");
            // With no thumbnail the row shows the layout's placeholder, not a recycled row's icon.
            if (item.bmThumb != null) {
                holder.icon.setImageBitmap(item.bmThumb);
            } else {
                holder.icon.setImageResource(R.drawable.img_thumb);
            }

            // isLiked and isCompleted are int flags where only the value 1 counts as set; 0 or any
            // other value shows the row as unliked and hides the completed label.
            holder.btnLike.setSelected(item.isLiked == 1);

            holder.txtCompleted.setVisibility(item.isCompleted == 1 ? View.VISIBLE : View.GONE);
        }

        // Listeners are rebuilt on every bind so a recycled row reports its current item and
        // position, not those of the entry it was first built for.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.click_like(item, position);
            }
        });

        // A tap on the row, name, description or icon goes to click_Item; only btnLike goes to
        // click_like.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.click_Item(item, position);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.click_Item(item, position);
            }
        });
        holder.desc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.click_Item(item, position);
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.click_Item(item, position);
            }
        });
        return convertView;
    }

    /**
     * Returns the lesson's own Id for the row at this position of the filtered list; with
     * hasStableIds true the list can match rows by it across data changes.
     */
    public long getItemId(int position) {
        LessonObj model = getItem(position);
        return model.Id;
    }


    public boolean hasStableIds() {
        return true;
    }

    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ComplexFilter();
        }
        return this.filter;
    }

    private class ComplexFilter extends Filter {
        /**
         * Case-insensitive substring match on title, so "ab" matches "Lab 1". An empty or null
         * constraint returns a copy of the full items list.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults retval = new FilterResults();
            // A null or empty constraint takes the else branch, so clearing the search box shows
            // every item again.
            if (constraint != null && constraint.toString().length() > 0) {
                String s = constraint.toString().toUpperCase();
                ArrayList<LessonObj> filt = new ArrayList<LessonObj>();
                LessonObj it;
                // The loop walks items, not the rows on screen, so typing "ab" and then deleting
                // back to "a" still finds rows that "ab" had dropped.
                for (int i = 0; i < items.size(); i++) {
                    it = items.get(i);
                    if (it.title.toUpperCase().contains(s)) {
                        filt.add(it);
                    }
                }
                retval.count = filt.size();
                retval.values = filt;
            } else {
                synchronized (this) {
                    // A copy is returned so that filtered never becomes the same list object as
                    // items.
                    retval.values = new ArrayList<LessonObj>(items);
                    retval.count = items.size();
                }
            }
            return retval;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast matches the ArrayList that performFiltering stored in values on both of its
            // branches.
            filtered = (ArrayList<LessonObj>) results.values;
            notifyDataSetChanged();
            // The backing list is cleared and refilled one match at a time from filtered.
            clear();
            int size = filtered.size();
            for (int i = 0; i < size; i++) {
                add(filtered.get(i));
            }
            // Tells attached views that the old data set is no longer valid, so they rebuild their
            // rows from the refilled list.
            notifyDataSetInvalidated();
        }
    }
}
