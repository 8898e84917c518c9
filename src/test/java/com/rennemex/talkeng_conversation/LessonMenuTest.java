/*
 * Robolectric tests for the home screen's side menu and topic tiles, plus static helpers that
 * other lesson tests import (LessonPracticeQuizTest uses text). openMain builds the home screen.
 * menu finds the side list and opens it if needed. tapMenu finds a row by its MenuObj name and
 * clicks the row view the adapter builds. next builds whichever activity a screen last started,
 * using the intent it recorded. Each test begins with AppHost.setUp, so every test starts from the
 * state that call establishes.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.activity.FavouriteActivity;
import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.activity.QuizListActivity;
import com.rennemex.talkeng_conversation.activity.RadioActivity;
import com.rennemex.talkeng_conversation.activity.SettingActivity;
import com.rennemex.talkeng_conversation.activity.VideoTabActivity;
import com.rennemex.talkeng_conversation.activity.VocabularyDetailActivity;
import com.rennemex.talkeng_conversation.models.MenuAdapter;
import com.rennemex.talkeng_conversation.models.MenuObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The side menu of the home screen. Its helpers serve the other lesson tests too. */
@RunWith(RobolectricTestRunner.class)
public class LessonMenuTest {
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    /** The home screen as the splash opens it (an intent with no extras). */
    static MainActivity openMain() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and isShown can report true.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds the screen that `from` started last, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue; if nothing
        // was started it returns null and the next line fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class name first makes a wrong page fail here, before an activity of the
        // wrong type is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The recorded intent is passed on unchanged, so the built screen sees every extra the
        // caller put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The side menu's list, opened with btnMenu when it is not showing. */
    static ListView menu(Activity activity) {
        // The list is looked up from the root of btnMenu's hierarchy and may be null until the
        // menu has first been opened.
        ListView list = (ListView) activity.findViewById(R.id.btnMenu).getRootView().findViewById(R.id.menu_list);
        // The menu button is clicked only when the list is missing or hidden, because a click
        // while it shows closes it again (the first test checks this).
        if (list == null || !list.isShown()) {
            activity.findViewById(R.id.btnMenu).performClick();
            // Looked up again because the click may have just created the list.
            list = (ListView) activity.findViewById(R.id.btnMenu).getRootView().findViewById(R.id.menu_list);
        }
        return list;
    }

    /** Opens the menu and taps the row with this label. */
    static void tapMenu(Activity activity, String label) {
        ListView list = menu(activity);
        // A linear search by label; if two rows share a label, the first one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuObj) list.getAdapter().getItem(i)).name.equals(label)) {
                // Clicking a freshly built row view (convertView null) runs that row's own click
                // listener, as a tap on the screen would.
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        // A label not present in the current adapter data fails the test.
        throw new AssertionError("no menu row " + label);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Joins the sub_name text of every grid tile, each followed by ';', so two tiles give "Job
     * Interview;Meetings;".
     */
    private static String tiles(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(text(grid.getAdapter().getView(i, null, grid).findViewById(R.id.sub_name))).append(';');
        }
        return names.toString();
    }

    @Test
    public void sideMenuOpensClosesSwitchesTopicsAndOpensEveryPage() {
        MainActivity main = openMain();
        ListView list = menu(main);
        assertTrue(list.isShown());
        // Row 3 is a divider labelled "-----". performClick returning false shows that no click
        // listener handled it, and the menu stays open.
        assertEquals("-----", ((MenuObj) list.getAdapter().getItem(3)).name);
        assertFalse(list.getAdapter().getView(3, null, list).performClick());
        assertTrue(list.isShown());
        main.findViewById(R.id.btnMenu).performClick();
        assertFalse(list.isShown());

        // Tapping a topic closes the menu, retitles the home screen and replaces the grid tiles
        // with that topic's list.
        tapMenu(main, "Business Conversation");
        assertFalse(list.isShown());
        assertEquals("Business Conversation", text(main.findViewById(R.id.title)));
        assertEquals("Job Interview;Meetings;", tiles(main));
        tapMenu(main, "Courses Conversation");
        assertEquals("Courses Conversation", text(main.findViewById(R.id.title)));
        assertEquals("Travel;Health;", tiles(main));
        tapMenu(main, "Beginner Conversation");
        assertEquals("Beginner Conversation", text(main.findViewById(R.id.title)));
        assertEquals("Greetings;At the Cafe;Asking for Directions;", tiles(main));

        // Each getNextStartedActivity call below consumes one recorded intent, so every tap is
        // checked against the intent it started, in tap order.
        ShadowActivity shadow = shadowOf(main);
        String[] labels = {"Quiz Game", "Video", "Radio", "Setting"};
        Class<?>[] pages = {QuizListActivity.class, VideoTabActivity.class, RadioActivity.class, SettingActivity.class};
        for (int i = 0; i < labels.length; i++) {
            tapMenu(main, labels[i]);
            assertEquals(pages[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        String[] lists = {"Favourite", "History"};
        for (int i = 0; i < lists.length; i++) {
            tapMenu(main, lists[i]);
            // Favourite and History both open FavouriteActivity for a result with request code 8.
            // Only "isFav" differs: true for Favourite (i == 0), and false, the default, for
            // History.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(FavouriteActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(8, started.requestCode);
            assertEquals(i == 0, started.intent.getBooleanExtra("isFav", false));
        }
        String[] words = {"Top 1500 Nouns", "Top 1000 Verbs", "Top 500 Adjectives", "Top 250 Adverbs",
                "Top 60 Pronouns", "Top 50 Prepositions"};
        for (int i = 0; i < words.length; i++) {
            tapMenu(main, words[i]);
            Intent started = shadow.getNextStartedActivity();
            assertEquals(VocabularyDetailActivity.class.getName(), started.getComponent().getClassName());
            // Each vocabulary row passes "vkey" equal to its position in the words array: 0 for
            // Nouns, up to 5 for Prepositions.
            assertEquals(i, started.getIntExtra("vkey", -1));
        }
        // None of the page taps above leaves the menu showing.
        assertFalse(list.isShown());
    }

    @Test
    public void menuEntryInADividerRowViewAndANewMenuList() {
        MainActivity main = openMain();
        ListView list = menu(main);
        MenuAdapter adapter = (MenuAdapter) list.getAdapter();
        // The list draws "Favourite" in the view that showed the divider above it.
        View favourite = adapter.getView(4, adapter.getView(3, null, list), list);
        // The recycled view last showed the divider, so getView must make the name visible again
        // and relabel it.
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.item_menu_name).getVisibility());
        assertEquals("Favourite", text(favourite.findViewById(R.id.item_menu_name)));

        // Keeps only rows 8 and 9 of the full menu. Row 8 is "Quiz Game", so "Video", which the
        // tap below needs, moves from position 9 to 1.
        adapter.setListData(Arrays.asList(adapter.getItem(8), adapter.getItem(9)));
        // Without this call the ListView would keep the old count of rows.
        adapter.notifyDataSetChanged();
        assertEquals(2, list.getAdapter().getCount());
        // The tap opens the video page only if the click handler reads the row's entry from the
        // new data rather than from its old position.
        tapMenu(main, "Video");
        assertEquals(VideoTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
