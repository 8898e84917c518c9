/*
 * Binds a list of VideoObj rows to recycled item views and passes taps to a caller-supplied
 * VideoListener. Two copies of the data exist: items holds the full set given to setListData,
 * while the ArrayAdapter's own list is what getItem and getView read. The filter searches items by
 * title and then rewrites the ArrayAdapter's list with the matches, so each new query starts from
 * the full set rather than from the previous result. Each row caches its child views in a
 * ViewHolder stored as the view's tag.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.utils.CircleImage;
import com.rennemex.talkeng_conversation.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter de item video
 */
public class VideoAdapter extends ArrayAdapter<VideoObj>
{

	public Context context;
	private int resource;
	/**
	 * Full set that every filter query searches; the displayed list changes during filtering but
	 * this one does not.
	 */
	public ArrayList<VideoObj> items = new ArrayList<VideoObj>();
	/**
	 * Last filter result; an empty query makes it the very same list object as items.
	 */
	private ArrayList<VideoObj> filtered = new ArrayList<VideoObj>();
	public VideoListener listener;
	private LayoutInflater li;

	public VideoAdapter(Context _context, int _resource, List<VideoObj> _lstData, VideoListener _listener)
	{
		// The superclass keeps _lstData itself as its displayed list, so clear() and add() in
		// publishResults change that list, while setListData fills separate copies.
		super(_context, _resource, _lstData);
		setListData(_lstData);

		resource = _resource;
		context = _context;
		listener = _listener;

		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Listener thực thi khi tại item thay đổi
	 */
	public static abstract class VideoListener
	{
		/* call onclick button like*/
		public abstract void click_like(VideoObj obj, int position);

		/* call onclick button offline*/
		public abstract void click_down(VideoObj obj, int position);

		/* call onclick avatar*/
		public abstract void click_avatar(VideoObj obj, int position);

		/* call onclick item */
		public abstract void click_item(VideoObj obj, int position);
	}

	/**
	 * Replaces both internal copies only; it does not touch the superclass's displayed list or
	 * call notifyDataSetChanged.
	 */
	public void setListData(List<VideoObj> _lstData)
	{
		items.clear();
		filtered.clear();

		items.addAll(_lstData);
		filtered.addAll(items);
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final VideoObj item = getItem(position);

		ViewHolder holder;
		// Inflation and child lookups happen only for a new view; a recycled view gets its holder
		// back from the tag.
		if (convertView == null)
		{
			convertView = li.inflate(resource, parent, false);

			holder = new ViewHolder();

			RelativeLayout inner = (RelativeLayout)convertView.findViewById(R.id.item_video_layout_thumb);
			// Thumbnail area gets a 16:9 height from the screen width; for example, a width of
			// 1080 gives 1080*9/16 = 607 with integer division.
			inner.getLayoutParams().height = BaseActivity.SCREEN_WIDTH * 9 / 16;

			holder.title = (TextView) convertView.findViewById(R.id.item_video_name);
			holder.title.setTypeface(BaseActivity.fontBold);
			holder.duration = (TextView) convertView.findViewById(R.id.video_duration);
			holder.duration.setTypeface(BaseActivity.font);
			holder.txtCompleted = (TextView) convertView.findViewById(R.id.video_completed);
			holder.txtCompleted.setTypeface(BaseActivity.fontThink);
			holder.imgThumb = (ImageView) convertView.findViewById(R.id.item_video_imgthumb);
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.video_avatar);
			holder.btnLike = (Button) convertView.findViewById(R.id.item_video_btnLike);
			holder.btnView = (Button) convertView.findViewById(R.id.item_video_btnView);
			holder.btnDown = (Button) convertView.findViewById(R.id.video_btnDown);
			holder.btnPlay = (ImageButton)convertView.findViewById(R.id.item_video_btnPlay);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.video_progress);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (item != null)
		{
			holder.title.setText(item.title);
			// The completed label is removed from the layout when not completed, but the download
			// button turns INVISIBLE when there is no mp4, so its space in the row is kept; its
			// selected state shows whether a local copy was found.
			holder.txtCompleted.setVisibility(item.isCompleted == 1 ? View.VISIBLE : View.GONE);
			holder.btnDown.setVisibility(item.mp4.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			holder.btnDown.setSelected(item.isDownloaded);
			holder.duration.setText(StringUtil.getStringforTime(item.time));
			holder.btnView.setText(" " + item.num_view);
			holder.btnLike.setText(" " + item.num_like);
			holder.btnLike.setSelected(item.isLiked == 1);

			if(item.videoThumb != null) {
				holder.imgThumb.setImageBitmap(item.videoThumb);
			}

			// The avatar is the attached native ad image cut to a circle by CircleImage; with no
			// ad image the avatar view is left as it was.
			if(item.startAds != null && item.startAds.getImageBitmap() != null) {
				CircleImage circle = new CircleImage(context);
				holder.imgAvatar.setImageBitmap(circle.transform(item.startAds.getImageBitmap()));
			}
		}

		// Listeners are set on every call, not only at inflation, so a recycled view reports the
		// item and position it currently shows.
		holder.btnLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.click_like(item,position);
			}
		});

		holder.btnDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.click_down(item,position);
			}
		});

		holder.imgAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.click_avatar(item,position);
			}
		});

		// Title, thumbnail, play button and the whole row all report the same click_item.
		holder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.click_item(item,position);
			}
		});

		holder.imgThumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.click_item(item,position);
			}
		});

		holder.btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.click_item(item,position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.click_item(item,position);
			}
		});

		return convertView;
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the video's database Id, which lets hasStableIds return true; it requires
		// Id to be set, since it is unboxed here.
		return  getItem(position).Id;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	private Filter filter;
	/**
	 * Created on first request and reused after that.
	 */
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new ComplexFilter();
		}
		return (filter);
	}

	private class ComplexFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults retval = new FilterResults();

			// A null or empty query returns the items list itself, not a copy.
			if (constraint == null || constraint.toString().length() <= 0)
			{
				synchronized (this)
				{
					retval.values = items;
					retval.count = items.size();
				}
			}
			else
			{
				// Matching is a case-insensitive substring test on title, so the query "abc"
				// matches "My ABC Talk"; every title must be non-null.
				String s = constraint.toString().toUpperCase();
				ArrayList<VideoObj> filt = new ArrayList<VideoObj>();
				for (int i = 0; i < items.size(); i++)
				{
					VideoObj it = items.get(i);
					if (it.title.toUpperCase().contains(s))
					{
						filt.add(it);
					}
				}
				retval.count = filt.size();
				retval.values = filt;
			}

			return (retval);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Rewrites the superclass's displayed list with the matches one by one; items is
			// untouched, so later queries still search the full set.
			filtered = (ArrayList<VideoObj>) results.values;

			notifyDataSetChanged();
			clear();
			int l = filtered.size();
			for (int i = 0; i < l; i++)
				add(filtered.get(i));
			notifyDataSetInvalidated();
		}

	}

	/**
	 * Per-row cache of child views, filled once when the row is inflated.
	 */
	private static class ViewHolder
	{
		TextView title;
		TextView txtCompleted;
		TextView duration;
		ImageView imgAvatar;
		ImageView imgThumb;
		Button btnLike;
		Button btnDown;
		Button btnView;
		ImageButton btnPlay;
		ProgressBar progress;
	}

}
