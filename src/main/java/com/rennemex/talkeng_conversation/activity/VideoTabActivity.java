/*
 * Runs a video screen made of channel tabs filled from a server request, a search overlay, a
 * draggable player with an up-next list, and a download or removal flow for each item. Requests go
 * through connectServer, and channel and search replies reach parserData, which refills
 * arrChannels or arrSearch and rebuilds the pager or the search list. Playback from any list goes
 * through orderByVideo, which puts the chosen video first in arrVideos, then through
 * showPlayVideoView, initListViewVideo and playVideo. A download starts when a click handler sets
 * objectDown and indexDown and then messages mHandler, which asks whether to download through
 * callDownload or to remove the file. The adapters wrap arrSearch and arrVideos, which are cleared
 * and refilled in place, so notifyDataSetChanged picks up new contents.
 */
package com.rennemex.talkeng_conversation.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggableView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.VideoAdapter;
import com.rennemex.talkeng_conversation.models.VideoChannelObj;
import com.rennemex.talkeng_conversation.models.VideoObj;
import com.rennemex.talkeng_conversation.models.VideoSmallAdapter;
import com.rennemex.talkeng_conversation.server.ParserJsonData;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskBitmap;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskBitmapDelegate;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntry;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntryDelegate;
import com.rennemex.talkeng_conversation.server.asyntasks.DownloadTask;
import com.rennemex.talkeng_conversation.server.asyntasks.DownloadTaskDelegate;
import com.rennemex.talkeng_conversation.views.CircularSeekBar;
import com.rennemex.talkeng_conversation.views.CustomVideoView;
import com.rennemex.talkeng_conversation.views.DialogMessage;
import com.rennemex.talkeng_conversation.views.MyListView;
import com.rennemex.talkeng_conversation.views.tabpage.VideoPageActivity;
import com.rennemex.talkeng_conversation.views.tabpage.VideoPageAdapter;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoTabActivity extends BaseActivity {
    private ViewPager viewPager = null;
    private VideoPageAdapter pageAdapter = null;
    private PagerSlidingTabStrip tabsStrip = null;
    /**
     * Channels parsed from the channel reply (request 0). The list is created on the first reply
     * and cleared and refilled in place on later ones, so the page adapter built around it keeps
     * seeing the same list object.
     */
    private ArrayList<VideoChannelObj> arrChannels = null;
    // Sort
    private RelativeLayout modelSort = null;
    // Search
    private RelativeLayout modelSearch = null;
    private EditText edtSearch = null;
    private VideoAdapter adapterSearchVideo = null;
    private MyListView listviewSearch = null;
    /**
     * Search results from request 4. The search adapter is created once around this list, so
     * parserData clears and refills it rather than assigning a new one.
     */
    private ArrayList<VideoObj> arrSearch = null;
    // Play Video
    private DraggableView dragVideoView = null;
    private RelativeLayout layoutThumb = null;
    private ImageView videoThumb = null;
    private CustomVideoView videoView = null;
    private MediaController mediacontroller = null;
    private int position = 0;
    /**
     * Starts true, is cleared when the first frame renders, follows the video view's play and
     * pause callbacks, and is set back to true on completion.
     */
    private boolean isPause = true;
    /**
     * Adapter of the player list. It stays null until the first initListViewVideo call with a
     * selection, which is why updateCellsOf checks it before touching arrVideos.
     */
    private VideoSmallAdapter adapter = null;
    private MyListView mListviewVideo = null;
    private ProgressBar videoloading = null;
    /**
     * Playback queue shown in the player list: the selected video first, then the higher Ids, then
     * the lower ones, as built by orderByVideo. Index 1 is what plays next on completion.
     */
    private ArrayList<VideoObj> arrVideos = null;
    /**
     * The video being played. After each orderByVideo call it is also the first entry of
     * arrVideos.
     */
    private VideoObj objSelected = null;
    // Download
    private VideoObj objectDown = null;
    /**
     * Row index the download or removal was started from, handed to refreshPage. It is -1 until a
     * download click sets it.
     */
    private int indexDown = -1;
    private RelativeLayout layoutDownload;
    private CircularSeekBar downloadSeekbar;
    /**
     * The running download, kept so the cancel button can stop it by the same file name it was
     * created with.
     */
    private DownloadTask downloadTask;
    private TextView lblPercel;
    // Corss branch
    private RelativeLayout croosMenuLayout = null;
    /**
     * Runs on the main thread after a download button sends message 0; the message contents are
     * not read. When objectDown has no local file it offers to download it, otherwise it offers to
     * remove the file. Both branches rely on objectDown and indexDown being set by the click
     * handler before the message is sent.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!objectDown.isDownloaded) {
                msgUtil.showDialogMessage(VideoTabActivity.this, "Download Audio!", "Would you like to download this audio to play offline?", true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
                    @Override
                    public void click_Ok() {
                        callDownload();
                    }

                    @Override
                    public void click_Cancel() {

                    }
                });
            } else {
                msgUtil.showDialogMessage(VideoTabActivity.this, "Remove file!", "Would you like to remove this file on your device?", true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
                    @Override
                    public void click_Ok() {
                        // The file is removed and the flags cleared before the redraw so the rows
                        // show the not-downloaded state. Any exception from delete is swallowed
                        // after the UI has already been updated.
                        objectDown.removeFile();
                        objectDown.isDownloaded = false;
                        objectDown.filePath = null;

                        // Update UI
                        pageAdapter.refreshPage(indexDown);
                        updateCellsOf(objectDown);

                        try {
                            objectDown.delete();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void click_Cancel() {

                    }
                });
            }
        }
    };
    /**
     * Drives the download overlay. onStart shows the circular bar and onUpdate moves it and the
     * percent label. Success and failure both hide the overlay and reset the bar to 0 and the
     * label to empty, so the next download starts from a clean state.
     */
    private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {
        @Override
        public void onUpdate(int idRequest, int song_id, int percel) {
            // percel is shown as it arrives, matching the bar maximum of 100 set in onCreate. For
            // example, 42 puts the bar at 42 and the label at "42%".
            downloadSeekbar.setProgress(percel);
            lblPercel.setText(String.valueOf(percel) + "%");
        }

        @Override
        public void onStart(int idRequest, int song_id) {
            downloadSeekbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int idRequest, int song_id, File localFile) {
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);

            // A full-screen ad follows a finished download only once numOpen is at least 5. The
            // interstitial is used when it has loaded, and mStartAppAds otherwise.
            if (numOpen >= 5) {
                if (mInterstitialAds.isLoaded()) {
                    mInterstitialAds.show();
                } else {
                    mStartAppAds.showAd();
                }
            }

            lblPercel.setText("");
            downloadSeekbar.setProgress(0);

            // The local file is recorded on the item so that playVideo plays it instead of the
            // remote link. The page row and any list rows are then redrawn, and the item is stored
            // through addVideo.
            objectDown.isDownloaded = true;
            objectDown.filePath = localFile;

            // Update UI
            pageAdapter.refreshPage(indexDown);
            updateCellsOf(objectDown);
            objectDown.addVideo();
        }

        @Override
        public void onFailure(int idRequest, int song_id, String contentErr) {
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);

            lblPercel.setText("");
            downloadSeekbar.setProgress(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds every view, wires its listeners and starts the channel request. The player views
        // are bound later in this method, but the channel reply only reaches them through the
        // pager callbacks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // ADS
        AdView bAdView = (AdView) findViewById(R.id.banner_ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        bAdView.loadAd(adRequest);

        final NativeExpressAdView nAdView1 = (NativeExpressAdView) findViewById(R.id.n_adView1);
        AdRequest request1 = new AdRequest.Builder().build();
        nAdView1.loadAd(request1);
        final NativeExpressAdView nAdView2 = (NativeExpressAdView) findViewById(R.id.n_adView2);
        AdRequest request2 = new AdRequest.Builder().build();
        nAdView2.loadAd(request2);
        final NativeExpressAdView nAdView3 = (NativeExpressAdView) findViewById(R.id.n_adView3);
        AdRequest request3 = new AdRequest.Builder().build();
        nAdView3.loadAd(request3);
        // Only the third native ad gets a listener. It stays hidden unless it has loaded,
        // REMOVE_ADS is false and numOpen is at least 5.
        nAdView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        nAdView3.setVisibility(View.VISIBLE);
                    }
                }
                super.onAdLoaded();
            }
        });

        // Header control
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the activity finishes, and the custom animation
                // replaces the default exit transition.
                videoView.stopPlayback();

                finish();

                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });
        ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchView(true);
            }
        });
        ImageButton btnSort = (ImageButton) findViewById(R.id.btnSort);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortView(true);
            }
        });

        // Model sort
        TextView btnSortCancel = (TextView) findViewById(R.id.btnCancel);
        btnSortCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortView(false);
            }
        });
        TextView btnSortOldest = (TextView) findViewById(R.id.btnOldest);
        btnSortOldest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort codes follow the button ids: 0 oldest, 1 newest, 2 view count, 3 like
                // count, 4 name. Each choice also closes the overlay.
                pageAdapter.refreshSort(0);
                showSortView(false);
            }
        });
        TextView btnSortNewest = (TextView) findViewById(R.id.btnNewest);
        btnSortNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageAdapter.refreshSort(1);
                showSortView(false);
            }
        });
        TextView btnSortNumView = (TextView) findViewById(R.id.btnNumview);
        btnSortNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageAdapter.refreshSort(2);
                showSortView(false);
            }
        });
        TextView btnSortNumLike = (TextView) findViewById(R.id.btnNumlike);
        btnSortNumLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageAdapter.refreshSort(3);
                showSortView(false);
            }
        });
        TextView btnSortName = (TextView) findViewById(R.id.btnName);
        btnSortName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageAdapter.refreshSort(4);
                showSortView(false);
            }
        });
        modelSort = (RelativeLayout) findViewById(R.id.model_sort);
        modelSort.setVisibility(View.GONE);
        // A tap on the overlay outside its buttons closes it, the same as Cancel.
        modelSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortView(false);
            }
        });

        // Model search
        ImageButton btnCloseSearch = (ImageButton) findViewById(R.id.btnCloseSearch);
        btnCloseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchView(false);
            }
        });
        modelSearch = (RelativeLayout) findViewById(R.id.model_search);
        modelSearch.setVisibility(View.GONE);

        listviewSearch = (MyListView) findViewById(R.id.search_listview);

        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.setTypeface(font);
        // Only the keyboard's search action starts a search, and the trimmed text must not be
        // empty. connectServer(4, 0) reads edtSearch again itself, so the text is not passed
        // along. Returning false for other actions leaves them to the default handling.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = v.getText().toString().trim();
                    if (content.length() > 0) {
                        connectServer(4, 0);

                        handled = true;
                    } else {
                        msgUtil.showToast(VideoTabActivity.this, "Please input search content.");
                    }
                }
                return handled;
            }
        });

        // Download
        layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        layoutDownload.setVisibility(View.GONE);
        downloadSeekbar = (CircularSeekBar) findViewById(R.id.download_seekbar);
        // With a range of 0 to 100, the download percents from downloadDelegate map onto the bar
        // directly.
        downloadSeekbar.setMax(100);
        ImageButton btnCancelDownload = (ImageButton) findViewById(R.id.download_cancel);
        btnCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the task by objectDown's file name, then resets the overlay the same way
                // downloadDelegate.onFailure does.
                downloadTask.cancelDownload(objectDown.fileName);

                downloadSeekbar.setVisibility(View.GONE);
                layoutDownload.setVisibility(View.GONE);

                lblPercel.setText("");
                downloadSeekbar.setProgress(0);
            }
        });
        lblPercel = (TextView) findViewById(R.id.dowload_percel);

        AdView dAdView = (AdView) findViewById(R.id.down_adView);
        AdRequest dRequest = new AdRequest.Builder().build();
        dAdView.loadAd(dRequest);

        final NativeExpressAdView n1 = (NativeExpressAdView) findViewById(R.id.down_adView1);
        AdRequest r1 = new AdRequest.Builder().build();
        n1.loadAd(r1);
        final NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.down_adView2);
        AdRequest r2 = new AdRequest.Builder().build();
        n2.loadAd(r2);
        final NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.down_adView3);
        AdRequest r3 = new AdRequest.Builder().build();
        n3.loadAd(r3);
        n3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        n3.setVisibility(View.VISIBLE);
                    }
                }
                super.onAdLoaded();
            }
        });

        // Category
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // All tab titles use the bold font, the selected one gets the main colour and the rest get
        // black. The code treats the strip's first child as the row of tab text views, as
        // initPageData does.
        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Change Tab selected Text Color
                LinearLayout mTabsLinearLayout = (LinearLayout) tabsStrip.getChildAt(0);
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
                    tv.setTypeface(fontBold);
                    if (i == position) {
                        tv.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Get Category
        connectServer(0, 0);

        // Play video
        ImageButton btnCloseVideo = (ImageButton) findViewById(R.id.btnclose);
        btnCloseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayVideoView(false);
            }
        });
        ImageButton btnMoreVideo = (ImageButton) findViewById(R.id.btnMore);
        btnMoreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the side menu with a slide from the left and changes its background
                // colour. A tap on the menu layout itself hides it again.
                croosMenuLayout.setVisibility(View.VISIBLE);
                animationManager.runAnimations(VideoTabActivity.this, croosMenuLayout, R.anim.slide_show_left);

                croosMenuLayout.setBackgroundColor(Color.parseColor("#55033855"));
            }
        });

        // -- Croos Branch -- //
        croosMenuLayout = (RelativeLayout) findViewById(R.id.croos_menu);
        croosMenuLayout.setVisibility(View.GONE);
        croosMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croosMenuLayout.setVisibility(View.GONE);
                animationManager.runAnimations(VideoTabActivity.this, croosMenuLayout, R.anim.slide_hide_right);

                croosMenuLayout.setBackgroundColor(Color.parseColor("#00033855"));
            }
        });
        ImageButton btnCourse1 = (ImageButton) findViewById(R.id.btnCourse1);
        btnCourse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each course button passes openApp a package name together with the store link
                // for that package.
                openApp("com.mobilephl.bbclower", "https://play.google.com/store/apps/details?id=com.mobilephl.bbclower");
            }
        });
        ImageButton btnCourse2 = (ImageButton) findViewById(R.id.btnCourse2);
        btnCourse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbcinter", "https://play.google.com/store/apps/details?id=com.mobilephl.bbcinter");
            }
        });
        ImageButton btnCourse3 = (ImageButton) findViewById(R.id.btnCourse3);
        btnCourse3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.ec3", "https://play.google.com/store/apps/details?id=com.mobilephl.ec3");
            }
        });
        ImageButton btnYouNeed = (ImageButton) findViewById(R.id.btnYouNeed);
        btnYouNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbc_youneed", "https://play.google.com/store/apps/details?id=com.mobilephl.bbc_youneed");
            }
        });
        ImageButton btnMyWay = (ImageButton) findViewById(R.id.btnMyWay);
        btnMyWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbc_myway", "https://play.google.com/store/apps/details?id=com.mobilephl.bbc_myway");
            }
        });
        ImageButton btn6Mins = (ImageButton) findViewById(R.id.btn6Mins);
        btn6Mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.english6mins", "https://play.google.com/store/apps/details?id=com.mobilephl.english6mins");
            }
        });
        ImageButton btnWespeak = (ImageButton) findViewById(R.id.btnWeSpeak);
        btnWespeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.wespeak", "https://play.google.com/store/apps/details?id=com.mobilephl.wespeak");
            }
        });
        ImageButton btnEAW = (ImageButton) findViewById(R.id.btnEAW);
        btnEAW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.eawork", "https://play.google.com/store/apps/details?id=com.mobilephl.eawork");
            }
        });
        ImageButton btnSpeakEng = (ImageButton) findViewById(R.id.btnSpeakEng);
        btnSpeakEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.speakenglish", "https://play.google.com/store/apps/details?id=com.mobilephl.speakenglish");
            }
        });
        ImageButton btnDrama = (ImageButton) findViewById(R.id.btnDrama);
        btnDrama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.drama_english", "https://play.google.com/store/apps/details?id=com.mobilephl.drama_english");
            }
        });
        ImageButton btnPronun = (ImageButton) findViewById(R.id.btnPronun);
        btnPronun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbcpronunciation", "https://play.google.com/store/apps/details?id=com.mobilephl.bbcpronunciation");
            }
        });

        dragVideoView = (DraggableView) findViewById(R.id.model_playvideo);
        // A tap on the minimized player restores it. Dragging it off to either side stops playback
        // if a video is playing.
        dragVideoView.setClickToMaximizeEnabled(true);
        dragVideoView.setDraggableListener(new DraggableListener() {

            @Override
            public void onMaximized() {

            }

            @Override
            public void onMinimized() {

            }

            @Override
            public void onClosedToLeft() {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            }

            @Override
            public void onClosedToRight() {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            }
        });
        layoutThumb = (RelativeLayout) findViewById(R.id.video_thumb);
        // The thumbnail area gets a 16:9 height from the screen width using integer maths. For
        // example, a width of 1080 gives (1080 * 9) / 16 = 607.
        layoutThumb.getLayoutParams().height = (SCREEN_WIDTH * 9) / 16;

        videoloading = (ProgressBar) findViewById(R.id.loading);

        videoThumb = (ImageView) findViewById(R.id.thumb);
        videoView = (CustomVideoView) findViewById(R.id.video_view);

        mListviewVideo = (MyListView) findViewById(R.id.video_listview);
    }

    /**
     * CallBack
     */
    VideoPageActivity.CallBackListener callbackListener = new VideoPageActivity.CallBackListener() {
        @Override
        public void click_download(VideoObj obj, int index) {
            // The item and index are stored first because mHandler reads them when it handles the
            // message. The message is sent from runOnUiThread so that the dialogs open on the main
            // thread.
            objectDown = obj;
            indexDown = index;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            });
        }

        @Override
        public void click_playvideo(VideoObj obj, int index, ArrayList<VideoObj> arr) {
            // Orders a copy of the page's list, so that arrVideos can be rebuilt without changing
            // the page's own list.
            orderByVideo(new ArrayList<VideoObj>(arr), obj);
            showPlayVideoView(true);
        }
    };

    /**
     * Init Page fragments
     */
    private void initPageData() {
        // On the first channel reply, the pager adapter is created around arrChannels and bound to
        // the tab strip, and tab 0 is coloured as selected to match the first page shown. Later
        // replies only call refreshPage(-1), because the adapter already holds the refilled list.
        // Any exception is printed and the pager is left as it was.
        try {
            if (pageAdapter == null) {
                pageAdapter = new VideoPageAdapter(getSupportFragmentManager(), arrChannels, callbackListener);
                viewPager.setAdapter(pageAdapter);

                tabsStrip.setViewPager(viewPager);

                // Change Tab selected Text Color
                LinearLayout mTabsLinearLayout = (LinearLayout) tabsStrip.getChildAt(0);
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
                    tv.setTypeface(fontBold);
                    if (i == 0) {
                        tv.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
            } else {
                pageAdapter.refreshPage(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sort control
     */
    private void showSortView(boolean isShow) {
        // Shows or hides the sort overlay with a slide up or down and switches its background
        // colour. Visibility is set before the animation runs in both directions.
        if (isShow) {
            modelSort.setVisibility(View.VISIBLE);
            animationManager.runAnimations(this, modelSort, R.anim.slide_up);

            modelSort.setBackgroundColor(Color.parseColor("#55033855"));
        } else {
            modelSort.setVisibility(View.GONE);
            animationManager.runAnimations(this, modelSort, R.anim.slide_down);

            modelSort.setBackgroundColor(Color.parseColor("#00033855"));
        }
    }

    /**
     * Search control
     */
    private void showSearchView(boolean isShow) {
        // Shows or hides the search overlay with a slide. The results and the typed text are kept
        // while it is hidden.
        if (isShow) {
            modelSearch.setVisibility(View.VISIBLE);
            animationManager.runAnimations(this, modelSearch, R.anim.slide_up);
        } else {
            modelSearch.setVisibility(View.GONE);
            animationManager.runAnimations(this, modelSearch, R.anim.slide_down);
        }
    }

    /**
     * Init List Search Video
     */
    private void initListSearch() {
        // The adapter is built once around arrSearch, and later searches only refill that list, so
        // notifyDataSetChanged is enough once the list view holds the adapter. Each new result set
        // scrolls back to the top.
        if (adapterSearchVideo == null) {
            adapterSearchVideo = new VideoAdapter(VideoTabActivity.this, R.layout.item_video, arrSearch, new VideoAdapter.VideoListener() {
                @Override
                public void click_item(VideoObj obj, int index) {
                    // Opening a result marks it completed and stores that, counts a view locally
                    // and on the server (request 3), and redraws its row. It then plays the result
                    // with the search list as the queue.
                    obj.isCompleted = 1;
                    addVideoCompleted(getApplicationContext(), obj);

                    obj.num_view++;
                    connectServer(3, obj.Id);

                    updateOnlyCellSearch(index);

                    orderByVideo(new ArrayList<VideoObj>(arrSearch), obj);
                    showPlayVideoView(true);
                }

                @Override
                public void click_like(VideoObj obj, int index) {
                    // Toggles the like state. The count is clamped so it never goes below 0, and
                    // the change is sent as request 1 (like) or request 2 (dislike) and stored
                    // locally. Offline, connectServer only shows its message and nothing changes.
                    if (!isNetworkAvailable()) {
                        connectServer(1, obj.Id);
                        return;
                    }
                    if (obj.isLiked == 0) {
                        obj.num_like++;
                        obj.isLiked = 1;

                        connectServer(1, obj.Id);
                    } else {
                        obj.num_like--;
                        if (obj.num_like < 0) {
                            obj.num_like = 0;
                        }
                        obj.isLiked = 0;

                        connectServer(2, obj.Id);
                    }
                    addVideoLiked(getApplicationContext(), obj);

                    updateOnlyCellSearch(index);
                }

                @Override
                public void click_down(VideoObj obj, int index) {
                    objectDown = obj;
                    indexDown = index;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                }

                @Override
                public void click_avatar(VideoObj obj, int index) {
                    // startAds is set only on results that were given a native ad in parserData.
                    // Without one, the tap does nothing.
                    if (obj.startAds != null) {
                        obj.startAds.sendClick(VideoTabActivity.this);
                    }
                }
            });
        }
        if (listviewSearch.getAdapter() == null) {
            listviewSearch.setAdapter(adapterSearchVideo);
        } else {
            adapterSearchVideo.notifyDataSetChanged();
        }
        listviewSearch.smoothScrollToPosition(0);
    }

    /**
     * Redraws one row in place by giving the adapter the on-screen child as the view to reuse. The
     * child index is the row index minus the first visible position: for example, row 5 with row 3
     * at the top is child 2.
     */
    public void updateOnlyCellSearch(int index) {
        int visiblePosition = listviewSearch.getFirstVisiblePosition();
        View view = listviewSearch.getChildAt(index - visiblePosition);
        listviewSearch.getAdapter().getView(index, view, listviewSearch);
    }

    /**
     * Video Control
     */
    // Order by
    private void orderByVideo(ArrayList<VideoObj> arr, VideoObj obj) {
        // Orders by numeric Id in ascending order, and equal Ids compare as 0.
        Comparator<VideoObj> ORDERBY_ID = new Comparator<VideoObj>() {
            final Collator col = Collator.getInstance();

            @Override
            public int compare(final VideoObj s1, final VideoObj s2) {
                return (s1.Id < s2.Id) ? -1 : ((s1.Id == s2.Id) ? 0 : 1);
            }
        };

        // Sort
        Collections.sort(arr, ORDERBY_ID);

        // arrVideos is cleared rather than replaced because the player adapter holds this list
        // object.
        if (arrVideos == null) {
            arrVideos = new ArrayList<>();
        } else {
            arrVideos.clear();
        }

        // The queue starts with the chosen video and then wraps around: higher Ids in ascending
        // order, then lower Ids in ascending order. For example, Ids 5, 2, 9, 7 with 7 chosen give
        // 7, 9, 2, 5. Other items that share the chosen Id are left out.
        objSelected = obj;
        arrVideos.add(obj);

        for (VideoObj o : arr) {
            if (o.Id > obj.Id) {
                arrVideos.add(o);
            }
        }

        for (VideoObj o : arr) {
            if (o.Id < obj.Id) {
                arrVideos.add(o);
            }
        }
    }

    // Show Video player
    private void showPlayVideoView(boolean isShow) {
        if (isShow) {
            // A player that is already visible, even minimized, is maximized instead of animated
            // in again. In both cases the list is rebuilt and the selected video is started.
            if (dragVideoView.getVisibility() == View.VISIBLE) {
                dragVideoView.maximize();
            } else {
                dragVideoView.setVisibility(View.VISIBLE);
                animationManager.runAnimations(VideoTabActivity.this, dragVideoView, R.anim.slide_up);
            }

            initListViewVideo();
        } else {
            // Hiding the player also stops playback, so the video does not keep running while the
            // view is gone.
            dragVideoView.setVisibility(View.GONE);
            animationManager.runAnimations(VideoTabActivity.this, dragVideoView, R.anim.slide_down);

            videoView.stopPlayback();
        }
    }

    /**
     * Init video list
     */
    private void initListViewVideo() {
        // Does nothing until orderByVideo has set a selection. The saved thumbnail, if any, covers
        // the player until the first frame renders.
        if (objSelected != null) {
            // Update thumb
            if (objSelected.videoThumb != null) {
                videoThumb.setImageBitmap(objSelected.videoThumb);
            }

            if (adapter == null) {
                // Built once around arrVideos. orderByVideo refills that list in place, so later
                // calls only notify the adapter.
                adapter = new VideoSmallAdapter(VideoTabActivity.this, R.layout.item_video_small, arrVideos, new VideoSmallAdapter.VideoSmallListener() {
                    @Override
                    public void click_item(VideoObj obj, int index) {
                        // Picking from the player list does the same bookkeeping as picking a
                        // search result. It then requeues from the picked item, using a copy
                        // because orderByVideo clears arrVideos.
                        obj.isCompleted = 1;
                        addVideoCompleted(getApplicationContext(), obj);

                        obj.num_view++;
                        connectServer(3, obj.Id);

                        updateOnlyCell(index);

                        ArrayList<VideoObj> arr = new ArrayList<VideoObj>(arrVideos);
                        orderByVideo(arr, obj);
                        showPlayVideoView(true);
                    }

                    @Override
                    public void click_like(VideoObj obj, int index) {
                        // Offline, connectServer only shows its message and nothing changes.
                        if (!isNetworkAvailable()) {
                            connectServer(1, obj.Id);
                            return;
                        }
                        // A like adds one and sends request 1, and an unlike subtracts one,
                        // clamped at 0, and sends request 2. For example, num_like 0 with isLiked
                        // 1 stays at 0 after unliking. The new state is stored locally and the row
                        // is redrawn.
                        if (obj.isLiked == 0) {
                            obj.num_like++;
                            obj.isLiked = 1;

                            connectServer(1, obj.Id);
                        } else {
                            obj.num_like--;
                            if (obj.num_like < 0) {
                                obj.num_like = 0;
                            }
                            obj.isLiked = 0;

                            connectServer(2, obj.Id);
                        }
                        addVideoLiked(getApplicationContext(), obj);

                        updateOnlyCell(index);
                    }

                    @Override
                    public void click_down(VideoObj obj, int index) {
                        objectDown = obj;
                        indexDown = index;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        });
                    }

                    @Override
                    public void click_share(VideoObj obj, int index) {

                    }

                    @Override
                    public void click_startAds(VideoObj obj, int index) {
                        if (obj.startAds != null) {
                            obj.startAds.sendClick(VideoTabActivity.this);
                        }
                    }
                });
            }
            if (mListviewVideo.getAdapter() == null) {
                mListviewVideo.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            mListviewVideo.smoothScrollToPosition(0);

            // Play video
            if (objSelected.mp4.length() > 0) {
                playVideo();
            }
        }
    }

    // Video Control======
    private void playVideo() {
        // Stops any current video, then shows the loader and the thumbnail until the player
        // reports its first rendered frame.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoloading.setVisibility(View.VISIBLE);
        videoThumb.setVisibility(View.VISIBLE);

        Uri uri;
        String url = objSelected.mp4;
        try {
            // Create a media controller so that we can perform some basic operations on video
            mediacontroller = new MediaController(this);
            // A new controller is created and anchored to the video view on every call.
            mediacontroller.setAnchorView(videoView);
            videoView.setMediaController(mediacontroller);

            // Prefer the downloaded file over the remote stream
            uri = Uri.parse((objSelected.filePath != null) ? objSelected.filePath.getPath() : url);
            videoView.setVideoURI(uri);

        } catch (Exception e) {
            // If the setup throws, the error is logged and the listeners below are still attached.
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // Playback starts once the video is prepared. The info listener hides the loader and
        // thumbnail and clears isPause only on MEDIA_INFO_VIDEO_RENDERING_START, and returns false
        // for every other event.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (videoView != null) {
                    videoView.start();
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            boolean result = false;
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                isPause = false;
                                videoloading.setVisibility(View.INVISIBLE);
                                videoThumb.setVisibility(View.INVISIBLE);

                                result = true;
                            }
                            return result;
                        }
                    });
                }
            }
        });

        // With one item or fewer in the queue, the player rewinds and shows the thumbnail.
        // Otherwise the item at index 1 is marked completed, counted as viewed and made the new
        // head. For example, the queue 7, 9, 2, 5 becomes 9, 2, 5, 7, so playback loops over the
        // whole list.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                position = 0;
                isPause = true;
                if (arrVideos.size() <= 1) {
                    videoloading.setVisibility(View.INVISIBLE);
                    videoThumb.setVisibility(View.VISIBLE);
                    videoView.seekTo(0);
                } else {
                    objSelected = arrVideos.get(1);
                    objSelected.isCompleted = 1;
                    addVideoCompleted(getApplicationContext(), objSelected);

                    objSelected.num_view++;
                    connectServer(3, objSelected.Id);

                    ArrayList<VideoObj> arr = new ArrayList<VideoObj>(arrVideos);
                    orderByVideo(arr, objSelected);
                    showPlayVideoView(true);
                }
            }
        });
        // The custom view reports play and pause, so isPause follows what the user does with the
        // controls.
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

    /**
     * Redraws the rows that show obj in the player list and the search list. adapter exists only
     * once the player list has been opened. The rows are found by the item, as a page's index is
     * its row in the list a download or removal was started from.
     */
    private void updateCellsOf(VideoObj obj) {
        if (adapter != null && arrVideos.contains(obj)) {
            updateOnlyCell(arrVideos.indexOf(obj));
        }
        if (adapterSearchVideo != null && arrSearch.contains(obj)) {
            updateOnlyCellSearch(arrSearch.indexOf(obj));
        }
    }

    /**
     * Redraws one player-list row the same way updateOnlyCellSearch does. It then refreshes the
     * pages with -1 so that changes to likes, views or downloads also reach the tab lists.
     */
    public void updateOnlyCell(int index) {
        int visiblePosition = mListviewVideo.getFirstVisiblePosition();
        View view = mListviewVideo.getChildAt(index - visiblePosition);
        mListviewVideo.getAdapter().getView(index, view, mListviewVideo);

        pageAdapter.refreshPage(-1);
    }

    /**
     * Download control
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results are handled only on API 23 and above, matching callDownload. Code 99 is the
        // storage request: a grant resumes the download of objectDown, and a denial or an empty
        // result shows a dialog instead.
        if (Build.VERSION.SDK_INT > 22) {
            switch (requestCode) {
                case 99: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callDownload();
                    } else {
                        msgUtil.showDialogMessage(this, "Permission Denied", "App does not download this file because you have denied permission access SD-CARD.", false, true);
                    }
                    return;
                }
            }
        }
    }

    private void callDownload() {
        // On API 23 and above, write access to external storage must be granted at run time. When
        // it is missing, the request is made either directly or after an explanation dialog, and
        // onRequestPermissionsResult continues with code 99. Below API 23, or once access is
        // granted, the overlay is shown and a DownloadTask for objectDown is run with its mp4
        // link.
        if (Build.VERSION.SDK_INT > 22) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoTabActivity.this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(VideoTabActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                }
            } else {
                layoutDownload.setVisibility(View.VISIBLE);
                downloadTask = new DownloadTask(this, objectDown.Id, objectDown.fileName, downloadDelegate);
                String link = objectDown.mp4;
                downloadTask.execute(link);
            }
        } else {
            layoutDownload.setVisibility(View.VISIBLE);
            downloadTask = new DownloadTask(this, objectDown.Id, objectDown.fileName, downloadDelegate);
            String link = objectDown.mp4;
            downloadTask.execute(link);
        }
    }

    /**
     * Connect server
     */
    Dialog dialogProgress = null;
    /**
     * The most recent entry request. Each connectServer call replaces it with a new task.
     */
    AsyncTaskEntry asynEntryTask = null;
    /**
     * Sends request idReq: 0 channels, 1 like, 2 dislike, 3 view, 4 search. video_id is used only
     * by requests 1 to 3. When offline, a dialog is shown and nothing is sent.
     */
    private void connectServer(int idReq, Integer video_id) {
        if (!isNetworkAvailable()) {
            msgUtil.showDialogMessage(this, "You're offline", "Please check connection on your device.", false, true);
        } else {
            // Channel and search requests show a loading dialog that cannot be cancelled, from
            // start until success or failure. Like, dislike and view requests run without it.
            if (idReq == 0 || idReq == 4) {
                dialogProgress = msgUtil.initCustomDialogProgress(this, "Loading", null);
                dialogProgress.setCancelable(false);
            }

            AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {
                @Override
                public void onStart(int idRequest) {
                    if (idRequest == 0 || idReq == 4) {
                        dialogProgress.show();
                    }
                }

                @Override
                public void onSuccess(int idRequest, String result) {
                    // A reply of "-1", compared ignoring case, is treated as a server error. Any
                    // other reply goes to parserData.
                    if (!result.equalsIgnoreCase("-1")) {
                        parserData(idRequest, result);
                    } else {
                        msgUtil.showDialogMessage(VideoTabActivity.this, "OOOppp!", "Something went wrong on server, please try again.", false, true);
                    }
                    if (idRequest == 0 || idReq == 4) {
                        dialogProgress.dismiss();
                    }
                }

                @Override
                public void onFailure(int idRequest, String contentErr) {
                    if (idReq == 0 || idReq == 4) {
                        dialogProgress.dismiss();
                    }

                    // A failure only shows its error text as a toast, and no list is changed.
                    msgUtil.showToast(VideoTabActivity.this, contentErr);
                }
            };

            // Every request posts key_api and type_os plus one field of its own, built as
            // ampersand-led pairs such as "&type_os=ANDROID&item_id=12".
            String url = "";
            StringBuffer buffer = null;
            switch (idReq) {
                case 0: {
                    url = urlUtil.getChannelVideo();
                    buffer = new StringBuffer();
                    buffer.append("&key_api=").append("YOUR_KEY_API");
                    buffer.append("&type_os=").append("ANDROID");
                    buffer.append("&topic_id=").append("3"); // Id value on server

                    asynEntryTask = new AsyncTaskEntry(entryDelegate);
                    break;
                }
                case 1: {
                    url = urlUtil.likeVideo();
                    buffer = new StringBuffer();
                    buffer.append("&key_api=").append("YOUR_KEY_API");
                    buffer.append("&type_os=").append("ANDROID");
                    buffer.append("&item_id=").append(video_id);

                    asynEntryTask = new AsyncTaskEntry(entryDelegate);
                    break;
                }
                case 2: {
                    url = urlUtil.disLikeVideo();
                    buffer = new StringBuffer();
                    buffer.append("&key_api=").append("YOUR_KEY_API");
                    buffer.append("&type_os=").append("ANDROID");
                    buffer.append("&item_id=").append(video_id);

                    asynEntryTask = new AsyncTaskEntry(entryDelegate);
                    break;
                }
                case 3: {
                    url = urlUtil.addViewVideo();
                    buffer = new StringBuffer();
                    buffer.append("&key_api=").append("YOUR_KEY_API");
                    buffer.append("&type_os=").append("ANDROID");
                    buffer.append("&item_id=").append(video_id);

                    asynEntryTask = new AsyncTaskEntry(entryDelegate);
                    break;
                }
                case 4: {
                    url = urlUtil.searhcVideo();
                    buffer = new StringBuffer();
                    buffer.append("&key_api=").append("YOUR_KEY_API");
                    buffer.append("&type_os=").append("ANDROID");
                    // The search text is trimmed and URL-encoded, so for example "how are you" is
                    // sent as "how%20are%20you".
                    buffer.append("&content=").append(Uri.encode(edtSearch.getText().toString().trim()));

                    asynEntryTask = new AsyncTaskEntry(entryDelegate);
                    break;
                }
                default:
                    break;
            }
            // Any other idReq leaves url empty, so no request is sent.
            if (url.length() > 0) {
                asynEntryTask.executePost(idReq, url, buffer.toString());
            }
        }
    }

    /**
     * Parser Json Data
     */
    private void parserData(int idREQ, String result) {
        // Only channel (0) and search (4) replies carry data to parse. Replies to like, dislike
        // and view are ignored. A parse error shows the list as it stands and the server error.
        try {
            ParserJsonData parserJson = new ParserJsonData();
            switch (idREQ) {
                case 0: {
                    // Cleared and refilled rather than replaced, since the page adapter is built
                    // around this list.
                    if (arrChannels == null) {
                        arrChannels = new ArrayList<>();
                    } else {
                        arrChannels.clear();
                    }

                    List<VideoChannelObj> arr = parserJson.parserChannel(VideoTabActivity.this, result);
                    arrChannels.addAll(arr);

                    initPageData();
                    break;
                }
                case 4: {
                    if (arrSearch == null) {
                        arrSearch = new ArrayList<>();
                    } else {
                        arrSearch.clear();
                    }

                    List<VideoObj> arr = parserJson.parserVideo(getApplicationContext(), result);

                    // Add Ads
                    int index = 0;
                    int nAds = 0;
                    if (startAppNativeAd != null) {
                        nAds = startAppNativeAd.getNativeAds().size();
                    }
                    for (VideoObj obj : arr) {
                        // Each result is checked for a local file, and its thumbnail is requested
                        // in the background under a name made of its Id, topic_id and channel_id.
                        // The row is redrawn when the image arrives.
                        obj.getLocalFile(getApplicationContext());
                        connectGetImage(0, obj.Id, obj.Id + "_" + obj.topic_id + "_" + obj.channel_id, 0, obj.image);

                        // Add ads
                        if (nAds > 0) {
                            int i = index % nAds;
                            if (i >= 0 && i < nAds) {
                                NativeAdDetails nItem = startAppNativeAd.getNativeAds().get(i);
                                obj.startAds = nItem;
                            }
                        }

                        arrSearch.add(obj);
                        index++;
                    }
                    // End add ads

                    initListSearch();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adapterSearchVideo != null) adapterSearchVideo.notifyDataSetChanged();
            msgUtil.showDialogMessage(VideoTabActivity.this, "OOOppp!", "Something went wrong on server, please try again.", false, true);
        }
    }

    /**
     * Get Image
     */
    AsyncTaskBitmap asynBitmapTask = null;
    /**
     * Fetches one image in the background. For type 0, the bitmap is stored on the search result
     * with the matching Id and that row is redrawn. Other types do nothing with the result, and
     * failures are ignored.
     */
    private void connectGetImage(int type, int ID, String name, int indexBitmap, String url) {
        asynBitmapTask = new AsyncTaskBitmap(new AsyncTaskBitmapDelegate() {
            @Override
            public void onStart(int idRequest, int indexBitmap) {

            }

            @Override
            public void onSuccess(int ID, int indexBitmap, Bitmap bm, String name) {
                try {
                    switch (type) {
                        case 0: {
                            int index = 0;
                            // The loop stops at the first matching Id, so index is that result's
                            // row in arrSearch.
                            for (VideoObj v : arrSearch) {
                                if (v.Id == ID) {
                                    v.videoThumb = bm;
                                    break;
                                }
                                index++;
                            }
                            updateOnlyCellSearch(index);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int idRequest, int indexBitmap, String contentErr) {
            }
        });
        asynBitmapTask.excuteBitmap(ID, indexBitmap, url, "", name);
    }

}
