/*
 * Shows SenteceObj lines in a list, each as HTML with a bold speaker name and a line count sized
 * from the text's measured width, and filters the lines by speaker name. setListData keeps a full
 * copy in items. The filter always searches that copy and replaces the adapter's shown entries
 * with the matches, so clearing the search brings back the whole list.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class SentenceAdapter extends ArrayAdapter<SenteceObj>{

    /**
     * Full set from the last setListData; the filter reads it but never changes it.
     */
    public ArrayList<SenteceObj> items = null;
    /**
     * Entries last shown; each published filter result replaces it.
     */
    private ArrayList<SenteceObj> filtered = null;
    public Context context;
    private LayoutInflater li;
    private int resource;


    public SentenceAdapter(Context context, int resource, List<SenteceObj> lstData) {
        super(context, resource, lstData);
        items = new ArrayList<SenteceObj>();
        filtered = new ArrayList<SenteceObj>();
        setListData(lstData);
        this.resource = resource;
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * listData is copied before clear(), because the adapter's own storage may be that same list.
     */
    public void setListData(List<SenteceObj> listData){
        items.clear();
        filtered.clear();
        items.addAll(listData);
        filtered.addAll(items);
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SenteceObj item = getItem(position);
        ViewHolder holder;
        if(convertView == null) {
            convertView = li.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.sentence = (TextView) convertView.findViewById(R.id.item_sentence);
            // The typeface is set only when a view is inflated, because recycled views keep it.
            holder.sentence.setTypeface(BaseActivity.font);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        if(item != null) {
            holder.sentence.setSelected(item.isSelected);

            // From API 24 (N) the flag form of Html.fromHtml is used, and FROM_HTML_MODE_LEGACY
            // keeps the older parsing; earlier versions only have the one-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                holder.sentence.setText(Html.fromHtml(item.fullContent , Html.FROM_HTML_MODE_LEGACY));
            }else {
                holder.sentence.setText(Html.fromHtml(item.fullContent));
            }

            // The line count is an estimate. The usable width is the screen width minus 30dp, and
            // the measured width of the plain text (name, ": ", sentence) is divided by it with
            // integer division, plus one. For example, a 1080px screen at 3x density gives 1080 -
            // 90 = 990; text 2100px wide gives 2100 / 990 = 2, so 3 lines.
            int lineWidth = BaseActivity.SCREEN_WIDTH - (int) AppConstants.convertDpToPixel(30.0f, context);
            float textWidth = holder.sentence.getPaint().measureText(item.name + ": " + item.sentence);
            int numberOfLines = (int) textWidth / lineWidth + 1;
            holder.sentence.setLines(numberOfLines);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView sentence;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    /* for searching */
    private Filter filter;

    /**
     * Created on the first request and reused after that.
     */
    @Override
    public Filter getFilter() {
        if (filter == null){
            filter = new ComplexFilter();
        }
        return filter;
    }

    private class ComplexFilter extends Filter {

        /**
         * Filter runs this off the main thread. It keeps the items whose name contains the
         * constraint, ignoring case by upper-casing both. A null or empty constraint returns items
         * itself rather than a copy.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults retval = new FilterResults();
            //if there's nothing to filter on, return the original data for your list
            if(constraint == null || constraint.toString().length() <= 0)
            {
                synchronized (this) {
                    retval.values = items;
                    retval.count = items.size();
                }
            }
            else
            {
                String s = constraint.toString().toUpperCase();
                ArrayList<SenteceObj> filt = new ArrayList<SenteceObj>();
                for(int i=0; i < items.size(); i++){
                    SenteceObj it = items.get(i);
                    // Only the speaker name is searched, not the sentence.
                    if(it.name.toUpperCase().contains(s)){
                        filt.add(it);
                    }
                }

                retval.count = filt.size();
                retval.values = filt;
            }
            return retval;
        }

        /**
         * Runs on the main thread. The adapter's entries are cleared and refilled one add() at a
         * time from the result list, which for an empty constraint is items itself.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filtered = ((ArrayList<SenteceObj>)results.values);
            notifyDataSetChanged();
            clear();
            int l = filtered.size();
            for (int i = 0; i < l; i++)
                add(filtered.get(i));
            notifyDataSetInvalidated();
        }

    }
}
