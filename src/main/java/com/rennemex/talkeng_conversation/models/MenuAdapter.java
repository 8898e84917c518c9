/*
 * Shows menu entries as list rows. An entry with ID -1 is drawn as a divider line; any other entry
 * shows an icon, a name and an arrow, and taps on it go to MenuListener. setListData copies the
 * data into items and replaces the adapter's backing list, which is the list passed to super, so
 * the caller's list is cleared and refilled. Rows are recycled through ViewHolder tags, so each
 * bind sets visibility, colour, size and font for both kinds of row. Item ids come from MenuObj.ID
 * and are reported as stable.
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

public class MenuAdapter extends ArrayAdapter<MenuObj> {
    public ArrayList<MenuObj> items = null;
    public Context context;
    private LayoutInflater li;
    private int resource;
    /**
     * Receives every tap on a non-divider row.
     */
    private MenuListener listener = null;

    /**
     * Caches a row's child views so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        ImageView imgMenu;
        ImageView imgNext;
        TextView name;
        RelativeLayout layout;
        View line;
    }

    public static abstract class MenuListener {
        public abstract void click_item(MenuObj entry, int position);
    }

    public MenuAdapter(Context context, int resource, List<MenuObj> lstData, MenuListener listener) {
        super(context, resource, lstData);
        this.items = new ArrayList<MenuObj>();
        // Must follow the creation of items, which it clears and refills.
        this.setListData(lstData);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        this.li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<MenuObj> lstData) {
        this.items.clear();
        this.items.addAll(lstData);
        clear();
        addAll(this.items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // getItem reads the backing list that setListData filled.
        MenuObj item = getItem(position);
        if (convertView == null) {
            convertView = this.li.inflate(this.resource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_menu_name);
            holder.name.setTypeface(BaseActivity.font);

            holder.imgMenu = (ImageView) convertView.findViewById(R.id.item_menu_icon);
            holder.imgNext = (ImageView) convertView.findViewById(R.id.item_menu_next);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.menu_layout);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.name.setText(item.name);
            // With no bitmap, the default icon is set explicitly so a recycled row never shows the
            // previous entry's image.
            if (item.bitmap != null)
                holder.imgMenu.setImageBitmap(item.bitmap);
            else
                holder.imgMenu.setImageResource(R.drawable.img_icon);

            // ID -1 marks a divider: only the line shows. The hidden name still gets its colour,
            // size and font set.
            if (item.ID == -1) {
                holder.imgMenu.setVisibility(View.GONE);
                holder.imgNext.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);

                holder.layout.setBackgroundColor(Color.TRANSPARENT);
                holder.name.setTextColor(Color.parseColor("#62bbb9"));
                holder.name.setTextSize(19);
                holder.name.setTypeface(BaseActivity.fontBold);
            } else {
                // Every property is set again because a recycled view may last have shown a
                // divider.
                holder.imgMenu.setVisibility(View.VISIBLE);
                holder.imgNext.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);

                holder.layout.setBackgroundColor(Color.TRANSPARENT);
                holder.name.setTextColor(Color.parseColor("#ffffff"));
                holder.name.setTextSize(15);
                holder.name.setTypeface(BaseActivity.font);
            }
        }

        // Divider rows get no listeners; the row listener a recycled view kept from an earlier
        // entry is removed (its icon and name are hidden).
        if (item.ID != -1) {
            holder.imgMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.click_item(item, position);
                }
            });

            holder.name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.click_item(item, position);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.click_item(item, position);
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        MenuObj model = getItem(position);
        // Every divider returns -1, so a menu with several dividers has rows that share this id.
        return model.ID;
    }

    public boolean hasStableIds() {
        return true;
    }
}
