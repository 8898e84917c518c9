package com.rennemex.talkeng_conversation.server.asyntasks;

import java.io.File;

/**
 * Callbacks of DownloadTask, all on the main thread; percent runs from 0 to 100.
 */
public abstract class DownloadTaskDelegate {
	public abstract void onStart(int idRequest, int id);
	/**
	 * percent never decreases. 100 arrives only for a complete file, just before onSuccess.
	 */
	public abstract void onUpdate(int idRequest, int id, int percent);
	public abstract void onSuccess(int idRequest, int id, File localFile);
	public abstract void onFailure(int idRequest, int id, String contentErr);
}
