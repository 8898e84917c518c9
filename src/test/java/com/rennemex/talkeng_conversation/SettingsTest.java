/*
 * Checks the settings screen's rating card, its rows, and the remove-ads purchase. It also
 * provides the static helpers startApp, open and start, which ReadingPagesTest uses too. startApp
 * seeds the launch counter with 4, so the launch it builds counts as the fifth, and it checks that
 * launch's grid. open taps a view and builds the screen the app started from it; start builds an
 * activity from any intent, loading the class its component names.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.activity.HelpActivity;
import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.activity.MoreAppActivity;
import com.rennemex.talkeng_conversation.activity.RulesActivity;
import com.rennemex.talkeng_conversation.activity.VocabularyActivity;
import com.rennemex.talkeng_conversation.iap.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * This app's store page, opened when the user agrees to rate.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.rennemex.talkeng_conversation";
    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = startApp();
        prefs = main.getSharedPreferences("TALK_CONVER1", 0);
    }

    /** The app's fifth start, so that ads may show from now on (StartApp has none for the grid either). */
    static MainActivity startApp() throws Exception {
        AppHost.setUp();
        // The counter is seeded with 4 so that this launch raises it to 5.
        RuntimeEnvironment.getApplication().getSharedPreferences("TALK_CONVER1", 0).edit().putInt("numOpen", 4).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, BaseActivity.numOpen);
        assertEquals(3, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
        AppHost.assertNoAdShown(main);
        return main;
    }

    /** Waits for the message dialog with this title to show. */
    private static Dialog dialog(String title) throws Exception {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand back the dialog it found.
        Dialog[] shown = new Dialog[1];
        AppHost.waitFor(() -> {
            // Scans every shown dialog; if several showing dialogs match the title, the last one
            // wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = (TextView) d.findViewById(R.id.dialog_msg_title);
                if (d.isShowing() && t != null && title.equals(t.getText().toString())) shown[0] = d;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Taps the view and builds the screen the app starts from it, with the app's intent. */
    static Activity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Activity start(Intent next) throws Exception {
        // Loads the class named in the intent's component, so any screen can be built without
        // naming it here; asSubclass throws if that class is not an Activity.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingCardStepsAndTheRowsOpenWhatTheyName() throws Exception {
        Activity settings = open(main, R.id.btnSetting);
        AppHost.assertNoAdShown(settings);
        View card = settings.findViewById(R.id.rating_layout);
        assertEquals("Are you enjoying Beginner English Conversations?", text(settings, R.id.alert_content));
        // The first OK moves the card to the rating question and relabels the button.
        settings.findViewById(R.id.alert_btnOK).performClick();
        assertEquals("How about a rating on the CHPlay Store, then?", text(settings, R.id.alert_content));
        assertEquals("Ok, sure", text(settings, R.id.alert_btnOK));
        // The second OK hides the card and opens the store page.
        settings.findViewById(R.id.alert_btnOK).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(PLAY, shadowOf(settings).getNextStartedActivity().getDataString());
        // Answered: the card stays away while the app runs.
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        Activity again = open(main, R.id.btnSetting);
        assertEquals(View.GONE, again.findViewById(R.id.rating_layout).getVisibility());

        // The next launch asks again; "Not really" leads to the feedback step, "No, thanks" only closes.
        Activity other = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.btnSetting);
        other.findViewById(R.id.alert_btnCancel).performClick();
        assertEquals("Would you mind giving us some feedback?", text(other, R.id.alert_content));
        other.findViewById(R.id.alert_btnCancel).performClick();
        assertEquals(View.GONE, other.findViewById(R.id.rating_layout).getVisibility());
        // "No, thanks" hides the card and starts no screen.
        assertNull(shadowOf(other).getNextStartedActivity());

        int[] rows = {R.id.btnHelp, R.id.btnRules, R.id.btnVob, R.id.btnMore};
        Class<?>[] screens = {HelpActivity.class, RulesActivity.class, VocabularyActivity.class, MoreAppActivity.class};
        for (int i = 0; i < rows.length; i++) {
            other.findViewById(rows[i]).performClick();
            // Each row is checked by the class name of the screen it starts, in the order of the
            // two arrays.
            assertEquals(screens[i].getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        }
        other.findViewById(R.id.btnAboutUs).performClick();
        Intent about = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        // About us opens a web page with ACTION_VIEW rather than a screen of the app.
        assertEquals("https://www.facebook.com/exampleenglishpage", about.getDataString());
    }

    @Test
    public void removeAdsFailsUnpaidAndAnApprovedPurchaseIsSaved() throws Exception {
        Activity settings = open(main, R.id.btnSetting);
        settings.findViewById(R.id.btnRemoveAds).performClick();
        // Without an approved purchase, the tap ends in a dialog titled "Error4!".
        Dialog failed = dialog("Error4!");
        failed.findViewById(R.id.dialog_msg_btnCancel).performClick();
        assertFalse(failed.isShowing());
        assertFalse(BaseActivity.REMOVE_ADS);
        // The failed attempt sets neither the static flag nor the saved preference.
        assertFalse(prefs.getBoolean("REMOVE_ADS", false));

        // After this call, the same tap ends in the success dialog and sets both the flag and the
        // preference.
        IabHelper.approveNextPurchaseForTest();
        settings.findViewById(R.id.btnRemoveAds).performClick();
        dialog("Remove ads successful");
        assertTrue(BaseActivity.REMOVE_ADS);
        assertTrue(prefs.getBoolean("REMOVE_ADS", false));
        // The next launch reads the saved purchase.
        BaseActivity.REMOVE_ADS = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(BaseActivity.REMOVE_ADS);
    }
}
