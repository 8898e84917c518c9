package com.rennemex.talkeng_conversation.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.views.DialogMessage;

/**
 * Toasts, message dialogs and the progress dialog shown while a request runs.
 */
public class MessageUtil {

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a message dialog without a listener; a lone cancel button reads "Close".
     */
    public void showDialogMessage(Context context, String title, String content, boolean isShowOk, boolean isShowCancel) {
        // With a null listener, both buttons only dismiss the dialog.
        DialogMessage dialog = new DialogMessage(context, title, content, isShowOk, isShowCancel, null);
        dialog.show();
    }

    /**
     * Shows a message dialog with the given button labels; either button closes it before the
     * listener is called.
     */
    public void showDialogMessage(Context context, String title, String content, boolean isShowOk, boolean isShowCancel,
                                  String okName, String cancelName, DialogMessage.ProcessDialogMessage listener) {
        DialogMessage dialog = new DialogMessage(context, title, content, isShowOk, isShowCancel, listener);
        // Sets both labels, so pass both even when one button is hidden. This replaces the "Close"
        // label.
        dialog.changeButtonName(okName, cancelName);
        dialog.show();
    }

    /**
     * Builds, but does not show, a spinner dialog with the message; the caller shows and
     * dismisses it.
     */
    public Dialog initCustomDialogProgress(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_progress);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.dialog_progress_message);
        txtMessage.setTypeface(BaseActivity.font);
        txtMessage.setText(message);
        // Runs when the dialog is cancelled, e.g. by the back key, not when the caller dismisses
        // it.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
