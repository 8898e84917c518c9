package com.rennemex.talkeng_conversation;

import static com.rennemex.talkeng_conversation.LessonMenuTest.next;
import static com.rennemex.talkeng_conversation.LessonMenuTest.openMain;
import static com.rennemex.talkeng_conversation.LessonMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.activity.ConverTabActivity;
import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.activity.TalkEngActivity;
import com.rennemex.talkeng_conversation.models.LessonAdapter;
import com.rennemex.talkeng_conversation.models.LessonObj;
import com.rennemex.talkeng_conversation.models.SentenceAdapter;
import com.rennemex.talkeng_conversation.views.tabpage.ListenPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A topic's lessons, the tab "1. LISTEN" and the lesson audio download. */
@RunWith(RobolectricTestRunner.class)
public class LessonListenTest {
    /**
     * The remote audio of the first Greetings lesson; the player streams this address whenever no
     * local copy exists.
     */
    static final DataSource MP3 = DataSource.toDataSource("http://content.example/lessons/beginner_1.mp3");

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // Each test starts with repeat off; the listen test later checks that opening MainActivity
        // turns it on again after repeat was saved.
        BaseActivity.IS_REPEAT = false;
    }

    /** Taps the home grid tile at this position and opens its lesson list. */
    static TalkEngActivity openTopic(int tile) {
        MainActivity main = openMain();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // performItemClick with the tile's view and its position as id sends the grid's item
        // listener what a tap would; next then builds the TalkEngActivity that was started.
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        return next(main, TalkEngActivity.class);
    }

    /** A row of the screen's list, made by the list's adapter. */
    static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // getView with no view to recycle builds the row from the adapter's current data, even
        // though the list itself is never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens lesson `position` of the topic at `tile` with a tap on its row. */
    static ConverTabActivity openLesson(int tile, int position) throws Exception {
        TalkEngActivity topic = openTopic(tile);
        row(topic, position).performClick();
        ConverTabActivity lesson = next(topic, ConverTabActivity.class);
        // One looper pass lets the lesson's background loading post its results before callers
        // read the tabs.
        idle();
        return lesson;
    }

    /** The view of the tab fragment of this class. */
    static View page(Activity activity, Class<? extends Fragment> type) {
        // Tabs are support Fragments, so the support fragment manager is searched; the first
        // fragment of the given class is used.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    static ShadowMediaPlayer player() {
        // auService is the AudioService AppHost bound for bindService; its MediaPlayer's shadow
        // exposes the data source and playing state.
        return Shadow.extract(BaseActivity.auService.player);
    }

    static void idle() throws Exception {
        // With an always-true condition, waitFor idles the main looper exactly once and returns.
        AppHost.waitFor(() -> true);
    }

    /** Lets the lesson audio (4 s here) play to its end. */
    static void playToEnd() {
        // Five seconds is past the 4000 ms length AppHost's media info gives every source, so the
        // player's scheduled completion runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static View listen(Activity lesson, int id) {
        return page(lesson, ListenPageActivity.class).findViewById(id);
    }

    @Test
    public void topicListsItsLessonsAndKeepsLikes() throws Exception {
        // Tile 1 is "At the Cafe"; its second lesson has id 4, the value the liked list holds
        // after one tap on its like button and loses after a second.
        TalkEngActivity topic = openTopic(1);
        assertEquals("At the Cafe", text(topic.findViewById(R.id.title)));
        assertEquals(2, ((ListView) topic.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("Ordering Coffee", text(row(topic, 0).findViewById(R.id.esl_name)));
        assertEquals("Paying the Bill", text(row(topic, 1).findViewById(R.id.esl_name)));

        row(topic, 1).findViewById(R.id.esl_btnlike).performClick();
        // The row is rebuilt from the adapter, so its selected state comes from the stored like,
        // not from the view that was clicked.
        assertTrue(row(topic, 1).findViewById(R.id.esl_btnlike).isSelected());
        assertEquals("[4]", LessonObj.getLiked().toString());
        row(topic, 1).findViewById(R.id.esl_btnlike).performClick();
        assertFalse(row(topic, 1).findViewById(R.id.esl_btnlike).isSelected());
        assertEquals("[]", LessonObj.getLiked().toString());
    }

    @Test
    public void listenTabShowsPlaysRepeatsAndMovesBetweenLessons() throws Exception {
        TalkEngActivity topic = openTopic(0);
        row(topic, 0).performClick();
        // Kept so the lesson's result can be handed back to the topic list below; 19 is the
        // request code lessons are opened with.
        ShadowActivity.IntentForResult started = shadowOf(topic).peekNextStartedActivityForResult();
        assertEquals(19, started.requestCode);
        ConverTabActivity lesson = next(topic, ConverTabActivity.class);
        idle();
        assertEquals("Saying Hello", text(lesson.findViewById(R.id.title_lesson)));
        // Opening "Saying Hello" (id 1) records it as completed.
        assertEquals("[1]", LessonObj.getCompleted().toString());
        ListView sentences = (ListView) listen(lesson, R.id.listview);
        assertEquals(4, sentences.getAdapter().getCount());
        assertEquals("Anna: Hello! Good morning.", text(sentences.getAdapter().getView(0, null, sentences)));

        View play = listen(lesson, R.id.btn_play_audio);
        play.performClick();
        idle();
        // With no local copy, playback streams the remote MP3.
        assertEquals(MP3, player().getDataSource());
        assertTrue(BaseActivity.auService.isPlaying());
        assertTrue(play.isSelected());
        // The second tap pauses and clears the button's selection; the third plays again so repeat
        // can be seen at the track's end.
        play.performClick();
        assertFalse(BaseActivity.auService.isPlaying());
        assertFalse(play.isSelected());
        play.performClick();
        // Repeat is saved in the TALK_CONVER1 preferences, and with it on the player is playing
        // again once the 4 s track has ended.
        listen(lesson, R.id.btn_repeat).performClick();
        assertTrue(lesson.getSharedPreferences("TALK_CONVER1", 0).getBoolean("IS_REPEAT", false));
        playToEnd();
        assertTrue(BaseActivity.auService.isPlaying());

        // Next loads lesson 2 in the same activity: it is recorded as completed, audio stops, and
        // the sentence list is reloaded with its 5 lines.
        lesson.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals("Introducing Yourself", text(lesson.findViewById(R.id.title_lesson)));
        assertEquals("[1, 2]", LessonObj.getCompleted().toString());
        assertFalse(BaseActivity.auService.isPlaying());
        assertEquals(5, sentences.getAdapter().getCount());
        // The first Previous returns to lesson 1; the second, at the topic's first lesson, leaves
        // it shown.
        lesson.findViewById(R.id.btnPre).performClick();
        lesson.findViewById(R.id.btnPre).performClick();
        assertEquals("Saying Hello", text(lesson.findViewById(R.id.title_lesson)));

        lesson.findViewById(R.id.btnBack).performClick();
        assertTrue(lesson.isFinishing());
        // The result is passed back by hand with the peeked intent; the topic list then marks row
        // 1, lesson 2, as completed.
        shadowOf(topic).receiveResult(started.intent, shadowOf(lesson).getResultCode(), null);
        assertEquals(View.VISIBLE, row(topic, 1).findViewById(R.id.esl_completed).getVisibility());
        BaseActivity.IS_REPEAT = false;
        // Opening MainActivity sets IS_REPEAT to true again because repeat was switched on above.
        openMain();
        assertTrue(BaseActivity.IS_REPEAT);
    }

    @Test
    public void downloadSavesTheMp3ThenPlaysItAndRemoveDeletesIt() throws Exception {
        // Storage is granted up front, so the tap downloads without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConverTabActivity lesson = openLesson(0, 0);
        View download = listen(lesson, R.id.btn_downaudio);
        View play = listen(lesson, R.id.btn_play_audio);
        View overlay = lesson.findViewById(R.id.layout_download);
        download.performClick();
        // The download overlay shows while the file is fetched in the background and hides when
        // the fetch ends.
        assertTrue(overlay.isShown());
        AppHost.waitFor(() -> !overlay.isShown());
        // The file is saved under TALK_CONVER1 on external storage with the URL's file name, and
        // must be as long as the server's copy.
        File local = new File(Environment.getExternalStorageDirectory(), "TALK_CONVER1/beginner_1.mp3");
        assertEquals(new File("stubs/server/files/content.example/lessons/beginner_1.mp3").length(), local.length());
        assertEquals("Congratulations! You have downloaded file success.", ShadowToast.getTextOfLatestToast());
        assertTrue(download.isSelected());
        play.performClick();
        idle();
        // Once downloaded, playback uses the local path instead of the URL.
        assertEquals(DataSource.toDataSource(local.getPath()), player().getDataSource());

        // On a downloaded lesson, download offers removal; OK deletes the file and clears the
        // button.
        download.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove audio!", text(dialog.findViewById(R.id.dialog_msg_title)));
        dialog.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertFalse(local.exists());
        assertFalse(download.isSelected());
        // After the track's time passes the play button is unselected and the duration reads
        // 00:00; the next play streams the URL again since the local copy is gone.
        playToEnd();
        assertFalse(play.isSelected());
        assertEquals("00:00", text(listen(lesson, R.id.audio_duration)));
        play.performClick();
        idle();
        assertEquals(MP3, player().getDataSource());
    }

    @Test
    public void downloadAsksForStorageAndAFileTheServerLacksLeavesNothing() throws Exception {
        TalkEngActivity topic = openTopic(0);
        ((LessonObj) ((ListView) topic.findViewById(R.id.listview)).getAdapter().getItem(0)).mp3 =
                "http://content.example/lessons/missing.mp3";
        row(topic, 0).performClick();
        ConverTabActivity lesson = next(topic, ConverTabActivity.class);
        idle();
        View download = listen(lesson, R.id.btn_downaudio);
        View overlay = lesson.findViewById(R.id.layout_download);
        download.performClick();
        // Without the permission, download asks for storage with request code 99; refusing shows
        // the "Permission Denied" dialog and no overlay.
        assertEquals(99, shadowOf(lesson).getLastRequestedPermission().requestCode);
        AppHost.answerPermissions(lesson, false);
        assertEquals("Permission Denied", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_title)));
        assertFalse(overlay.isShown());

        // With a rationale due, an explanation dialog comes first; its positive button makes the
        // request, which is then granted.
        shadowOf(lesson.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        download.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AppHost.answerPermissions(lesson, true);
        assertTrue(overlay.isShown());
        AppHost.waitFor(() -> !overlay.isShown());
        // The server was asked exactly once, yet no file, no success toast and no selected
        // download button remain.
        assertEquals(1, AppHost.server.requestCount("/lessons/missing.mp3"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "TALK_CONVER1/missing.mp3").exists());
        assertFalse(download.isSelected());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextLessonWhilePlayingLeavesItsAudioUnstarted() throws Exception {
        List<DataSource> asked = new ArrayList<>();
        // Records every data source the player is given, with the same 4 s length AppHost's
        // provider returns.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(source);
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
        ConverTabActivity lesson = openLesson(0, 0);
        listen(lesson, R.id.btn_play_audio).performClick();
        idle();
        lesson.findViewById(R.id.btnNext).performClick();
        idle();
        // Tapping Next while lesson 1 plays never hands lesson 2's URL to the player.
        assertFalse(asked.contains(DataSource.toDataSource("http://content.example/lessons/beginner_2.mp3")));
    }

    @Test
    public void aRemovedLocalCopyDownloadsAgainFromTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A local copy placed before the lesson opens makes the download button start selected.
        File local = new File(Environment.getExternalStorageDirectory(), "TALK_CONVER1/beginner_1.mp3");
        local.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/content.example/lessons/beginner_1.mp3").toPath(), local.toPath());
        ConverTabActivity lesson = openLesson(0, 0);
        View download = listen(lesson, R.id.btn_downaudio);
        View overlay = lesson.findViewById(R.id.layout_download);
        assertTrue(download.isSelected());
        download.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        assertFalse(local.exists());
        // After removal, the next tap downloads again instead of offering removal.
        download.performClick();
        AppHost.waitFor(() -> !overlay.isShown());
        assertTrue(local.exists());
        assertTrue(download.isSelected());
    }

    @Test
    public void anInterruptedAskAsksAgainAndADownloadStaysWithItsLesson() throws Exception {
        ConverTabActivity lesson = openLesson(0, 0);
        View download = listen(lesson, R.id.btn_downaudio);
        View overlay = lesson.findViewById(R.id.layout_download);
        // Storage is not granted, so this tap opens the system permission request.
        download.performClick();
        // The request is interrupted: the system answers with no results.
        shadowOf(lesson).receiveResult(shadowOf(lesson).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled request with no results shows no overlay, and the next tap asks again.
        assertFalse(overlay.isShown());
        download.performClick();
        AppHost.answerPermissions(lesson, true);
        assertTrue(overlay.isShown());

        // Next before the download ends: the file is the first lesson's, not the one now shown.
        lesson.findViewById(R.id.btnNext).performClick();
        AppHost.waitFor(() -> !overlay.isShown());
        assertEquals("Introducing Yourself", text(lesson.findViewById(R.id.title_lesson)));
        // Lesson 2 has no local copy: its button is unselected and play streams its URL, while
        // returning to lesson 1 shows the finished download.
        assertFalse(download.isSelected());
        listen(lesson, R.id.btn_play_audio).performClick();
        idle();
        assertEquals(DataSource.toDataSource("http://content.example/lessons/beginner_2.mp3"), player().getDataSource());
        lesson.findViewById(R.id.btnPre).performClick();
        assertTrue(download.isSelected());
    }

    @Test
    public void lessonRowInARecycledViewAndNewLessonAndSentenceLists() throws Exception {
        // Tile 1, "At the Cafe", has two lessons.
        TalkEngActivity topic = openTopic(1);
        ListView list = (ListView) topic.findViewById(R.id.listview);
        LessonAdapter adapter = (LessonAdapter) list.getAdapter();
        // A lesson whose thumbnail is missing, drawn in the view that showed the lesson above it.
        adapter.getItem(1).bmThumb = null;
        // Row 1 is built in the view made for row 0; with no thumbnail the icon becomes a
        // GradientDrawable, so row 0's image does not remain.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("Paying the Bill", text(row.findViewById(R.id.esl_name)));
        assertTrue(((ImageView) row.findViewById(R.id.esl_icon)).getDrawable() instanceof GradientDrawable);

        // An empty search, then a new list: each lesson shows once.
        AppHost.filter(adapter, "");
        adapter.setListData(Arrays.asList(adapter.getItem(1)));
        AppHost.filter(adapter, "");
        // One row, not the old rows plus the new: the empty filter shows exactly the data
        // setListData gave.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Paying the Bill", text(row(topic, 0).findViewById(R.id.esl_name)));

        ConverTabActivity lesson = openLesson(0, 0);
        ListView sentences = (ListView) listen(lesson, R.id.listview);
        SentenceAdapter lines = (SentenceAdapter) sentences.getAdapter();
        lines.setListData(Arrays.asList(lines.getItem(2), lines.getItem(3)));
        lines.notifyDataSetChanged();
        assertEquals(2, sentences.getAdapter().getCount());
    }
}
