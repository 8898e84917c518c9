// Stand-in for the StartApp SDK 3.x: one native ad (none is ever served).
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
    String getTitle();

    Bitmap getImageBitmap();

    String getImageUrl();

    String getInstalls();

    void sendClick(Context context);

    void sendImpression(Context context);
}
