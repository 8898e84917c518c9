/*
 * Binds each radio channel (RadioObj) to a two-sided row: channels with an odd ID fill the left
 * half and the others fill the right half. The channel whose ID matches
 * BaseActivity.radio_id_selected is drawn as selected, with play controls and a wave animation
 * whose state follows its statusPlay. The views of a row are looked up once into a ViewHolder
 * stored as the row's tag and are reused when the list recycles the row, so every bind must reset
 * each view that an earlier channel may have changed. Taps go to the RadioListener given to the
 * constructor: play-related taps to click_item and the volume button to click_mute.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends ArrayAdapter<RadioObj> {
    /**
     * Copy of the channels last given to setListData; the adapter's own list is refilled from this
     * copy.
     */
    public ArrayList<RadioObj> items = null;
    /**
     * Receives every tap forwarded from the rows.
     */
    private RadioListener listener = null;
    public Context context;
    private LayoutInflater li;
    private int resource;

    /**
     * Drawable resource id of the wave animation, set as the selected thumbnail's background;
     * getView casts that background to AnimationDrawable, so the resource must inflate to one.
     */
    private int bmAnimation;

    public RadioAdapter(Context context, int resource, List<RadioObj> lstData, RadioListener mListener) {
        super(context, resource, lstData);
        items = new ArrayList<RadioObj>();
        // ArrayAdapter keeps lstData as its own storage, so the clear() inside setListData can
        // empty lstData itself; setListData copies into items first so the entries survive and are
        // re-added.
        setListData(lstData);
        this.resource = resource;
        this.context = context;
        this.listener = mListener;
        bmAnimation = R.drawable.wave_animation;
        // Fetched once here and used by getView to inflate new rows.
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the shown channels with listData. The entries are copied into items before clear(),
     * because clear() can empty the very list that was passed in; addAll then restores them from
     * the copy.
     */
    public void setListData(List<RadioObj> listData){
        items.clear();
        items.addAll(listData);
        clear();
        addAll(items);
    }

    /**
     * Builds or rebinds the row at position: reuses the recycled row's holder, picks the half from
     * the ID's parity, draws the selected or unselected state and attaches a row-wide tap
     * listener. Each branch sets visibility, selection and background on the views it uses,
     * because a recycled row still carries the state of the channel it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RadioObj item = getItem(position);
        ViewHolder holder;
        // With no recycled row, a new one is inflated without attaching it to parent, because the
        // list adds it itself; its child views are then looked up once.
        if(convertView == null) {
            convertView = li.inflate(resource, parent, false);
            holder = new ViewHolder();

            holder.viewLeft = (RelativeLayout) convertView.findViewById(R.id.channel_left);
            holder.viewLeftThumb = (RelativeLayout) convertView.findViewById(R.id.channel_left_thumb_layout);

            holder.viewRight = (RelativeLayout) convertView.findViewById(R.id.channel_right);
            holder.viewRightThumb = (RelativeLayout) convertView.findViewById(R.id.channel_right_thumb_layout);

            // The divider line is shared by both halves, so both branches set its selected state.
            holder.line = convertView.findViewById(R.id.channel_line);

            holder.viewPlayLeft = (RelativeLayout) convertView.findViewById(R.id.channel_left_view_play);
            holder.btnPlayLeft = (ImageButton) convertView.findViewById(R.id.channel_left_btn_play);
            holder.btnVolumeLeft = (ImageButton) convertView.findViewById(R.id.channel_left_btn_volume);
            holder.imgThumbLeft = (ImageView) convertView.findViewById(R.id.channel_left_thumb);
            holder.nameLeft = (TextView) convertView.findViewById(R.id.channel_left_name);
            holder.progressLeft = (ProgressBar) convertView.findViewById(R.id.channel_left_progress);

            // init right
            holder.viewPlayRight = (RelativeLayout) convertView.findViewById(R.id.channel_right_view_play);
            holder.btnPlayRight = (ImageButton) convertView.findViewById(R.id.channel_right_btn_play);
            holder.btnVolumeRight = (ImageButton) convertView.findViewById(R.id.channel_right_btn_volume);
            holder.imgThumbRight = (ImageView) convertView.findViewById(R.id.channel_right_thumb);
            holder.nameRight = (TextView) convertView.findViewById(R.id.channel_right_name);
            holder.progressRight = (ProgressBar) convertView.findViewById(R.id.channel_right_progress);

            // The holder is stored as the row's tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Odd IDs go to the left half and even IDs to the right: ID 3 gives 3 % 2 = 1, so left; ID
        // 4 gives 0, so right. A negative odd ID such as -3 gives -1, which is non-zero and also
        // goes left. The other half is set GONE, so a recycled row never shows both halves.
        if(item.ID%2 != 0){
            holder.viewRight.setVisibility(View.GONE);
            holder.viewLeft.setVisibility(View.VISIBLE);
            holder.nameLeft.setText(item.name);

            // Only the channel whose ID equals the selected id gets the play area, the tinted
            // background and the wave animation.
            if(item.ID == BaseActivity.radio_id_selected){
                holder.nameLeft.setSelected(true);
                holder.viewLeftThumb.setSelected(true);
                holder.line.setSelected(true);
                holder.viewPlayLeft.setVisibility(View.VISIBLE);


                // ARGB colour with alpha 0x55, a translucent dark grey; the unselected branch uses
                // the same colour with alpha 0, which is fully transparent.
                holder.viewLeft.setBackgroundColor(0x55272727);
                // The volume button's selected state mirrors the global mute flag.
                holder.btnVolumeLeft.setSelected(BaseActivity.isMute);
                // The icon bitmap is cleared so the wave animation, drawn as the view's background
                // behind the image, can be seen.
                holder.imgThumbLeft.setImageBitmap(null);
                holder.imgThumbLeft.setBackgroundResource(bmAnimation);
                AnimationDrawable waveAnimation = (AnimationDrawable) holder.imgThumbLeft.getBackground();

                // statusPlay picks the controls: 0 and 3 show an unselected play button with the
                // wave stopped, 1 swaps the button for the progress bar and runs the wave, and 2
                // shows the play button selected and runs the wave. Any other value matches no
                // case, so the button, the progress bar and the wave keep the state they already
                // had.
                switch (item.statusPlay){
                    case 0:
                        holder.btnPlayLeft.setVisibility(View.VISIBLE);
                        holder.progressLeft.setVisibility(View.GONE);
                        holder.btnPlayLeft.setSelected(false);
                        waveAnimation.stop();
                        break;

                    case 1:
                        holder.btnPlayLeft.setVisibility(View.GONE);
                        holder.progressLeft.setVisibility(View.VISIBLE);
                        holder.btnPlayLeft.setSelected(false);
                        waveAnimation.start();
                        break;

                    case 2:
                        holder.btnPlayLeft.setVisibility(View.VISIBLE);
                        holder.progressLeft.setVisibility(View.GONE);
                        holder.btnPlayLeft.setSelected(true);
                        waveAnimation.start();
                        break;

                    case 3:
                        holder.btnPlayLeft.setVisibility(View.VISIBLE);
                        holder.progressLeft.setVisibility(View.GONE);
                        holder.btnPlayLeft.setSelected(false);
                        waveAnimation.stop();
                        break;
                }

                // Listeners are attached only on the selected row; the unselected branch removes
                // those a recycled row kept from the channel it showed before.
                holder.btnPlayLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                holder.nameLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                holder.imgThumbLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                holder.viewPlayLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                // The volume button goes to click_mute instead of click_item.
                holder.btnVolumeLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_mute(item, position);
                    }
                });
            }else{
                holder.nameLeft.setSelected(false);
                holder.viewLeftThumb.setSelected(false);
                holder.line.setSelected(false);
                holder.viewPlayLeft.setVisibility(View.GONE);


                holder.viewLeft.setBackgroundColor(0x00272727);
                // The wave background and the name and icon listeners of the selected branch are
                // removed, so the taps reach the row's own listener.
                holder.imgThumbLeft.setImageBitmap(item.appIcon);
                dropSelectedState(holder.nameLeft, holder.imgThumbLeft);
            }
        }else{
            // The right half mirrors the left branch step for step, using the right-hand views.
            holder.viewLeft.setVisibility(View.GONE);
            holder.viewRight.setVisibility(View.VISIBLE);
            holder.nameRight.setText(item.name);

            if(item.ID == BaseActivity.radio_id_selected){
                holder.nameRight.setSelected(true);
                holder.viewRightThumb.setSelected(true);
                holder.line.setSelected(true);
                holder.viewPlayRight.setVisibility(View.VISIBLE);


                holder.viewRight.setBackgroundColor(0x55272727);
                holder.btnVolumeRight.setSelected(BaseActivity.isMute);
                holder.imgThumbRight.setImageBitmap(null);
                holder.imgThumbRight.setBackgroundResource(bmAnimation);
                AnimationDrawable waveAnimation = (AnimationDrawable) holder.imgThumbRight.getBackground();

                switch (item.statusPlay){
                    case 0:
                        holder.btnPlayRight.setVisibility(View.VISIBLE);
                        holder.progressRight.setVisibility(View.GONE);
                        holder.btnPlayRight.setSelected(false);
                        waveAnimation.stop();
                        break;

                    case 1:
                        holder.btnPlayRight.setVisibility(View.GONE);
                        holder.progressRight.setVisibility(View.VISIBLE);
                        holder.btnPlayRight.setSelected(false);
                        waveAnimation.start();
                        break;

                    case 2:
                        holder.btnPlayRight.setVisibility(View.VISIBLE);
                        holder.progressRight.setVisibility(View.GONE);
                        holder.btnPlayRight.setSelected(true);
                        waveAnimation.start();
                        break;

                    case 3:
                        holder.btnPlayRight.setVisibility(View.VISIBLE);
                        holder.progressRight.setVisibility(View.GONE);
                        holder.btnPlayRight.setSelected(false);
                        waveAnimation.stop();
                        break;
                }

                holder.btnPlayRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                holder.nameRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                holder.imgThumbRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                holder.viewPlayRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_item(item, position);
                    }
                });

                holder.btnVolumeRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click_mute(item, position);
                    }
                });
            }else{
                holder.nameRight.setSelected(false);
                holder.viewRightThumb.setSelected(false);
                holder.line.setSelected(false);
                holder.viewPlayRight.setVisibility(View.GONE);


                holder.viewRight.setBackgroundColor(0x00272727);
                // Unselected rows show the channel's icon bitmap; a null appIcon leaves the
                // thumbnail empty.
                holder.imgThumbRight.setImageBitmap(item.appIcon);
                dropSelectedState(holder.nameRight, holder.imgThumbRight);
            }
        }

        // This listener is set on every row, in both halves and both states, and is replaced on
        // each bind, so it always points at the current item and position. Taps on child views
        // that keep their own listeners or stay clickable are consumed there and do not reach it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(item, position);
            }
        });

        return convertView;
    }

    /**
     * Uses the channel ID as the row id; because hasStableIds returns true, the list tells rows
     * apart across data changes by this id.
     */
    @Override
    public long getItemId(int position) {
        RadioObj item = getItem(position);
        return (long) item.ID;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Removes the wave background and the name and icon listeners that a recycled row kept from
     * being the selected row; used by both the left and the right branch.
     */
    private static void dropSelectedState(TextView name, ImageView thumb) {
        // Resource id 0 removes the background, so the wave drawable set by the selected branch no
        // longer shows.
        thumb.setBackgroundResource(0);
        name.setOnClickListener(null);
        // setOnClickListener(null) leaves a view clickable, so clickable is switched off
        // explicitly; otherwise the view would still consume the tap and the row listener would
        // not get it.
        name.setClickable(false);
        thumb.setOnClickListener(null);
        thumb.setClickable(false);
    }

    /**
     * Holds the cached child views of both halves of one row; one is created for each inflated
     * row.
     */
    private static class ViewHolder {
        RelativeLayout viewLeft, viewLeftThumb, viewPlayLeft;
        RelativeLayout viewRight, viewRightThumb, viewPlayRight;
        View line;
        ImageButton btnPlayLeft , btnVolumeLeft;
        ImageButton btnPlayRight , btnVolumeRight;
        ImageView imgThumbLeft , imgThumbRight;
        TextView nameLeft , nameRight;
        ProgressBar progressLeft, progressRight;
    }

    /**
     * Callbacks for row taps; the adapter passes the bound channel and the position it was bound
     * at.
     */
    public static abstract class RadioListener{
        public abstract void click_item(RadioObj item, int position);
        public abstract void click_mute(RadioObj item, int position);
    }
}
