// Stand-in for jfeinstein's SlidingMenu library: a side menu laid over the activity's window.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Attached to the window's decor view above the content. Closed, the menu panel is GONE and the
 * empty overlay lets touches through; open, the panel covers the screen from the LEFT or RIGHT
 * edge except behindOffset pixels. The menu opens and closes at once (no sliding, no fade).
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout mPanel;
    private int mMode = LEFT;
    private int mBehindOffset;
    private float mFadeDegree;
    private OnOpenListener mOpenListener;
    private OnCloseListener mCloseListener;

    public SlidingMenu(Context context) {
        super(context);
        mPanel = new FrameLayout(context);
        mPanel.setVisibility(GONE);
        // Touches on the open menu stay in it and do not reach the content underneath.
        mPanel.setClickable(true);
        addView(mPanel);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    /** Only SLIDING_WINDOW is used: the menu goes over the whole window. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, mPanel, true);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public void toggle() {
        if (mPanel.getVisibility() == VISIBLE) {
            mPanel.setVisibility(GONE);
            if (mCloseListener != null) mCloseListener.onClose();
        } else {
            int width = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
            mPanel.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT,
                    mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
            mPanel.setVisibility(VISIBLE);
            if (mOpenListener != null) mOpenListener.onOpen();
        }
    }
}
