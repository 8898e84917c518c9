/*
 * Shows a list of quiz games, filled from QuizGameObj.getAll() or, when that is empty or the user
 * pulls down at the top of the list, from the server. onCreate wires the ad views, the slide-in
 * menu of app links and the scroll listener, then calls loadData, which either renders through
 * setListview or calls connectServer. connectServer posts a request carrying lastID, and its
 * delegate hands successful results to parserData, which merges new quizzes by Id into arrQuiz and
 * renders again. arrQuiz, lastID and isLoadMore are the state these steps share, and isLoadMore
 * stops a pull from starting a second request while one is running. Tapping a quiz hands it to
 * QuizGameActivity through a static field, and the list refreshes when that screen returns
 * RESULT_OK.
 */
package com.rennemex.talkeng_conversation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.QuizGameAdapter;
import com.rennemex.talkeng_conversation.models.QuizGameObj;
import com.rennemex.talkeng_conversation.server.ParserJsonData;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntry;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntryDelegate;
import com.rennemex.talkeng_conversation.views.MyListView;
import com.rennemex.talkeng_conversation.views.OnDetectScrollListener;

import java.util.ArrayList;
import java.util.List;

public class QuizListActivity extends BaseActivity {
    /**
     * Highest quiz Id seen so far, sent as last_index on every request. Because it is static,
     * every instance of this activity shares it, and this class only ever raises it and never
     * resets it; loading Ids 3, 9 and 5 leaves it at 9.
     */
    private static int lastID = 0;
    private MyListView mListview = null;
    private View footer;
    private QuizGameAdapter adapter = null;
    /**
     * Backing list passed to the adapter. It is cleared and refilled rather than replaced, so the
     * reference the adapter was given stays the one being changed.
     */
    private ArrayList<QuizGameObj> arrQuiz;

