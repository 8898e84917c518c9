/*
 * Shows a list of other apps fetched from a server, with ad views around it. onCreate loads the
 * ads, wires the list and back button, then calls connectServer(0), which runs an AsyncTaskEntry
 * GET behind a progress dialog. On success, parserData builds arrApps from the parsed JSON, taking
 * each icon from a locally cached file or starting a download, and reloadListview binds a fresh
 * adapter. Downloaded icons return through downloadBitmapDelegate, which sets the icon on the
 * entry with the matching appID, redraws that one row and saves the bitmap under the same file
 * name. arrApps is shared by parsing and these download callbacks.
 */
package com.rennemex.talkeng_conversation.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.MoreAppAdapter;
import com.rennemex.talkeng_conversation.models.MoreAppObj;
import com.rennemex.talkeng_conversation.server.ParserJsonData;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskBitmap;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskBitmapDelegate;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntry;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntryDelegate;
import com.rennemex.talkeng_conversation.utils.ProcessBitmap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends BaseActivity {

    ListView listview = null;
    /**
     * Filled only by parserData; the download callback looks entries up here by appID, so it must
     * be set before any icon arrives.
     */
    List<MoreAppObj> arrApps = null;
    MoreAppAdapter adapter = null;
    Dialog dialogProgress = null;

    /**
     * Kept so the progress dialog's cancel listener can cancel the request it belongs to.
     */
    AsyncTaskEntry asynEntryTask = null;
    AsyncTaskBitmap asynBitmapTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapp);

        final AdView bannerAds = (AdView)findViewById(R.id.banner_ads);
        AdListener listener = new AdListener(){
            @Override
            public void onAdLoaded() {
                // The banner is made visible only when it has loaded, REMOVE_ADS is false and
                // numOpen is at least 5; otherwise it keeps the visibility from the layout.
                if (!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        bannerAds.setVisibility(View.VISIBLE);
                    }
                }

                super.onAdLoaded();
            }
        };
        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeAds.loadAd(adRequest);
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is requested only after the native ad finishes, whether it loads or
                // fails, so the two requests run one after the other.
                bannerAds.setAdListener(listener);
                bannerAds.loadAd(new AdRequest.Builder().build());
                if(!REMOVE_ADS){
                    if(numOpen>=5) {
                        nativeAds.setVisibility(View.VISIBLE);
                    }
                }

                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
            }
        });
        NativeExpressAdView nativeAds2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
        AdRequest adRequest2= new AdRequest.Builder().build();
        nativeAds2.loadAd(adRequest2);

        NativeExpressAdView nativeAds3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
        AdRequest adRequest3= new AdRequest.Builder().build();
        nativeAds3.loadAd(adRequest3);

        listview = (ListView) findViewById(R.id.more_listView);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the adapter's list, which holds the same entries in the
                // same order as arrApps.
                MoreAppObj obj = adapter.getItem(i);
                openApp("", obj.appLink);
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.more_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        // Request id 0 is the only case parserData handles, so it must match the case there.
        connectServer(0);
    }

    private void connectServer(int idReq) {
        dialogProgress = msgUtil.initCustomDialogProgress(this, "Loading...",
                new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (asynEntryTask != null) {
                    asynEntryTask.cancel(true);
                }
            }
        });
        dialogProgress.setCancelable(false);

        AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int idRequest) {
                dialogProgress.show();
            }

            @Override
            public void onSuccess(int idRequest, String result) {
                // Parsing runs before the dialog is dismissed, so the list is filled when the
                // dialog goes away.
                parserData(idRequest, result);
                dialogProgress.dismiss();
            }

            @Override
            public void onFailure(int idRequest, String contentErr) {
                dialogProgress.dismiss();
                msgUtil.showToast(MoreAppActivity.this, contentErr);
            }

        };
        asynEntryTask = new AsyncTaskEntry(entryDelegate);

        String url = urlUtil.loadapp();
        // The id passed here comes back in every delegate callback and selects the parse branch.
        asynEntryTask.executeGet(idReq, url, "");

    }

    private void parserData(int idREQ, String result) {
        try {
            ParserJsonData parserJson = new ParserJsonData();
            switch (idREQ) {
                case 0:
                    List<MoreAppObj> arr = parserJson.parserApp(this, result);
                    // A null or empty result leaves arrApps and the list as they were.
                    if (arr != null && arr.size() > 0) {
                        arrApps = new ArrayList<MoreAppObj>();
                        ProcessBitmap processBitmap = new ProcessBitmap();

                        for (int i = 0; i < arr.size(); i++) {
                            MoreAppObj obj = arr.get(i);
                            arrApps.add(obj);
                            // use the cached icon if present, otherwise download it separately
                            String fileName = "appthumb" + obj.appID + "_" + obj.appID + ".png";
                            // For appID 12 the name is "appthumb12_12.png". A non-null file means
                            // the icon was saved by an earlier download and is decoded right away;
                            // otherwise the icon stays null until the download callback fills it.
                            File filePath = processBitmap.checkImageOnLocal(this,fileName);
                            if (filePath != null) {
                                obj.appIcon = BitmapFactory.decodeFile(filePath
                                        .getPath());
                            } else
                                connectGetImage(obj.appID, fileName, 0,
                                        obj.appLinkIcon);
                        }
                        // Called once after the loop. Icons still downloading appear when their
                        // callbacks update the row.
                        reloadListview();
                    }
                    break;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void reloadListview() {
        // The list is copied, but it holds the same MoreAppObj instances, so icons later set on
        // arrApps entries are seen by the adapter.
        adapter = new MoreAppAdapter(this, R.layout.item_app,
                new ArrayList<MoreAppObj>(arrApps));
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * downloads an app icon from the given url
     **/
    private void connectGetImage(int ID, String name, int indexBitmap,
            String url) {
        asynBitmapTask = new AsyncTaskBitmap(downloadBitmapDelegate);
        // The app ID is passed as the request ID so the success callback can find the matching
        // entry.
        asynBitmapTask.excuteBitmap(ID, indexBitmap, url, "", name);
    }

    /**
     * this object is delegate of AsyncTaskBitmap
     **/

    AsyncTaskBitmapDelegate downloadBitmapDelegate = new AsyncTaskBitmapDelegate() {

        @Override
        public void onStart(int idRequest, int indexBitmap) {
        }

        @Override
        public void onSuccess(int ID, int indexBitmap, Bitmap bm, String name) {
            try {
                int pos = 0;
                // Linear search by appID. pos is the index in both arrApps and the adapter because
                // they share order. Only the first entry with that ID is updated.
                for (MoreAppObj obj : arrApps) {
                    if (obj.appID == ID) {
                        obj.appIcon = bm;
                        updateOnlyCell(pos);
                        break;
                    }
                    pos++;
                }
                ProcessBitmap processBitmap = new ProcessBitmap();
                // Saving under the same name lets the next parse load it through checkImageOnLocal
                // instead of downloading it again.
                processBitmap.saveImage(MoreAppActivity.this, name, bm);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int idRequest, int indexBitmap, String contentErr) {
        }
    };

    /**
     * Redraws one row by passing its current child view to getView as convertView. The child index
     * is relative to the first visible row: with first visible 3 and index 5, child 2 is used. A
     * row that is off screen gives a null child, so getView builds a detached view and the row
     * shows the icon only when it is bound again.
     */
    private void updateOnlyCell(int index) {
        int visiblePosition = listview.getFirstVisiblePosition();
        View view = listview.getChildAt(index - visiblePosition);
        listview.getAdapter().getView(index, view, listview);
    }
}
