/*
 * Checks the Favourite and History lists, both shown by one FavouriteActivity whose title and rows
 * change with the menu entry tapped. Each test first likes one Greetings lesson and opens another,
 * so Favourite holds the liked lesson and History the opened one. Screens are reached through menu
 * taps and the next-activity helpers shared with LessonMenuTest and LessonListenTest, after
 * AppHost.setUp.
 */
package com.rennemex.talkeng_conversation;

import static com.rennemex.talkeng_conversation.LessonListenTest.openTopic;
import static com.rennemex.talkeng_conversation.LessonListenTest.row;
import static com.rennemex.talkeng_conversation.LessonMenuTest.next;
import static com.rennemex.talkeng_conversation.LessonMenuTest.openMain;
import static com.rennemex.talkeng_conversation.LessonMenuTest.tapMenu;
import static com.rennemex.talkeng_conversation.LessonMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.rennemex.talkeng_conversation.activity.ConverTabActivity;
import com.rennemex.talkeng_conversation.activity.FavouriteActivity;
import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.activity.TalkEngActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Favourite (liked) and History (completed) lists. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    /** The titles the list shows, joined with ';'. */
    private static String titles(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // row inflates a fresh view for position i from the adapter instead of reading a drawn
            // child, so every row counts, laid out or not.
            names.append(text(row(activity, i).findViewById(R.id.esl_name))).append(';');
        }
        // Every title ends with ';', so one lesson gives "Introducing Yourself;" and an empty list
        // gives "".
        return names.toString();
    }

    /** Likes lesson 2 and opens lesson 1 of the Greetings topic, as a user does in its list. */
    private static void likeAndOpenGreetings() {
        TalkEngActivity topic = openTopic(0);
        // In Greetings, row 1 is "Introducing Yourself" and row 0 "Saying Hello", as the
        // assertions below expect.
        row(topic, 1).findViewById(R.id.esl_btnlike).performClick();
        row(topic, 0).performClick();
        // Building the lesson activity records it as completed, which is what the History list
        // shows.
        next(topic, ConverTabActivity.class);
    }

    @Test
    public void favouriteAndHistoryListTheLessonsOpenThemAndHaveTheirMenu() throws Exception {
        likeAndOpenGreetings();
        MainActivity main = openMain();
        tapMenu(main, "Favourite");
        // Peeked, not taken, so next can still build FavouriteActivity from it; the kept intent
        // hands FavouriteActivity's result back to MainActivity below.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        FavouriteActivity fav = next(main, FavouriteActivity.class);
        assertEquals("Favourite", text(fav.findViewById(R.id.title)));
        assertEquals("Introducing Yourself;", titles(fav));

        tapMenu(fav, "History");
        assertEquals("History", text(fav.findViewById(R.id.title)));
        assertEquals("Saying Hello;", titles(fav));
        row(fav, 0).performClick();
        ShadowActivity.IntentForResult lesson = shadowOf(fav).peekNextStartedActivityForResult();
        // A lesson opened from the History list uses request code 19, the same as from a topic's
        // list.
        assertEquals(19, lesson.requestCode);
        ConverTabActivity tab = next(fav, ConverTabActivity.class);
        assertEquals("Saying Hello", text(tab.findViewById(R.id.title_lesson)));

        // Choosing a topic from this menu finishes FavouriteActivity; its result is passed to
        // MainActivity by hand with the peeked intent, and MainActivity then shows that topic.
        tapMenu(fav, "Business Conversation");
        assertTrue(fav.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(fav).getResultCode(), shadowOf(fav).getResultIntent());
        assertEquals("Business Conversation", text(main.findViewById(R.id.title)));
    }

    @Test
    public void anUnlikedLessonStaysUntilTheListLoadsAgain() throws Exception {
        likeAndOpenGreetings();
        MainActivity main = openMain();
        tapMenu(main, "Favourite");
        FavouriteActivity fav = next(main, FavouriteActivity.class);
        // Unliking the only favourite leaves its row; neither the click nor re-tapping Favourite
        // while it is shown reloads the list, only switching to History and back does.
        row(fav, 0).findViewById(R.id.esl_btnlike).performClick();
        assertEquals("Introducing Yourself;", titles(fav));
        tapMenu(fav, "Favourite");
        assertEquals("Introducing Yourself;", titles(fav));
        tapMenu(fav, "History");
        tapMenu(fav, "Favourite");
        assertEquals("", titles(fav));
    }
}