    /**
     * True while a pull-to-load request is pending. The scroll listener sets it, and every exit
     * path of connectServer clears it, including the offline one.
     */
    private boolean isLoadMore = false;
    /**
     * Overlay holding the app-link buttons. It is assigned further down in onCreate, which still
     * comes before any click that reads it can run.
     */
    private RelativeLayout croosMenuLayout = null;
    Dialog dialogProgress = null;
    AsyncTaskEntry asynEntryTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_list);

        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only when ads are not removed and numOpen is at least
                // 5; otherwise it loads, but its visibility is left as it is.
                if (!REMOVE_ADS && numOpen >= 5) {
                    bannerAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };

        final NativeExpressAdView n1 = (NativeExpressAdView) findViewById(R.id.n_adView1);
        final AdRequest r1 = new AdRequest.Builder().build();
        n1.loadAd(r1);

        final NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.n_adView2);
        final AdRequest r2 = new AdRequest.Builder().build();
        n2.loadAd(r2);

        final NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.n_adView3);
        final AdRequest r3 = new AdRequest.Builder().build();
        n3.loadAd(r3);
        // The banner request is chained to this ad's outcome, so the banner loads only after the
        // third native ad has either loaded or failed. The third native ad gets the same
        // visibility test as the banner.
        n3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
                if (!REMOVE_ADS && numOpen >= 5) {
                    n3.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
            }
        });

        ImageButton btnMore = (ImageButton) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croosMenuLayout.setVisibility(View.VISIBLE);
                animationManager.runAnimations(QuizListActivity.this, croosMenuLayout, R.anim.slide_show_left);
                croosMenuLayout.setBackgroundColor(Color.parseColor("#55033855"));
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });

        // Starts hidden. Tapping the overlay itself closes it and undoes the animation and
        // background set by btnMore.
        croosMenuLayout = (RelativeLayout) findViewById(R.id.croos_menu);
        croosMenuLayout.setVisibility(View.GONE);
        croosMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croosMenuLayout.setVisibility(View.GONE);
                animationManager.runAnimations(QuizListActivity.this, croosMenuLayout, R.anim.slide_hide_right);
                croosMenuLayout.setBackgroundColor(Color.parseColor("#00033855"));
            }
        });

        ImageButton btnCourse1 = (ImageButton) findViewById(R.id.btnCourse1);
        btnCourse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these buttons passes openApp a package name together with the store page
                // link for that same package.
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

        LayoutInflater inflater = (LayoutInflater) QuizListActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because connectServer attaches it later with addHeaderView, at
        // the top of the list where newer quizzes appear.
        footer = inflater.inflate(R.layout.footer_loadmore, null, false);

        mListview = (MyListView) findViewById(R.id.listview);

        mListview.setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onUpScrolling() {
                // Pulling down at the top of the list loads newer quizzes
                if (listIsAtTop())
                    if (!isLoadMore) {
                        // Set before connectServer so that further scroll events during the
                        // request are ignored.
                        isLoadMore = true;
                        connectServer(0);
                    }
            }

            @Override
            public void onDownScrolling() {
            }
        });

        loadData();
    }

    private boolean listIsAtTop() {
        // An empty list counts as being at the top; otherwise the first child row must have a top
        // of exactly 0.
        return mListview.getChildCount() == 0 || mListview.getChildAt(0).getTop() == 0;
    }


    private void loadData() {
        // Each object is decoded before it is shown, and lastID is raised to the largest Id found,
        // so the next request continues from the stored data.
        ArrayList<QuizGameObj> arr = new ArrayList<QuizGameObj>(QuizGameObj.getAll());
        if (arrQuiz == null)
            arrQuiz = new ArrayList<>();
        else
            arrQuiz.clear();

        // With nothing stored, the list stays empty and a first load is requested. connectServer
        // sees the empty list and uses the blocking progress dialog instead of the header.
        if (arr.size() > 0) {
            for (int index = 0; index < arr.size(); index++) {
                QuizGameObj obj = arr.get(index);
                obj.decodeContent();
                arrQuiz.add(obj);
                if (lastID < obj.Id)
                    lastID = obj.Id;
            }
            setListview();
        } else
            connectServer(0);
    }

    private void setListview() {
        // The adapter is built only once and keeps the arrQuiz reference. Later calls reuse it and
        // only report that the data changed.
        if (adapter == null) {
            adapter = new QuizGameAdapter(this, R.layout.item_game, arrQuiz, new QuizGameAdapter.QuizListener() {
                @Override
                public void click_item(QuizGameObj quiz, int position) {
                    if (quiz != null) {
                        // The chosen quiz is handed over through a static field before the
                        // activity starts. Request code 29 is the value onActivityResult checks.
                        QuizGameActivity.quizObj = quiz;
                        intent = new Intent(QuizListActivity.this, QuizGameActivity.class);
                        startActivityForResult(intent, 29);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                }
            });
        }

        // The first call attaches the adapter, and later calls only refresh the rows.
        if (mListview.getAdapter() == null)
            mListview.setAdapter(adapter);
        else
            adapter.notifyDataSetChanged();
    }

    private void updateOnlyCell(int position) {
        int visiblePosition = mListview.getFirstVisiblePosition();
        View v = mListview.getChildAt(position - visiblePosition);
        mListview.getAdapter().getView(position, v, mListview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 29) {
            if (resultCode == Activity.RESULT_OK) {
                // The whole list is redrawn because the quiz screen was handed the same object
                // that this list shows.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void connectServer(final int idReq) {
        // An empty list means a first load. This is decided once here, so the blocking dialog is
        // used only then, and pull-to-load uses the list header.
        final boolean isAdd = (arrQuiz.size() == 0);
        if (!isNetworkAvailable()) {
            isLoadMore = false;
            // When offline, only a first load warns the user; a pull just ends quietly after
            // isLoadMore is reset.
            if (isAdd)
                msgUtil.showDialogMessage(QuizListActivity.this, "You're offline",
                        "Please connect internet to load data in first time.", false, true);
        } else {
            if (isAdd) {
                dialogProgress = msgUtil
                        .initCustomDialogProgress(QuizListActivity.this, "Loading", null);
                // Made non-cancelable so a first load cannot be dismissed while the list is still
                // empty.
                dialogProgress.setCancelable(false);
            }

            // isAdd is fixed when the request starts, so the delegate undoes the same indicator
            // it showed, even if arrQuiz changes before the response arrives. dialogProgress is
            // only created when isAdd is true, and is only touched in that case.
            AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {

                @Override
                public void onStart(int idRequest) {
                    if (isAdd) {
                        // The dialog is shown here, in onStart, rather than when it is built. A
                        // pull shows the footer view as a list header instead.
                        dialogProgress.show();
                    } else
                        mListview.addHeaderView(footer);
                }

                @Override
                public void onSuccess(int idRequest, String result) {
                    // A body of exactly "-1", compared ignoring case, is treated as a server
                    // error. Anything else goes to the parser under the same request id.
                    if (!result.equalsIgnoreCase("-1"))
                        parserData(idRequest, result);
                    else
                        msgUtil.showDialogMessage(QuizListActivity.this, "OOOppp!",
                                "Something went wrong on server, please try again.", false, true);

                    // Both success and failure must clear isLoadMore, in both modes, or pulling
                    // down at the top would never start another request.
                    if (isAdd)
                        dialogProgress.dismiss();
                    else {
                        mListview.removeHeaderView(footer);
                    }
                    isLoadMore = false;
                }

                @Override
                public void onFailure(int idRequest, String contentErr) {
                    // Only a first load shows the error text, as a toast. A failed pull just
                    // removes the header.
                    if (isAdd) {
                        dialogProgress.dismiss();
                        msgUtil.showToast(QuizListActivity.this, contentErr);
                    } else {
                        mListview.removeHeaderView(footer);
                    }
                    isLoadMore = false;
                }
            };

            String url = urlUtil.getQuizGame();

            // Every parameter is written with a leading '&'. last_index carries lastID as it
            // stands when the request is built.
            StringBuffer parm = new StringBuffer();
            parm.append("&type_os=").append("ANDROID");
            parm.append("&key_api=").append("YOUR_API_KEY");
            parm.append("&last_index=").append(lastID);

            asynEntryTask = new AsyncTaskEntry(entryDelegate);
            asynEntryTask.executePost(idReq, url, parm.toString());
        }
    }

    private void parserData(int idREQ, String result) {
        try {
            // Worked out again from the list as it is when the response arrives, apart from the
            // isAdd captured in connectServer.
            boolean isAdd = false;
            if (arrQuiz.size() == 0) {
                isAdd = true;
            }

            ParserJsonData parserJson = new ParserJsonData();
            // Only request id 0 is handled; a response for any other id adds nothing and does not
            // redraw the list.
            switch (idREQ) {
                case 0:
                    List<QuizGameObj> arr = parserJson.parserQuizGame(this, result);
                    int index = 0;
                    for (QuizGameObj parsed : arr) {
                        boolean isExist = false;
                        // Duplicates are found by a linear scan on Id, so a quiz already in the
                        // list is skipped, and lastID is not touched for it.
                        for (QuizGameObj existing : arrQuiz) {
                            if (existing.Id == parsed.Id) {
                                isExist = true;
                                break;
                            }
                        }

                        // Example: starting empty, a batch A, B, C is appended as A, B, C.
                        // Starting from a list holding X, each new item goes in at index 0, so the
                        // same batch gives C, B, A, X.
                        if (!isExist) {
                            // Newer quizzes go to the top once the list already has items
                            if (isAdd || arrQuiz.size() == 0)
                                arrQuiz.add(parsed);
                            else
                                arrQuiz.add(0, parsed);

                            if (lastID < parsed.Id)
                                lastID = parsed.Id;
                        }
                        index++;
                    }
                    // Called once after the whole batch is merged, so the adapter is created or
                    // notified a single time per response.
                    setListview();
                    break;
            }
        } catch (Exception e) {
            // Any exception, including one thrown while parsing, shows the same message as a "-1"
            // response.
            e.printStackTrace();
            msgUtil.showDialogMessage(QuizListActivity.this, "OOOppp!",
                    "Something went wrong on server, please try again.", false, true);
        }
    }
}
