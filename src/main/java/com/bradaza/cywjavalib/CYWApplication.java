package com.bradaza.cywjavalib;

import android.app.Application;

public class CYWApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RSAppsFlyerManager.InitialiseAppsFlyer(this);
    }
}
