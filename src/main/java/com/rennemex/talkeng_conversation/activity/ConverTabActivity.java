/*
 * Shows one conversation lesson from the static lesson list as a tabbed pager, with next and
 * previous buttons that move through that list and reuse the same pager adapter. onCreate wires
 * the views and ads, then calls initData, which every lesson change also calls to set the title,
 * count the lesson view for interstitial ads, mark the lesson completed and feed the adapter. A
 * page asks for an audio download through callbackListener, and callDownload checks the storage
 * permission first. When that permission is granted from the system prompt,
 * onRequestPermissionsResult starts the same download again from the saved static fields.
 * downloadDelegate then drives the progress overlay and records the finished file on the matching
 * lesson.
 */
package com.rennemex.talkeng_conversation.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.LessonObj;
import com.rennemex.talkeng_conversation.server.ParserJsonData;
import com.rennemex.talkeng_conversation.server.asyntasks.DownloadTask;
import com.rennemex.talkeng_conversation.server.asyntasks.DownloadTaskDelegate;
import com.rennemex.talkeng_conversation.utils.MessageUtil;
import com.rennemex.talkeng_conversation.views.CircularSeekBar;
import com.rennemex.talkeng_conversation.views.tabpage.ConverPagerAdapter;
import com.rennemex.talkeng_conversation.views.tabpage.ListenPageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the lesson list and the starting index, keeps the current lesson, and owns the download
 * overlay whose state downloadDelegate changes.
 */
public class ConverTabActivity extends BaseActivity {
    /**
     * Shared by every instance and must be filled before this activity starts, because onCreate
     * reads an element from it at once and the buttons index into it.
     */
    public static ArrayList<LessonObj> arrLesson;
    private LessonObj objSelect;
    /**
     * Position of objSelect in arrLesson; the buttons keep it between 0 and size minus 1.
     */
    private Integer indexSelect;
    private TextView title = null;
    private Button btnPre = null;
    private Button btnNext = null;

    /**
     * The last requested download, kept so that a permission result can retry it and the cancel
     * button can name it; being static, it is shared by all instances.
     */
    private static int ID = -1;
    private static String nameFile = "";
    private static String urlFile = "";

    private ViewPager viewPager = null;
    private ConverPagerAdapter pageAdapter = null;
    private PagerSlidingTabStrip tabsStrip = null;

