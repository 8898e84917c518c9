// Stand-in for the StartApp SDK 3.x: set-up calls of an SDK that serves no ads.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String devId, String appId, boolean returnAds) {
    }

    public static void enableReturnAds(boolean enable) {
    }
}
