/*
 * Input dialog with an optional icon, an optional title, a prefilled text field and OK/Cancel
 * buttons. The constructor builds it from a layout and applies the shared font, then hands the
 * rest to setInfo, which can be called again to reuse the dialog. Clicks go to onClick, which
 * reports to a ProcessDialogInput: Cancel notifies it and closes the dialog, while OK only passes
 * on the typed text and leaves closing to the listener.
 */
package com.rennemex.talkeng_conversation.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;

public class DialogInput extends Dialog implements android.view.View.OnClickListener {

	ProcessDialogInput listener;
    ImageView imgIcon;
	TextView txtTitle;
	EditText edtContent;
	Button btnOk;
	Button btnCancel;
	Activity activity;
		
	public DialogInput(Context context, String title, String content, boolean isShowOk, boolean isShowCancel, ProcessDialogInput listener) {
		super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_input);

		this.listener=listener;
        imgIcon = (ImageView) findViewById(R.id.dialog_msg_icon);
		txtTitle = (TextView) findViewById(R.id.dialog_msg_title);
        txtTitle.setTypeface(BaseActivity.font);
		edtContent = (EditText) findViewById(R.id.dialog_edt_content);
        edtContent.setTypeface(BaseActivity.font);

		btnOk= (Button) findViewById(R.id.dialog_msg_btnOK);
        btnOk.setTypeface(BaseActivity.font);
		btnOk.setOnClickListener(this);
		btnCancel= (Button) findViewById(R.id.dialog_msg_btnCancel);
        btnCancel.setTypeface(BaseActivity.font);
		btnCancel.setOnClickListener(this);

        setInfo(title, content, isShowOk, isShowCancel);
	}
    
    /**
     * The title must not be null, since its length is read; an empty title hides the title view,
     * and the icon is always hidden until setIconTitle shows it.
     */
    public void setInfo(String title, String content, boolean isShowOk, boolean isShowCancel)
    {
        //Set Icon
        imgIcon.setVisibility(View.GONE);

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
		edtContent.setText(content);

        //Set Button
        if(isShowOk)
        {
            btnOk.setOnClickListener(this);
            btnOk.setVisibility(View.VISIBLE);
        }
        else
            btnOk.setVisibility(View.GONE);

        if(isShowCancel)
        {
            // With only Cancel shown, its label becomes "Close"; changeButtonName can replace it
            // afterwards.
            if(!isShowOk)
                btnCancel.setText("Close");
            btnCancel.setOnClickListener(this);
            btnCancel.setVisibility(View.VISIBLE);
        }
        else
            btnCancel.setVisibility(View.GONE);
    }

    public void changeButtonName(String okName, String cancelName)
    {
        btnCancel.setText(cancelName);
        btnOk.setText(okName);
    }
    
    public void setIconTitle(int resource)
    {
        // -1 is the value for no icon.
        if(resource!=-1)
        {
        	imgIcon.setBackgroundResource(resource);
        	imgIcon.setVisibility(View.VISIBLE);
        }
        else
        {
        	imgIcon.setVisibility(View.GONE);
        }
    }

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity with the views found in the constructor.
		if(v==btnCancel)
		{
			listener.click_Cancel();
			dismiss();
		}
		else if(v==btnOk)
		{
			// OK does not dismiss the dialog; the listener must call dismiss if it should close.
			listener.click_Ok(edtContent.getText().toString());
		}
    }

    /**
     * Both callbacks must be implemented: click_Ok gets the field's text, click_Cancel fires just
     * before the dialog is dismissed.
     */
    public static abstract class ProcessDialogInput {
		public abstract void click_Ok(String content);
		public abstract void click_Cancel();
	}

}
