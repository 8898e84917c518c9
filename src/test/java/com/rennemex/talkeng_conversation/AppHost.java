package com.rennemex.talkeng_conversation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.models.AudioService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.MediaServer;

/**
 * What Android itself would give the app, set up in Robolectric: the server stand-in reached through
 * the JVM proxy setting, the AudioService that bindService hands back, and a media info for every
 * data source (Robolectric's MediaPlayer plays nothing).
 */
public final class AppHost {
    public static MediaServer server;

    private AppHost() {
    }

    public static void setUp() throws Exception {
        if (server == null) {
            server = MediaServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The app keeps these in statics for the life of its process; each test is a new process.
        BaseActivity.playIntent = null;
        BaseActivity.auService = null;
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.setupService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /**
     * Points the proxy at a new loopback server that answers every request with this body, or, for
     * null, hangs up without an answer (an unreachable server; a refused proxy would make the JVM
     * try the real host). setUp points the proxy back.
     */
    public static HttpServer answer(String reply) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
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
}
