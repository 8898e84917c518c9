/*
 * Shows the home screen, a grid of conversation sub-categories for one of three topic groups, with
 * a lazily built sliding side menu that switches the group or opens other screens. onCreate counts
 * launches in shared preferences, and that count (numOpen) together with REMOVE_ADS decides
 * whether ads show, both in the ad views and as an extra ad tile in the grid. initData fills the
 * shared arrSub list that both the grid adapter and the item-click handler read, so both must see
 * it in the same order. A background update check may show an upgrade dialog or set IS_NEW, and a
 * floating translate service is shown, closed or hooked to open the translate screen.
 */
package com.rennemex.talkeng_conversation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.FloatingTranslateService;
import com.rennemex.talkeng_conversation.models.GridAdapter;
import com.rennemex.talkeng_conversation.models.MenuAdapter;
import com.rennemex.talkeng_conversation.models.MenuObj;
import com.rennemex.talkeng_conversation.models.SubCatObj;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntry;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntryDelegate;
import com.rennemex.talkeng_conversation.utils.AppConstants;
import com.rennemex.talkeng_conversation.utils.CircleImage;
import com.rennemex.talkeng_conversation.views.DialogMessage;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Built on the first tap of the menu button by initMenu, so it stays null until then and every
     * user of it runs after that call.
     */
    private SlidingMenu menu = null;
    private TextView title = null;
    /**
     * Backing list shared with gridAdapter; it is cleared and refilled in place rather than
     * replaced so the adapter keeps pointing at the same list.
     */
    private ArrayList<SubCatObj> arrSub = null;
    private GridView gridView = null;
    private GridAdapter gridAdapter = null;

    /**
     * Sub-category group now shown; -1 means none yet, so the first initData call always loads.
     */
    private int subID = -1;

    /**
     * Opens the translate screen only while isTranslated is false, and sets it first so repeated
     * taps from the floating view do not stack several copies.
     */
    FloatingTranslateService.FloatingTranslateServiceListener floatingListener = new FloatingTranslateService.FloatingTranslateServiceListener() {
        @Override
        public void clickTranslate() {
            if (!isTranslated) {
                isTranslated = true;
                intent = new Intent(getApplicationContext(), TranslateActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        }

    };

    /**
     * Views of the menu header, found in initMenu; they show the native ad held in nItem.
     */
    private RelativeLayout menu_header = null;
    private ImageView menu_icon = null;
    private TextView menu_name = null;
    private TextView menu_desc = null;

    /**
     * Native ad last picked for the menu header; all four header views forward taps to it, and a
     * tap before any ad is picked does nothing.
     */
    private NativeAdDetails nItem = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both flags are inherited from BaseActivity and reset on each creation of this screen.
        IS_SHOW_RATING = true;
        numOpenDetail = 1;

        SharedPreferences settings = getSharedPreferences("TALK_CONVER1", 0);
        REMOVE_ADS = settings.getBoolean("REMOVE_ADS", false);
        IS_REPEAT = settings.getBoolean("IS_REPEAT", false);
        // The stored count is raised by one and written back at once, so the first launch yields
        // 1, the fifth 5, and so on.
        numOpen = settings.getInt("numOpen", 0);
        numOpen++;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("numOpen", numOpen);
        editor.commit();

        // Return ads are enabled only on launches 5, 10, 15 and so on; launch 6 or 7 leaves them
        // off, and REMOVE_ADS turns them off for good.
        if (!REMOVE_ADS && numOpen >= 5 && numOpen % 5 == 0) {
            StartAppSDK.enableReturnAds(true);
        }

        title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);

        ImageButton btnSetting = (ImageButton) findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu and its header views are created on demand, so the ad fill below can
                // safely use menu_name and menu_icon.
                if (menu == null) {
                    initMenu();
                }

                if (startAppNativeAd != null && startAppNativeAd.getNativeAds().size() > 0) {

                    // nextInt(size) yields 0 to size-1, e.g. 3 loaded ads give an index of 0, 1 or
                    // 2, so a different ad may appear each time the menu opens.
                    Random rand = new Random();
                    int nAds = rand.nextInt(startAppNativeAd.getNativeAds().size());
                    if (nAds < startAppNativeAd.getNativeAds().size()) {
                        nItem = startAppNativeAd.getNativeAds().get(nAds);
                        if (nItem != null) {
                            menu_name.setText(nItem.getTitle());
                            menu_desc.setText("Install");

                            // The name and label are set even when the ad has no image; the icon
                            // then keeps whatever it showed before.
                            if (nItem.getImageBitmap() != null) {
                                CircleImage circle = new CircleImage(getApplicationContext());
                                menu_icon.setImageBitmap(circle.transform(nItem.getImageBitmap()));
                            }
                        }
                    }
                }

                // The mode is set to LEFT again before toggling, so each tap opens a closed menu
                // or closes an open one from the left edge.
                menu.setMode(SlidingMenu.LEFT);
                menu.toggle();
            }
        });

        final AdView banner_ads = (AdView) findViewById(R.id.banner_ads);
        // Used only when the native ad fails, so the banner becomes visible only on that path and
        // only for launch five or later without REMOVE_ADS.
        final AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!REMOVE_ADS && numOpen >= 5) {
                    banner_ads.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };

        // Ads load in sequence: the native ad is requested first, and the banner is requested only
        // after it succeeds or fails.
        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest request = new AdRequest.Builder().build();
        nativeAds.loadAd(request);
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // On this path the banner is loaded without the visibility listener, so this code
                // does not make it visible.
                banner_ads.loadAd(new AdRequest.Builder().build());
                if (!REMOVE_ADS && numOpen >= 5) {
                    nativeAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                banner_ads.loadAd(new AdRequest.Builder().build());
                // The listener is attached after loadAd; the load itself is asynchronous, so
                // onAdLoaded can still reach it.
                banner_ads.setAdListener(listener);
            }
        });

        // Group 7 (Beginner Conversation) is the starting grid; this must run before
        // loadStartAdsNativeDone can append an ad tile to arrSub.
        initData(7);

        checkUpdate();

        // Only the first creation while floatingIntent is null builds the service intent and
        // points the service's static listener at this screen.
        if (floatingIntent == null) {
            floatingIntent = new Intent(this, FloatingTranslateService.class);
            FloatingTranslateService.listener = floatingListener;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The floating translate view is shown again when returning here if the user enabled it
        // and the service reports it is not already added.
        if (isShowTranslate && !FloatingTranslateService.isAdded) {
            showFloatingView(FloatingTranslateService.OPERATION_SHOW);
        }
    }

    /**
     * Loads the sub-categories of one group into arrSub and the grid; a repeat request for the
     * group already shown returns at once without reloading.
     */
    private void initData(int sub_id) {
        if (subID == sub_id)
            return;
        subID = sub_id;
        // Only 7, 8 and 9 set a title; any other id loads its items but leaves the previous title.
        switch (subID) {
            case 7:
                title.setText("Beginner Conversation");
                break;
            case 8:
                title.setText("Business Conversation");
                break;
            case 9:
                title.setText("Courses Conversation");
                break;
        }

        // Clearing also drops any ad tile appended by loadStartAdsNativeDone, so after a group
        // switch it returns only if that method runs again.
        if (arrSub == null) {
            arrSub = new ArrayList<>();
        } else {
            arrSub.clear();
        }
        arrSub.addAll(SubCatObj.getSubCat(2, subID));

        // Each item's content is decoded and its thumbnail loading started before the adapter
        // draws it.
        for (SubCatObj obj : arrSub) {
            obj.decodeContent();
            obj.loadSubCatThumb(MainActivity.this);
        }

        // The adapter, grid and click handler are created once; later calls only refresh the grid
        // because the adapter holds the same arrSub list.
        if (gridAdapter == null) {
            int padding = (int) AppConstants.convertDpToPixel(30f, this);
            gridAdapter = new GridAdapter(MainActivity.this, R.layout.item_grid, arrSub);
            gridView = (GridView) findViewById(R.id.gridview);
            // Two columns per row: e.g. a 1080 px screen and a padding of 90 px give columns of
            // 540 - 90 = 450 px.
            gridView.setColumnWidth(SCREEN_WIDTH / 2 - padding);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes arrSub directly, so the adapter must show items in list
                    // order. This includes the appended ad item with ID 1001.
                    // A tap on that ad item is sent to its ad, not to a lesson list.
                    SubCatObj item = arrSub.get(position);
                    if (item != null && item.nItem != null) {
                        item.nItem.sendClick(MainActivity.this);
                    } else if (item != null) {
                        Intent intent = new Intent(MainActivity.this, TalkEngActivity.class);
                        // The whole SubCatObj is passed to TalkEngActivity under the "subobj" key.
                        intent.putExtra("subobj", item);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                    }
                }
            });
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadStartAdsNativeDone() {
        super.loadStartAdsNativeDone();
        if (numOpen >= 5 && arrSub != null && arrSub.size() < 4) {
            CircleImage circle = new CircleImage(this);
            int size = startAppNativeAd.getNativeAds().size();
            if (size != 0) {
                // The first loaded ad is always used here, unlike the menu header which picks one
                // at random.
                NativeAdDetails nItem = startAppNativeAd.getNativeAds().get(0);
                if (nItem != null) {
                    // ID 1001 marks the ad tile; nItem set on it makes the grid click handler send
                    // the tap to the ad instead of opening lessons.
                    SubCatObj obj = new SubCatObj(1001, -1, -1, nItem.getTitle(), "", "install");
                    obj.bmThumb = circle.transform(nItem.getImageBitmap());
                    obj.nItem = nItem;
                    arrSub.add(obj);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds the sliding menu once: attaches it to the window, wires the ad header and a menu
     * banner, and fills the list with topic, tool and vocabulary entries whose IDs drive the click
     * switch below.
     */
    private void initMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setBehindOffset((int) getResources().getDimension(R.dimen.menu_offset));
        menu.setFadeDegree(0.5f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_slide);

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

        // Header and list views are looked up inside the menu's view tree, so this must follow
        // setMenu.
        View v = menu.getRootView();

        menu_header = (RelativeLayout) v.findViewById(R.id.menu_header);
        menu_icon = (ImageView) v.findViewById(R.id.menu_icon);
        menu_name = (TextView) v.findViewById(R.id.menu_name);
        menu_desc = (TextView) v.findViewById(R.id.menu_desc);
        menu_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nItem != null) {
                    nItem.sendClick(MainActivity.this);
                }
            }
        });
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nItem != null) {
                    nItem.sendClick(MainActivity.this);
                }
            }
        });
        menu_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nItem != null) {
                    nItem.sendClick(MainActivity.this);
                }
            }
        });
        menu_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nItem != null) {
                    nItem.sendClick(MainActivity.this);
                }
            }
        });

        // The menu banner is requested here, once per menu build, independently of the REMOVE_ADS
        // and launch-count checks used elsewhere.
        AdView menuAds = (AdView) v.findViewById(R.id.menu_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        menuAds.loadAd(adRequest);

        ArrayList<MenuObj> arr = new ArrayList<>();

        // One decoded bitmap is shared by all six vocabulary entries instead of decoding it six
        // times.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic);

        // Menu IDs 4, 5 and 6 map to grid groups 7, 8 and 9 in the click handler; the labels match
        // the titles initData sets.
        arr.add(new MenuObj(4, "Beginner Conversation", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_conver)));
        arr.add(new MenuObj(5, "Business Conversation", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_conver)));
        arr.add(new MenuObj(6, "Courses Conversation", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_conver)));

        // ID -1 marks a separator row; the click handler ignores it and leaves the menu open.
        arr.add(new MenuObj(-1, "-----", null));
        arr.add(new MenuObj(7, "Favourite", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_fav)));
        arr.add(new MenuObj(8, "History", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_history)));
        arr.add(new MenuObj(9, "Setting", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_setting)));

        arr.add(new MenuObj(-1, "-----", null));
        arr.add(new MenuObj(1, "Quiz Game", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_quiz)));
        arr.add(new MenuObj(2, "Video", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_video)));
        arr.add(new MenuObj(3, "Radio", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_radio)));

        arr.add(new MenuObj(-1, "-----", null));
        arr.add(new MenuObj(100, "Top 1500 Nouns", bm));
        arr.add(new MenuObj(101, "Top 1000 Verbs", bm));
        arr.add(new MenuObj(102, "Top 500 Adjectives", bm));
        arr.add(new MenuObj(103, "Top 250 Adverbs", bm));
        arr.add(new MenuObj(104, "Top 60 Pronouns", bm));
        arr.add(new MenuObj(105, "Top 50 Prepositions", bm));

        ListView listMenu = (ListView) v.findViewById(R.id.menu_list);
        // The list order here only sets what is shown; behaviour depends on obj.ID, not on the
        // index passed to the handler.
        MenuAdapter menudapter = new MenuAdapter(this, R.layout.item_menu, arr, new MenuAdapter.MenuListener() {
            @Override
            public void click_item(MenuObj obj, int index) {
                if (obj.ID != -1) {
                    switch (obj.ID) {
                        case 1:
                            // quiz
                            intent = new Intent(MainActivity.this, QuizListActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            break;

                        case 2:
                            intent = new Intent(MainActivity.this, VideoTabActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            break;

                        case 3:
                            intent = new Intent(MainActivity.this, RadioActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            break;

                        // Switches the grid in place without leaving this screen; initData skips
                        // the reload if the group is already shown.
                        case 4:
                            initData(7);
                            break;

                        case 5:
                            initData(8);
                            break;

                        case 6:
                            initData(9);
                            break;
                        // Favourite and History open the same screen told apart by "isFav", both
                        // with request code 8, so onActivityResult can reload the grid with the
                        // group they return.
                        case 7:
                            intent = new Intent(MainActivity.this, FavouriteActivity.class);
                            intent.putExtra("isFav", true);
                            startActivityForResult(intent, 8);
                            overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            break;

                        case 8:
                            intent = new Intent(MainActivity.this, FavouriteActivity.class);
                            intent.putExtra("isFav", false);
                            startActivityForResult(intent, 8);
                            overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            break;

                        case 9:
                            intent = new Intent(MainActivity.this, SettingActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                            break;

                        // IDs 100 to 105 map to "vkey" 0 to 5, e.g. 102 (Top 500 Adjectives) sends
                        // 2; all use request code 1, which onActivityResult does not handle.
                        case 100:
                            intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
                            intent.putExtra("vkey", 0);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                            break;
                        case 101:
                            intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
                            intent.putExtra("vkey", 1);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                            break;
                        case 102:
                            intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
                            intent.putExtra("vkey", 2);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                            break;
                        case 103:
                            intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
                            intent.putExtra("vkey", 3);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                            break;
                        case 104:
                            intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
                            intent.putExtra("vkey", 4);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                            break;
                        case 105:
                            intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
                            intent.putExtra("vkey", 5);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                            break;
                    }

                    // The menu closes after any real entry, including the group switches that stay
                    // on this screen.
                    menu.toggle();
                }
            }
        });
        listMenu.setAdapter(menudapter);
        menudapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the Favourite or History screen is handled; it must carry
        // a "subID" extra, which is passed to initData and may switch the grid to that group.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            int sID = data.getExtras().getInt("subID");
            initData(sID);
        }
    }

    /**
     * Starts an asynchronous GET for the current version; the delegate reacts on success only, and
     * failures are ignored.
     */
    private void checkUpdate() {
        AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int idRequest) {

            }

            @Override
            public void onSuccess(int idRequest, String result) {
                // A result of "-1" shows a connection toast instead of being parsed.
                if (result.compareToIgnoreCase("-1") == 0) {
                    // cannot connect to server
                    msgUtil.showToast(MainActivity.this, "Can not connect to server, please check internet on your device.");
                } else {
                    try {
                        JSONObject jsMain = new JSONObject(result);

                        String type = jsMain.getString("type");

                        // The update flag is read only for type "1"; a JSON error leaves
                        // everything unchanged.
                        if ("1".compareToIgnoreCase(type) == 0) {
                            String update = jsMain.getString("update");
                            // The first and last characters act as separate flags: "10" only shows
                            // the dialog, "01" only sets IS_NEW, while "11" or a single "1" does
                            // both.
                            if (update.startsWith("1")) {
                                showUpdate();
                            }
                            if (update.endsWith("1")) {
                                IS_NEW = true;
                            }
                        }

                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFailure(int idRequest, String contentErr) {

            }
        };

        AsyncTaskEntry updateTask = new AsyncTaskEntry(entryDelegate);
        String url = urlUtil.checkUpdate(version);
        // Request id 1 is passed through to the delegate callbacks, which do not check it.
        updateTask.executeGet(1, url, "");
    }

    private void showUpdate() {
        // Both buttons are shown; "Update" opens the app's store page through openApp and "Later"
        // just closes the dialog.
        msgUtil.showDialogMessage(MainActivity.this, "New version", "At the moment, we have new version on PlayStore, Would you like to upgrade now to use new features?",
                true, true, "Update", "Later", new DialogMessage.ProcessDialogMessage() {
                    @Override
                    public void click_Ok() {
                        openApp("", "https://play.google.com/store/apps/details?id=com.rennemex.talkeng_conversation");
                    }

                    @Override
                    public void click_Cancel() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen, so the
        // grid and menu survive until the system destroys it.
        moveTaskToBack(true);

        // The floating translate view is closed while the app is in the background; onResume shows
        // it again on return.
        if (isShowTranslate && FloatingTranslateService.isAdded) {
            showFloatingView(FloatingTranslateService.OPERATION_CLOSE);
        }
    }

    @Override
    protected void onDestroy() {
        // The audio service is shut down and its reference cleared before the play service is
        // stopped, and the floating view is closed as the screen goes away.
        if (auService != null)
            auService.onDestroy();
        auService = null;
        stopService(playIntent);
        super.onDestroy();
        if (isShowTranslate && FloatingTranslateService.isAdded) {
            showFloatingView(FloatingTranslateService.OPERATION_CLOSE);
        }
    }

}
