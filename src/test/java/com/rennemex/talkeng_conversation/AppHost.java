package com.rennemex.talkeng_conversation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;

import com.google.android.gms.ads.BaseAdView;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.models.AudioService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.MediaServer;

/**
 * What Android itself would give the app, set up in Robolectric: the server stand-in reached through
 * the JVM proxy setting, the AudioService that bindService hands back, a media info for every
 * data source (Robolectric's MediaPlayer plays nothing) and network type names.
 */
public final class AppHost {
    /**
     * Started once and kept in this static. Later setUp calls reuse it and only reset the proxy
     * and the app's state.
     */
    public static MediaServer server;

    private AppHost() {
    }

    public static void setUp() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. Read the real one back with port().
            server = MediaServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Every data source reports a length of 4000 ms and prepares with no delay. playToEnd
        // idles 5 s so it runs past that end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The app keeps these in statics for the life of its process; each test is a new process.
        BaseActivity.playIntent = null;
        BaseActivity.auService = null;
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.setupService(AudioService.class);
        // bindService for AudioService hands back this instance's binder, so the app and the tests
        // share one service and one player.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        nameNetworks();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // This is a wall-clock deadline of 10 s. The condition is checked after each idle, so one
        // that is already true costs exactly one idle pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Background threads get real time to finish and post their results before the next
            // idle.
            Thread.sleep(20);
        }
    }

    /** Filters the adapter's rows by this text, as a search box does, and waits for the result. */
    public static void filter(Filterable adapter, String text) throws Exception {
        boolean[] done = {false};
        // The filter runs off the main thread and reports to this listener through the main
        // looper. The one-element array lets the lambda set the flag.
        adapter.getFilter().filter(text, count -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Gives the networks the type names Android gives them ("WIFI", "MOBILE"); Robolectric's have none. */
    private static void nameNetworks() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Every network that is not Wi-Fi is named "MOBILE".
        for (NetworkInfo ni : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    /** Lets the ad requests answer, then fails unless the window has ad views and none is VISIBLE. */
    public static void assertNoAdShown(Activity activity) {
        // Idle first so ad-load callbacks that change visibility have run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        int ads = 0;
        // Breadth-first walk of the whole window tree, starting at the decor view.
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof BaseAdView) {
                ads++;
                if (v.getVisibility() == View.VISIBLE) throw new AssertionError("ad view shown in " + activity);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        // Finding no ad view also fails, so a layout that lost its ads cannot pass as hiding them.
        if (ads == 0) throw new AssertionError("no ad view in " + activity);
    }

    /**
     * Points the proxy at a new loopback server that answers every request with this body, or, for
     * null, hangs up without an answer (an unreachable server; a refused proxy would make the JVM
     * try the real host). setUp points the proxy back.
     */
    public static HttpServer answer(String reply) throws Exception {
        // Port 0 picks a free loopback port. Backlog 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // For null, no headers are sent: closing the exchange drops the connection with no
            // answer.
            if (reply != null) {
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        http.start();
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return http;
    }

    /** Answers the activity's pending permission request as the system dialog does: all granted or all refused. */
    public static void answerPermissions(Activity activity, boolean grant) {
        // This takes the request from the started-for-result queue, so a second call needs a
        // second pending request.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction()))
            throw new AssertionError("no permission request pending");
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // There is one result per asked name, in the same order.
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // A grant is also recorded on the application so later permission checks see it. A refusal
        // leaves earlier grants as they are.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
