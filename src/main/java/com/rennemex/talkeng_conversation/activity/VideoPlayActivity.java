/*
 * Plays the video held in the static objSelected in a 16:9 box above a list of the videos in the
 * static arrVideos. Both must be set before the activity starts, and with objSelected null nothing
 * is shown or played. Tapping a list row marks that video completed, counts and reports a view,
 * and runs initVideoPlay again with it as the new selection. The like button toggles the row's
 * like state and count locally and posts a like or dislike. All server calls go through
 * connectServer, which builds a form body by request id and runs it on an AsyncTaskEntry.
 */
package com.rennemex.talkeng_conversation.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.VideoObj;
import com.rennemex.talkeng_conversation.models.VideoSmallAdapter;
import com.rennemex.talkeng_conversation.server.ParserJsonData;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntry;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntryDelegate;
import com.rennemex.talkeng_conversation.views.CustomVideoView;
import com.rennemex.talkeng_conversation.views.MyListView;

import java.util.ArrayList;

public class VideoPlayActivity extends BaseActivity {

	private RelativeLayout	layoutThumb = null;
	private ImageView			 	videoThumb = null;
	private CustomVideoView 		videoView = null;
	private MediaController 		mediacontroller;
	/**
	 * The selected video, read by initVideoPlay and playVideo and replaced when a list row is
	 * tapped.
	 */
	public static VideoObj 		objSelected = null;
	private int 					position = 0;
	private boolean 				isPause = true;
	
	/**
	 * Backing list handed to the adapter; rows are updated by changing these objects and rebinding
	 * the row.
	 */
	public static ArrayList<VideoObj> arrVideos = null;
	private VideoSmallAdapter 			adapter = null;
	private MyListView 						mListviewVideo = null;
	private ProgressBar 					videoloading = null;
	
	// asynTask
	Dialog		dialogProgress = null;
	/**
	 * The most recent request task, replaced by each connectServer call that sends a request; the
	 * progress dialog's cancel handler cancels whichever task is stored here.
	 */
	AsyncTaskEntry asynEntryTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		
		ImageButton btnCloseVideo = (ImageButton)findViewById(R.id.btnclose);
		btnCloseVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops the player before closing so the video does not keep playing while the
				// activity finishes.
				if(videoView.isPlaying())
				{
					videoView.stopPlayback();
				}
				finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		
		ImageButton btnMoreVideo = (ImageButton)findViewById(R.id.btnMore);
		btnMoreVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		layoutThumb = (RelativeLayout)findViewById(R.id.video_thumb);
		ViewGroup.LayoutParams layoutParams = layoutThumb.getLayoutParams();
		// Height follows width at 16:9 with integer division, e.g. a width of 1080 gives 1080*9/16
		// = 607. The params object is changed in place before the first layout pass, so no
		// setLayoutParams call is made.
		layoutParams.height = SCREEN_WIDTH*9/16;
		
		videoloading = (ProgressBar)findViewById(R.id.loading);
		videoThumb = (ImageView)findViewById(R.id.thumb);
		videoView = (CustomVideoView)findViewById(R.id.custom_videoview);
		mListviewVideo = (MyListView)findViewById(R.id.video_listview);
		
