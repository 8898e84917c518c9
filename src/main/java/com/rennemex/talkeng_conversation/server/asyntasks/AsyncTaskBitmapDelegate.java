package com.rennemex.talkeng_conversation.server.asyntasks;

import android.graphics.Bitmap;

/**
 * Callbacks of AsyncTaskBitmap, all on the main thread, echoing the ID, index and name given to
 * excuteBitmap.
 */
public abstract class AsyncTaskBitmapDelegate {
	/**
	 * onStart comes first. Exactly one of onSuccess or onFailure follows, or neither if the task
	 * is cancelled.
	 */
	public abstract void onStart(int ID, int indexBitmap);
	public abstract void onSuccess(int ID, int indexBitmap, Bitmap bm, String name);
	public abstract void onFailure(int ID, int indexBitmap, String contentErr);
}
