package com.rennemex.talkeng_conversation.views.tabpage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.models.AudioService;
import com.rennemex.talkeng_conversation.models.LessonObj;
import com.rennemex.talkeng_conversation.models.SenteceObj;
import com.rennemex.talkeng_conversation.models.SentenceAdapter;
import com.rennemex.talkeng_conversation.views.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Practice tab: shows the lesson's sentences, plays the lesson audio, records the user's voice
 * and plays that recording back.
 */
public class PracticePageActivity extends Fragment {

    /**
     * The argument key for the page number; the lesson travels under the key "lesson".
     */
    public static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * Static fields are overwritten by every newInstance call, so only the most recent fragment
	 * and listener are kept.
	 */
	private static PracticePageActivity fragment=null;
    private static ListenPageActivity.CallBackListener callbackListener=null;
	/**
	 * Set by the adapter after newInstance; used for the sentence list, the record file and the
	 * permission request, so it must be set before the view is created.
	 */
	public static Activity activity=null;

	private int mPage;
	private SentenceAdapter adapter;
	private List<SenteceObj> arrSenetence;
    public LessonObj lesson;

	//Element Layout
    private ScrollView scrollView=null;
	private ListView listView=null;

	//Practice Bar
	private Button btnPlayAudio=null;
	private Button btnRecord=null;
	private Button btnPlayRecord=null;
	private TextView txtStatus=null;

	/**
	 * False until lesson playback has started, so the play button's first tap starts playback and
	 * later taps toggle pause and resume, as on the listen tab.
	 */
	private boolean is_initplay=false;
	/**
	 * The service has one listener. This page takes it over when it plays the lesson audio and
	 * hands it back to the previous one (the listen tab) when it is no longer shown.
	 */
	private AudioService.AudioServiceListener previousListener=null;

	private MediaRecorder recorder=null;
	private MediaPlayer recordPlayer=null;
	/** Path of the last finished recording, or null when there is none. */
	private String recordPath=null;

	/**
	 * Installed on the service only by takeAudioService and removed by stopAll, which runs on
	 * pause and when the tab is hidden. It does not stay on the service after either.
	 */
	AudioService.AudioServiceListener audioListener=new AudioService.AudioServiceListener() {
        @Override
        public void showloading() {
            txtStatus.setText("Loading the lesson audio...");
        }

        @Override
        public void hideloading() {
            btnPlayAudio.setSelected(true);
            btnPlayAudio.setText("Pause lesson");
            txtStatus.setText("Playing the lesson audio");
        }

        @Override
        public void playFinish(boolean isfinish) {
            // Reset so the next tap starts playback from the start rather than resuming.
            is_initplay = false;
            btnPlayAudio.setSelected(false);
            btnPlayAudio.setText("Play lesson");
            // A stop rather than the end (isfinish false) only resets the button and keeps the
            // status text.
            if (isfinish)
                txtStatus.setText("Lesson audio finished. Now record yourself reading it.");
        }

        @Override
        public void updateInfo() {
            // Called after start, resume and pause.
            boolean playing = BaseActivity.auService.isPlaying();
            btnPlayAudio.setSelected(playing);
            btnPlayAudio.setText(playing ? "Pause lesson" : "Play lesson");
            txtStatus.setText(playing ? "Playing the lesson audio" : "Lesson audio paused");
        }
	};

