/*
 * Checks the screens that show bundled HTML pages in WebViews, and the cross-promotion menu those
 * screens share. setUp starts the app through SettingsTest.startApp and opens settings; every
 * later screen is built from the intent the app started, using SettingsTest.open or
 * SettingsTest.start. loaded reads the URL a WebView was last told to load and opens the matching
 * asset, so a page missing from the bundle fails the test. tapLink hands a URL to the
 * WebViewClient the screen installed, the way following a link would. Each screen opened here is
 * also checked for showing no ad.
 */
package com.rennemex.talkeng_conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.rennemex.talkeng_conversation.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ReadingPagesTest {
    /**
     * Every page is an asset URL; the text after this prefix is the asset path passed to
     * getAssets().open.
     */
    private static final String ASSETS = "file:///android_asset/";
    private MainActivity main;
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        main = SettingsTest.startApp();
        settings = SettingsTest.open(main, R.id.btnSetting);
    }

    /** The page the screen's WebView was told to load; checks that the bundled file is there. */
    private static String loaded(Activity a, int webViewId) throws Exception {
        String url = shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ASSETS));
        // open throws if the asset does not exist, which fails the test; the stream is closed
        // straight away because only its existence matters.
        a.getAssets().open(url.substring(ASSETS.length())).close();
        return url;
    }

    /** Lets the WebView follow a link as a tap would: through the client the screen set. */
    private static boolean tapLink(WebView view, String url) {
        // Returns true when the screen's client handled the link itself instead of letting the
        // WebView load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void vocabularyListsOpenTheirPagesAndInnerLinksOpenInTheOverlay() throws Exception {
        Activity vocabulary = SettingsTest.open(settings, R.id.btnVob);
        AppHost.assertNoAdShown(vocabulary);
        assertEquals(ASSETS + "English_Vocabulary.html", loaded(vocabulary, R.id.vob_webview));
        InputStream in = vocabulary.getAssets().open("English_Vocabulary.html");
        // The "\\A" delimiter makes the Scanner return the whole file as one token; the pattern
        // captures each link's href value.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\"").matcher(new Scanner(in).useDelimiter("\\A").next());
        List<String> lists = new ArrayList<>();
        while (link.find()) lists.add(link.group(1));
        assertEquals(6, lists.size());

        WebView menu = (WebView) vocabulary.findViewById(R.id.vob_webview);
        Activity detail = null;
        for (String list : lists) {
            // Spaces are sent as %20, as a link in a page would carry them; each tap must be
            // handled by the client and start a detail screen.
            assertTrue(tapLink(menu, ASSETS + list.replace(" ", "%20")));
            detail = SettingsTest.start(shadowOf(vocabulary).getNextStartedActivity());
            // The detail page is the list name with spaces turned into underscores plus ".html";
            // for example, "A B" becomes A_B.html.
            assertEquals(ASSETS + list.replace(' ', '_') + ".html", loaded(detail, R.id.vob_detail_webview));
        }

        // On the last list (prepositions) the user follows its link to the pronouns.
        AppHost.assertNoAdShown(detail);
        WebView overlay = (WebView) detail.findViewById(R.id.vob_detail1_webview);
        // The overlay WebView stays hidden until a link inside the detail page is followed.
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(tapLink((WebView) detail.findViewById(R.id.vob_detail_webview), ASSETS + "Top_60_Pronouns.html"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(ASSETS + "Top_60_Pronouns.html", loaded(detail, R.id.vob_detail1_webview));
        assertTrue(tapLink(overlay, ASSETS + "Top_50_Prepositions.html")); // the overlay stays on its page
        assertEquals(ASSETS + "Top_60_Pronouns.html", shadowOf(overlay).getLastLoadedUrl());
        detail.findViewById(R.id.vob_detail_btn_back).performClick();
        // The first back press only hides the overlay and leaves the screen open; the second back
        // press finishes it.
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.vob_detail_btn_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void helpAndRulesLoadTheirBundledPages() throws Exception {
        Activity help = SettingsTest.open(settings, R.id.btnHelp);
        AppHost.assertNoAdShown(help);
        assertEquals(ASSETS + "help.html", loaded(help, R.id.webview));
        help.findViewById(R.id.help_btn_back).performClick();
        assertTrue(help.isFinishing());

        Activity rules = SettingsTest.open(settings, R.id.btnRules);
        AppHost.assertNoAdShown(rules);
        assertEquals(ASSETS + "5 Speaking Rules you need to know.html", loaded(rules, R.id.rules_webview));
        WebView page = (WebView) rules.findViewById(R.id.rules_webview);
        // Reporting the page as finished is what hides the loading indicator.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, rules.findViewById(R.id.loading).getVisibility());
        rules.findViewById(R.id.rules_btn_back).performClick();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void crossPromotionMenuOpensClosesAndEachButtonOpensItsStoreLink() throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Grid item 0 starts the first screen that has the cross-promotion menu.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        List<Activity> screens = new ArrayList<>();
        screens.add(SettingsTest.start(shadowOf(main).getNextStartedActivity()));
        // Quiz Game and Video are the side menu's rows 8 and 9.
        for (int row = 8; row <= 9; row++) {
            main.findViewById(R.id.btnMenu).performClick();
            ListView menu = (ListView) main.getWindow().getDecorView().findViewById(R.id.menu_list);
            menu.getAdapter().getView(row, null, menu).performClick();
            screens.add(SettingsTest.start(shadowOf(main).getNextStartedActivity()));
        }
        // Compared by simple name because these screen classes are not referenced here.
        assertEquals("QuizListActivity", screens.get(1).getClass().getSimpleName());
        assertEquals("VideoTabActivity", screens.get(2).getClass().getSimpleName());

        // buttons and apps are parallel arrays: button i must open the store entry whose id ends
        // in apps[i].
        int[] buttons = {R.id.btnCourse1, R.id.btnCourse2, R.id.btnCourse3, R.id.btnYouNeed, R.id.btnMyWay,
                R.id.btn6Mins, R.id.btnWeSpeak, R.id.btnEAW, R.id.btnSpeakEng, R.id.btnDrama, R.id.btnPronun};
        String[] apps = {"bbclower", "bbcinter", "ec3", "bbc_youneed", "bbc_myway", "english6mins", "wespeak",
                "eawork", "speakenglish", "drama_english", "bbcpronunciation"};
        for (Activity screen : screens) {
            AppHost.assertNoAdShown(screen);
            // The id is spelled croos_menu in the layout.
            View crossMenu = screen.findViewById(R.id.croos_menu);
            assertEquals(View.GONE, crossMenu.getVisibility());
            screen.findViewById(R.id.btnMore).performClick();
            assertEquals(View.VISIBLE, crossMenu.getVisibility());
            for (int i = 0; i < buttons.length; i++) {
                screen.findViewById(buttons[i]).performClick();
                Intent store = shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=com.mobilephl." + apps[i], store.getDataString());
            }
            // Tapping the open menu's own area closes it.
            crossMenu.performClick();
            assertEquals(View.GONE, crossMenu.getVisibility());
        }

        // An installed app is launched; with no store app the button falls back to the store's web page.
        ComponentName bbc = new ComponentName("com.mobilephl.bbclower", "com.mobilephl.bbclower.Start");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        // One app is registered with a launcher activity, and a browser is registered for https
        // links; nothing is registered for market links.
        pm.addActivityIfNotPresent(bbc);
        pm.addIntentFilterForActivity(bbc, launcher);
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, web);
        // With activity checking on, startActivity fails for an intent that no registered activity
        // resolves, so a market link cannot be opened here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity talk = screens.get(0);
        talk.findViewById(R.id.btnCourse1).performClick();
        // The installed app's launcher activity is started directly.
        assertEquals(bbc, shadowOf(talk).getNextStartedActivity().getComponent());
        talk.findViewById(R.id.btnCourse2).performClick();
        // The app that is not installed falls back to the https store page, which the registered
        // browser handles.
        assertEquals("https://play.google.com/store/apps/details?id=com.mobilephl.bbcinter",
                shadowOf(talk).getNextStartedActivity().getDataString());
    }
}
