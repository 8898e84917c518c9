/*
 * Counts down on the handler's thread: each timer tick decrements time, reports what is left
 * through runTask(int) and schedules the next tick, and once time is zero it calls stopTask
 * instead. For example, resetTime(3) yields runTask(2), runTask(1), runTask(0), then stopTask.
 */
package com.rennemex.talkeng_conversation.utils.reminder;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class Reminder {
	Timer mTimer;
	TimerTask mTimerTask;
	final Handler mHandler;
	RemindDelegate mDelegate;
	int maxSecond = 24*60*60;
	int time = maxSecond;
	
	public Reminder(RemindDelegate delegate, int maxSeconds) {
		mDelegate = delegate;
		mTimer = new Timer();		
		// Bound to the Looper of the constructing thread, so every delegate call runs there and
		// not on the Timer thread.
		mHandler = new Handler();
		resetTime(maxSeconds);
	}
	
	public void resetTime(int timeNew)
	{
		maxSecond = timeNew;
		time = timeNew;
	}
	
	public void close()
	{
		mTimerTask.cancel();
	}
	
	public void start(final int seconds) {
			
		mTimerTask = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (time>0) {
							time--;
							mDelegate.runTask(time);	
							mTimerTask.cancel();
							start(seconds);
						} else {
							mTimerTask.cancel();
							mDelegate.stopTask();
						}
					}
				});
			}
		};
		// The argument goes to Timer.schedule as a delay in milliseconds.
		mTimer.schedule(mTimerTask, seconds);
	}
}
