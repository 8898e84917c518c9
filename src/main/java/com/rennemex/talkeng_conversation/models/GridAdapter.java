/*
 * Adapter for a grid of sub-category cards, each showing a thumbnail, a name and a lesson count
 * from a SubCatObj. Views are recycled through a ViewHolder. The thumbnail size is fixed once at
 * inflation: its width is half the screen width minus 30dp, and its height keeps a 16:9 ratio.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends ArrayAdapter<SubCatObj> {
    private LayoutInflater li;
    private int resource;
    public Context context;

    public ArrayList<SubCatObj> items = null;

    public GridAdapter(Context context, int resourceId, List<SubCatObj> subData) {
        super(context,resourceId,subData);
        items = new ArrayList<SubCatObj>();
        setListData(subData);
        resource = resourceId;
        this.context = context;
        // "Inflate" the View for each row.
        li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Refreshes only the items copy; rows are drawn through getItem, which reads the list given to
     * the superclass.
     */
    public void setListData(List<SubCatObj> listData)
    {
        items.clear();
        items.addAll(listData);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convert view = design
        View v = convertView;
        ViewHolder holder;

        final SubCatObj item = getItem(position);

        if (v == null){
            v = li.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.sub_icon = (ImageView) v.findViewById(R.id.sub_icon);
            holder.sub_name = (TextView)v.findViewById(R.id.sub_name);
            holder.sub_desc = (TextView)v.findViewById(R.id.sub_desc);

            // For example, a SCREEN_WIDTH of 1080 with 30dp converting to 90px gives w = 540 - 90
            // = 450 and a height of 450*9/16 = 253 after integer division.
            int w = BaseActivity.SCREEN_WIDTH/2 - (int) AppConstants.convertDpToPixel(30, context);
            holder.sub_icon.getLayoutParams().width = w;
            holder.sub_icon.getLayoutParams().height = w*9/16;

            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        // Every field is set on each call, so a recycled card never shows the previous item's
        // data.
        holder.sub_icon.setImageBitmap(item.bmThumb);
        holder.sub_name.setText(item.name);
        holder.sub_desc.setText(item.num_lesson);

        return v;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the sub-category Id, which hasStableIds declares stable.
        return getItem(position).Id;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        ImageView sub_icon;
        TextView sub_name;
        TextView sub_desc;
    }
}
