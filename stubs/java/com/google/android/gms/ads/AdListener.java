// Stand-in for Google Mobile Ads (NativeExpressAdView era): ad events; of these only
// onAdFailedToLoad is ever called, since no ad is served.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
