/*
 * Robolectric tests for the More screen reached from settings. It lists three apps whose icons
 * come from the stub server, where AppHost.server.requestCount counts fetches per path. They check
 * that each icon is downloaded once and then reused, and that tapping a row opens the app's store
 * page. Both tests go through open, which clicks btnMore, builds MoreAppActivity from the recorded
 * intent and polls with AppHost.waitFor until all three rows show a 64-pixel-wide bitmap icon.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.activity.MoreAppActivity;
import com.rennemex.talkeng_conversation.activity.SettingActivity;
import com.rennemex.talkeng_conversation.models.MoreAppAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {
    /**
     * NAMES and ICONS follow list order; ICONS are request paths on the stub server.
     */
    private static final String[] NAMES = {"Vocabulary Builder", "Grammar Practice", "Daily Listening"};
    private static final String[] ICONS = {"/apps/vocab_builder.png", "/apps/grammar_practice.png", "/apps/daily_listening.png"};

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void appsListedIconsCachedAndTapOpensTheLink() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The counts before any visit are a baseline, so the checks measure only the fetches made
        // by the visits below.
        int[] fetched = new int[3];
        for (int i = 0; i < 3; i++)
            fetched[i] = AppHost.server.requestCount(ICONS[i]);

        ListView list = open(settings);
        // The first visit fetches each icon exactly once.
        for (int i = 0; i < 3; i++)
            assertEquals(fetched[i] + 1, AppHost.server.requestCount(ICONS[i]));

        // A second visit shows the icons from the device, without downloading them again.
        list = open(settings);
        // After the second visit the counts are unchanged.
        for (int i = 0; i < 3; i++)
            assertEquals(fetched[i] + 1, AppHost.server.requestCount(ICONS[i]));

        View row = list.getAdapter().getView(1, null, list);
        // performItemClick with row 1's own view and id runs the list's item click handler for the
        // second app.
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        // The list's context is the MoreAppActivity, which is the activity that started the store
        // intent.
        Intent store = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.grammarpractice",
                store.getDataString());
    }

    /** Settings → More: waits until the three apps are listed, each with its 64-pixel icon. */
    private static ListView open(SettingActivity settings) throws Exception {
        settings.findViewById(R.id.btnMore).performClick();
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) more.findViewById(R.id.more_listView);
        // waitFor keeps polling: a null adapter, a drawable that is not a BitmapDrawable, or a
        // bitmap of another width on any of the three rows keeps it waiting.
        AppHost.waitFor(() -> {
            if (list.getAdapter() == null)
                return false;
            for (int i = 0; i < 3; i++) {
                View row = list.getAdapter().getView(i, null, list);
                ImageView icon = (ImageView) row.findViewById(R.id.item_app_icon);
                if (!(icon.getDrawable() instanceof BitmapDrawable)
                        || ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() != 64)
                    return false;
            }
            return true;
        });
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(NAMES[i], ((TextView) row.findViewById(R.id.item_app_name)).getText().toString());
        }
        return list;
    }

    @Test
    public void anEmptySearchThenANewListShowsEachAppOnce() throws Exception {
        ListView list = open(Robolectric.buildActivity(SettingActivity.class).setup().get());
        MoreAppAdapter adapter = (MoreAppAdapter) list.getAdapter();
        // The first empty filter runs over the original three apps. The two-item list set next
        // must then replace that result, so the second filter shows 2 rows and not leftovers or
        // doubles.
        AppHost.filter(adapter, "");
        adapter.setListData(Arrays.asList(adapter.getItem(0), adapter.getItem(2)));
        AppHost.filter(adapter, "");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(NAMES[2], ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_app_name)).getText().toString());
    }
}
