/*
 * Shows one lesson's listen tab: a thumbnail, the dialogue sentences parsed from the lesson's JSON
 * content, ads, and an audio bar that drives the shared BaseActivity.auService player. newInstance
 * stores the lesson in the fragment arguments, onCreate reads it back, and onCreateView finds the
 * views, wires the buttons, registers audioListener with the service and calls loadData. The
 * service reports back through audioListener, which swaps the play button and spinner, refreshes
 * the position once a second while playing and resets at the end. ConverPagerAdapter pushes a new
 * lesson through refreshData and a finished download through refreshDownloadSucess.
 */
package com.rennemex.talkeng_conversation.views.tabpage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.models.AudioService;
import com.rennemex.talkeng_conversation.models.LessonObj;
import com.rennemex.talkeng_conversation.models.SenteceObj;
import com.rennemex.talkeng_conversation.models.SentenceAdapter;
import com.rennemex.talkeng_conversation.utils.MessageUtil;
import com.rennemex.talkeng_conversation.utils.StringUtil;
import com.rennemex.talkeng_conversation.views.DialogMessage;
import com.rennemex.talkeng_conversation.views.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListenPageActivity extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * Instance most recently built by newInstance; each call replaces it.
	 */
	private static ListenPageActivity fragment=null;
    /**
     * Static, so every instance shares the listener passed to the latest newInstance; the download
     * button sends its requests here.
     */
    private static CallBackListener callbackListener=null;
	/**
	 * Static and shared by all instances; ConverPagerAdapter sets it after newInstance. It is the
	 * Context for preferences, dialogs, the adapter and thumbnail loading, so it must be set
	 * before onCreateView runs.
	 */
	public static Activity activity=null;
	
	private int mPage;
	private SentenceAdapter adapter;
	/**
	 * loadData clears and refills this list in place instead of replacing it, because the adapter
	 * is created only once from this list instance.
	 */
	private List<SenteceObj> arrSenetence;
    public LessonObj lesson;

	//Element Layout
    private ScrollView scrollView=null;
	private ListView listView=null;

	//Audio Layout
	private ImageButton btnPlayAudio = null;
    private ProgressBar audio_loading = null;
    private SeekBar seekbar=null;
	private TextView txtDuration=null;
	private RelativeLayout layoutThumb=null;
	private ImageView imgThumb=null;
	private ImageButton btnDownloadAudio = null;
	private ImageButton btnRepeat = null;
	
	/**
	 * Holds lesson.mp3, or the local file path when loadData finds the downloaded file; this is
	 * what click_download receives.
	 */
	private String urlAudio="";
	private String nameAudio="";
	/**
	 * False until callPlayAudio hands a source to the service; while true, the play button toggles
	 * pause and resume instead. loadData and playFinish set it back to false.
	 */
	private boolean is_initplay=false;
	
	/**
	 * Bound to the Looper of the thread that creates the fragment; updateInfo posts its one-second
	 * refresh here.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Registered with the service in onCreateView and removed in onDestroyView, but only if it is
	 * still the registered one.
	 */
	AudioService.AudioServiceListener audioListener=new AudioService.AudioServiceListener() {
        @Override
        public void showloading() {
            // While the source loads, the spinner takes the play button's place.
            btnPlayAudio.setVisibility(View.INVISIBLE);
            audio_loading.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideloading() {
            btnPlayAudio.setVisibility(View.VISIBLE);
            // Selected marks the button as playing.
            btnPlayAudio.setSelected(true);
            audio_loading.setVisibility(View.GONE);
        }

        @Override
        public void playFinish(boolean allowRepeat) {
            // Clearing is_initplay makes the next tap start the source from the beginning through
            // playUrlAudio rather than resume it.
            is_initplay = false;
            btnPlayAudio.setSelected(false);
            txtDuration.setText("00:00");
            seekbar.setProgress(0);

            // With repeat on and allowed by the service, the lesson restarts at once; since
            // is_initplay is already false, callPlayAudio starts the source anew.
            if (BaseActivity.IS_REPEAT && allowRepeat) {
                callPlayAudio(lesson);
            }
        }

        @Override
        public void updateInfo() {
            if(BaseActivity.auService.isPlaying()) {
                // Position over duration as a whole percentage: position 30 of duration 120 gives
                // 0.25 * 100, so the seek bar shows 25.
                int percentComplete = (int) (((float) BaseActivity.auService.getPosn() / BaseActivity.auService.getDur()) * 100f);
                txtDuration.setText(StringUtil.timeToString(BaseActivity.auService.getPosn()));
                seekbar.setProgress(percentComplete);
                Runnable notification = new Runnable() {
                    @Override
                    public void run() {
                        updateInfo();
                    }
                };
                // The refresh re-posts itself every 1000 ms; the chain ends at the first call that
                // finds the player not playing.
                handler.postDelayed(notification, 1000);
            }
        }
	};
	
	/**
	 * The page number and lesson go into the arguments and are read back in onCreate; the lesson
	 * must be Parcelable for putParcelable.
	 */
	public static ListenPageActivity newInstance(int page, LessonObj lesson, CallBackListener listener) {
		callbackListener=listener;
		fragment = new ListenPageActivity();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putParcelable("lesson", lesson);
        fragment.setArguments(args);
        return fragment;
    }
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        // The lesson comes from the arguments; refreshData later replaces the field but not the
        // arguments.
        lesson = getArguments().getParcelable("lesson");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.activity_conver_tab_listenpage, container, false);

        //Call Ads
        final AdView bannerAds = (AdView) rootView.findViewById(R.id.banner_ads);
        // Shows the banner only if ads are not removed and BaseActivity.numOpen is at least 5; it
        // is attached only after the native ad fails.
        AdListener listener=new AdListener() {
            @Override
            public void onAdLoaded() {
                if(!BaseActivity.REMOVE_ADS && BaseActivity.numOpen>=5)
                    bannerAds.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        };

        // The native ad loads first, and the banner is requested only after it loads or fails. The
        // banner gets its listener only on failure, so this code shows the banner only when the
        // native ad failed.
        final NativeExpressAdView nativeAds = (NativeExpressAdView) rootView.findViewById(R.id.native_ads);
        AdRequest request1=new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        nativeAds.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                bannerAds.loadAd(new AdRequest.Builder().build());

                // Same rule as for the banner: ads not removed and numOpen at least 5.
                if(!BaseActivity.REMOVE_ADS && BaseActivity.numOpen>=5)
                    nativeAds.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode){
                super.onAdFailedToLoad(errorCode);
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
            }
        });

        //Audio Bar
        txtDuration = (TextView) rootView.findViewById(R.id.audio_duration);
        audio_loading = (ProgressBar) rootView.findViewById(R.id.audio_progress);
        seekbar=(SeekBar) rootView.findViewById(R.id.audio_seekbar);

        //Play Audio
        btnPlayAudio = (ImageButton) rootView.findViewById(R.id.btn_play_audio);
        // A tap starts or toggles playback through callPlayAudio.
        btnPlayAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callPlayAudio(lesson);
            }
        });

		//Repeat
		btnRepeat = (ImageButton) rootView.findViewById(R.id.btn_repeat);
		btnRepeat.setSelected(BaseActivity.IS_REPEAT);
		btnRepeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the global repeat flag and stores it under IS_REPEAT in the TALK_CONVER1
                // preferences; commit writes synchronously.
                BaseActivity.IS_REPEAT=!BaseActivity.IS_REPEAT;
				btnRepeat.setSelected(BaseActivity.IS_REPEAT);

				SharedPreferences settings = activity.getSharedPreferences("TALK_CONVER1", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("IS_REPEAT", BaseActivity.IS_REPEAT);				
				editor.commit();
			}
		});

		//Download Audio
		btnDownloadAudio = (ImageButton) rootView.findViewById(R.id.btn_downaudio);
		btnDownloadAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's selected state mirrors whether the audio is on the device:
                // unselected asks the callback to download it, selected asks whether to delete it.
                if(!btnDownloadAudio.isSelected())
					callbackListener.click_download(lesson.Id, nameAudio, urlAudio);
				else
				{
                    MessageUtil msgUtil=new MessageUtil();
					msgUtil.showDialogMessage(activity, "Remove audio!", "Would you like to remove this audio on your device?", true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
						
						@Override
						public void click_Ok() {
							// Clears the local path and flag too, so the next play streams from
							// the URL and the next download fetches it.
							lesson.delLocalFile(activity, nameAudio);
							urlAudio=lesson.mp3;
                            lesson.filePathmp3 = null;
                            lesson.isMp3Downloaded = false;
							btnDownloadAudio.setSelected(false);
						}

						@Override
						public void click_Cancel() {
						}
					});
				}
			}
		});

        scrollView=(ScrollView) rootView.findViewById(R.id.scrollView);
		listView=(ListView) rootView.findViewById(R.id.listview);
		listView.setFocusable(false);

		layoutThumb=(RelativeLayout) rootView.findViewById(R.id.layout_imageview);
		// The thumbnail area keeps a 16:9 shape from the screen width; with integer math a width
		// of 1080 gives 1080*9/16 = 607.
		layoutThumb.getLayoutParams().height=BaseActivity.SCREEN_WIDTH*9/16;
		imgThumb=(ImageView) rootView.findViewById(R.id.thumb);
		
		if(BaseActivity.auService!=null)
			BaseActivity.auService.listener=audioListener;
		// loadData uses the views found above, so it runs last.
		loadData();
		
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The service outlives this view: its audio stops and it stops reporting to the view,
        // which registers again when it is created anew.
        if(BaseActivity.auService!=null && BaseActivity.auService.listener==audioListener)
        {
            // The identity check leaves alone a listener that another owner installed.
            BaseActivity.auService.cancelPlayer();
            BaseActivity.auService.listener=null;
        }
        super.onDestroyView();
    }
	
    /***********************************
	 * LoadData
	 ***********************************/
	private void loadData()
	{
		// Any exception stops the rest of the load and is swallowed without logging.
		try
		{
            // Reset so that the first tap after a new lesson starts that lesson's own source.
            is_initplay=false;
			if(lesson!=null)
			{
				// If audio from an earlier lesson is playing, it is paused and the player is reset
				// before the new lesson loads.
				if(BaseActivity.auService!=null && BaseActivity.auService.isPlaying())
				{
					BaseActivity.auService.pausePlayer();
					BaseActivity.auService.playUrlAudio("", "");
				}
				
    	        //Load Data
                BaseActivity.auService.cancelPlayer();

                // Return the audio bar to its stopped state: empty progress, play button shown and
                // unselected, 00:00.
                seekbar.setProgress(0);
				imgThumb.setVisibility(View.VISIBLE);
                audio_loading.setVisibility(View.GONE);
                btnPlayAudio.setVisibility(View.VISIBLE);
                btnPlayAudio.setSelected(false);
				// The thumbnail is loaded once and kept on the lesson for later loads.
				if(lesson.bmThumb==null) lesson.loadThumb(activity);
				imgThumb.setImageBitmap(lesson.bmThumb);
				txtDuration.setText("00:00");

				// Content is a JSON array of objects with name and sentence, so
				// [{"name":"A","sentence":"Hi"}] becomes one SenteceObj. A parse error or a
				// missing key stops parsing, keeps the items already added and prints the trace.
				String json=lesson.content;		
				if(arrSenetence==null) arrSenetence=new ArrayList<SenteceObj>();
				else arrSenetence.clear();
				try
	    		{
					JSONArray jsArr=new JSONArray(json);
					for(int i=0;i<jsArr.length();i++)
					{
						JSONObject jsobj=jsArr.getJSONObject(i);
						String name=jsobj.getString("name");
						String sent=jsobj.getString("sentence");
						SenteceObj sentence=new SenteceObj(activity, name, sent, true);
						arrSenetence.add(sentence);
					}
	    		}
	    		catch (Throwable t) { t.printStackTrace(); }

		        //Load Sentences
		        if(arrSenetence.size()>0)
		        {
		        	// The adapter is built and attached on the first non-empty load and reused
		        	// afterwards; an empty result leaves the list view untouched.
		        	if(adapter==null) adapter=new SentenceAdapter(activity, R.layout.item_sentence, arrSenetence);
			        if(listView.getAdapter()==null) listView.setAdapter(adapter);
		        	adapter.notifyDataSetChanged();
		        	MyListView.setListViewHeightBasedOnChildren(listView);
                    // A new lesson starts at the top of the page.
                    scrollView.smoothScrollTo(0, 0);
		        }

				//Check Audio
                urlAudio=lesson.mp3;
                nameAudio=lesson.fileNameMp3;
				// A non-null file means the audio is already on the device: the download button
				// shows selected and urlAudio points to the file.
				File f=lesson.checkLocalFile(activity, nameAudio);
				if(f!=null)
				{
					btnDownloadAudio.setSelected(true);
					urlAudio=f.getPath();
				}
				else
					btnDownloadAudio.setSelected(false);
			}
		}
		catch (Exception e) { ;
		}
	}
	
	/***********************************
	 * Call Play Audio
	 ***********************************/
	private void callPlayAudio(LessonObj obj)
    {
        // The first tap starts the source: the downloaded file when filePathmp3 is set, otherwise
        // the remote mp3 URL. Later taps pause or resume, depending on whether the service is
        // playing.
        if(!is_initplay)
        {
            is_initplay=true;
            String s="";
            if(obj.filePathmp3!=null)
                s=obj.filePathmp3.getPath();
            else
                s=obj.mp3;
            BaseActivity.auService.playUrlAudio(s, obj.fileNameMp3);
        }
        else
        {
            if(BaseActivity.auService.isPlaying())
            {
                BaseActivity.auService.pausePlayer();
                btnPlayAudio.setSelected(false);
            }
            else
            {
                BaseActivity.auService.go();
                btnPlayAudio.setSelected(true);
            }
        }
    };
    

    /***********************************
	 * Refresh Data
	 ***********************************/
    public void refreshData(LessonObj lesson)
    {
        // Replaces the lesson and reloads the whole page, which also resets the playback state.
        this.lesson=lesson;
    	loadData();
    }
    
    /***********************************
	 * Refresh Download Success
	 ***********************************/
    public void refreshDownloadSucess(File filePath)
    {
        // Records the downloaded file on the lesson so the next fresh start in callPlayAudio plays
        // it; urlAudio keeps its value until the next loadData.
        lesson.isMp3Downloaded = true;
        lesson.filePathmp3=filePath;
		btnDownloadAudio.setSelected(true);
    }


    /**
     * Receives download requests with the lesson id, the audio file name and its source;
     * ConverPagerAdapter.refreshDownloadSuccess with index 0 forwards a result back to
     * refreshDownloadSucess.
     */
    public static abstract class CallBackListener {
		public abstract void click_download(int id, String name, String url);
	}

}