		initVideoPlay();
	}
	
	/**
	 * Runs once from onCreate and again after every list tap. The adapter is built only once and
	 * keeps wrapping arrVideos; later calls refresh the list, scroll to the top and start the new
	 * selection.
	 */
	private void initVideoPlay(){
		if(objSelected!=null){
			if(objSelected.videoThumb!=null)
			  videoThumb.setImageBitmap(objSelected.videoThumb);
			if(adapter == null){
				adapter = new VideoSmallAdapter(this, R.layout.item_video_small, arrVideos, new VideoSmallAdapter.VideoSmallListener() {
					
					@Override
					public void click_startAds(VideoObj video, int index) {
						if(video.startAds!=null){
							video.startAds.sendClick(VideoPlayActivity.this);
						}
					}

					@Override
					public void click_share(VideoObj obj, int index) {
						
					}

					@Override
					public void click_like(VideoObj obj, int index) {
						// isLiked is toggled between 0 and 1. Request id 1 sends a like and id 2
						// sends a dislike. Offline, connectServer sends nothing and only shows its
						// message, so the like is left as it is.
						if(!isNetworkAvailable()){
							connectServer(1, obj.Id);
							return;
						}
						if(obj.isLiked == 0){
							obj.num_like++;
							obj.isLiked = 1;
							connectServer(1, obj.Id);
						}
						else{
							obj.num_like--;
							if(obj.num_like<0)
								obj.num_like = 0;
							obj.isLiked = 0;
							connectServer(2, obj.Id);
						}
						addVideoLiked(getApplicationContext(), obj);
						updateOnlyCell(index);
					}

					@Override
					public void click_item(VideoObj video, int index) {
						// The tapped video's counters change before updateOnlyCell redraws its
						// row, and objSelected is switched only afterwards, so initVideoPlay then
						// loads the tapped video.
						video.isCompleted = 1;
						addVideoCompleted(getApplicationContext(), video);
						video.num_view++;
						connectServer(3, video.Id);
						updateOnlyCell(index);
						
						objSelected = video;
						initVideoPlay();
					}

					@Override
					public void click_down(VideoObj obj, int index) {
						
					}
				});
			}
			// The first call attaches the adapter; later calls reuse it and only notify that the
			// data changed.
			if(mListviewVideo.getAdapter() == null)
				mListviewVideo.setAdapter(adapter);
			else
				adapter.notifyDataSetChanged();
			
			mListviewVideo.smoothScrollToPosition(0);
			
			// Playback depends on mp4 alone, so a video with an empty mp4 string is not played
			// even if it has a filePath.
			if(objSelected.mp4.length()>0)
				playVideo();
		}
	}
	
	/**
	 * Restarts playback for objSelected. It stops any current play, shows the spinner and
	 * thumbnail, attaches a fresh MediaController and loads the URI. The listeners are set again
	 * on each call, and an exception while building the controller or URI is only logged before
	 * they are installed.
	 */
	private void playVideo(){
		if(videoView.isPlaying())
			videoView.stopPlayback();
		videoloading.setVisibility(View.VISIBLE);
		videoThumb.setVisibility(View.VISIBLE);
		try 
		{
			mediacontroller = new MediaController(VideoPlayActivity.this);
			mediacontroller.setAnchorView(videoView);
			videoView.setMediaController(mediacontroller);
			
			// The path of filePath, when it is set, is used before the mp4 address.
			Uri videoUri = Uri.parse(objSelected.filePath!=null?objSelected.filePath.getPath():objSelected.mp4);
			videoView.setVideoURI(videoUri);
		} 
		catch (Exception e) 
		{
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
		     @Override  
		     public void onPrepared(MediaPlayer mp) {  
		    	 // The spinner and thumbnail stay up after prepare and are hidden only when the
		    	 // first video frame is rendered, so the thumbnail covers the view until then.
		    	 if (videoView != null) {
			    	  videoView.start();  
			    	  mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
						
						@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra) {
							if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
								isPause = false;
								videoloading.setVisibility(View.INVISIBLE);
								videoThumb.setVisibility(View.INVISIBLE);
								return true;
							}
							return false;
						}
					});
			      }  
		     }  
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoloading.setVisibility(View.INVISIBLE);
				videoThumb.setVisibility(View.VISIBLE);
				// On completion the stored position resets to 0, so the next play starts from the
				// beginning. The player is kept, so the controller can play the video again.
				position = 0;
				isPause = true;
				videoView.seekTo(0);
			}
		});
		videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
			
			@Override
			public void onPlay() {
				isPause = false;
			}
			
			@Override
			public void onPause() {
				isPause = true;
			}
		});
	}
	
	public void updateOnlyCell(int pos){
        // Rebind the row at pos using its currently displayed view
        int firstListItemPosition = mListviewVideo.getFirstVisiblePosition();
        // The child index is relative to the first visible row, e.g. pos 7 with a first visible
        // position of 5 gives child 2.
        View v = mListviewVideo.getChildAt(pos - firstListItemPosition);
        // Calling getView with the existing row view rebinds that one view in place instead of
        // redrawing the whole list.
        mListviewVideo.getAdapter().getView(pos, v, mListviewVideo);
    }
	
	/**
	 * Offline, only a message dialog is shown and no request is made. Request id 0 alone gets a
	 * cancellable progress dialog, shown on start and dismissed on success or failure. Ids 1, 2
	 * and 3 post the like, dislike and view-count requests for the video id.
	 */
	private void connectServer(final int idReq, Integer id){
		if(!isNetworkAvailable()){
			msgUtil.showDialogMessage(VideoPlayActivity.this, "You're offline", "Please check connection on your device.", false, true);
		}
		else{
			if(idReq == 0){
				dialogProgress = msgUtil.initCustomDialogProgress(VideoPlayActivity.this, "Loading", new android.content.DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if(asynEntryTask!=null)
							asynEntryTask.cancel(true);
						
					}
				});
				dialogProgress.setCancelable(true);
			}
			AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
				
				@Override
				public void onSuccess(int idRequest, String result) {
					// A body equal to -1 is treated as a server error and gets a dialog instead of
					// being parsed.
					if(!result.equalsIgnoreCase("-1"))
						parserData(idRequest, result);
					else{
						msgUtil.showDialogMessage(VideoPlayActivity.this, "OOOppp!", "Something went wrong on server, please try again.", false, true);
					}
					if(idRequest==0)
						dialogProgress.dismiss();
				}
				
				@Override
				public void onStart(int idRequest) {
					if(idRequest==0)
						dialogProgress.show();
				}
				
				@Override
				public void onFailure(int idRequest, String contentErr) {
					if(idReq == 0){
						dialogProgress.dismiss();
					}
					msgUtil.showToast(VideoPlayActivity.this, contentErr);
				}
			};
			String url = "";
			// data stays null unless one of the cases below fills it, and it is read only when url
			// is non-empty.
			StringBuffer data = null;
			switch (idReq) {
			case 1:
				url = urlUtil.likeVideo();
				data = new StringBuffer();
				data.append("&key_api=").append("YOUR_API_KEY");
				data.append("&type_os=").append("ANDROID");
				data.append("&video_id=").append(id);
				
				asynEntryTask = new AsyncTaskEntry(delegate);
				break;
			case 2:
				url = urlUtil.disLikeVideo();
				data = new StringBuffer();
				data.append("&key_api=").append("YOUR_API_KEY");
				data.append("&type_os=").append("ANDROID");
				data.append("&video_id=").append(id);
				
				asynEntryTask = new AsyncTaskEntry(delegate);
				break;
			case 3:
				url = urlUtil.addViewVideo();
				data = new StringBuffer();
				data.append("&key_api=").append("YOUR_API_KEY");
				data.append("&type_os=").append("ANDROID");
				data.append("&video_id=").append(id);
				
				asynEntryTask = new AsyncTaskEntry(delegate);
				break;
			default:
				break;
			}
			// For id 0, or any id outside 1 to 3, url stays empty and no request is sent.
			if(url.length() > 0){
				asynEntryTask.executePost(idReq, url, data.toString());
			}
		}
	}
	
	private void parserData(final int idREQ, final String result){
		try {
			@SuppressWarnings("unused")
			ParserJsonData parserData = new ParserJsonData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
