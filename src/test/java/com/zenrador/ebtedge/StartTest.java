/*
 * Tests the cold start. SplashActivity clears the stored session during setup, starts the tabs
 * activity once up to one second of looper time has passed, and finishes. The tabs activity then
 * opens on the account tab with the portal loaded.
 */
package com.zenrador.ebtedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.webkit.WebView;

import com.zenrador.ebtedge.ui.activity.BottomNavigationTabbedActivity;
import com.zenrador.ebtedge.ui.activity.SplashActivity;
import com.zenrador.ebtedge.ui.fragments.WebViewFragment;
import com.zenrador.ebtedge.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());

    private SplashActivity splashAfterSession(boolean fingerprintAuth) {
        // Every session field is filled before the splash is built, since the reset happens inside
        // setup().
        prefs.setLoggedIn(true);
        prefs.setTrackSession(true);
        prefs.setTimeOutMessage("timed out");
        prefs.setRefreshToken("refresh-1");
        prefs.setFingerprintAuth(fingerprintAuth);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashResetsTheSessionThenOpensTheAccountTabWithThePortal() {
        SplashActivity splash = splashAfterSession(false);
        assertFalse(prefs.isLoggedIn());
        assertFalse(prefs.isTrackSession());
        assertEquals("", prefs.getTimeOutMessage());
        assertEquals("", prefs.getRefreshToken());
        // Nothing is started during setup; the next screen waits for the looper's clock.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomNavigationTabbedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The intent from the splash is built into the activity here, since Robolectric only
        // records it.
        BottomNavigationTabbedActivity tabs =
                Robolectric.buildActivity(BottomNavigationTabbedActivity.class, next).setup().get();
        AppTestSupport.idle();
        assertEquals(R.id.action_account,
                ((BottomNavigationView) tabs.findViewById(R.id.bottom_navigation_menu)).getSelectedItemId());
        assertTrue(tabs.getFragmentManager().findFragmentById(R.id.container_all_fragments)
                instanceof WebViewFragment);
        WebView webView = tabs.findViewById(R.id.web_view);
        assertEquals("https://portal.example/chp/index.html", shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals("3.1.32", headers.get("version"));
        assertEquals("mobile", headers.get("platform"));
    }

    @Test
    public void splashKeepsTheRefreshTokenWhenFingerprintSignInIsOn() {
        // With fingerprint sign-in on, the login flag is still cleared but the refresh token
        // refresh-1 survives the reset; with it off, the token becomes "".
        splashAfterSession(true);
        assertFalse(prefs.isLoggedIn());
        assertEquals("refresh-1", prefs.getRefreshToken());
    }
}
