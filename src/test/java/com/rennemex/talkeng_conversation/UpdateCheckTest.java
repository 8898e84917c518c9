/*
 * Checks the version check that MainActivity makes when it starts. A newer version opens a dialog
 * whose Update button starts a VIEW intent for the app's store page. A reply that is not newer
 * shows neither a dialog nor a toast, and an unreachable server shows a toast. AppHost.setUp runs
 * before each test, and the second test installs its own replies through AppHost.answer, stopping
 * each server before the next case.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void newerVersionOffersTheStore() throws Exception {
        // The stand-in's latest version is 1.03; the app is 1.02.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the reply has been handled, so the test polls for it
        // instead of reading it at once.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.dialog_msg_title)).getText().toString());
        TextView update = (TextView) dialog.findViewById(R.id.dialog_msg_btnOK);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        // The Update button starts an ACTION_VIEW intent whose data is the store page for this
        // package.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.rennemex.talkeng_conversation",
                store.getDataString());
    }

    @Test
    public void sameVersionIsQuietAndAnUnreachableServerIsSaid() throws Exception {
        // The request runs at once on the calling thread, so its reply is handled when setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // What the server answers when its latest version is not newer than the app's.
        HttpServer same = AppHost.answer("{\"type\":\"1\",\"update\":\"00\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitFor(() -> true);
        // Stopped before the next case is set up.
        same.stop(0);
        // No dialog and no toast: a version that is not newer is handled without telling the user.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // answer(null) sets up the case this test treats as an unreachable server; the same checks
        // then expect the connection toast and still no dialog.
        HttpServer down = AppHost.answer(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitFor(() -> true);
        down.stop(0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Can not connect to server, please check internet on your device.",
                ShadowToast.getTextOfLatestToast());
    }
}
