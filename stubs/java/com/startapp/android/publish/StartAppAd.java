// Stand-in for the StartApp SDK 3.x: an interstitial that never has an ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode) {
    }

    /** Shows nothing; false means no ad was shown. */
    public boolean showAd() {
        return false;
    }
}
