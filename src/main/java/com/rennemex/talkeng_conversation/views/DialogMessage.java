/*
 * Builds a custom dialog from the dialog_message layout. The constructor inflates it, applies the
 * fonts held by BaseActivity, wires both buttons to this class's onClick and passes the texts to
 * setInfo. setInfo sets the title, text and button visibility, and a later call can reuse the
 * dialog. changeButtonName should come after setInfo, because setInfo may overwrite the cancel
 * label. onClick tells the buttons apart by identity.
 */
package com.rennemex.talkeng_conversation.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;

/**
 * Message dialog with optional OK and cancel buttons. Both buttons dismiss the dialog and then
 * tell the listener, which may be null.
 */
public class DialogMessage extends Dialog implements android.view.View.OnClickListener {

	ProcessDialogMessage listener;
	TextView txtTitle;
	TextView txtContent;
	Button btnOk;
	Button btnCancel;

	public DialogMessage(Context context, String title, String content, boolean isShowOk, boolean isShowCancel, ProcessDialogMessage listener) {
		super(context);
		// Must come before setContentView, since Android throws when a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the layout's own background show around the
		// content.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_message);

		this.listener=listener;
		txtTitle = (TextView) findViewById(R.id.dialog_msg_title);
		txtTitle.setTypeface(BaseActivity.fontBold);
		txtContent = (TextView) findViewById(R.id.dialog_msg_content);
		txtContent.setTypeface(BaseActivity.font);

		btnOk= (Button) findViewById(R.id.dialog_msg_btnOK);
		btnOk.setTypeface(BaseActivity.font);
		btnOk.setOnClickListener(this);
		btnCancel= (Button) findViewById(R.id.dialog_msg_btnCancel);
		btnCancel.setTypeface(BaseActivity.font);
		btnCancel.setOnClickListener(this);

		setInfo(title, content, isShowOk, isShowCancel);
	}

	/**
	 * title must not be null; a title of length 0 hides the title view with GONE, so it takes no
	 * space.
	 */
	public void setInfo(String title, String content, boolean isShowOk, boolean isShowCancel)
	{
		//Set Title
		if(title.length()>0)
		{
			txtTitle.setText(title);
			txtTitle.setVisibility(View.VISIBLE);
		}
		else
		{
			txtTitle.setVisibility(View.GONE);
		}

		//Set Content
		txtContent.setText(content);

		//Set Button
		if(isShowOk)
			btnOk.setVisibility(View.VISIBLE);
		else
			btnOk.setVisibility(View.GONE);

		if(isShowCancel)
		{
			// With only the cancel button shown, it is relabelled "Close"; changeButtonName can
			// still set another label.
			if(!isShowOk)
				btnCancel.setText("Close");
			btnCancel.setVisibility(View.VISIBLE);
		}
		else
			btnCancel.setVisibility(View.GONE);
	}

	/**
	 * Overwrites both labels, including a "Close" set by setInfo, so a caller who wants to keep a
	 * label must pass it again.
	 */
	public void changeButtonName(String okName, String cancelName)
	{
		btnCancel.setText(cancelName);
		btnOk.setText(okName);
	}

	@Override
	public void onClick(View v) {
		if(v==btnCancel)
		{
			dismiss();
			if(listener!=null)
				listener.click_Cancel();
		}
		else if(v==btnOk)
		{
			dismiss();
			if(listener!=null)
				listener.click_Ok();
		}
	}

	/**
	 * Holds the two button callbacks; neither one receives a reference to the dialog.
	 */
	public static abstract class ProcessDialogMessage {
		public abstract void click_Ok();
		public abstract void click_Cancel();
	}

}
