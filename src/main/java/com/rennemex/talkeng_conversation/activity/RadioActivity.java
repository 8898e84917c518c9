/*
 * Lists radio stations for the selected country and plays them through the shared audio service,
 * with a right-side sliding menu for switching countries. onCreate wires ads and buttons, then
 * posts a country request and a station request. parserData turns each response into arrCountry or
 * arrChannel, builds the menu or list, and fetches missing icons through connectGetImage.
 * callPlayAudio and the radioListener callbacks share indexObjSelect and radio_id_selected to
 * track the active row, writing its statusPlay before redrawing only that cell. The chosen country
 * and station are saved to preferences, and the saved station resumes when the list reloads.
 */
package com.rennemex.talkeng_conversation.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.AudioService;
import com.rennemex.talkeng_conversation.models.CountryAdapter;
import com.rennemex.talkeng_conversation.models.CountryObj;
import com.rennemex.talkeng_conversation.models.RadioAdapter;
import com.rennemex.talkeng_conversation.models.RadioObj;
import com.rennemex.talkeng_conversation.server.ParserJsonData;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskBitmap;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskBitmapDelegate;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntry;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntryDelegate;
import com.rennemex.talkeng_conversation.utils.CircleImage;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RadioActivity extends BaseActivity {

    /**
     * Request ids go into AsyncTaskEntry and come back to the delegate, which uses them to pick
     * the parser branch and to decide whether the progress dialog applies; only the radio request
     * uses the dialog.
     */
    private static final int ID_REQ_RADIO = 0;
    private static final int ID_REQ_COUNTRY = 1;

    // Views
    private ArrayList<RadioObj> arrChannel;
    private ArrayList<CountryObj> arrCountry;
    private CountryAdapter menudapter;
    private TextView title = null;
    private RadioAdapter adapter = null;
    private ListView mListview = null;
    private SlidingMenu menu = null;

    // Other
    private int indexObjSelect = -1;
    private final Handler handler = new Handler();

    ////////////////////////////////////////////////////////////////
    // SPECIAL METHOD

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        AdView bAdView = (AdView) findViewById(R.id.banner_ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        bAdView.loadAd(adRequest);

        NativeExpressAdView nAdView1 = (NativeExpressAdView) findViewById(R.id.n_adView1);
        AdRequest request1 = new AdRequest.Builder().build();
        nAdView1.loadAd(request1);

        final NativeExpressAdView nAdView2 = (NativeExpressAdView) findViewById(R.id.n_adView2);
        AdRequest request2 = new AdRequest.Builder().build();
        nAdView2.loadAd(request2);
        nAdView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad becomes visible only when REMOVE_ADS is false and numOpen has reached 5;
                // otherwise it keeps the visibility set in the layout.
                if (!REMOVE_ADS && numOpen >= 5) {
                    nAdView2.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        });

        NativeExpressAdView nAdView3 = (NativeExpressAdView) findViewById(R.id.n_adView3);
        AdRequest request3 = new AdRequest.Builder().build();
        nAdView3.loadAd(request3);

        title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);
        title.setText(countryName_selected);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (auService.isPlaying()) {
                    callPlayAudio(null, indexObjSelect);
                    auService.playUrlAudio("", "");
                }
                // The player is cancelled on every back press, whether or not it was playing,
                // before the activity finishes with a slide-to-the-right transition.
                auService.cancelPlayer();

                finish();
                overridePendingTransition(R.anim.slide_show_right,
                        R.anim.slide_hide_right);
            }
        });

        ImageButton btnCountry = (ImageButton) findViewById(R.id.btnCountry);
        btnCountry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menu != null) {
                    menu.setMode(SlidingMenu.RIGHT);
                    menu.toggle();
                }
            }
        });

        // Registering radioListener lets the service's loading callbacks update the playing row;
        // nothing is registered if the service is null.
        if (auService != null) {
            auService.listener = radioListener;
        }

        // ------- Radio
        indexObjSelect = -1;
        mListview = (ListView) findViewById(R.id.listview);

        // Connect server
        connectServer(ID_REQ_COUNTRY);
        // Both requests run asynchronously and may answer in either order; only the station
        // request shows the blocking progress dialog.
        connectServer(ID_REQ_RADIO);
    }

    /**
     * The adapter is created once and holds arrChannel, which parserData clears and refills in
     * place rather than replacing, so later loads only need notifyDataSetChanged.
     */
    private void setListview() {
        if (adapter == null) {
            adapter = new RadioAdapter(this, R.layout.item_radio, arrChannel, new RadioAdapter.RadioListener() {
                @Override
                public void click_item(RadioObj obj, int index) {
                    // IDs above 1000 belong to StartApp native ads
                    if (obj.ID > 1000) {
                        obj.item.sendClick(RadioActivity.this);
                    } else {
                        callPlayAudio(obj, index);
                    }
                }

                @Override
                public void click_mute(RadioObj obj, int index) {
                    // isMute is flipped first: unmuted sets both channels to volume 1.0, muted
                    // sets both to 0.0. The row is then re-bound so it can reflect the new flag.
                    isMute = !isMute;
                    if (!isMute) {
                        auService.player.setVolume(1.0f, 1.0f);
                    } else {
                        auService.player.setVolume(0.0f, 0.0f);
                    }
                    updateOnlyCell(index);
                }
            });
        }

        if (mListview.getAdapter() == null) {
            mListview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-binds a single row without refreshing the whole list. The child index is the list
     * position minus the first visible position: row 7 with row 5 first on screen is child 2.
     * Passing that existing view to getView rewrites it in place.
     */
    private void updateOnlyCell(int index) {
        int visiblePosition = mListview.getFirstVisiblePosition();
        View view = mListview.getChildAt(index - visiblePosition);
        mListview.getAdapter().getView(index, view, mListview);
    }

    /**
     * Does nothing for a null obj. Picking a different row resets the previous row's statusPlay to
     * 0, marks the new row 1, saves its ID under "radio_id" and streams its link. Tapping the same
     * row again toggles between paused (3) and playing (2).
     */
    private void callPlayAudio(RadioObj obj, int index)
    {
        if (obj != null)
        {
            if (indexObjSelect != index)
            {
                if (indexObjSelect >= 0)
                {
                    RadioObj lastObj = arrChannel.get(indexObjSelect);
                    lastObj.statusPlay = 0;
                    // radio_id_selected is cleared here and set to the new station's ID a few
                    // lines below.
                    radio_id_selected = -1;
                    updateOnlyCell(indexObjSelect);
                }

                indexObjSelect = index;
                RadioObj newObj = arrChannel.get(indexObjSelect);
                newObj.statusPlay = 1;
                radio_id_selected = newObj.ID;

                // save
                SharedPreferences settings = getSharedPreferences("TALK_CONVER1", 0);
                // This preference file is also written by the country menu; commit writes
                // synchronously before the stream starts.
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("radio_id", radio_id_selected);
                editor.commit();

                updateOnlyCell(indexObjSelect);
                final String link = newObj.link;
                auService.playUrlAudio(link, "");
            }
            else
            {
                RadioObj newObj = arrChannel.get(indexObjSelect);
                // On the already selected row, the service's current state decides the direction:
                // playing means pause, otherwise resume with go().
                if (auService.isPlaying())
                {
                    newObj.statusPlay = 3;
                    auService.pausePlayer();
                }
                else
                {
                    newObj.statusPlay = 2;
                    auService.go();
                }

                updateOnlyCell(indexObjSelect);
            }
        }
    }

    /**
     * Callbacks from AudioService. showloading marks the selected row 1 and hideloading marks it
     * 2, each followed by a single-row redraw; updateInfo and playFinish do nothing on this
     * screen.
     */
    AudioService.AudioServiceListener radioListener = new AudioService.AudioServiceListener() {

        @Override
        public void updateInfo() {

        }

        @Override
        public void showloading() {
            if (radio_id_selected != -1) {
                arrChannel.get(indexObjSelect).statusPlay = 1;
                updateOnlyCell(indexObjSelect);
            }
        }

        @Override
        public void hideloading() {
            if (indexObjSelect != -1) {
                arrChannel.get(indexObjSelect).statusPlay = 2;
                updateOnlyCell(indexObjSelect);
            }
        }

        @Override
        public void playFinish(boolean allowRepeat) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs once, on the first country response, because the menu adapter needs arrCountry. It
     * attaches a right-side SlidingMenu using the menu_country layout, leaves menu_offset of the
     * screen visible behind it and fades by 0.5.
     */
    private void initMenu()
    {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setBehindOffset((int) getResources().getDimension(R.dimen.menu_offset));
        menu.setFadeDegree(0.5f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_country);

        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
            }
        });

        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
            }
        });

        View v = menu.getRootView();

        AdView menuAds = (AdView) v.findViewById(R.id.country_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        menuAds.loadAd(adRequest);

        ListView cListview = (ListView) v.findViewById(R.id.country_list);
        menudapter = new CountryAdapter(this, R.layout.item_country, arrCountry, new CountryAdapter.CountryListener() {

            @Override
            public void click_item(CountryObj obj, int index) {
                // Entries with ID -1 and the current country just close the menu. Any other
                // country increments numOpenDetail, clears the selection, stops playback, saves
                // the new country, and reloads its stations.
                if (obj.ID != -1 && obj.ID != countryID_selected) {
                    numOpenDetail++;

                    // set data
                    indexObjSelect = -1;
                    radio_id_selected = -1;

                    countryID_selected = obj.ID;
                    countryName_selected = obj.name;

                    title.setText(countryName_selected);

                    // stop playing
                    auService.cancelPlayer();

                    // save
                    SharedPreferences settings = getSharedPreferences("TALK_CONVER1", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("country_id", countryID_selected);
                    editor.putString("country_name", countryName_selected);
                    // Saving -1 means no station resumes after the reload, because parserData only
                    // plays a row whose ID equals radio_id_selected.
                    editor.putInt("radio_id", radio_id_selected);
                    editor.commit();

                    // Connect server
                    connectServer(ID_REQ_RADIO);

                    menudapter.notifyDataSetChanged();
                    menu.toggle();
                } else {
                    menu.toggle();
                }
            }
        });

        cListview.setAdapter(menudapter);
        menudapter.notifyDataSetChanged();
    }

    ////////////////////////////////////////////////////////////////
    // CONNECT SERVER

    Dialog dialogProgress = null;
    AsyncTaskEntry asynEntryTask = null;
    AsyncTaskBitmap asynBitmapTask = null;

    /**
     * When offline, only a dialog is shown and no request is sent. For the radio request,
     * dialogProgress is built here, shown in onStart, and dismissed on success or failure.
     */
    private void connectServer(final int idReq) {
        if (!isNetworkAvailable()) {
            msgUtil.showDialogMessage(this, "You're offline",
                    "Please check connection on your device.", false, true);
        } else {
            if (idReq == ID_REQ_RADIO) {
                // The dialog is non-cancelable, so the screen stays blocked until the station
                // response or an error arrives.
                dialogProgress = msgUtil.initCustomDialogProgress(this, "Loading", null);
                dialogProgress.setCancelable(false);
            }

            // URL
            String url = "";
            StringBuffer buffer = null;
            AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {
                @Override
                public void onStart(int idRequest) {
                    if (idRequest == ID_REQ_RADIO) {
                        dialogProgress.show();
                    }
                }

                @Override
                public void onSuccess(int idRequest, String result) {
                    // A body of exactly "-1" (case-insensitive) is treated as a server error;
                    // anything else is parsed.
                    if (!result.equalsIgnoreCase("-1")) {
                        parserData(idRequest, result);
                    } else {
                        msgUtil.showDialogMessage(RadioActivity.this,
                                "OOOppp!",
                                "Something went wrong on server, please try again.",
                                false, true);
                    }

                    if (idRequest == ID_REQ_RADIO) {
                        dialogProgress.dismiss();
                    }
                }

                @Override
                public void onFailure(int idRequest, String contentErr) {
                    if (idReq == ID_REQ_RADIO) {
                        dialogProgress.dismiss();
                    }

                    msgUtil.showToast(RadioActivity.this, contentErr);
                }
            };

            switch (idReq) {
                case ID_REQ_RADIO:
                    url = urlUtil.getChannelOfID();

                    // Param
                    buffer = new StringBuffer();
                    // Parameters are joined as a form body with each pair prefixed by "&" and sent
                    // through executePost.
                    buffer.append("&key_api=").append("YOUR_API_KEY");
                    buffer.append("&country_id=").append(countryID_selected);
                    buffer.append("&type_os=").append("ANDROID");

                    asynEntryTask = new AsyncTaskEntry(entryDelegate);
                    break;

                case ID_REQ_COUNTRY:
                    url = urlUtil.getCountry();

                    // Param
                    buffer = new StringBuffer();
                    buffer.append("&key_api=").append("YOUR_API_KEY");
                    // The country request sends the app version, while the station request sends
                    // the selected country id.
                    buffer.append("&app_version=").append(version);
                    buffer.append("&type_os=").append("ANDROID");

                    asynEntryTask = new AsyncTaskEntry(entryDelegate);
                    break;

                default:
                    break;
            }

            // url stays empty only in the default branch, where asynEntryTask and buffer would not
            // be set, so nothing is executed for unknown ids.
            if (url.length() > 0) {
                asynEntryTask.executePost(idReq, url, buffer.toString());
            }
        }
    }

    /**
     * An UnsupportedEncodingException from the parser is printed and the lists keep their previous
     * contents.
     */
    private void parserData(int idREQ, String result) {
        try {
            ParserJsonData parserJson = new ParserJsonData();

            switch (idREQ) {
                case ID_REQ_COUNTRY: {
                    List<CountryObj> arr = parserJson.parserCountry(this, result);
                    arrCountry = new ArrayList<CountryObj>(arr);
                    if (menu == null) {
                        initMenu();
                    } else {
                        menudapter.notifyDataSetChanged();
                    }

                    // index is the row position passed as indexBitmap; the success callback
                    // matches rows by ID, not by this position.
                    int index = 0;
                    for (CountryObj o: arrCountry) {
                        if (o.appIcon == null) {
                            connectGetImage(1, o.ID, o.name, index, "http://media-host.example/" + o.image);
                        }

                        index++;
                    }
                } break;

                case ID_REQ_RADIO: {
                    List<RadioObj> arr = parserJson.parserRadio(this, result);
                    if (arrChannel == null) {
                        arrChannel = new ArrayList<RadioObj>(arr.size());
                    } else {
                        arrChannel.clear();
                    }

                    arrChannel.addAll(arr);
                    setListview();

                    // load missing icons and resume the saved station
                    int index = 0;
                    for (RadioObj o : arrChannel) {
                        if (o.appIcon == null) {
                            connectGetImage(0, o.ID, o.name, index, "http://media-host.example/" + o.image);
                        }

                        // If the saved station ID appears in the new list, callPlayAudio starts
                        // it; indexObjSelect is -1 after onCreate or a country change, so the
                        // new-selection branch runs.
                        if (o.ID == radio_id_selected) {
                            callPlayAudio(o, index);
                        }

                        index++;
                    }

                    // Native ad rows are appended after every station row, so they always sit at
                    // the end of the list.
                    loadStartAds();
                }
                break;

                default:
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one row per available native ad, with IDs from 1001 upward: three ads get 1001, 1002
     * and 1003. This lets click_item's ID > 1000 test route them to sendClick. An impression is
     * sent as each row is added, and the icon is the ad's bitmap cropped to a circle.
     */
    private void loadStartAds() {
        if (startAppNativeAd.getNativeAds().size() > 0) {
            Integer ID = 1001;
            CircleImage circle = new CircleImage(this);
            for (NativeAdDetails item: startAppNativeAd.getNativeAds()) {
               item.sendImpression(this);

               RadioObj channel = new RadioObj(ID, item.getTitle(), item.getInstalls(), item.getImageUrl());
               channel.appIcon = circle.transform(item.getImageBitmap());
               channel.item = item;
               arrChannel.add(channel);

                ID++;
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 0 updates a station icon, cropped to a circle; type 1 updates a country icon unchanged.
     * Rows are found by ID, so an ID no longer in the list is ignored. Failures are ignored.
     */
    private void connectGetImage(final int type, final int ID, String name, final int indexBitmap, String url) {
        asynBitmapTask = new AsyncTaskBitmap(new AsyncTaskBitmapDelegate() {

            @Override
            public void onStart(int idRequest, int indexBitmap) {
            }

            @Override
            public void onSuccess(int ID, int indexBitmap, Bitmap bm, String name) {
                try {
                    switch (type) {
                        case 0: {
                            CircleImage circle = new CircleImage(RadioActivity.this);
                            for (RadioObj v : arrChannel) {
                                if (v.ID == ID) {
                                    v.appIcon = circle.transform(bm);

                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } break;

                        case 1: {
                            for (CountryObj o : arrCountry) {
                                if (o.ID == ID) {
                                    o.appIcon = bm;

                                    menudapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int idRequest, int indexBitmap, String contentErr) {
            }
        });

        asynBitmapTask.excuteBitmap(ID, indexBitmap, url, "", name);
    }
}
