/*
 * Base callback with empty defaults; Reminder calls runTask(int) and stopTask, ReminderWaiting
 * calls runTask().
 */
package com.rennemex.talkeng_conversation.utils.reminder;

public abstract class RemindDelegate {
	public void runTask(){};
	public void runTask(int second){};
	public void stopTask(){};
}
