/*
 * Adapter for a country list that mixes selectable country rows with header rows marked by ID -1.
 * getView reuses row views through a ViewHolder and styles headers, and the row whose ID equals
 * BaseActivity.countryID_selected, differently. Taps on country rows go to
 * CountryListener.click_item with the item and its position. setListData replaces both the items
 * copy and the adapter's own contents.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends ArrayAdapter<CountryObj> {
    private LayoutInflater li;
    private int resource;
    public Context context;

    /**
     * A copy of the data, kept in step with the adapter's list by setListData.
     */
    public ArrayList<CountryObj> items = null;
    public CountryListener listener = null;

    public static abstract class CountryListener{
        public abstract void click_item(CountryObj obj, int posiiton);
    }

    public CountryAdapter(Context context, int resourceId, List<CountryObj> lstData, CountryListener eventDelegate) {
        super(context,resourceId,lstData);
        items = new ArrayList<CountryObj>();
        setListData(lstData);
        resource = resourceId;
        this.context = context;
        listener = eventDelegate;
        // "Inflate" the View for each row.
        li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<CountryObj> listData)
    {
        // Both lists are replaced so that items and getItem agree.
        items.clear();
        items.addAll(listData);
        clear();
        addAll(items);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convert view = design
        View v = convertView;
        ViewHolder holder;

        final CountryObj item = getItem(position);

        // A new row is inflated only when there is no view to recycle, and the holder caches its
        // child views in the tag.
        if (v == null){
            v = li.inflate(resource, parent,false);
            holder = new ViewHolder();

            holder.name = (TextView) v.findViewById(R.id.item_country_name);
            // This font is set on inflation but is replaced by fontBold below for every non-null
            // item.
            holder.name.setTypeface(BaseActivity.font);
            holder.icon = (ImageView) v.findViewById(R.id.item_country_icon);
            holder.layout = (RelativeLayout) v.findViewById(R.id.item_country_layout);

            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        if(item!=null) {
            holder.name.setText(item.name);
            // Without a bitmap a bundled icon is shown, so a recycled row never keeps another
            // country's image.
            if(item.appIcon!=null){
                holder.icon.setImageBitmap(item.appIcon);
            }else{
                holder.icon.setImageResource(R.drawable.img_icon);
            }
            // ID -1 marks a header row: it has no icon, its own colors and no click handling
            // below.
            if(item.ID == -1){
                holder.icon.setVisibility(View.GONE);
                holder.layout.setBackgroundColor(Color.parseColor("#F8F3EF"));
                holder.name.setTextColor(Color.parseColor("#033855"));
                holder.name.setTextSize(15);
                holder.name.setTypeface(BaseActivity.fontBold);

            }else{
                holder.icon.setVisibility(View.VISIBLE);
                // Only the selected country gets the highlight; every other row has its background
                // reset because recycled views keep their last color.
                if(item.ID==BaseActivity.countryID_selected)
                    holder.layout.setBackgroundColor(Color.parseColor("#5BAEAC"));
                else holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.name.setTextColor(Color.parseColor("#000000"));
                holder.name.setTextSize(15);
                holder.name.setTypeface(BaseActivity.fontBold);
            }
        }

        // Dereferences item without the null check above, so a null item throws here. Recycled
        // header views lose the click listeners set while they showed a country row.
        if(item.ID!=-1){
            // The icon, the label and the whole row all report the same item and position.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(item,position);
                }
            });

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(item, position);
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(item,position);
                }
            });
        }else{
            holder.name.setOnClickListener(null);
            v.setOnClickListener(null);
        }

        return v;
    }

    @Override
    public long getItemId(int position) {
        // The country ID becomes the row id that hasStableIds promises stays tied to one item. ID
        // must be non-null because it is unboxed here.
        return getItem(position).ID;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        TextView name;
        ImageView icon;
        RelativeLayout layout;
    }
}