    private DownloadTask downloadTask = null;
    private RelativeLayout layoutDownload = null;
    private CircularSeekBar downloadSeekbar = null;
    private TextView lblPercel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conver_tab);

        // Defaults to the first lesson when the intent carries no index; an index past the end of
        // arrLesson makes the get below throw.
        indexSelect = getIntent().getIntExtra("index", 0);
        title = (TextView) findViewById(R.id.title_lesson);
        title.setTypeface(font);

        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };

        // The banner is loaded only after the first native ad reports a load or a failure, so the
        // two requests do not start together.
        NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest request1 = new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAds.loadAd(new AdRequest.Builder().build());
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
            }
        });

        NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
        AdRequest r2 = new AdRequest.Builder().build();
        n2.loadAd(r2);

        NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
        AdRequest r3 = new AdRequest.Builder().build();
        n3.loadAd(r3);

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays on the last lesson rather than wrapping; with 5 lessons and index 4, 4 + 1
                // < 5 fails and nothing changes.
                if(indexSelect + 1 < arrLesson.size()) {
                    indexSelect = indexSelect + 1;
                    objSelect = arrLesson.get(indexSelect);
                    initData();
                }
            }
        });

        btnPre = (Button) findViewById(R.id.btnPre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays on the first lesson; at index 0 the click does nothing.
                if(indexSelect - 1 >= 0) {
                    indexSelect = indexSelect - 1;
                    objSelect = arrLesson.get(indexSelect);
                    initData();
                }
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(auService.isPlaying()) {
                    auService.playUrlAudio("", "");
                }
                // Stops the shared audio service before leaving, so playback does not go on after
                // this screen closes; the result lets the caller know the user came back.
                auService.cancelPlayer();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);

        tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The strip's first child is the row of tab views, one TextView per page; all tabs
                // stay bold and only the selected one takes the main colour.
                LinearLayout mTabsLinearLayout = ((LinearLayout) tabsStrip.getChildAt(0));
                for(int i =0; i< mTabsLinearLayout.getChildCount(); i ++) {
                    TextView tv = (TextView)mTabsLinearLayout.getChildAt(i);
                    tv.setTypeface(BaseActivity.fontBold);
                    if(i == position) {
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

        ImageButton btnCancelDownload = (ImageButton) findViewById(R.id.download_cancel);
        btnCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay straight away instead of waiting for a failure callback, and
                // clears the percent label so the next download starts blank.
                downloadTask.cancelDownload(nameFile);
                downloadSeekbar.setVisibility(View.GONE);
                layoutDownload.setVisibility(View.GONE);
                lblPercel.setText("");
            }
        });

        layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        layoutDownload.setVisibility(View.GONE);
        downloadSeekbar = (CircularSeekBar) findViewById(R.id.download_seekbar);
        // A maximum of 100 lets the percent from onUpdate be used as the progress value as it is.
        downloadSeekbar.setMax(100);
        lblPercel = (TextView) findViewById(R.id.dowload_percel);

        // Runs only after every view above exists, because initData uses the title, pager and tab
        // strip.
        objSelect = arrLesson.get(indexSelect);
        initData();
    }

    /**
     * Loads objSelect into the screen; onCreate and both lesson buttons call this after setting
     * objSelect and indexSelect.
     */
    private void initData() {
        title.setText(objSelect.title);

        // Once the app has been opened at least five times and ads are not removed, every fifth
        // lesson shown gets a full-screen ad: counts 5, 10 and 15 show one, and 6 to 9 do not. The
        // other ad source is used when the interstitial is not ready.
        numOpenDetail ++;
        if(!REMOVE_ADS && numOpen >= 5) {
            if(numOpenDetail%5 == 0) {
                if(mInterstitialAds.isLoaded()) {
                    mInterstitialAds.show();
                } else {
                    mStartAppAds.showAd();
                }
            }
        }

        // Marks the lesson completed the first time it is shown and saves that once; later visits
        // skip the write.
        if (objSelect.isCompleted == 0) {
            objSelect.isCompleted = 1;
            objSelect.update(ConverTabActivity.this);
        }
        // The adapter is built once and bound to the strip; later lessons go through refreshPage
        // so the pager and its fragments are reused. The new strip has no selection event yet, so
        // tab 0 is styled as selected by hand, in the same way as onPageSelected.
        if(pageAdapter == null) {
            pageAdapter = new ConverPagerAdapter(getSupportFragmentManager(), objSelect, ConverTabActivity.this, callbackListener);
            viewPager.setAdapter(pageAdapter);
            tabsStrip.setViewPager(viewPager);
            LinearLayout mTabsLinearLayout = ((LinearLayout) tabsStrip.getChildAt(0));
            for(int i =0; i< mTabsLinearLayout.getChildCount(); i ++) {
                TextView tv = (TextView)mTabsLinearLayout.getChildAt(i);
                tv.setTypeface(BaseActivity.fontBold);
                if(i == 0) {
                    tv.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }
        } else {
            pageAdapter.refreshPage(objSelect);
        }
    }

    /**
     * Passed to the adapter so a page can start a download through this activity.
     */
    ListenPageActivity.CallBackListener callbackListener = new ListenPageActivity.CallBackListener() {
        @Override
        public void click_download(int id, String name, String url) {
            // The request is saved in the static fields before calling callDownload, because a
            // permission prompt may end this call and the retry in onRequestPermissionsResult
            // reads these fields.
            ID = id;
            nameFile = name;
            urlFile = url;

            callDownload(ID, nameFile, urlFile);
            viewPager.getCurrentItem();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Runtime permissions apply from API 23; on older devices this callback does nothing and
        // callDownload skips the check. An interrupted request brings no results and does nothing.
        if(Build.VERSION.SDK_INT > 22 && grantResults.length > 0) {
            switch (requestCode) {
                // Code 99 is the storage request from callDownload; a grant retries the saved
                // download, and a denial explains why nothing was fetched.
                case 99: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callDownload(ID, nameFile, urlFile);
                    } else {
                        msgUtil.showDialogMessage(this, "Permission Denied", "App does not download this file because you have denied permission access SD-CARD.", false, true);
                    }
                    return;
                }
                // Code 100 is the record-audio request; a grant tells the adapter to refresh its
                // recording page, and a denial asks again while the system still offers a
                // rationale, otherwise it shows a message.
                case 100: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if(pageAdapter != null) {
                            pageAdapter.refreshRecord(1);
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    100);
                        } else {
                            MessageUtil msgUtil = new MessageUtil();
                            msgUtil.showDialogMessage(this, "Permission Denied", "You don't allow app use record audio permission on device", false, true);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * On API 23 and above, the download starts only when write access to external storage is
     * already granted. Otherwise it asks with code 99, after an explanation dialog if the system
     * wants a rationale, and onRequestPermissionsResult calls this method again on a grant. Older
     * versions start the download directly.
     */
    private void callDownload(final int ID, final String fileName, final String fileUrl) {
        if(Build.VERSION.SDK_INT > 22) {
            int permission = ContextCompat.checkSelfPermission(ConverTabActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(ConverTabActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConverTabActivity.this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(ConverTabActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(ConverTabActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            99);
                }
            } else {

                layoutDownload.setVisibility(View.VISIBLE);
                downloadTask = new DownloadTask(ConverTabActivity.this, ID, fileName, downloadDelegate);
                String link = urlFile;
                // The URL is taken from the static urlFile rather than the parameter, then
                // percent-encoded except for the characters in ParserJsonData.ALLOWED_URI_CHARS,
                // so spaces and other unsafe characters in a file URL can still be fetched.
                String encodedUrl = Uri.encode(link, ParserJsonData.ALLOWED_URI_CHARS);
                downloadTask.execute(encodedUrl);
            }
        } else {
            layoutDownload.setVisibility(View.VISIBLE);
            downloadTask = new DownloadTask(ConverTabActivity.this, ID, fileName, downloadDelegate);
            String link = urlFile;
            String encodedUrl = Uri.encode(link, ParserJsonData.ALLOWED_URI_CHARS);
            downloadTask.execute(encodedUrl);
        }
    }

    /**
     * Receives progress from the running DownloadTask and keeps the overlay in step with it; a
     * success or a failure always hides the overlay and clears urlFile.
     */
    private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {
        @Override
        public void onUpdate(int idRequest, int song_id, int percel) {
            downloadSeekbar.setProgress(percel);
            // Shows the same value as text, so a progress of 42 reads "42%".
            lblPercel.setText(String.valueOf(percel) + "%");
        }

        @Override
        public void onStart(int idRequest, int _id) {
            downloadSeekbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int idRequest, int _id, File localFile) {
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
            lblPercel.setText("");

            // The downloaded file is recorded on the in-memory lesson it was started for (the
            // download's id), which next or previous may have left, so the pages can play it
            // without downloading again.
            LessonObj obj = objSelect;
            // When several lessons share the id, the last one in the list wins; when none matches,
            // the current lesson gets the file.
            for(LessonObj lesson : arrLesson) {
                if(lesson.Id == _id) obj = lesson;
            }
            obj.isMp3Downloaded = true;
            obj.filePathmp3 = localFile;

            if(pageAdapter != null && obj == objSelect) {
                // Only the page currently shown is refreshed with the new file, and only while it
                // shows that lesson.
                pageAdapter.refreshDownloadSuccess(viewPager.getCurrentItem(), localFile);
            }
            // Unlike initData, this shows a full-screen ad after every successful download,
            // subject to the same five-opens and removed-ads conditions.
            if(!REMOVE_ADS && numOpen >= 5) {
                if(mInterstitialAds.isLoaded()) {
                    mInterstitialAds.show();
                } else {
                    mStartAppAds.showAd();
                }
            }
            msgUtil.showToast(ConverTabActivity.this, "Congratulations! You have downloaded file success.");
            urlFile = "";
        }

        @Override
        public void onFailure(int idRequest, int song_id, String contentErr) {
            // A failure shows no message; it only resets the overlay and forgets the URL.
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
            lblPercel.setText("");
            urlFile = "";
        }
    };
}
