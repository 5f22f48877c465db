/*
 * Stores the Application in a static field at startup and sets the Logger tag; getInstance returns
 * null before onCreate runs.
 */
package com.talrobex;

import android.app.Application;

import com.orhanobut.logger.Logger;

public class HZApplication extends Application {
    public static HZApplication myApp;

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = this;
        Logger.init("TalroBex");
    }

    public static HZApplication getInstance() {
        return myApp;
    }
}
