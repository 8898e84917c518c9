/*
 * Overrides start and pause so that each one calls the player first and then the single registered
 * listener, which therefore sees the state the player is already in.
 */
package com.rennemex.talkeng_conversation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when playback is started or paused, including from its media
 * controller.
 */
public class CustomVideoView extends VideoView {

    private PlayPauseListener listener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        // Replaces any earlier listener; null turns the callbacks off.
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        // Called on every start, even when playback was already running, since the prior state is
        // not checked.
        if (listener != null)
            listener.onPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null)
            listener.onPause();
    }

    public interface PlayPauseListener {
        void onPlay();
        void onPause();
    }
}
