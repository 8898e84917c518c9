/*
 * Shows one channel's videos as a list fragment, with banner and native ads. When the view is
 * created it posts a GET_VIDEO request using the channel id from the arguments. The delegate
 * parses the reply into arrVideo, attaches StartApp native ads, starts one thumbnail download per
 * video, then builds or refreshes the adapter. Item taps change the VideoObj in place, record it
 * through BaseActivity, send a like, dislike or view request and redraw that row; play and
 * download taps go to the static CallBackListener. The adapter, click_playvideo and orderByVideo
 * all work on the same arrVideo list.
 */
package com.rennemex.talkeng_conversation.views.tabpage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.models.VideoAdapter;
import com.rennemex.talkeng_conversation.models.VideoChannelObj;
import com.rennemex.talkeng_conversation.models.VideoObj;
import com.rennemex.talkeng_conversation.server.ParserJsonData;
import com.rennemex.talkeng_conversation.server.ServerConfigs;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskBitmap;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskBitmapDelegate;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntry;
import com.rennemex.talkeng_conversation.server.asyntasks.AsyncTaskEntryDelegate;
import com.rennemex.talkeng_conversation.utils.MessageUtil;
import com.rennemex.talkeng_conversation.views.MyListView;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoPageActivity extends Fragment {
    /**
     * Bundle key for the page position; the channel travels under the separate key "channelObj".
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Static, so every page shares whichever listener was passed to the most recent newInstance
     * call or VideoPageAdapter.
     */
    static CallBackListener callBackListener = null;

    /**
     * Page position read back from the arguments in onCreate.
     */
    private int mPage;
    protected ServerConfigs urlUtil;
    protected MessageUtil msgUtil = null;

    /**
     * Videos of the current channel. Null until the first GET_VIDEO reply is parsed, then cleared
     * and refilled on each later reply. The adapter holds this same list, so sorting or clearing
     * it changes what the list shows.
     */
    private ArrayList<VideoObj> arrVideo;
    /**
     * Created once, on the first successful parse; later loads reuse it through
     * notifyDataSetChanged.
     */
    private VideoAdapter adapter = null;
    private MyListView mListview = null;
    private VideoChannelObj channelObj = null;
    private ProgressBar loading = null;

    /**
     * Each request and each thumbnail download replaces these references with a new task, so they
     * only point to the most recently started one.
     */
    AsyncTaskEntry asynEntryTask = null;
    AsyncTaskBitmap asynBitmapTask = null;

    /**
     * The listener is stored statically, not in the Bundle, so it is not restored with the
     * arguments when the fragment is recreated; the host's new VideoPageAdapter sets it again.
     */
    public static VideoPageActivity newInstance(int page, VideoChannelObj channelObj, CallBackListener listener) {
        callBackListener = listener;
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putParcelable("channelObj", channelObj);
        VideoPageActivity fragment = new VideoPageActivity();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set through newInstance; connectServer needs channelObj for the
        // channel_id parameter.
        mPage = getArguments().getInt(ARG_PAGE);
        channelObj = getArguments().getParcelable("channelObj");
        urlUtil = new ServerConfigs();
        msgUtil = new MessageUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_page, container, false);

        AdView bAdView = (AdView) view.findViewById(R.id.banner_ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each ad view gets its own AdRequest and starts loading as soon as the layout is
        // inflated.
        bAdView.loadAd(adRequest);

        NativeExpressAdView nAdView1 = (NativeExpressAdView) view.findViewById(R.id.n_adView1);
        AdRequest request1 = new AdRequest.Builder().build();
        nAdView1.loadAd(request1);

        NativeExpressAdView nAdView2 = (NativeExpressAdView) view.findViewById(R.id.n_adView2);
        AdRequest request2 = new AdRequest.Builder().build();
        nAdView2.loadAd(request2);

        final NativeExpressAdView nAdView3 = (NativeExpressAdView) view.findViewById(R.id.n_adView3);
        AdRequest request3 = new AdRequest.Builder().build();
        nAdView3.loadAd(request3);

        nAdView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once loaded, the third native ad is made visible only when ads are not removed
                // and BaseActivity.numOpen is above 5 (6 or more); otherwise it keeps the
                // visibility the layout gives it.
                if (!BaseActivity.REMOVE_ADS && BaseActivity.numOpen > 5) {
                    nAdView3.setVisibility(View.VISIBLE);
                }

                super.onAdLoaded();
            }
        });

        loading = (ProgressBar) view.findViewById(R.id.loading);
        // Stays hidden until onStart of the GET_VIDEO request shows it.
        loading.setVisibility(View.GONE);
        mListview = (MyListView) view.findViewById(R.id.listview);

        // The load starts on every view creation, so the list is fetched again whenever this
        // page's view is rebuilt; the video id argument is not read for GET_VIDEO.
        connectServer(GET_VIDEO,0);
        return view;
    }

    /**
     * Builds the adapter over arrVideo on the first call; later calls only notify it, because the
     * adapter already holds the list that parserData refilled.
     */
    private void setListview() {

        if (adapter == null) {
            adapter = new VideoAdapter(getContext(), R.layout.item_video, arrVideo,
                    new VideoAdapter.VideoListener() {
                        @Override
                        public void click_item(VideoObj obj, int index) {
                            // Marks the video watched and counts the view locally before the
                            // server call, so the row redraws at once without waiting for a reply.
                            obj.isCompleted = 1;
                            BaseActivity.addVideoCompleted(getContext(), obj);
                            obj.num_view = obj.num_view + 1;
                            // The UP_VIEW reply reaches parserData, which ignores every request
                            // other than GET_VIDEO.
                            connectServer(UP_VIEW,obj.Id);
                            updateOnlyCell(index);
                            // The play callback receives arrVideo itself, so the host sees later
                            // sorts or reloads of this list.
                            callBackListener.click_playvideo(obj, index, arrVideo);

                        }

                        @Override
                        public void click_avatar(VideoObj obj, int index) {
                            // Only videos paired with a StartApp native ad in parserData have
                            // startAds; the click is reported to that ad.
                            if (obj.startAds != null) {
                                obj.startAds.sendClick(getContext());
                            }
                        }

                        @Override
                        public void click_down(VideoObj obj, int index) {
                            callBackListener.click_download(obj, index);
                        }

                        @Override
                        public void click_like(VideoObj obj, int index) {
                            // Toggles the like. When isLiked is 0 it becomes 1, one like is added
                            // and PUSH_LIKE is posted. Otherwise one like is taken off, never
                            // going below 0 (0 stays 0), and PUSH_DISLIKE is posted.
                            if (obj.isLiked == 0) {
                                obj.num_like = obj.num_like + 1;
                                obj.isLiked = 1;
                                connectServer(PUSH_LIKE,obj.Id);
                            } else {
                                obj.num_like = obj.num_like - 1;
                                if (obj.num_like < 0) {
                                    obj.num_like = 0;
                                }
                                obj.isLiked = 0;
                                connectServer(PUSH_DISLIKE,obj.Id);
                            }
                            // The new state is stored through BaseActivity in both cases before
                            // the row is redrawn.
                            BaseActivity.addVideoLiked(getContext(), obj);
                            updateOnlyCell(index);
                        }
                    }
            );
        }

        // setAdapter is needed only the first time; after that, notifying the adapter redraws the
        // refilled list.
        if (mListview.getAdapter() == null) {
            mListview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws a single row by passing the row's current child view back to the adapter's getView.
     * The child index is the list position minus the first visible position: position 7 with first
     * visible 5 gives child 2. Positions at or past the end of arrVideo are skipped.
     */
    public void updateOnlyCell(int index) {
        if (index < arrVideo.size()) {
            int visiblePosition = mListview.getFirstVisiblePosition();
            View view = mListview.getChildAt(index - visiblePosition);
            mListview.getAdapter().getView(index, view, mListview);
        }
    }

    /**
     * Does nothing until the first load has created the adapter.
     */
    public void reloadData() {
        if(adapter!=null)
        adapter.notifyDataSetChanged();
    }

    ////////////////////////////////////////////////////////////////
    // ------------------SERVER CONNECTION

    private static final int GET_VIDEO = 0;
    /**
     * Request ids passed to AsyncTaskEntry and returned to the delegate as idREQ; only GET_VIDEO
     * drives the progress bar and gets parsed.
     */
    private static final int PUSH_LIKE = 1;
    private static final int PUSH_DISLIKE = 2;
    private static final int UP_VIEW = 3;

    /**
     * Builds the POST body for the request type and runs it through a new AsyncTaskEntry. All four
     * types send key_api and type_os; GET_VIDEO adds channel_id, and the others add item_id from
     * video_id.
     */
    private void connectServer(int REQ, int video_id) {
        AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int idREQ) {
                if (idREQ == GET_VIDEO) {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int idREQ, String contentRes) {

                // A reply of "-1", in any letter case, counts as a server error and is shown as a
                // dialog instead of being parsed.
                if (!contentRes.equalsIgnoreCase("-1")) {
                    parserData(idREQ, contentRes);
                } else {
                    msgUtil.showDialogMessage(getContext(), "OOOppp!", "Something went wrong on server, please try again.", false, true);
                }
                if (idREQ == GET_VIDEO) {
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int idREQ, String contentErr) {
                if (REQ == GET_VIDEO) {
                    loading.setVisibility(View.GONE);
                }
                msgUtil.showToast(getContext(), contentErr);
            }
        };

        String url = "";
        StringBuffer buffer = null;

        switch (REQ) {

            case GET_VIDEO:
                url = urlUtil.getVideo();
                buffer = new StringBuffer();
                buffer.append("&key_api=").append("YOUR_API_KEY");
                buffer.append("&type_os=").append("ANDROID");
                buffer.append("&channel_id=").append(channelObj.Id);
                asynEntryTask = new AsyncTaskEntry(delegate);
                break;

            case PUSH_LIKE:
                url = urlUtil.likeVideo();
                buffer = new StringBuffer();
                buffer.append("&key_api=").append("YOUR_API_KEY");
                buffer.append("&type_os=").append("ANDROID");
                buffer.append("&item_id=").append(video_id);
                asynEntryTask = new AsyncTaskEntry(delegate);
                break;

            case PUSH_DISLIKE:
                url = urlUtil.disLikeVideo();
                buffer = new StringBuffer();
                buffer.append("&key_api=").append("YOUR_API_KEY");
                buffer.append("&type_os=").append("ANDROID");
                buffer.append("&item_id=").append(video_id);
                asynEntryTask = new AsyncTaskEntry(delegate);
                break;

            case UP_VIEW:
                url = urlUtil.addViewVideo();
                buffer = new StringBuffer();
                buffer.append("&key_api=").append("YOUR_API_KEY");
                buffer.append("&type_os=").append("ANDROID");
                buffer.append("&item_id=").append(video_id);
                asynEntryTask = new AsyncTaskEntry(delegate);
                break;

            default:
                break;
        }

        // url stays empty for unknown request types, so this check also keeps the null buffer from
        // being used.
        if (url.length() > 0) {
            asynEntryTask.executePost(REQ, url, buffer.toString());
        }
    }

    /**
     * Only GET_VIDEO replies are parsed; like, dislike and view replies fall to the default case
     * and are dropped.
     */
    private void parserData(int idREQ, String contentRes) {
        try {

            ParserJsonData parserJson = new ParserJsonData();

            switch (idREQ) {

                case GET_VIDEO:
                    // The list object is reused rather than replaced, so the adapter that holds it
                    // sees the new items.
                    if (arrVideo == null) {
                        arrVideo = new ArrayList<VideoObj>();
                    } else {
                        arrVideo.clear();
                    }

                    // Any exception from the parser, including this one, is caught at the end of
                    // the method, which shows the cleared list and an error message.
                    List<VideoObj> arr = parserJson.parserVideo(getContext(), contentRes);

                    int index = 0;
                    int nAds = 0;
                    if (BaseActivity.startAppNativeAd != null) {
                        nAds = BaseActivity.startAppNativeAd.getNativeAds().size();
                    }
                    for (VideoObj obj : arr) {
                        // Each video starts its own thumbnail download, named from its id, topic
                        // id and channel id; the result is matched back to the video by id.
                        obj.getLocalFile(getContext());
                        connectGetImage(0, obj.Id, obj.Id + "_" + obj.topic_id + "_" + obj.channel_id, 0, obj.image);
                        // spread the available native ads over the videos in turn
                        if (nAds > 0) {
                            // With 3 native ads, videos 0 to 4 get ads 0, 1, 2, 0, 1; with no ads
                            // loaded, nAds stays 0 and no video gets one.
                            int i = index % nAds;
                            if (i >= 0 && i < nAds) {
                                NativeAdDetails nItem = BaseActivity.startAppNativeAd.getNativeAds().get(i);
                                obj.startAds = nItem;
                            }
                        }
                        arrVideo.add(obj);
                        index++;
                    }
                    // The adapter is built or refreshed only after every parsed video is in
                    // arrVideo.
                    setListview();
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // After a parse error, arrVideo may already be cleared or partly filled; the adapter,
            // if one exists, is refreshed to show that state.
            reloadData();
            msgUtil.showDialogMessage(getContext(), "OOOppp!", "Something went wrong on server, please try again.", false, true);
        }
    }

    /**
     * Downloads one image asynchronously. Type 0 is the only handled kind: it stores the bitmap as
     * the thumbnail of the video whose Id equals ID.
     */
    private void connectGetImage(final int type, final int ID, String name, final int indexBitmap, String url) {
        final AsyncTaskBitmapDelegate delegate = new AsyncTaskBitmapDelegate() {
            @Override
            public void onStart(int ID, int indexBitmap) {

            }

            @Override
            public void onSuccess(final int ID, final int indexBitmap, final Bitmap bm, final String name) {
                try {
                    switch (type) {
                        case 0:
                            // k counts positions up to the matching video; if no video has that
                            // Id, k ends at arrVideo.size() and updateOnlyCell ignores it.
                            int k = 0;
                            for (VideoObj v : arrVideo) {
                                if (v.Id == ID) {
                                    v.videoThumb = bm;
                                    break;
                                }
                                k++;
                            }
                            updateOnlyCell(k);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int ID, int indexBitmap, String contentErr) {

            }
        };

        asynBitmapTask = new AsyncTaskBitmap(delegate);
        asynBitmapTask.excuteBitmap(ID, indexBitmap, url, "", name);
    }

    /**
     * Implemented by the host to handle play and download taps; kept in the static
     * VideoPageActivity.callBackListener.
     */
    public abstract static class CallBackListener {
        public abstract void click_download(VideoObj obj, int index);

        public abstract void click_playvideo(VideoObj obj, int index, ArrayList<VideoObj> arr);
    }

    ////////////////////////////////////////////////////
    // ------------------- SORT BY

    public void orderByVideo(Integer type) {
        // Sorts arrVideo in place, notifies the adapter and scrolls to the top. Type 0 sorts by Id
        // ascending, 1 by Id descending, 2 by most views first, 3 by most likes first and 4 by
        // title; any other value does nothing.
        switch (type) {
            case 0: {
                Comparator<VideoObj> ORDERBY_ID = new Comparator<VideoObj>() {
                    final Collator col = Collator.getInstance();

                    @Override
                    public int compare(VideoObj s1, VideoObj s2) {
                        return Integer.compare(s1.Id, s2.Id);
                    }
                };
                Collections.sort(arrVideo, ORDERBY_ID);
                adapter.notifyDataSetChanged();
                mListview.smoothScrollToPosition(0);
            }
                break;

            case 1: {
                Comparator<VideoObj> ORDERBY_ID_DESC = new Comparator<VideoObj>() {
                    final Collator col = Collator.getInstance();

                    @Override
                    public int compare(VideoObj s1, VideoObj s2) {
                        return Integer.compare(s2.Id, s1.Id);
                    }
                };
                Collections.sort(arrVideo, ORDERBY_ID_DESC);
                adapter.notifyDataSetChanged();
                mListview.smoothScrollToPosition(0);
            }
                break;

            case 2: {
                Comparator<VideoObj> ORDERBY_VIEWS = new Comparator<VideoObj>() {
                    final Collator col = Collator.getInstance();

                    @Override
                    public int compare(VideoObj s1, VideoObj s2) {
                        return Integer.compare(s2.num_view, s1.num_view);
                    }
                };
                Collections.sort(arrVideo, ORDERBY_VIEWS);
                adapter.notifyDataSetChanged();
                mListview.smoothScrollToPosition(0);
            }
                break;

            case 3: {
                Comparator<VideoObj> ORDERBY_LIKES = new Comparator<VideoObj>() {
                    final Collator col = Collator.getInstance();

                    @Override
                    public int compare(VideoObj s1, VideoObj s2) {
                        return Integer.compare(s2.num_like, s1.num_like);
                    }
                };
                Collections.sort(arrVideo, ORDERBY_LIKES);
                adapter.notifyDataSetChanged();
                mListview.smoothScrollToPosition(0);
            }
                break;

            case 4: {
                Comparator<VideoObj> ORDERBY_TITLE = new Comparator<VideoObj>() {
                    final Collator col = Collator.getInstance();

                    @Override
                    public int compare(VideoObj s1, VideoObj s2) {
                        // String.compareTo orders by character code, so every capital letter sorts
                        // before every lowercase one.
                        return s1.title.compareTo(s2.title);
                    }
                };
                Collections.sort(arrVideo, ORDERBY_TITLE);
                adapter.notifyDataSetChanged();
                mListview.smoothScrollToPosition(0);
            }
                break;

            default:
                break;
        }
    }

}
