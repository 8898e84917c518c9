/*
 * Plays a one-shot view animation loaded from an anim resource id; the class keeps no state
 * between calls.
 */
package com.rennemex.talkeng_conversation.utils.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Runs view animations from anim resources.
 */
public class AnimationControl {

    public void runAnimations(Context context, View view, int animResId) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animResId));
    }
}
