/*
 * Shows the lessons of the sub-category passed in the launching intent, alongside native and
 * banner ads and a slide-in menu of other apps. onCreate reads the SubCatObj extra, wires the
 * header, menu and ad views, then calls loadData, which fetches matching LessonObj rows, prepares
 * each one and hands the list to setListview to build or refresh the adapter. Adapter callbacks
 * either toggle a lesson's like flag and redraw only that row, or, for categories 7 to 9, open
 * ConverTabActivity with request code 19. onActivityResult then redraws the list when that screen
 * returns RESULT_OK.
 */
package com.rennemex.talkeng_conversation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.LessonAdapter;
import com.rennemex.talkeng_conversation.models.LessonObj;
import com.rennemex.talkeng_conversation.models.SubCatObj;
import com.rennemex.talkeng_conversation.views.MyListView;

import java.util.ArrayList;

public class TalkEngActivity extends BaseActivity {

    private ListView mListview = null;
    private LessonAdapter adapter = null;
    /**
     * One list instance is shared with the adapter and with ConverTabActivity; loadData clears and
     * refills it instead of replacing it, so every holder keeps seeing current data.
     */
    private ArrayList<LessonObj> arrLesson;
    /**
     * Assigned later in onCreate than the btnMore listener that uses it, which works because the
     * listener reads the field only at click time.
     */
    private RelativeLayout croosMenuLayout = null;
    private SubCatObj subObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talkeng);
        // The banner is not requested here; it loads only after the third native ad reports
        // success or failure, so its request always follows that result.
        final AdView bannerAds = (AdView)findViewById(R.id.banner_ads);
        // Banner listener: shows the banner only when REMOVE_ADS is false and numOpen is at least
        // 5, so with numOpen 4 it stays hidden even after loading.
        final AdListener listener =new AdListener() {
            @Override
            public void onAdLoaded() {
                if(!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        bannerAds.setVisibility(View.VISIBLE);
                    }
                }
                super.onAdLoaded();
            }
        };
        NativeExpressAdView n1 = (NativeExpressAdView)findViewById(R.id.n_adView1);
        AdRequest r1=new AdRequest.Builder().build();
        n1.loadAd(r1);
        NativeExpressAdView n2 = (NativeExpressAdView)findViewById(R.id.n_adView2);
        AdRequest r2=new AdRequest.Builder().build();
        n2.loadAd(r2);
        final NativeExpressAdView n3 = (NativeExpressAdView)findViewById(R.id.n_adView3);
        AdRequest r3=new AdRequest.Builder().build();
        n3.loadAd(r3);
        // Both callbacks start the banner load, so the banner is requested whether or not this
        // native ad fills; this view itself is shown under the same REMOVE_ADS and numOpen rule.
        n3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest request1=new AdRequest.Builder().build();
                bannerAds.loadAd(request1);
                bannerAds.setAdListener(listener);
                if(!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        n3.setVisibility(View.VISIBLE);
                    }
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdRequest request=new AdRequest.Builder().build();
                bannerAds.loadAd(request);
                bannerAds.setAdListener(listener);
            }
        });
        // With no SubCatObj extra there is nothing to query, so a warning dialog is shown and
        // onCreate returns before any button, menu or list is wired.
        Bundle bundle = getIntent().getExtras();
        subObj = bundle.getParcelable("subobj");
        if (subObj == null) {
            msgUtil.showDialogMessage(this, "Warning!", "Can not load data at the moment, please try again", false, true);
            return;
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);
        title.setText(subObj.name);

        ImageButton btnMore = (ImageButton) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croosMenuLayout.setVisibility(View.VISIBLE);
                animationManager.runAnimations(TalkEngActivity.this, croosMenuLayout, R.anim.slide_show_left);
                croosMenuLayout.setBackgroundColor(Color.parseColor("#55033855"));
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition must come right after finish for the slide animation
                // to replace the default exit transition.
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });

        croosMenuLayout = (RelativeLayout) findViewById(R.id.croos_menu);
        croosMenuLayout.setVisibility(View.GONE);
        // Tapping anywhere on the overlay hides it again and sets the second color string as its
        // background.
        croosMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croosMenuLayout.setVisibility(View.GONE);
                animationManager.runAnimations(TalkEngActivity.this, croosMenuLayout, R.anim.slide_hide_right);
                croosMenuLayout.setBackgroundColor(Color.parseColor("#00033855"));
            }
        });

        // Each menu button passes a package name and a store page address to openApp from the base
        // activity.
        ImageButton btnCourse1 = (ImageButton) findViewById(R.id.btnCourse1);
        btnCourse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbclower","https://play.google.com/store/apps/details?id=com.mobilephl.bbclower");
            }
        });

        ImageButton btnCourse2 = (ImageButton) findViewById(R.id.btnCourse2);
        btnCourse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbcinter","https://play.google.com/store/apps/details?id=com.mobilephl.bbcinter");
            }
        });

        ImageButton btnCourse3 = (ImageButton) findViewById(R.id.btnCourse3);
        btnCourse3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.ec3","https://play.google.com/store/apps/details?id=com.mobilephl.ec3");
            }
        });
        ImageButton btnYouNeed = (ImageButton) findViewById(R.id.btnYouNeed);
        btnYouNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbc_youneed","https://play.google.com/store/apps/details?id=com.mobilephl.bbc_youneed");
            }
        });
        ImageButton btnMyWay = (ImageButton) findViewById(R.id.btnMyWay);
        btnMyWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbc_myway","https://play.google.com/store/apps/details?id=com.mobilephl.bbc_myway");
            }
        });
        ImageButton btn6Mins = (ImageButton) findViewById(R.id.btn6Mins);
        btn6Mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.english6mins","https://play.google.com/store/apps/details?id=com.mobilephl.english6mins");
            }
        });
        ImageButton btnWespeak = (ImageButton) findViewById(R.id.btnWeSpeak);
        btnWespeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.wespeak","https://play.google.com/store/apps/details?id=com.mobilephl.wespeak");
            }
        });
        ImageButton btnEAW = (ImageButton) findViewById(R.id.btnEAW);
        btnEAW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.eawork","https://play.google.com/store/apps/details?id=com.mobilephl.eawork");
            }
        });
        ImageButton btnSpeakEng = (ImageButton) findViewById(R.id.btnSpeakEng);
        btnSpeakEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.speakenglish","https://play.google.com/store/apps/details?id=com.mobilephl.speakenglish");
            }
        });
        ImageButton btnDrama = (ImageButton) findViewById(R.id.btnDrama);
        btnDrama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.drama_english","https://play.google.com/store/apps/details?id=com.mobilephl.drama_english");
            }
        });
        ImageButton btnPronun = (ImageButton) findViewById(R.id.btnPronun);
        btnPronun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("com.mobilephl.bbcpronunciation","https://play.google.com/store/apps/details?id=com.mobilephl.bbcpronunciation");
            }
        });
        // The cast requires the layout's listview to be a MyListView; loadData needs subObj, which
        // the early return above ensures is set.
        mListview = (MyListView) findViewById(R.id.listview);
        loadData();
    }

    private void loadData() {
        // Copies the rows for this topic, category and sub-category ids so the loop below works on
        // its own list.
        ArrayList<LessonObj> arr = new ArrayList<LessonObj>(LessonObj.getAll(subObj.topic_id, subObj.cat_id, subObj.Id));
        if (arrLesson == null) {
            arrLesson = new ArrayList<LessonObj>();
        } else {
            arrLesson.clear();
        }
        // decodeContent and loadThumb run on each lesson, on this thread, before it is added, so
        // the adapter only receives prepared objects.
        for (int i = 0; i < arr.size(); i++) {
            LessonObj obj = arr.get(i);
            obj.decodeContent(this);
            obj.loadThumb(this);
            arrLesson.add(obj);
        }
        setListview();
    }

    /**
     * Creates the adapter once and attaches it on the first call; later calls only notify it,
     * since it already holds arrLesson.
     */
    private void setListview() {
        if (adapter == null) {
            adapter = new LessonAdapter(this, R.layout.item_lesson, arrLesson, new LessonAdapter.ESLListener() {

                @Override
                public void click_like(LessonObj obj, int position) {
                    // Flips the flag between 1 and 0, e.g. 1 becomes 0, then persists it and
                    // redraws just that row.
                    obj.isLiked = (obj.isLiked == 1 ? 0 : 1);
                    obj.update(TalkEngActivity.this);
                    updateOnlyCell(position);
                }

                @Override
                public void click_Item(LessonObj item, int pos) {
                    if (item != null) {
                        // Only categories 7 to 9 set up an intent here.
                        if (item.cat_id >= 7 && item.cat_id <= 9) {
                            // The whole lesson list is handed over through a static field by
                            // reference, and the tapped position goes in the index extra.
                            ConverTabActivity.arrLesson = arrLesson;
                            intent = new Intent(TalkEngActivity.this, ConverTabActivity.class);
                        }

                        intent.putExtra("index", pos);
                        // Request code 19 is matched in onActivityResult to refresh the list on
                        // return.
                        startActivityForResult(intent, 19);
                        overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                    }
                }
            });
        }

        // An existing adapter is only notified, so the list keeps its scroll position.
        if (mListview.getAdapter() == null) {
            mListview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds one row in place by passing its current child view to getView as the view to reuse;
     * child indexes count from the first visible row, e.g. first visible 3 and position 5 give
     * child 2.
     */
    private void updateOnlyCell(int position){
        int first = mListview.getFirstVisiblePosition();
        View v = mListview.getChildAt(position - first);
        mListview.getAdapter().getView(position, v, mListview);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for request 19 with RESULT_OK; since the list was shared by reference,
        // changes made to its lesson objects on the other screen appear after this.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}
