package com.rennemex.talkeng_conversation.views;

/**
 * Callbacks for the scroll direction of a view.
 */
public interface OnDetectScrollListener {
    public abstract void onUpScrolling();
    public abstract void onDownScrolling();
}
