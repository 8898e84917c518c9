package com.rennemex.talkeng_conversation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that reports the direction it scrolls in, and a helper that sizes a list to all its
 * rows.
 */
public class MyListView extends ListView {

    private OnDetectScrollListener onDetectScrollListener;
    /**
     * These hold the previous onScroll's first row and its top. They start at 0, so the first call
     * is compared with row 0 unscrolled.
     */
    private int oldFirstVisibleItem = 0;
    private int oldTop = 0;
    private float downY;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Up means the list moves toward its first row (an earlier row comes into view, or the first
     * row's top moves down); down means it moves toward its last row. Each onScroll is compared
     * with the one before, and an unchanged position reports nothing. This replaces any scroll
     * listener set on the list.
     */
    public void setOnDetectScrollListener(OnDetectScrollListener listener) {
        onDetectScrollListener = listener;
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first visible row. It is null on an empty list, whose top then counts as 0.
                View first = view.getChildAt(0);
                int top = (first == null) ? 0 : first.getTop();
                if (firstVisibleItem == oldFirstVisibleItem) {
                    // For example, the same first row with top going from -10 to -4 means the rows
                    // moved toward the first row: up.
                    if (top > oldTop)
                        onDetectScrollListener.onUpScrolling();
                    else if (top < oldTop)
                        onDetectScrollListener.onDownScrolling();
                } else if (firstVisibleItem < oldFirstVisibleItem) {
                    onDetectScrollListener.onUpScrolling();
                } else {
                    onDetectScrollListener.onDownScrolling();
                }
                // Saved on every call, even when nothing was reported.
                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * A finger dragged down while the list cannot scroll further up (at its top, or too short to
     * scroll, or empty) moves nothing, so onScroll never runs; it is reported as up here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each move is compared with the down position, not the last move, so every move past the
        // slop reports up again.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && onDetectScrollListener != null
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !canScrollVertically(-1))
            onDetectScrollListener.onUpScrolling();
        // The event still goes to the ListView in every case.
        return super.onTouchEvent(ev);
    }

    /**
     * Measures every row at the list's width (unbounded while the list has no width yet) and sets
     * the list height to their sum plus the dividers, so a surrounding ScrollView scrolls it fully.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter, the height is left as it is.
        if (adapter == null)
            return;
        // getWidth() is 0 before the first layout.
        int widthSpec = listView.getWidth() > 0
                ? MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so the cost grows
            // with the row count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers. For example, three 50px rows with 2px dividers give 154; an
        // empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