	public static PracticePageActivity newInstance(int page, LessonObj lesson, ListenPageActivity.CallBackListener listener) {
		callbackListener=listener;
		fragment = new PracticePageActivity();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        // Read back in onCreate under the same literal key.
        args.putParcelable("lesson", lesson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance, so the fragment must be created through it.
        mPage = getArguments().getInt(ARG_PAGE);
        // After recreation this is the lesson given to newInstance, not one set later by
        // refreshData.
        lesson = getArguments().getParcelable("lesson");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.activity_conver_tab_practicepage, container, false);

        txtStatus = (TextView) rootView.findViewById(R.id.practice_status);
        txtStatus.setTypeface(BaseActivity.font);

        //Play Lesson Audio
        btnPlayAudio = (Button) rootView.findViewById(R.id.btn_practice_audio);
        btnPlayAudio.setTypeface(BaseActivity.fontBold);
        btnPlayAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callPlayAudio(lesson);
            }
        });

        //Record
        btnRecord = (Button) rootView.findViewById(R.id.btn_practice_record);
        btnRecord.setTypeface(BaseActivity.fontBold);
        btnRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null recorder means a recording is in progress, so this tap stops it.
                if (recorder != null) {
                    stopRecording();
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Asked on the activity, whose onRequestPermissionsResult handles code 100
                    // and calls startRecording through the adapter once it is granted.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                } else {
                    startRecording();
                }
            }
        });

        //Play My Recording
        btnPlayRecord = (Button) rootView.findViewById(R.id.btn_practice_myvoice);
        btnPlayRecord.setTypeface(BaseActivity.fontBold);
        // Stays disabled until a recording finishes with a usable file.
        btnPlayRecord.setEnabled(false);
        btnPlayRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null player means the recording is playing, so this tap stops it.
                if (recordPlayer != null)
                    stopPlayRecord();
                else
                    playRecord();
            }
        });

        scrollView=(ScrollView) rootView.findViewById(R.id.scrollView);
		listView=(ListView) rootView.findViewById(R.id.listview);
		// The list is inside a ScrollView; not letting it take focus keeps the scroll view from
		// jumping to it.
		listView.setFocusable(false);

		// Runs after every view is found, since loadData writes to the buttons, the status and the
		// list.
		loadData();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before the view exists; stopAll then finds nothing to stop and touches no view.
        if (!isVisibleToUser)
            stopAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends recording and all playback and releases the recorder.
        stopAll();
    }

    /***********************************
	 * LoadData
	 ***********************************/
	private void loadData()
	{
		try
		{
            // Runs before clearRecord, so a recording in progress is stopped before its file is
            // deleted.
            stopAll();
            clearRecord();
            btnPlayAudio.setSelected(false);
            btnPlayAudio.setText("Play lesson");
            txtStatus.setText("Listen to the lesson, then record yourself reading the sentences.");
			if(lesson!=null)
			{
				// A JSON array of objects, each with "name" and "sentence" strings.
				String json=lesson.content;
				// The list is reused, because the adapter holds a reference to this same list.
				if(arrSenetence==null) arrSenetence=new ArrayList<SenteceObj>();
				else arrSenetence.clear();
				// A parse error stops at the failing entry; sentences read before it stay in the
				// list.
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
		        	// Created once. Later loads refill the same list and only notify the adapter.
		        	if(adapter==null) adapter=new SentenceAdapter(activity, R.layout.item_sentence, arrSenetence);
			        if(listView.getAdapter()==null) listView.setAdapter(adapter);
		        	adapter.notifyDataSetChanged();
		        	// Sizes the list to all its rows so the surrounding ScrollView can scroll it
		        	// fully.
		        	MyListView.setListViewHeightBasedOnChildren(listView);
                    // Back to the top after every reload.
                    scrollView.smoothScrollTo(0, 0);
		        }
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
        // Taking the service first resets is_initplay when another page held it, so this tap
        // starts fresh playback.
        takeAudioService();
        if(!is_initplay)
        {
            is_initplay=true;
            // The source is chosen only on the first tap. A download that finishes during playback
            // takes effect on the next start.
            String s="";
            // Plays the downloaded file when there is one, otherwise the remote URL.
            if(obj.filePathmp3!=null)
                s=obj.filePathmp3.getPath();
            else
                s=obj.mp3;
            BaseActivity.auService.playUrlAudio(s, obj.fileNameMp3);
        }
        else
        {
            if(BaseActivity.auService.isPlaying())
                BaseActivity.auService.pausePlayer();
            else
                BaseActivity.auService.go();
        }
    }

    /**
     * Makes this page the service's listener. Whatever the previous listener was playing is
     * stopped first, which also resets that page's play state.
     */
    private void takeAudioService()
    {
        if(BaseActivity.auService.listener!=audioListener)
        {
            // Cancelled before the listener is swapped, so the reset reaches the previous page
            // rather than this one.
            if(BaseActivity.auService.listener!=null)
                BaseActivity.auService.cancelPlayer();
            // Kept so stopAll can hand the service back.
            previousListener=BaseActivity.auService.listener;
            BaseActivity.auService.listener=audioListener;
            is_initplay=false;
        }
    }

    /**
     * Stops recording and both kinds of playback, and gives the audio service back to the
     * listener it had before this page took it.
     */
    private void stopAll()
    {
        if(recorder!=null) stopRecording();
        if(recordPlayer!=null) stopPlayRecord();
        // Acts only when this page holds the service; playback started by the listen tab is left
        // alone.
        if(BaseActivity.auService!=null && BaseActivity.auService.listener==audioListener)
        {
            BaseActivity.auService.cancelPlayer();
            // Restores whatever held the service before, which may be null.
            BaseActivity.auService.listener=previousListener;
            previousListener=null;
        }
    }

    /**
     * Pauses the lesson audio when this page plays it; audio still playing from the listen tab is
     * stopped instead, which resets that tab's play button.
     */
    private void pauseLessonAudio()
    {
        if(BaseActivity.auService!=null && BaseActivity.auService.isPlaying())
        {
            // This page's own audio is only paused, so the play button can resume it.
            if(BaseActivity.auService.listener==audioListener)
                BaseActivity.auService.pausePlayer();
            else
                BaseActivity.auService.cancelPlayer();
        }
    }

    /***********************************
	 * Recording
	 ***********************************/
    /**
     * Records from the microphone into a new file from BaseActivity.getRecordFile, replacing the
     * previous recording. The RECORD_AUDIO permission must already be granted.
     */
    public void startRecording()
    {
        // Playback of the old recording ends before its file is replaced.
        if(recordPlayer!=null) stopPlayRecord();
        // Keeps the lesson audio out of the recording.
        pauseLessonAudio();
        // recordPath stays null until the new recording has started, so a failure leaves no
        // recording to play.
        clearRecord();

        String path=BaseActivity.getRecordFile(activity);
        recorder=new MediaRecorder();
        try
        {
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Released and nulled so the record button does not act as if recording. Any file
            // created is removed.
            recorder.release();
            recorder=null;
            new File(path).delete();
            txtStatus.setText("Recording could not start on this device.");
            return;
        }
        // Set only after start succeeds, so stopRecording deletes this file when nothing was
        // captured.
        recordPath=path;
        btnRecord.setSelected(true);
        btnRecord.setText("Stop");
        txtStatus.setText("Recording... read the sentences aloud, then tap Stop.");
    }

    private void stopRecording()
    {
        try
        {
            recorder.stop();
        }
        catch (RuntimeException e)
        {
            // stop() fails when nothing was captured, which leaves no usable file.
            new File(recordPath).delete();
            recordPath=null;
        }
        // Released even when stop() failed.
        recorder.release();
        recorder=null;
        btnRecord.setSelected(false);
        btnRecord.setText("Record");
        // Enabled only when a usable file remains.
        btnPlayRecord.setEnabled(recordPath!=null);
        txtStatus.setText(recordPath!=null ? "Recorded. Tap \"My voice\" to hear yourself." : "Nothing was recorded, please try again.");
    }

    /** Deletes the last recording and disables its play button. */
    private void clearRecord()
    {
        if(recordPath!=null) new File(recordPath).delete();
        recordPath=null;
        btnPlayRecord.setEnabled(false);
    }

    private void playRecord()
    {
        // The lesson audio is paused so the two do not play over each other.
        pauseLessonAudio();
        // A new player for each playback, released in stopPlayRecord.
        recordPlayer=new MediaPlayer();
        try
        {
            recordPlayer.setDataSource(recordPath);
            recordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player at the end, so the next tap plays the recording again
                    // from the start.
                    stopPlayRecord();
                }
            });
            recordPlayer.prepare();
            recordPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            recordPlayer.release();
            recordPlayer=null;
            txtStatus.setText("Your recording could not be played.");
            return;
        }
        btnPlayRecord.setSelected(true);
        txtStatus.setText("Playing your recording");
    }

    private void stopPlayRecord()
    {
        // release() also stops playback, so no stop() is needed first.
        recordPlayer.release();
        recordPlayer=null;
        btnPlayRecord.setSelected(false);
        txtStatus.setText("Tap \"My voice\" to hear yourself again, or record again.");
    }

    /***********************************
	 * Refresh Data
	 ***********************************/
    public void refreshData(LessonObj lesson)
    {
        // Replaces the lesson and reloads everything, which also stops any playback or
        // recording and drops the recording of the previous lesson.
        this.lesson=lesson;
    	loadData();
    }

    /***********************************
	 * Refresh Download Success
	 ***********************************/
    public void refreshDownloadSucess(File filePath)
    {
        // Records the new file on the lesson so the next play uses the local copy.
        lesson.isMp3Downloaded = true;
        // Affects only the next first play; audio already started keeps its source.
        lesson.filePathmp3=filePath;
    }

}
