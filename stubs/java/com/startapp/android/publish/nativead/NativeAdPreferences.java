// Stand-in for the StartApp SDK 3.x: options of a native ad request.
package com.startapp.android.publish.nativead;

public class NativeAdPreferences {
    private int mAdsNumber;
    private boolean mAutoBitmapDownload;
    private int mPrimaryImageSize;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        mAdsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        mAutoBitmapDownload = autoBitmapDownload;
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        mPrimaryImageSize = primaryImageSize;
        return this;
    }
}
