/*
 * Shows the splash layout, then gives ReminderWaiting a delegate and starts it with maxcount. When
 * the delegate's runTask is called, it opens MainActivity with a slide transition and closes the
 * splash screen.
 */
package com.rennemex.talkeng_conversation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.utils.reminder.RemindDelegate;
import com.rennemex.talkeng_conversation.utils.reminder.ReminderWaiting;

public class SplashActivity extends AppCompatActivity {
    private int maxcount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RemindDelegate delegate = new RemindDelegate(){
            @Override
            public void runTask() {
                // gọi Activity mới
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);// Mở Activity mới
                SplashActivity.this.overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);// hiệu ứng chuyển màn hình
                // Finishing after startActivity takes the splash off the back stack, so pressing
                // back in MainActivity does not return here.
                SplashActivity.this.finish();// Đóng Activity hiện tại

                super.runTask();
            }
        };
        ReminderWaiting waiting = new ReminderWaiting(delegate);
        waiting.start(maxcount);
    }
}
