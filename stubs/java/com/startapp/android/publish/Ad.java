// Stand-in for the StartApp SDK 3.x: an ad, as passed to AdEventListener.
package com.startapp.android.publish;

public abstract class Ad {
}
