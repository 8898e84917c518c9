/*
 * Backs a list of videos that uses two row looks from one inflated layout. Position 0 shows a
 * large header block with like, share, download and an optional start-ad strip, and every later
 * position shows a compact row with a thumbnail, duration and counts. The constructor and
 * setListData copy the input into items, the full list that searches run against, and into the
 * adapter's own rows. ComplexFilter matches items by title and rewrites those rows, so getItem,
 * getView and getItemId read whatever the last filter published. Every tap is passed to the
 * VideoSmallListener with the bound item and its position, and the adapter does not change the
 * VideoObj itself.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.utils.CircleImage;
import com.rennemex.talkeng_conversation.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoSmallAdapter extends ArrayAdapter<VideoObj> {

    /**
     * Full, unfiltered copy of the data that the filter always searches, so rows hidden by a
     * search come back when the query is cleared.
     */
    public ArrayList<VideoObj> items = null;
    public Context context;
    public VideoSmallListener listener;
    /**
     * Holds the last filter result; getView reads rows through getItem, not from this list.
     */
    private ArrayList<VideoObj> filtered = null;
    private LayoutInflater li;
    /**
     * Layout id inflated for every row; it holds both the header and compact views, and getView
     * toggles which half is visible.
     */
    private int resource;
    /**
     * Created lazily by getFilter and reused for later searches.
     */
    private Filter filter;

    public VideoSmallAdapter(Context context, int resource, List<VideoObj> lstData, VideoSmallListener listener) {
        // ArrayAdapter keeps lstData as its backing list, so clear and addAll in setListData also
        // change the caller's list; items and filtered must exist before setListData runs, which
        // this order ensures.
        super(context, resource, lstData);
        items = new ArrayList<VideoObj>();
        filtered = new ArrayList<VideoObj>();
        setListData(lstData);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces items and filtered, and the rows shown by the adapter.
     */
    public void setListData(List<VideoObj> listData) {
        items.clear();
        filtered.clear();
        // items is filled before clear() runs because clear() empties the backing list, which is
        // listData itself when called from the constructor; without this order the rows would end
        // up empty.
        items.addAll(listData);
        filtered.addAll(items);
        // clear and addAll notify observers by default, so the list view refreshes when this
        // method returns.
        clear();
        addAll(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads from the adapter's current rows, so after a search the first match sits at
        // position 0 and gets the header layout.
        final VideoObj item = getItem(position);
        ViewHolder holder = null;
        // Views are recycled: the holder is built once per inflated view and stored as its tag, so
        // the findViewById lookups and typeface calls run only on first inflation.
        if (convertView == null) {
            convertView = li.inflate(resource, parent, false);
            holder = new ViewHolder();

            holder.item_video_layout = (RelativeLayout) convertView.findViewById(R.id.video_small_layout);
            holder.title = (TextView) convertView.findViewById(R.id.item_video_name);
            holder.title.setTypeface(BaseActivity.fontBold);
            holder.duration = (TextView) convertView.findViewById(R.id.video_duration);
            holder.duration.setTypeface(BaseActivity.font);
            holder.txtCompleted = (TextView) convertView.findViewById(R.id.video_completed);
            holder.txtCompleted.setTypeface(BaseActivity.fontThink);
            holder.imgThumb = (ImageView) convertView.findViewById(R.id.item_video_imgthumb);
            holder.btnLike = (Button) convertView.findViewById(R.id.item_video_btnLike);
            holder.btnView = (Button) convertView.findViewById(R.id.item_video_btnView);

            holder.item_0_layout = (RelativeLayout) convertView.findViewById(R.id.video_small_index0);
            holder.startAd_layout = (RelativeLayout) convertView.findViewById(R.id.startAd_Layout);
            holder.startAdIcon = (ImageView) convertView.findViewById(R.id.startAd_icon);
            holder.startAdName = (TextView) convertView.findViewById(R.id.startAd_name);

            holder.name0 = (TextView) convertView.findViewById(R.id.name0);
            holder.view0 = (Button) convertView.findViewById(R.id.view0);
            holder.like0 = (ImageButton) convertView.findViewById(R.id.like0);
            holder.share0 = (ImageButton) convertView.findViewById(R.id.share0);
            holder.down0 = (ImageButton) convertView.findViewById(R.id.down0);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            // A recycled view may have shown either kind of row, so each branch sets the
            // visibility of both halves explicitly.
            if (position == 0) {
                holder.item_video_layout.setVisibility(View.GONE);
                holder.item_0_layout.setVisibility(View.VISIBLE);
                // The header row has no row click; a recycled compact row's one is removed.
                convertView.setOnClickListener(null);

                // startAds is optional, and the strip is hidden when it is absent so a recycled
                // header does not keep showing an ad; the icon is replaced only when a bitmap is
                // available.
                if (item.startAds != null) {
                    holder.startAd_layout.setVisibility(View.VISIBLE);
                    if (item.startAds.getImageBitmap() != null) {
                        CircleImage circle = new CircleImage(context);
                        holder.startAdIcon.setImageBitmap(circle.transform(item.startAds.getImageBitmap()));
                    }
                    holder.startAdName.setText(item.startAds.getTitle());
                } else {
                    holder.startAd_layout.setVisibility(View.GONE);
                }

                holder.name0.setText(item.title);
                // The count gets a leading space, e.g. num_view 42 shows as " 42".
                holder.view0.setText(" " + item.num_view);
                // isLiked is an int flag; only the value 1 marks the button selected.
                holder.like0.setSelected(item.isLiked == 1);
                // An empty mp4 hides the download button while keeping its space; mp4 must not be
                // null here, since length() is called on it.
                holder.down0.setVisibility(item.mp4.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.down0.setSelected(item.isDownloaded);
                // The ad strip, its icon and its name all report click_startAds, so a tap anywhere
                // on the strip gives the same item and position.
                holder.startAd_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_startAds(item, position);
                    }
                });
                holder.startAdIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_startAds(item, position);
                    }
                });
                holder.startAdName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_startAds(item, position);
                    }
                });

                // Listeners are replaced on every bind, so they capture this call's item and
                // position rather than those a recycled view last showed.
                holder.like0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_like(item, position);
                    }
                });
                holder.down0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_down(item, position);
                    }
                });
                holder.share0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_share(item, position);
                    }
                });
            } else {
                holder.item_video_layout.setVisibility(View.VISIBLE);
                holder.item_0_layout.setVisibility(View.GONE);

                holder.title.setText(item.title);
                // Only isCompleted == 1 shows the label; any other value removes it from the
                // layout.
                holder.txtCompleted.setVisibility(item.isCompleted == 1 ? View.VISIBLE : View.GONE);
                holder.duration.setText(StringUtil.getStringforTime(item.time));
                holder.btnView.setText(" " + item.num_view);
                holder.btnLike.setText(" " + item.num_like);

                holder.btnLike.setSelected(item.isLiked == 1);
                // Without a thumbnail the row shows the layout's placeholder, not a recycled row's
                // image.
                if (item.videoThumb != null)
                    holder.imgThumb.setImageBitmap(item.videoThumb);
                else
                    holder.imgThumb.setImageResource(R.drawable.img_thumb);
                // The whole compact row, its title and its thumbnail all report click_item,
                // btnLike reports click_like, and btnView gets no listener.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_item(item, position);
                    }
                });
                holder.btnLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_like(item, position);
                    }
                });
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_item(item, position);
                    }
                });

                holder.imgThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.click_item(item, position);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Uses the video's Id as the row id; because hasStableIds returns true, each Id should be
     * unique in the list and stay with the same video.
     */
    @Override
    public long getItemId(int position) {
        VideoObj item = getItem(position);
        return item.Id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ComplexFilter();
        }
        return filter;
    }

    /**
     * Callbacks a host must implement; position is the row index at bind time, which after
     * filtering can differ from the item's index in items.
     */
    public static abstract class VideoSmallListener {
        public abstract void click_item(VideoObj obj, int position);

        public abstract void click_like(VideoObj obj, int position);

        public abstract void click_down(VideoObj obj, int position);

        public abstract void click_share(VideoObj obj, int position);

        public abstract void click_startAds(VideoObj obj, int position);
    }

    private class ComplexFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs off the main thread and only builds a result list; the
            // adapter's rows change later, in publishResults on the main thread.
            FilterResults retval = new FilterResults();
            // Case-insensitive substring test on title: the query "hi" becomes "HI" and matches
            // the title "Say Hi"; an empty or null query returns every item, and titles must be
            // non-null.
            if (constraint != null && constraint.toString().length() > 0) {
                String s = constraint.toString().toUpperCase();
                ArrayList<VideoObj> filt = new ArrayList<VideoObj>();
                for (int i = 0; i < items.size(); i++) {
                    VideoObj it = items.get(i);
                    if (it.title.toUpperCase().contains(s)) {
                        filt.add(it);
                    }
                }
                retval.count = filt.size();
                retval.values = filt;
            } else {
                synchronized (this) {
                    // Returns a copy of items, which publishResults then stores in filtered.
                    retval.values = new ArrayList<VideoObj>(items);
                    retval.count = items.size();
                }
            }
            return retval;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches of performFiltering produce an ArrayList, which makes this cast hold;
            // the rows are then rebuilt from it, e.g. 10 items and a query matching 2 leave
            // getCount at 2.
            filtered = (ArrayList<VideoObj>) results.values;
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = filtered.size(); i < l; i++) {
                add(filtered.get(i));
            }
            notifyDataSetInvalidated();
        }
    }

    /**
     * Caches the child views of one inflated row; it has fields for both the header and compact
     * halves because both live in the same layout.
     */
    private static class ViewHolder {
        TextView duration;
        TextView title;
        RelativeLayout item_video_layout;
        ImageView imgThumb;
        Button btnLike;
        Button btnView;
        TextView txtCompleted;

        RelativeLayout item_0_layout;
        RelativeLayout startAd_layout;
        ImageView startAdIcon;
        TextView startAdName;

        TextView name0;
        Button view0;
        ImageButton like0;
        ImageButton share0;
        ImageButton down0;
    }
}
