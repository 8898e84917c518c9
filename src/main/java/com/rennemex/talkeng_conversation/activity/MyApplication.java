package com.rennemex.talkeng_conversation.activity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;

/**
 * how to build page :
 * <p/>
 * 1. create an class extends from android.app.Application class 2. override the
 * method onCreate() 3. init ActiveAndroid from super method onCreate()
 **/

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // ActiveAndroid is initialised once here, before any activity runs, so models can be saved
        // from any screen.
        ActiveAndroid.initialize(this);
    }
}
