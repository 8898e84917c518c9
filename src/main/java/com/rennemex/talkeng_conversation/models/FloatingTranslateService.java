/*
 * Shows a draggable translate button in a system overlay window and forwards its taps to a static
 * FloatingTranslateServiceListener. onCreate inflates the button, sets up the window parameters
 * and adds the view at once when BaseActivity.isShowTranslate is set. Start intents carry an
 * OPERATION extra: SHOW starts a one-second polling loop on mHandler that adds or removes the view
 * according to isHome, HIDE stops that loop, and CLOSE stops it and removes the view. Window state
 * lives in static fields, and isAdded records whether floatView is attached.
 */
package com.rennemex.talkeng_conversation.models;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FloatingTranslateService extends Service {
    /**
     * Static so other code can reach the button; it belongs to the view this service inflated.
     */
    public static ImageButton btnTranslate;
    private static WindowManager.LayoutParams params;
    private static WindowManager wm;
    private RelativeLayout floatView;

    /**
     * Must be set before the button is tapped, because the click handler calls it without a null
     * check.
     */
    public static FloatingTranslateServiceListener listener = null;
    /**
     * Tracks whether floatView is attached to wm; each add and remove path checks it and updates
     * it.
     */
    public static boolean isAdded = false;

    public static abstract class FloatingTranslateServiceListener {
        public abstract void clickTranslate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        homeList = getHomes();
        createFloatView();
    }

    public static final String OPERATION = "operation";
    public static final int OPERATION_SHOW = 100;
    public static final int OPERATION_HIDE = 101;
    public static final int OPERATION_CLOSE = 102;
    public static final int OPERATION_NONE = 103;
    private static final int HANDLE_CHECK_ACTIVITY = 200;

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        super.onStartCommand(intent, flag, startId);

        // A missing extra defaults to SHOW; OPERATION_NONE and unknown values do nothing.
        int operation = intent.getIntExtra(OPERATION, OPERATION_SHOW);

        switch (operation) {
            case OPERATION_SHOW:
                // Pending checks are dropped before a new one is sent, so only one polling loop
                // runs even when SHOW arrives repeatedly.
                mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
                mHandler.sendEmptyMessage(HANDLE_CHECK_ACTIVITY);
                break;
            case OPERATION_HIDE:
                // Only stops polling; a view that is already attached stays on screen.
                mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
                break;
            case OPERATION_CLOSE:
                mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
                // Removing a view that was never added throws.
                if (isAdded) wm.removeView(floatView);
                isAdded = false;
                break;
        }
        return Service.START_NOT_STICKY;
    }

    private void createFloatView() {
        floatView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.model_translate_floating, null, false);
        btnTranslate = (ImageButton)floatView.findViewById(R.id.btnTranslate);
        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickTranslate();
            }
        });

        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        int sw = BaseActivity.SCREEN_WIDTH;
        params = new WindowManager.LayoutParams();
        // A system alert window sits above other apps and needs the overlay permission.
        // NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets touches and keys outside the button
        // reach the apps below.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags = flags;
        // The button is square, sized from the floating_size dimension, and starts with x at half
        // the screen width and y at 0.
        int s = (int) getResources().getDimension(R.dimen.floating_size);
        params.width = s;
        params.height = s;
        params.x = sw / 2;
        params.y = 0;

        // Drag the floating button with the finger
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // The raw touch-down position and the window position are saved so that each move is
            // applied relative to where the drag began.
            int paramX, paramY;
            int lastX, lastY;

            public boolean onTouch(View view, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) ev.getRawX();
                        lastY = (int) ev.getRawY();
                        paramX = params.x;
                        paramY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, a touch-down at raw (100,200) with params at (540,0)
                        // followed by a move to (130,260) gives dx 30 and dy 60 and places the
                        // window at (570,60).
                        int dx = (int) ev.getRawX() - lastX;
                        int dy = (int) ev.getRawY() - lastY;
                        params.x = paramX + dx;
                        params.y = paramY + dy;

                        wm.updateViewLayout(floatView, params);
                        break;
                }

                // Consuming every event keeps the whole drag gesture on this view.
                return true;
            }
        });
        if(BaseActivity.isShowTranslate){
            wm.addView(floatView, params);
            isAdded = true;
        } else isAdded = false;
    }

    private List<String> homeList;

    /**
     * Collects the package names of every activity that answers the home intent, meaning the
     * installed launchers.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY
        );
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    private ActivityManager mActivityManager;

    /**
     * The ActivityManager is fetched lazily on the first call.
     */
    public boolean isHome() {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) getSystemService(
                    ACTIVITY_SERVICE);
        }
        mActivityManager.getRunningServices(1);
        return true;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CHECK_ACTIVITY:
                    // Adds or removes the view to match isHome, guarded by isAdded so
                    // WindowManager never gets a double add or a double remove.
                    if (isHome()) {
                        if (!isAdded) {
                            wm.addView(floatView, params);
                            isAdded = true;
                        }
                    } else {
                        if (isAdded) {
                            wm.removeView(floatView);
                            isAdded = false;
                        }
                    }
                    // The check reschedules itself every second until HIDE, CLOSE or onDestroy
                    // removes the pending message.
                    mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_ACTIVITY, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Polling stops first so that a queued check cannot re-add the view after it has been
        // removed.
        mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
        if (isAdded) wm.removeView(floatView);
        isAdded = false;
        super.onDestroy();
    }
}
