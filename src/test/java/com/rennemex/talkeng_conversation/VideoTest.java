/*
 * Tests the Video screen reached from MainActivity's side menu. open() taps through to
 * VideoTabActivity and waits until the first channel page has its list. The other helpers read
 * titles and row text straight from the list adapters, drive the sort sheet and the search box,
 * and run the main looper before reading a dialog. serverCount fetches the get_item reply from the
 * server so that its counts can be compared with what the rows show. Several tests rely on the
 * first channel's four videos and their fixed titles, durations and counts, and BaseActivity's
 * static liked and completed id lists are cleared before each test.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.activity.VideoTabActivity;
import com.rennemex.talkeng_conversation.models.VideoChannelObj;
import com.rennemex.talkeng_conversation.models.VideoObj;
import com.rennemex.talkeng_conversation.models.VideoSmallAdapter;
import com.rennemex.talkeng_conversation.views.tabpage.VideoPageAdapter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The Video screen, started from the side menu's Video on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Request path shared by serverCount's direct fetch and the request counts read in
     * searchWithNoMatchOrNoText.
     */
    static final String PHP = "/xMedia/video_eng.php";

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // These static lists outlive a single test; clearing them keeps an earlier test's likes
        // and completions out of this test's rows.
        BaseActivity.arrVideoIDLiked = null;
        BaseActivity.arrVideoIDCompleted = null;
    }

    /** Main's side menu, its "Video" row, then the Video screen with its first page loaded. */
    static VideoTabActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMenu).performClick();
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // Position 9 of the menu adapter is expected to be the Video row; the name check below
        // fails the test if the menu order changes.
        View row = menu.getAdapter().getView(9, null, menu);
        assertEquals("Video", ((TextView) row.findViewById(R.id.item_menu_name)).getText().toString());
        row.performClick();
        // The menu tap only records the start intent, so the Video screen is built from that
        // intent by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        VideoTabActivity video = Robolectric.buildActivity(VideoTabActivity.class, next).setup().get();
        // Channel pages fill their lists only after their data arrives, so open waits until page 0
        // has both a view and an adapter.
        AppHost.waitFor(() -> page(video, 0) != null && page(video, 0).getAdapter() != null);
        return video;
    }

    /** The list of the page of that position, once the page has its view. */
    static ListView page(VideoTabActivity a, int position) {
        // Fragments are matched by their ARG_PAGE argument rather than by their place in the
        // manager's list, and null entries and fragments without a view are skipped. Null is
        // returned until the page's view exists, which callers poll on.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f != null && f.getArguments().getInt("ARG_PAGE") == position && f.getView() != null)
                return (ListView) f.getView().findViewById(R.id.listview);
        return null;
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's items in their current order, so the result reflects sorting,
        // filtering and the up-next rotation.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((VideoObj) list.getAdapter().getItem(i)).title);
        return out;
    }

    static String text(View row, int id) {
        // The text is trimmed before it is returned, so surrounding spaces in a row never affect
        // the comparisons.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** A count of a video in a fresh get_item reply of the server stand-in. */
    static int serverCount(int id, String field) throws Exception {
        // Each call makes a fresh request, so polling this method sees the counts change.
        URL url = new URL("http://media-server.example" + PHP + "?action=get_item&channel_id=1");
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes next() read the whole reply as one token.
            JSONArray videos = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("datas");
            // The loop has no bound: it ends by returning the field or, when the id is absent, by
            // the JSONException that getJSONObject throws past the last index.
            for (int i = 0; ; i++)
                if (videos.getJSONObject(i).getInt("id") == id)
                    return videos.getJSONObject(i).getInt(field);
        }
    }

    /** The dialog on top once the main looper has run. */
    static Dialog dialog() {
        // Running the queued main-looper work first lets a dialog posted by the last click appear
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void sort(VideoTabActivity video, int button) {
        video.findViewById(R.id.btnSort).performClick();
        // The sort sheet must be open after btnSort and closed again once an order is chosen.
        assertEquals(View.VISIBLE, video.findViewById(R.id.model_sort).getVisibility());
        video.findViewById(button).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.model_sort).getVisibility());
    }

    static void search(VideoTabActivity video, String text) {
        video.findViewById(R.id.btnSearch).performClick();
        EditText box = (EditText) video.findViewById(R.id.edtSearch);
        box.setText(text);
        // Acts as the keyboard's search key, which is what submits the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void channelTabsListTheirVideos() throws Exception {
        VideoTabActivity video = open();
        // The tab strip's first child holds one view per channel, three here.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) video.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Everyday English", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Pronunciation", ((TextView) tabs.getChildAt(2)).getText().toString());

        ListView list = page(video, 0); // no test changes video 1's counts on the stand-in
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Small Talk with Neighbours", text(row, R.id.item_video_name));
        assertEquals("04:05", text(row, R.id.video_duration));
        // Video 1's views and likes appear as plain numbers, and its channel lists four videos.
        assertEquals("1520", text(row, R.id.item_video_btnView));
        assertEquals("87", text(row, R.id.item_video_btnLike));
        assertEquals(4, list.getAdapter().getCount());

        tabs.getChildAt(2).performClick();
        // The third page has its list only after its tab is tapped and its data loads.
        AppHost.waitFor(() -> page(video, 2) != null && page(video, 2).getAdapter() != null);
        assertEquals(Arrays.asList("The TH Sound", "Word Stress", "Linking Words Together"), titles(page(video, 2)));
    }

    @Test
    public void sortSheetAndSearchBox() throws Exception {
        VideoTabActivity video = open();
        ListView list = page(video, 0);
        // Each sort reorders the same page-0 list in place: newest is the exact reverse of oldest,
        // and sorting by likes puts Asking for Help first.
        sort(video, R.id.btnNewest);
        assertEquals(Arrays.asList("Booking a Table", "Making Weekend Plans", "Asking for Help", "Small Talk with Neighbours"), titles(list));
        sort(video, R.id.btnNumlike);
        assertEquals(Arrays.asList("Asking for Help", "Small Talk with Neighbours", "Making Weekend Plans", "Booking a Table"), titles(list));
        sort(video, R.id.btnOldest);
        assertEquals(Arrays.asList("Small Talk with Neighbours", "Asking for Help", "Making Weekend Plans", "Booking a Table"), titles(list));

        // The lower-case query finds Making Weekend Plans, so the match ignores case; the results
        // go to a separate search list.
        search(video, "plan");
        ListView found = (ListView) video.findViewById(R.id.search_listview);
        AppHost.waitFor(() -> found.getAdapter() != null);
        assertEquals(Arrays.asList("Making Weekend Plans"), titles(found));
    }

    @Test
    public void likeDislikeAndViewReachTheServer() throws Exception {
        VideoTabActivity video = open();
        ListView list = page(video, 0);
        // Video 2's counts are read from the server first, since tapping its name adds a view that
        // is never taken back.
        int likes = serverCount(2, "num_like");
        int views = serverCount(2, "num_view");
        // Row 1 is video 2, the id that is later saved in video_liked.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.item_video_btnLike).performClick();
        // Tapping the name counts as a view.
        row.findViewById(R.id.item_video_name).performClick();
        // Both requests complete later, so the test polls the server until each count has risen by
        // one.
        AppHost.waitFor(() -> serverCount(2, "num_like") == likes + 1 && serverCount(2, "num_view") == views + 1);
        // A fresh row is drawn so the checks see the adapter's updated counts and the selected
        // like button.
        row = list.getAdapter().getView(1, null, list);
        assertEquals(String.valueOf(likes + 1), text(row, R.id.item_video_btnLike));
        assertEquals(String.valueOf(views + 1), text(row, R.id.item_video_btnView));
        assertTrue(row.findViewById(R.id.item_video_btnLike).isSelected());
        assertEquals("2", video.getSharedPreferences("TALK_CONVER1", 0).getString("video_liked", null));

        // A second tap on the like button unlikes the video: the server count returns to its start
        // and video_liked becomes empty.
        row.findViewById(R.id.item_video_btnLike).performClick();
        AppHost.waitFor(() -> serverCount(2, "num_like") == likes);
        assertEquals(String.valueOf(likes), text(list.getAdapter().getView(1, null, list), R.id.item_video_btnLike));
        assertEquals("", video.getSharedPreferences("TALK_CONVER1", 0).getString("video_liked", null));
    }

    @Test
    public void playerPlaysUpNextAtTheEnd() throws Exception {
        VideoTabActivity video = open();
        ListView list = page(video, 0);
        // Row 2 is Making Weekend Plans, video 3, started with its play button.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_video_btnPlay).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.model_playvideo).getVisibility());
        ListView upNext = (ListView) video.findViewById(R.id.video_listview);
        // Up next starts at the tapped video and wraps around the channel list: videos 3, 4, 1, 2.
        assertEquals(Arrays.asList("Making Weekend Plans", "Booking a Table", "Small Talk with Neighbours", "Asking for Help"), titles(upNext));
        VideoView player = (VideoView) video.findViewById(R.id.video_view);
        assertEquals("http://media.example/videos/video_3.mp4", shadowOf(player).getVideoURIString());

        // Completion is triggered directly through the listener the player registered; the player
        // moves on to video 4 and up next rotates so that video 4 leads.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals("http://media.example/videos/video_4.mp4", shadowOf(player).getVideoURIString());
        assertEquals(Arrays.asList("Booking a Table", "Small Talk with Neighbours", "Asking for Help", "Making Weekend Plans"), titles(upNext));
        // After a single completion, both 3 and 4 are stored as completed.
        assertEquals("3,4", video.getSharedPreferences("TALK_CONVER1", 0).getString("video_completed", null));
        // Tapping a row of the up-next list plays that one.
        upNext.getAdapter().getView(2, null, upNext).performClick();
        // Row 2 of the rotated list is Asking for Help, video 2, which then moves to the front.
        assertEquals("http://media.example/videos/video_2.mp4", shadowOf(player).getVideoURIString());
        assertEquals("Asking for Help", titles(upNext).get(0));

        video.findViewById(R.id.btnclose).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.model_playvideo).getVisibility());
    }

    @Test
    public void downloadThenRemoveTheMp4() throws Exception {
        // Granting storage first lets the download start without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoTabActivity video = open();
        ListView list = page(video, 0);
        View overlay = video.findViewById(R.id.layout_download);
        // Row 3 is video 4; its download first asks for confirmation in a dialog.
        list.getAdapter().getView(3, null, list).findViewById(R.id.video_btnDown).performClick();
        dialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The download overlay shows while the file is being fetched and hides when the download
        // ends, which is the point this test waits for.
        AppHost.waitFor(() -> overlay.getVisibility() == View.GONE);
        File file = ((VideoObj) list.getAdapter().getItem(3)).filePath;
        // The file is named from the video id and kept in a TALK_CONVER1 folder.
        assertEquals("esl_4.mp4", file.getName());
        assertEquals("TALK_CONVER1", file.getParentFile().getName());
        assertTrue(file.length() > 0);
        View row = list.getAdapter().getView(3, null, list);
        assertTrue(row.findViewById(R.id.video_btnDown).isSelected());

        // A second tap on a downloaded video offers removal instead.
        row.findViewById(R.id.video_btnDown).performClick();
        Dialog remove = dialog();
        assertEquals("Remove file!", ((TextView) remove.findViewById(R.id.dialog_msg_title)).getText().toString());
        remove.findViewById(R.id.dialog_msg_btnOK).performClick();
        // Confirming deletes the file, and the row's button is no longer selected.
        assertFalse(file.exists());
        assertFalse(list.getAdapter().getView(3, null, list).findViewById(R.id.video_btnDown).isSelected());
    }

    @Test
    public void searchWithNoMatchOrNoText() throws Exception {
        VideoTabActivity video = open();
        search(video, "zzz");
        ListView found = (ListView) video.findViewById(R.id.search_listview);
        AppHost.waitFor(() -> found.getAdapter() != null);
        // A search with no match still installs an adapter, with zero rows.
        assertEquals(0, found.getAdapter().getCount());

        // Request count taken before a blank search; the blank search must not change it.
        int asked = AppHost.server.requestCount(PHP);
        search(video, "   ");
        // A query of only spaces counts as empty: it shows a toast and sends no request.
        assertEquals("Please input search content.", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, AppHost.server.requestCount(PHP));
    }

    @Test
    public void storagePermissionRefused() throws Exception {
        VideoTabActivity video = open();
        ListView list = page(video, 0);
        // No storage permission is granted here, so confirming the download requests it with code
        // 99.
        list.getAdapter().getView(0, null, list).findViewById(R.id.video_btnDown).performClick();
        dialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(video).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The denial is delivered by hand; the screen then shows a Permission Denied dialog, keeps
        // the download overlay hidden and leaves the video marked as not downloaded.
        video.onRequestPermissionsResult(99, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ((TextView) dialog().findViewById(R.id.dialog_msg_title)).getText().toString());
        assertEquals(View.GONE, video.findViewById(R.id.layout_download).getVisibility());
        assertFalse(((VideoObj) list.getAdapter().getItem(0)).isDownloaded);
    }

    @Test
    public void sortByNameAndByViewsOnTheLoadedPages() throws Exception {
        VideoTabActivity video = open();
        // Page 1 is waited for as well, since a sort is expected to reorder every loaded page.
        AppHost.waitFor(() -> page(video, 1) != null && page(video, 1).getAdapter() != null);
        sort(video, R.id.btnName);
        // Sorting by name is alphabetical on both pages.
        assertEquals(Arrays.asList("Asking for Help", "Booking a Table", "Making Weekend Plans", "Small Talk with Neighbours"), titles(page(video, 0)));
        assertEquals(Arrays.asList("Giving a Presentation", "Negotiating a Deal", "Writing Polite Emails"), titles(page(video, 1)));
        sort(video, R.id.btnNumview);
        assertEquals(Arrays.asList("Making Weekend Plans", "Small Talk with Neighbours", "Asking for Help", "Booking a Table"), titles(page(video, 0)));
        assertEquals(Arrays.asList("Negotiating a Deal", "Writing Polite Emails", "Giving a Presentation"), titles(page(video, 1)));
    }

    @Test
    public void upNextFollowsTheIdsOfALongSearchReply() throws Exception {
        VideoTabActivity video = open();
        // 40 results, not in id order (ids 1, 8, 15, ...), as a search reply may list them.
        JSONArray datas = new JSONArray();
        // Each i gives the id i*7%40+1; since 7 and 40 share no factor, every id from 1 to 40
        // appears exactly once, for example i=1 gives 8 and i=6 gives 3.
        for (int i = 0; i < 40; i++)
            datas.put(new JSONObject().put("id", String.valueOf(i * 7 % 40 + 1)).put("title", "Video " + (i * 7 % 40 + 1))
                    .put("mp4", "http://media.example/videos/video_1.mp4"));
        // This server's reply is the one the search below receives; the server is stopped at the
        // end.
        HttpServer reply = AppHost.answer(new JSONObject().put("type", "1").put("datas", datas).toString());
        search(video, "video");
        ListView found = (ListView) video.findViewById(R.id.search_listview);
        AppHost.waitFor(() -> found.getAdapter() != null);
        // Taps the name of Video 20 wherever it sits in the reply order.
        found.getAdapter().getView(titles(found).indexOf("Video 20"), null, found).findViewById(R.id.item_video_name).performClick();
        List<String> upNext = new ArrayList<>();
        // Expected up next runs by id from 20 to 40 and then wraps to 1 through 19: id 41 gives
        // (41-1)%40+1 = 1 and id 59 gives 19.
        for (int id = 20; id < 60; id++)
            upNext.add("Video " + ((id - 1) % 40 + 1));
        assertEquals(upNext, titles((ListView) video.findViewById(R.id.video_listview)));
        reply.stop(0);
    }

    @Test
    public void aRecreatedScreenSortsItsPagesAndPlaysTheTappedVideo() throws Exception {
        // A second screen is built from the first screen's intent and then recreated, as after a
        // configuration change.
        ActivityController<VideoTabActivity> screen = Robolectric.buildActivity(VideoTabActivity.class, open().getIntent()).setup();
        VideoTabActivity video = screen.recreate().get();
        // Waits for both the page list and the ViewPager adapter, which the recreated screen sets
        // up again.
        AppHost.waitFor(() -> page(video, 0) != null && page(video, 0).getAdapter() != null
                && ((ViewPager) video.findViewById(R.id.viewpager)).getAdapter() != null);
        ListView list = page(video, 0);
        sort(video, R.id.btnNewest);
        assertEquals(Arrays.asList("Booking a Table", "Making Weekend Plans", "Asking for Help", "Small Talk with Neighbours"), titles(list));
        // Play still opens the player on the recreated screen.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_video_btnPlay).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.model_playvideo).getVisibility());
    }

    @Test
    public void aFarTabAskedFirstKeepsEachPageOnItsChannel() throws Exception {
        VideoTabActivity video = open();
        // The private channel list is read by reflection to build a separate adapter over the same
        // channels.
        ArrayList<VideoChannelObj> channels = ReflectionHelpers.getField(video, "arrChannels");
        VideoPageAdapter pages = new VideoPageAdapter(video.getSupportFragmentManager(), channels, null);
        // Requesting position 2 before position 0 must still give each fragment its own position
        // in ARG_PAGE.
        assertEquals(2, pages.getItem(2).getArguments().getInt("ARG_PAGE"));
        assertEquals(0, pages.getItem(0).getArguments().getInt("ARG_PAGE"));
    }

    @Test
    public void upNextHeaderInARecycledRowAndANewUpNextList() throws Exception {
        VideoTabActivity video = open();
        ListView list = page(video, 0);
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_video_btnPlay).performClick();
        ListView upNext = (ListView) video.findViewById(R.id.video_listview);
        VideoSmallAdapter adapter = (VideoSmallAdapter) upNext.getAdapter();
        // The header drawn in the view that showed "Booking a Table": a tap on its background does nothing.
        View header = adapter.getView(0, adapter.getView(1, null, upNext), upNext);
        // performClick returns false when no click listener is set, so the header ignores taps and
        // video 3 keeps playing.
        assertFalse(header.performClick());
        assertEquals("http://media.example/videos/video_3.mp4", shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());

        // An empty search, then a new list: each video shows once.
        AppHost.filter(adapter, "");
        adapter.setListData(Arrays.asList(adapter.getItem(1), adapter.getItem(2)));
        AppHost.filter(adapter, "");
        assertEquals(Arrays.asList("Booking a Table", "Small Talk with Neighbours"), titles(upNext));
    }
}
