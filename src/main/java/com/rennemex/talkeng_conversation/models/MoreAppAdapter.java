/*
 * Shows a list of app entries, each row with a name and icon, and narrows it by a case-insensitive
 * substring match on the name. Three lists are in play: items holds the full source, filtered
 * holds the last filter result, and the base ArrayAdapter's own list holds the rows actually
 * shown. setListData and publishResults both refill that shown list. The filter computes matches
 * in performFiltering and then swaps them in through publishResults, while items stays whole so an
 * empty query brings every entry back.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreAppAdapter extends ArrayAdapter<MoreAppObj> {
    /**
     * Full source list the filter always searches; only setListData replaces its contents.
     */
    public ArrayList<MoreAppObj> items = null;
    /**
     * Latest filter result, which publishResults copies into the shown rows.
     */
    private ArrayList<MoreAppObj> filtered = null;
    public int indexSelected = -1;
    private LayoutInflater li;
    private int resource;
    public Context context;

    private Filter filter;

    /**
     * Matches the query against each item's appName and returns the hits as a new list, leaving
     * items unchanged.
     */
    private class ComplexFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults retval = new FilterResults();

            // A null or empty constraint returns a copy of the whole items list.
            if (constraint != null && constraint.toString().length() > 0) {

                // Both sides are upper-cased, so the query "quiz" matches an app named "Word
                // Quiz".
                String s = constraint.toString().toUpperCase();
                ArrayList<MoreAppObj> filt = new ArrayList<MoreAppObj>();
                for (int i = 0; i < items.size(); i++) {
                    MoreAppObj it = items.get(i);
                    if (it.appName.toUpperCase().contains(s)) {
                        filt.add(it);
                    }
                }
                retval.count = filt.size();
                retval.values = filt;
            } else {
                synchronized (this) {
                    retval.values = new ArrayList<MoreAppObj>(items);
                    retval.count = items.size();
                }
            }

            return retval;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Receives the list built by performFiltering, either the matches or a full copy of
            // items.
            filtered = (ArrayList<MoreAppObj>) results.values;
            MoreAppAdapter.this.notifyDataSetChanged();
            // Clearing and re-adding replaces the shown rows with exactly the filter result, in
            // the order of items.
            MoreAppAdapter.this.clear();

            int l = filtered.size();
            for (int i = 0; i < l; i++) {
                MoreAppAdapter.this.add(filtered.get(i));
            }
            MoreAppAdapter.this.notifyDataSetInvalidated();
        }
    }

    public MoreAppAdapter(Context context, int resource, List<MoreAppObj> lstData) {
        super(context, resource, lstData);
        items = new ArrayList<MoreAppObj>();
        filtered = new ArrayList<MoreAppObj>();
        setListData(lstData);
        this.resource = resource;
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Refills the filter's source lists and the rows shown by the base adapter.
     */
    public void setListData(List<MoreAppObj> listData) {
        // The copy into items must come before clear(). In the constructor, listData is the list
        // the base ArrayAdapter wraps, so clearing first would empty the source before it was
        // copied.
        items.clear();
        filtered.clear();
        items.addAll(listData);
        filtered.addAll(items);
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MoreAppObj item = getItem(position);
        ViewHolder holder;

        // A row view is inflated only when none is recycled. Its views are looked up once and kept
        // in a ViewHolder stored as the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = li.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_app_name);
            holder.name.setTypeface(BaseActivity.font);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_app_icon);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // An item with no bitmap yet shows the layout's placeholder, not a recycled view's icon.
        if (item != null) {
            holder.name.setText(item.appName);
            if (item.appIcon != null)
                holder.icon.setImageBitmap(item.appIcon);
            else
                holder.icon.setImageResource(R.drawable.img_icon);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the app's appID. Because hasStableIds returns true, ids should be unique,
        // or the list may confuse rows across refills.
        return getItem(position).appID;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused for every later query.
        if (filter == null) {
            filter = new ComplexFilter();
        }
        return filter;
    }

    private static class ViewHolder {
        TextView name;
        ImageView icon;

    }
}
