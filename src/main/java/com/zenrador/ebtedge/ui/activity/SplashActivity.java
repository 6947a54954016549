/*
 * Shows a launch screen for 1000 ms, then opens the tabbed main activity and finishes itself so
 * back does not return here. Before that it resets the stored session: logged out, no tracked
 * session, and empty access token and timeout state. The refresh token is kept only when
 * fingerprint sign-in is enabled.
 */
package com.zenrador.ebtedge.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenrador.ebtedge.FisEbtApp;
import com.zenrador.ebtedge.util.PrefsStore;

public class SplashActivity extends Activity {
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
