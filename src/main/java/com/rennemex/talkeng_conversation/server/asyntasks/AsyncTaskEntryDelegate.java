package com.rennemex.talkeng_conversation.server.asyntasks;

/**
 * Callbacks of AsyncTaskEntry, all on the main thread, each with the request id given to
 * executeGet or executePost. onSuccess gets the body "-1" when the server cannot be reached.
 */
public abstract class AsyncTaskEntryDelegate {
	public abstract void onStart(int idRequest);
	/**
	 * result is the UTF-8 body, or "-1" on a connection or read error, so test for "-1" before
	 * parsing.
	 */
	public abstract void onSuccess(int idRequest, String result);
	public abstract void onFailure(int idRequest, String contentErr);
}
