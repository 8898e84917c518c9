package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void splashOpensMainWithTheBeginnerTopics() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.waitFor(splash::isFinishing);
        // getNextStartedActivity takes the intent the splash launched, so MainActivity is built
        // with whatever extras the splash put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Beginner Conversation", ((TextView) main.findViewById(R.id.title)).getText().toString());
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        String[] names = {"Greetings", "At the Cafe", "Asking for Directions"};
        for (int i = 0; i < names.length; i++) {
            TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.sub_name);
            assertEquals(names[i], name.getText().toString());
        }
    }
}
