/*
 * Drives the radio screen end to end under Robolectric: it opens the screen from the home screen's
 * side menu, then checks the station rows, the country menu, playback through the shared
 * AudioService, and the country and station saved in the app's preferences. Before each test,
 * AppHost.setUp runs and mute is cleared. openRadio builds the home screen once per test and waits
 * for the static audio service, which the tests then read as BaseActivity.auService. The helper
 * row scrolls a list before taking a child, so positions below the visible area work. The helper
 * tap sends a real down and up pair, so the click reaches the child view under the finger rather
 * than the row itself.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.activity.RadioActivity;
import com.rennemex.talkeng_conversation.models.AudioService;
import com.rennemex.talkeng_conversation.models.CountryObj;
import com.rennemex.talkeng_conversation.models.RadioAdapter;
import com.rennemex.talkeng_conversation.models.RadioObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * Every expected stream source is this prefix plus a file name, so a station whose stream sits
     * elsewhere would fail the DataSource comparisons.
     */
    private static final String STREAMS = "http://media-host.example/streams/";
    /**
     * Kept across openRadio calls within one test, so a second opening reuses the same home screen
     * and audio service instead of building new ones.
     */
    private MainActivity main;
    /**
     * The app's own preferences file, read directly to check what the radio screen saved.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // isMute is static, so a value set by an earlier test would otherwise carry into this one.
        BaseActivity.isMute = false;
        // Mode 0 is Context.MODE_PRIVATE; the file name is the one the app writes to.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TALK_CONVER1", 0);
    }

    /** Home, side menu, Radio (row 10); the station list of the saved country is loaded. */
    private RadioActivity openRadio() throws Exception {
        // Only the first call in a test builds the home screen; later calls go straight to the
        // side menu.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            // The radio screen and the assertions both use the static audio service, so nothing
            // goes on until the app has set it.
            AppHost.waitFor(() -> BaseActivity.auService != null);
        }
        main.findViewById(R.id.btnMenu).performClick();
        row(main, R.id.menu_list, 10).performClick();
        // Built from the intent the home screen actually started, so any extras the app put in it
        // reach the radio screen.
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) radio.findViewById(R.id.listview);
        // Returns only once an adapter is set and the latest dialog has closed, so the station
        // rows are ready to be read.
        AppHost.waitFor(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        return radio;
    }

    /** The shown row at this position of a list in the activity's window (scrolled to if needed). */
    private static View row(Activity activity, int listId, int position) throws Exception {
        ListView list = (ListView) activity.getWindow().getDecorView().findViewById(listId);
        // Scrolls so the wanted position is drawn; list children exist only for visible rows.
        list.setSelection(position);
        // The child index is the position minus the first visible position; for example, position
        // 8 with first visible 5 needs at least 4 children, and child 3 is returned.
        AppHost.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger's tap on the middle of a view that sits in a list row. */
    private static void tap(View row, View view) {
        int[] r = new int[2], v = new int[2];
        row.getLocationInWindow(r);
        view.getLocationInWindow(v);
        // Coordinates are relative to the row, because the event goes to the row: for a row at
        // (0,300) and a view at (40,320) sized 100 by 20, the tap lands at (90,30).
        float x = v[0] - r[0] + view.getWidth() / 2f, y = v[1] - r[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up land at the same point 50 ms apart, so the row hands both to the child under
        // that point, and that child counts the pair as a click.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A click made by touch is posted rather than run at once, so the main looper is idled to
        // let the click happen before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void radioListsPicksCountryPlaysPausesMutesAndResumes() throws Exception {
        RadioActivity radio = openRadio();
        AudioService audio = BaseActivity.auService;
        // No country is saved yet, so the title shows the screen's starting country.
        assertEquals("United Kingdom", text(radio.getWindow().getDecorView(), R.id.title));
        ListView stations = (ListView) radio.findViewById(R.id.listview);
        assertEquals(3, stations.getAdapter().getCount());
        // Stations fill alternate halves of a row: position 0 uses only the left half and position
        // 1 only the right, with the unused half gone.
        View london = row(radio, R.id.listview, 0);
        View thames = row(radio, R.id.listview, 1);
        assertEquals("London Talk FM", text(london, R.id.channel_left_name));
        assertEquals(View.GONE, london.findViewById(R.id.channel_right).getVisibility());
        assertEquals("Thames Radio", text(thames, R.id.channel_right_name));
        assertEquals(View.GONE, thames.findViewById(R.id.channel_left).getVisibility());

        radio.findViewById(R.id.btnCountry).performClick();
        ListView countries = (ListView) radio.getWindow().getDecorView().findViewById(R.id.country_list);
        assertTrue(countries.isShown());
        // Row 2 of the country menu, because row 0 is the area header and row 1 is the country
        // already shown.
        row(radio, R.id.country_list, 2).performClick();
        assertFalse(countries.isShown());
        assertEquals("France", text(radio.getWindow().getDecorView(), R.id.title));
        // Picking a country saves both its id and its name and closes the menu.
        assertEquals(14, prefs.getInt("country_id", 0));
        assertEquals("France", prefs.getString("country_name", ""));
        // The station list reloads for France, which has two stations.
        AppHost.waitFor(() -> stations.getAdapter().getCount() == 2);
        View paris = row(radio, R.id.listview, 0);
        assertEquals("Paris English Radio", text(paris, R.id.channel_left_name));

        // A click on a station row starts that station and saves its id as radio_id.
        paris.performClick();
        AppHost.waitFor(audio::isPlaying);
        assertEquals(DataSource.toDataSource(STREAMS + "paris_english.mp3"), shadowOf(audio.player).getDataSource());
        assertEquals(201, prefs.getInt("radio_id", 0));
        View play = paris.findViewById(R.id.channel_left_btn_play);
        assertTrue(play.isShown() && play.isSelected());
        // A second click on the playing station pauses it and unselects the play button; a third
        // click resumes it.
        paris.performClick();
        assertFalse(audio.isPlaying() || play.isSelected());
        paris.performClick();
        assertTrue(audio.isPlaying() && play.isSelected());

        View volume = paris.findViewById(R.id.channel_left_btn_volume);
        // The volume button toggles mute on the player itself: the left volume goes to 0 while the
        // button is selected, and back to 1 when it is not.
        volume.performClick();
        assertTrue(volume.isSelected());
        assertEquals(0f, shadowOf(audio.player).getLeftVolume(), 0f);
        volume.performClick();
        assertFalse(volume.isSelected());
        assertEquals(1f, shadowOf(audio.player).getLeftVolume(), 0f);

        // Leaving the radio screen stops playback.
        radio.findViewById(R.id.btnBack).performClick();
        assertTrue(radio.isFinishing());
        assertFalse(audio.isPlaying());

        // On reopening, the saved country and station come back and the station starts playing
        // again without a tap, with its play button already selected.
        RadioActivity again = openRadio();
        assertEquals("France", text(again.getWindow().getDecorView(), R.id.title));
        AppHost.waitFor(audio::isPlaying);
        assertEquals(DataSource.toDataSource(STREAMS + "paris_english.mp3"), shadowOf(audio.player).getDataSource());
        assertTrue(row(again, R.id.listview, 0).findViewById(R.id.channel_left_btn_play).isSelected());
    }

    @Test
    public void countryMenuGroupsByAreaUnderHeaderRowsThatDoNothing() throws Exception {
        RadioActivity radio = openRadio();
        radio.findViewById(R.id.btnCountry).performClick();
        ListView countries = (ListView) radio.getWindow().getDecorView().findViewById(R.id.country_list);
        StringBuilder names = new StringBuilder();
        // Area headers carry ID -1 and are printed in brackets, so the expected string shows each
        // area followed by its countries; the append leaves a trailing space.
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            CountryObj c = (CountryObj) countries.getAdapter().getItem(i);
            names.append(c.ID == -1 ? "[" + c.name + "]" : c.name).append(' ');
        }
        assertEquals("[Europe] United Kingdom France Germany [Americas] United States Canada [Oceania] Australia ",
                names.toString());

        View europe = row(radio, R.id.country_list, 0);
        // A header row hides the flag icon that country rows show.
        assertEquals(View.GONE, europe.findViewById(R.id.item_country_icon).getVisibility());
        assertEquals(View.VISIBLE, row(radio, R.id.country_list, 1).findViewById(R.id.item_country_icon).getVisibility());
        // performClick returns false when no click listener ran, so the header neither handles the
        // tap nor closes the menu.
        assertFalse(europe.performClick());
        assertTrue(countries.isShown());
        // The country already shown only closes the menu.
        row(radio, R.id.country_list, 1).performClick();
        assertFalse(countries.isShown());
        // Since the country did not change, nothing is saved and no loading dialog appears.
        assertFalse(prefs.contains("country_id"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedStationResumesAndAnEmptyCountryStopsEvenALoadingOne() throws Exception {
        // Seeds the preferences as if the United States and station 402 had been chosen earlier;
        // commit writes them before the screen starts and reads them.
        prefs.edit().putInt("country_id", 21).putString("country_name", "United States").putInt("radio_id", 402).commit();
        RadioActivity radio = openRadio();
        AudioService audio = BaseActivity.auService;
        assertEquals("United States", text(radio.getWindow().getDecorView(), R.id.title));
        AppHost.waitFor(audio::isPlaying);
        assertEquals(DataSource.toDataSource(STREAMS + "california_coast.mp3"), shadowOf(audio.player).getDataSource());
        // The saved station sits at position 1, so its right-half play button is the one shown as
        // selected.
        assertTrue(row(radio, R.id.listview, 1).findViewById(R.id.channel_right_btn_play).isSelected());
        View newYork = row(radio, R.id.listview, 0);
        // A station that is not playing keeps its play overlay hidden.
        assertFalse(newYork.findViewById(R.id.channel_left_view_play).isShown());

        // New York is tapped, and Australia picked before its stream is ready.
        View menuButton = radio.findViewById(R.id.btnCountry);
        // The menu is opened only to take Australia's row (position 8), then closed so the station
        // row can be tapped; the row view is kept for later.
        menuButton.performClick();
        View australia = row(radio, R.id.country_list, 8);
        menuButton.performClick();
        newYork.performClick();
        // While the tapped stream is still being prepared, its row shows a progress indicator.
        assertTrue(newYork.findViewById(R.id.channel_left_progress).isShown());
        menuButton.performClick();
        // Australia is picked while New York is still loading.
        australia.performClick();
        ListView stations = (ListView) radio.findViewById(R.id.listview);
        // Australia has no stations, so the test waits for an empty list and a closed dialog.
        AppHost.waitFor(() -> stations.getAdapter().getCount() == 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Australia", text(radio.getWindow().getDecorView(), R.id.title));
        assertEquals(31, prefs.getInt("country_id", 0));
        // With no station in the new country, radio_id is saved as -1 and playback stops, even
        // though a stream was still being prepared.
        assertEquals(-1, prefs.getInt("radio_id", 0));
        assertFalse(audio.isPlaying());
    }

    @Test
    public void rowsDrawnAgainTapTheirOwnStationAndANewStationListIsShown() throws Exception {
        RadioActivity radio = openRadio();
        AudioService audio = BaseActivity.auService;
        // The third UK station is drawn in the left half of its row.
        View highland = row(radio, R.id.listview, 2);
        highland.performClick();
        AppHost.waitFor(audio::isPlaying);

        // Germany's one station is drawn in the row view that showed the playing Highland Voices.
        radio.findViewById(R.id.btnCountry).performClick();
        // Row 3 of the country menu is Germany.
        row(radio, R.id.country_list, 3).performClick();
        ListView stations = (ListView) radio.findViewById(R.id.listview);
        AppHost.waitFor(() -> stations.getAdapter().getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        View berlin = row(radio, R.id.listview, 0);
        // The ListView recycled the playing row's view for Berlin, so the same View object must
        // now show and play the new station.
        assertSame(highland, berlin);
        assertEquals("Berlin Calling", text(berlin, R.id.channel_left_name));
        // A touch on the name text, not performClick on the row, so the listener inside the
        // recycled row is the one exercised.
        tap(berlin, berlin.findViewById(R.id.channel_left_name));
        AppHost.waitFor(audio::isPlaying);
        assertEquals(DataSource.toDataSource(STREAMS + "berlin_calling.mp3"), shadowOf(audio.player).getDataSource());

        // The list hands a header the row view that showed France; tapping the header does nothing.
        radio.findViewById(R.id.btnCountry).performClick();
        ListView countries = (ListView) radio.getWindow().getDecorView().findViewById(R.id.country_list);
        // Builds France's row first and then hands it to position 0 as the view to reuse, the way
        // the list would when a header scrolls into a reused row.
        View europe = countries.getAdapter().getView(0, countries.getAdapter().getView(2, null, countries), countries);
        // Neither the reused header row nor its name text runs a click listener.
        assertFalse(europe.performClick() || europe.findViewById(R.id.item_country_name).performClick());
        assertTrue(countries.isShown());
        // The Germany pick from earlier in this test is still the saved country.
        assertEquals(15, prefs.getInt("country_id", 0));

        RadioAdapter adapter = (RadioAdapter) stations.getAdapter();
        // Replaces the adapter's data directly, keeping Berlin and adding a second station.
        adapter.setListData(Arrays.asList(adapter.getItem(0), new RadioObj(302, "Munich Live", STREAMS + "munich_live.mp3", "")));
        adapter.notifyDataSetChanged();
        assertEquals(2, stations.getAdapter().getCount());
        // After notifyDataSetChanged, the new second station appears in the right half of the next
        // row.
        assertEquals("Munich Live", text(row(radio, R.id.listview, 1), R.id.channel_right_name));
    }
}
