package com.rennemex.talkeng_conversation.utils;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class AppConstants {

    /**
     * dp times the display density, e.g. 30dp at 3x density gives 90px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        // The result is not rounded. A caller that casts to int truncates, e.g. 2dp at 1.75x gives
        // 3.5, then 3.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
