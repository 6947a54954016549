/*
 * Launches SplashActivity with a launcher intent and waits one second of looper time for it to
 * start the next screen. It then builds that activity from the intent and prints its selected tab,
 * fragment and WebView state, asserting nothing.
 */
package com.zenrador.ebtedge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.webkit.WebView;

import com.zenrador.ebtedge.ui.activity.BottomNavigationTabbedActivity;
import com.zenrador.ebtedge.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as the launcher does, with Robolectric as the Android host, and prints what
 * the screen then shows. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // One second on the looper is enough for the splash's delayed start of the tabs activity
        // to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started intents but does not launch them, so the tabs activity is
        // built from the recorded one here.
        BottomNavigationTabbedActivity tabs =
                Robolectric.buildActivity(BottomNavigationTabbedActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BottomNavigationView nav = tabs.findViewById(R.id.bottom_navigation_menu);
        WebView webView = tabs.findViewById(R.id.web_view);
        System.out.println("Selected tab: " + tabs.getResources().getResourceEntryName(nav.getSelectedItemId()));
        System.out.println("Fragment: " + tabs.getFragmentManager().findFragmentById(R.id.container_all_fragments));
        System.out.println("WebView URL: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Headers: " + shadowOf(webView).getLastAdditionalHttpHeaders());
    }
}
