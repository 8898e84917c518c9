/*
 * Bound service that streams one audio URL at a time through a single MediaPlayer and reports
 * progress through an AudioServiceListener. A client binds, takes the instance from MusicBinder,
 * sets listener and then calls playUrlAudio. Loading is shown until onPrepared starts playback;
 * completion or a failed setup ends in playFinish. Unbinding stops and releases the player.
 */
package com.rennemex.talkeng_conversation.models;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    //media player
    public MediaPlayer player;
    public int audioPosn;

    private final IBinder musicBind = new MusicBinder();

    /**
     * Called without a null check on every playback path, so it must be set right after binding.
     */
    public AudioServiceListener listener;

    public AudioService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioPosn = 0;
        player = new MediaPlayer();
        initMusicPlayer();

    }

    public void initMusicPlayer() {
        // The partial wake lock keeps the CPU running while audio plays with the screen off.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    public void setRepeat(boolean val) {
        if (player != null) {
            player.setLooping(val);
        }
    }

    public class MusicBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After release the player cannot be reused; a new one is created only in onCreate, when
        // the service itself is recreated.
        player.stop();
        player.release();
        return false;
    }

    public void playUrlAudio(String url, final String fileName) {
        // Resetting first lets the player take a new data source from any state, so an empty url
        // just stops the current playback.
        player.reset();
        if (url.length() == 0) return;
        listener.showloading();

        try {
            player.setDataSource(url);

            // This returns at once; onPrepared starts playback when buffering is done, which is
            // why hideloading is called there and not here.
            player.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            listener.hideloading();
            listener.playFinish(false);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.reset();
        listener.playFinish(true);

    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, which resets the player and
        // reports playFinish(true) even for a failed stream.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        listener.hideloading();
        mp.start();
        listener.updateInfo();
    }


    public void go() {
        player.start();
        listener.updateInfo();
    }

    public void cancelPlayer() {
        // An empty url only resets the player, so no loading callbacks fire before
        // playFinish(false).
        playUrlAudio("", "");
        listener.playFinish(false);
    }

    //pause playback
    public void pausePlayer() {
        player.pause();
        listener.updateInfo();
    }

    //get pos
    public int getPosn() {
        return player.getCurrentPosition();
    }

    //get dur
    public int getDur() {
        return player.getDuration();
    }

    //check playing
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
    }

    public static abstract class AudioServiceListener {

        public abstract void playFinish(boolean isfinish);

        public abstract void updateInfo();

        public abstract void showloading();

        public abstract void hideloading();
    }
}
