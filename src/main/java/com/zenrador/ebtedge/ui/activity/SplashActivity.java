package com.zenrador.ebtedge.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.c_2;

import com.zenrador.ebtedge.FisEbtApp;
import com.zenrador.ebtedge.util.PrefsStore;

public class SplashActivity extends c_2 {
    private PrefsStore preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new PrefsStore(FisEbtApp.getInstance());
        initPreferences();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), BottomNavigationTabbedActivity.class));
                finish();
            }
        }, 1000);
    }

    private void initPreferences(){
        preferences.setLoggedIn(false);
        preferences.setTrackSession(false);
        preferences.setAccessToken("");
        preferences.setTimeout(false);
        preferences.setTimeOutMessage("");

        if(!preferences.isFingerprintAuth()){

            preferences.setRefreshToken("");
        }
    }
}
