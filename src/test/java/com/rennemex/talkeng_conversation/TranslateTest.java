/*
 * Tests the floating translate button under Robolectric. A tap on the Settings toggle saves
 * isTranslate in the TALK_CONVER1 preferences. It then either opens the overlay-permission screen
 * or records a start of FloatingTranslateService that carries an operation extra. Robolectric
 * records that start without running the service, so each test builds the service from the
 * recorded intent and sends later intents to the same controller with rising start ids. Whether
 * the button is on screen is read from the views held by the shadow WindowManager, and the static
 * flags on BaseActivity and the service are reset before each test.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;

import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.activity.MainActivity;
import com.rennemex.talkeng_conversation.models.FloatingTranslateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    /**
     * The dictionary screen that the floating button starts is read back as this activity's next
     * started activity.
     */
    private MainActivity main;
    /**
     * The Settings screen opened from main's btnSetting; its toggle and its record of started
     * services drive every test.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a single test, so they are cleared before the app starts;
        // otherwise an earlier test's overlay or open dictionary could change this one.
        BaseActivity.floatingIntent = null;
        BaseActivity.isTranslated = false;
        FloatingTranslateService.isAdded = false;
        FloatingTranslateService.listener = null;
        main = SettingsTest.startApp();
        settings = SettingsTest.open(main, R.id.btnSetting);
        // Drops the services started during launch, so the first getNextStartedService call
        // returns the toggle's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** Taps the Settings toggle; returns whether isTranslate is saved on. */
    private boolean toggle() {
        // Returns the saved preference rather than the view's state, so it fails if the click
        // never writes isTranslate; false is read when the key is absent.
        settings.findViewById(R.id.btnTranslate).performClick();
        return settings.getSharedPreferences("TALK_CONVER1", 0).getBoolean("isTranslate", false);
    }

    /** The operation startService was asked for. */
    private static int operation(Intent started) {
        // Fails unless the intent targets FloatingTranslateService; the operation comes back as -1
        // when the extra is missing.
        assertEquals(FloatingTranslateService.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra(FloatingTranslateService.OPERATION, -1);
    }

    /** Whether the floating button is among the windows added to the WindowManager. */
    private static boolean overlayShown() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) shadowOf(wm);
        // Looks up the button's root view rather than the button, since the button can sit inside
        // the layout that was added as the window.
        return shadow.getViews().contains(FloatingTranslateService.btnTranslate.getRootView());
    }

    @Test
    public void floatingButtonOpensTheDictionaryAndGoesAwayWhenTurnedOff() throws Exception {
        // Granting first makes Settings start the service at once instead of opening the
        // permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(toggle());
        Intent show = shadowOf(settings).getNextStartedService();
        assertEquals(FloatingTranslateService.OPERATION_SHOW, operation(show));
        ServiceController<FloatingTranslateService> service =
                Robolectric.buildService(FloatingTranslateService.class, show).create().startCommand(0, 1);
        AppHost.waitFor(() -> true);
        assertTrue(overlayShown());

        FloatingTranslateService.btnTranslate.performClick();
        Activity translate = SettingsTest.start(shadowOf(main).getNextStartedActivity());
        WebView page = (WebView) translate.findViewById(R.id.translate_webview);
        // The page loaded is the dictionary entry for the word welcome.
        assertEquals("http://www.dictionary.com/browse/welcome", shadowOf(page).getLastLoadedUrl());
        AppHost.assertNoAdShown(translate);
        // While it is open a second tap opens nothing more.
        FloatingTranslateService.btnTranslate.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Closing finishes the screen and is expected to set isTranslated back to false.
        translate.findViewById(R.id.btnCloseTranslate).performClick();
        assertTrue(translate.isFinishing());
        assertFalse(BaseActivity.isTranslated);

        assertFalse(toggle());
        Intent close = shadowOf(settings).getNextStartedService();
        assertEquals(FloatingTranslateService.OPERATION_CLOSE, operation(close));
        // Sent through the same controller, so CLOSE reaches the instance that added the window;
        // that instance must remove the window and clear isAdded.
        service.withIntent(close).startCommand(0, 2);
        assertFalse(overlayShown());
        assertFalse(FloatingTranslateService.isAdded);
    }

    @Test
    public void withoutThePermissionSettingsAsksAndTheGrantShowsTheButton() throws Exception {
        // No overlay permission is set in this test, so Settings starts no service and opens the
        // system overlay-permission screen for this package instead.
        assertTrue(toggle());
        assertNull(shadowOf(settings).getNextStartedService());
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:com.rennemex.talkeng_conversation", ask.intent.getDataString());

        // The user grants it in the system screen and comes back to Settings.
        ShadowSettings.setCanDrawOverlays(true);
        // Delivering RESULT_OK to Settings makes it start the service with OPERATION_NONE, not
        // OPERATION_SHOW, yet the button is still expected on screen once that command runs.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(FloatingTranslateService.OPERATION_NONE, operation(started));
        ServiceController<FloatingTranslateService> service =
                Robolectric.buildService(FloatingTranslateService.class, started).create().startCommand(0, 1);
        assertTrue(overlayShown());

        assertFalse(toggle());
        // The toggle-off intent goes to the same service as start id 2.
        service.withIntent(shadowOf(settings).getNextStartedService()).startCommand(0, 2);
        assertFalse(overlayShown());
    }

    @Test
    public void closingAButtonNeverShownAndStoppingTheServiceLeaveNoOverlay() throws Exception {
        // Turned on without the permission, the user comes back without granting it.
        assertTrue(toggle());
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        // A cancelled result starts no service, so nothing is running yet.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        // Granted later outside the app, then turned off: the first command the service gets is CLOSE.
        ShadowSettings.setCanDrawOverlays(true);
        assertFalse(toggle());
        Intent close = shadowOf(settings).getNextStartedService();
        assertEquals(FloatingTranslateService.OPERATION_CLOSE, operation(close));
        // A fresh service whose first command is CLOSE must leave no window behind.
        ServiceController<FloatingTranslateService> service =
                Robolectric.buildService(FloatingTranslateService.class, close).create().startCommand(0, 1);
        assertFalse(overlayShown());

        assertTrue(toggle());
        // Turning the toggle back on reaches the same service, which now adds the button.
        service.withIntent(shadowOf(settings).getNextStartedService()).startCommand(0, 2);
        AppHost.waitFor(() -> true);
        assertTrue(overlayShown());
        service.destroy();
        // Destroying the service is expected to remove the window within three seconds of
        // main-looper time, so the looper is advanced that far before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(overlayShown());
    }
}
