/*
 * Robolectric tests for the quiz list and quiz game against stub HTTP servers. The list loads
 * quizzes from QUIZ_PHP, keeps them as QuizGameObj records, fetches newer ones on a downward drag
 * at the top, and shows the score a finished game returns. Tests move http.proxyPort between
 * AppHost.server, a MediaServer on a trimmed data file and AppHost.answer servers with fixed
 * replies. They switch network state through the ConnectivityManager shadow. setUp zeroes the list
 * screen's static lastID by reflection, so an Id seen in an earlier test does not carry into the
 * next.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.activity.QuizGameActivity;
import com.rennemex.talkeng_conversation.activity.QuizListActivity;
import com.rennemex.talkeng_conversation.models.QuizGameAdapter;
import com.rennemex.talkeng_conversation.models.QuizGameObj;
import com.rennemex.talkeng_conversation.views.MyListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import stubserver.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class QuizGameTest {
    private static final String QUIZ_PHP = "/TalkEnglish/talk_eng.php";

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // The highest quiz Id seen is a static of the list screen; each test has a new database.
        Field last = QuizListActivity.class.getDeclaredField("lastID");
        last.setAccessible(true);
        last.setInt(null, 0);
    }

    @Test
    public void quizzesLoadPullForNewerPlayAndKeepTheScore() throws Exception {
        // At first the server has only quizzes 1 and 2 (and the app's own version, so no update dialog).
        StringBuilder early = new StringBuilder("version|1.02\n");
        // From the shared data file, only lines starting "quiz|1|" or "quiz|2|" are copied after
        // the version line.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data.txt")))
            if (line.startsWith("quiz|1|") || line.startsWith("quiz|2|"))
                early.append(line).append('\n');
        // A new temporary directory holds the trimmed copy, so the shared stub data stays as it
        // is.
        Path data = Files.createTempDirectory("stubserver").resolve("data.txt");
        Files.write(data, early.toString().getBytes("UTF-8"));
        MediaServer first = MediaServer.start(0, data);
        // The list's first load goes to this server. Later the property is switched back to
        // AppHost.server, which serves the full data.
        System.setProperty("http.proxyPort", String.valueOf(first.port()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMenu).performClick();
        ListView menu = (ListView) main.getWindow().getDecorView().findViewById(R.id.menu_list);
        // Row 8 of the side menu is "Quiz Game".
        View quizItem = menu.getAdapter().getView(8, null, menu);
        assertEquals("Quiz Game", text(quizItem, R.id.item_menu_name));
        quizItem.performClick();
        QuizListActivity list = Robolectric.buildActivity(QuizListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        MyListView view = (MyListView) list.findViewById(R.id.listview);
        AppHost.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == 2);
        assertEquals("Present Simple", text(row(view, 1), R.id.game_name));
        assertEquals("2 Questions", text(row(view, 1), R.id.game_desc));
        // Two records in QuizGameObj.getAll show the loaded quizzes were saved as well as shown.
        assertEquals(2, QuizGameObj.getAll().size());

        // Play "Present Simple": the first answer right (B), the second wrong (A).
        row(view, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        QuizGameActivity game = Robolectric.buildActivity(QuizGameActivity.class, started.intent).setup().get();
        View screen = game.getWindow().getDecorView();
        assertEquals("Present Simple", text(screen, R.id.q_title));
        // For each answer: pick it, check it, then click again to continue or, after the last
        // question, to show the result.
        for (int answer : new int[]{R.id.b, R.id.a}) {
            game.findViewById(answer).performClick();
            game.findViewById(R.id.btnCheckAnswer).performClick();
            game.findViewById(R.id.btnCheckAnswer).performClick();
        }
        // B right and A wrong gives 1/2.
        assertEquals("Great job! Your score:", text(screen, R.id.result_content));
        assertEquals("1/2", text(screen, R.id.result_score));
        game.findViewById(R.id.btnBack).performClick();
        // Robolectric does not deliver results between separately built activities, so the game's
        // result code is handed to the list by hand, after which its row shows the score.
        shadowOf(list).receiveResult(started.intent, shadowOf(game).getResultCode(), null);
        assertEquals("Your score: 1/2", text(row(view, 1), R.id.game_desc));

        // Two newer quizzes are published; a finger pulling down on the list at its top fetches them.
        first.stop();
        System.setProperty("http.proxyPort", String.valueOf(AppHost.server.port()));
        pull(view);
        // Waits for the list to have no header views and to hold four rows.
        AppHost.waitFor(() -> view.getHeaderViewsCount() == 0 && view.getAdapter().getCount() == 4);
        String[] titles = {"Business Vocabulary", "Phrasal Verbs", "Everyday Phrases", "Present Simple"};
        for (int i = 0; i < 4; i++)
            assertEquals(titles[i], text(row(view, i), R.id.game_name));

        // Opened again, the list comes from the database without asking the server; the score
        // survived, so the pull (last_index=2) was not answered with quiz 2 again, which would reset it.
        int asked = AppHost.server.requestCount(QUIZ_PHP);
        ListView again = (ListView) Robolectric.buildActivity(QuizListActivity.class).setup().get()
                .findViewById(R.id.listview);
        assertEquals(4, again.getAdapter().getCount());
        assertEquals("Your score: 1/2", text(row(again, 1), R.id.game_desc));
        assertEquals("Phrasal Verbs", text(row(again, 2), R.id.game_name));
        assertEquals(asked, AppHost.server.requestCount(QUIZ_PHP));
    }

    @Test
    public void serverDownForeignReplyAndOffline() throws Exception {
        // Unreachable: the request layer answers "-1".
        HttpServer down = AppHost.answer(null);
        QuizListActivity list = Robolectric.buildActivity(QuizListActivity.class).setup().get();
        // The error dialog's title appears once the failed request returns, and the list gets no
        // adapter.
        AppHost.waitFor(() -> "OOOppp!".equals(dialogTitle()));
        down.stop(0);
        assertNull(((ListView) list.findViewById(R.id.listview)).getAdapter());

        // A reply whose type is not "1": its rows are neither shown nor kept.
        HttpServer other = AppHost.answer("{\"type\":\"0\",\"datas\":[{\"Id\":\"9\",\"q_title\":\"Stray\",\"q_num\":\"1\"}]}");
        ListView view = (ListView) Robolectric.buildActivity(QuizListActivity.class).setup().get().findViewById(R.id.listview);
        // The stray reply gives the list an adapter with no rows.
        AppHost.waitFor(() -> view.getAdapter() != null);
        other.stop(0);
        assertEquals(0, view.getAdapter().getCount());
        // Nothing from that reply was stored either.
        assertEquals(0, QuizGameObj.getAll().size());

        // No network: the first load says so and asks nothing.
        System.setProperty("http.proxyPort", String.valueOf(AppHost.server.port()));
        int asked = AppHost.server.requestCount(QUIZ_PHP);
        networks(NetworkInfo.State.DISCONNECTED);
        Robolectric.buildActivity(QuizListActivity.class).setup();
        // The offline dialog shows right after setup without waiting, and the request count stays
        // the same.
        assertEquals("You're offline", dialogTitle());
        assertEquals(asked, AppHost.server.requestCount(QUIZ_PHP));
    }

    @Test
    public void aPullOfflineOrOnAnEmptyListLetsTheNextPullLoad() throws Exception {
        // Starting offline: the first pull loads nothing, the pull after reconnecting loads four
        // quizzes, and one more pull sends exactly one further request.
        networks(NetworkInfo.State.DISCONNECTED);
        MyListView view = (MyListView) Robolectric.buildActivity(QuizListActivity.class).setup().get()
                .findViewById(R.id.listview);
        pull(view);
        networks(NetworkInfo.State.CONNECTED);
        pull(view);
        AppHost.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == 4);
        int asked = AppHost.server.requestCount(QUIZ_PHP);
        pull(view);
        AppHost.waitFor(() -> AppHost.server.requestCount(QUIZ_PHP) == asked + 1);
    }

    @Test
    public void aGameWithoutItsQuizCloses() throws Exception {
        // As after the process was recreated: the static quiz is gone.
        QuizGameActivity.quizObj = null;
        // With no quiz the game finishes during setup.
        assertTrue(Robolectric.buildActivity(QuizGameActivity.class).setup().get().isFinishing());
    }

    /** Puts every network the device has in this state. */
    private static void networks(NetworkInfo.State state) {
        // getAllNetworkInfo lists every network the shadow knows, and each one is set to the given
        // state.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo ni : cm.getAllNetworkInfo())
            shadowOf(ni).setConnectionStatus(state);
    }

    /** A finger pulling down on the list at its top. */
    private static void pull(ListView view) {
        // Down at y 20, moves to 120 and 220, then up at 220 over 150 ms: a 200-pixel downward
        // drag down the middle of the list's width.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 220, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 220, 0));
    }

    private static View row(ListView view, int position) {
        // A new row view (convertView null) built from the adapter's current data.
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        // Returns null when no dialog has been shown or it has no title view, so waitFor can poll
        // before the dialog exists.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null ? null : (TextView) d.findViewById(R.id.dialog_msg_title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void anEmptySearchThenANewListShowsEachQuizOnce() throws Exception {
        ListView view = (ListView) Robolectric.buildActivity(QuizListActivity.class).setup().get().findViewById(R.id.listview);
        // The default server serves the full data, so four quizzes load.
        AppHost.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == 4);
        QuizGameAdapter adapter = (QuizGameAdapter) view.getAdapter();
        // As in the More apps test, a second empty filter after setListData must show only the two
        // new quizzes, with the saved last one now at position 1.
        AppHost.filter(adapter, "");
        QuizGameObj last = adapter.getItem(3);
        adapter.setListData(Arrays.asList(adapter.getItem(1), last));
        AppHost.filter(adapter, "");
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(last.title, text(row(view, 1), R.id.game_name));
    }
}
