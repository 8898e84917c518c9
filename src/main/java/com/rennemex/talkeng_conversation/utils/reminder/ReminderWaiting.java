/*
 * Calls the delegate's runTask() once, on the handler's thread, a given number of seconds after
 * start, then cancels both the task and the timer.
 */
package com.rennemex.talkeng_conversation.utils.reminder;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class ReminderWaiting {
	Timer mTimer;
	TimerTask mTimerTask;
	final Handler mHandler;
	RemindDelegate mDelegate;
	
	public ReminderWaiting(RemindDelegate delegate) {
		mDelegate = delegate;
		mTimer = new Timer();		
		mHandler = new Handler();
	}
	
	public void start(final int seconds) {
			
		mTimerTask = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {						
						mDelegate.runTask();	
						mTimerTask.cancel();
						// A cancelled Timer rejects new tasks, so start cannot be called again on
						// this instance.
						mTimer.cancel();
					}
				});
			}
		};
		mTimer.schedule(mTimerTask, seconds*1000);
	}
}
