/*
 * Robolectric tests of the PIN sign-in screen that a LOGIN message opens on the tabs activity.
 * Each test gets a new local PortalApiServer, and its url() goes into the ebt.api.url system
 * property. pinScreen() launches the activity and checks that LoginPinFragment is shown. submit()
 * enters a PIN and clicks Continue, with AsyncTask work run inline. Results are read back through
 * PrefsStore, the ebtedge_session preferences, toasts and the WebView shadow's last loaded URL.
 * fingerprint() must run before pinScreen(), because the fingerprint row's visibility is checked
 * right after launch.
 */
package com.zenrador.ebtedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.zenrador.ebtedge.ui.fragments.LoginPinFragment;
import com.zenrador.ebtedge.ui.fragments.WebViewFragment;
import com.zenrador.ebtedge.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import portalapi.PortalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PinSignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore(app);
    private PortalApiServer server;
    private Activity activity;

    @Before
    public void setUp() {
        // The unreachable-server test points this property at a closed port between two submits,
        // so the app is expected to read it when a PIN is sent, not once at launch.
        server = PortalApiServer.start();
        System.setProperty("ebt.api.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test never inherits this test's server address or the closed port set
        // in the unreachable-server test.
        System.clearProperty("ebt.api.url");
    }

    private void fingerprint(boolean hardware, boolean enrolled) {
        // Shadow of the framework fingerprint service. With both flags true the fingerprint row is
        // VISIBLE; the wrong-PIN test never calls this and expects the row to be GONE.
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(hardware);
        fm.setHasEnrolledFingerprints(enrolled);
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.container_all_fragments);
    }

    private void pinScreen() {
        activity = AppTestSupport.launchTabs().get();
        // The LOGIN payload is the card number; the first test checks that it never reaches the
        // log.
        AppTestSupport.postMessage(activity, "LOGIN", "5077190000000001");
        assertTrue(shown() instanceof LoginPinFragment);
    }

    private void submit(String pin) {
        ((EditText) activity.findViewById(R.id.field_ebt_pin)).setText(pin);
        // Runs AsyncTask background work on the calling thread, so the sign-in request has
        // finished by the time the click returns and idle() can run what it posted to the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // performClick() returns true only when a click listener is set, so this also checks that
        // Continue is wired.
        assertTrue(activity.findViewById(R.id.btn_continue).performClick());
        AppTestSupport.idle();
    }

    private String accessToken() {
        // Read straight from the ebtedge_session preferences; the empty default lets tests compare
        // with "" when no token was stored.
        return app.getSharedPreferences("ebtedge_session", Context.MODE_PRIVATE).getString("access_token", "");
    }

    private void assertPortalShown() {
        assertTrue(shown() instanceof WebViewFragment);
        assertEquals("https://cardholder.benefits.example/chp/index.html",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void loginMessageShowsPinScreenAndRightPinOpensPortalWithBothTokens() {
        fingerprint(true, true);
        pinScreen();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("5077190000000001")));
        View go = activity.findViewById(R.id.btn_continue);
        // Continue stays disabled for an empty PIN and turns on once the field holds digits, here
        // 1234.
        assertFalse(go.isEnabled());
        ((EditText) activity.findViewById(R.id.field_ebt_pin)).setText("");
        assertFalse(go.isEnabled());
        ((EditText) activity.findViewById(R.id.field_ebt_pin)).setText("1234");
        assertTrue(go.isEnabled());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_touch_id).getVisibility());
        Switch touchId = activity.findViewById(R.id.switch_sign_in_with_touch_id);
        touchId.performClick();
        assertTrue(touchId.isChecked());
        submit("1234");
        assertTrue(prefs.isFingerprintAuth());
        assertFalse(prefs.getRefreshToken().isEmpty());
        assertFalse(accessToken().isEmpty());
        assertPortalShown();

        // Second sign-in on a fresh activity without touching the switch: fingerprint sign-in goes
        // off and no refresh token is kept, so the choice is taken from the switch at each
        // sign-in.
        prefs.setRefreshToken("");
        pinScreen();
        submit("1234");
        assertFalse(prefs.isFingerprintAuth());
        assertEquals("", prefs.getRefreshToken());
    }

    @Test
    public void withNoFingerprintEnrolledTheSwitchDoesNotKeepTheRefreshToken() {
        // Hardware present but nothing enrolled: even with the switch clicked, only the access
        // token gets stored.
        fingerprint(true, false);
        pinScreen();
        ((Switch) activity.findViewById(R.id.switch_sign_in_with_touch_id)).performClick();
        submit("1234");
        assertFalse(prefs.isFingerprintAuth());
        assertEquals("", prefs.getRefreshToken());
        assertFalse(accessToken().isEmpty());
        assertPortalShown();
    }

    @Test
    public void wrongPinOrUnreachableServerShowsToastAndStaysOnPinScreen() throws Exception {
        pinScreen();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_touch_id).getVisibility());
        submit("9999");
        assertEquals("The card number or PIN you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof LoginPinFragment);
        // After a rejected PIN the button is enabled again, so the user can retry.
        assertTrue(activity.findViewById(R.id.btn_continue).isEnabled());
        assertEquals("", accessToken());

        int closedPort;
        // Binds an ephemeral loopback port and closes it at once, so a connection to it is refused
        // and the app takes its server-error path rather than the wrong-PIN one.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("ebt.api.url", "http://127.0.0.1:" + closedPort);
        submit("1234");
        assertEquals(app.getString(R.string.error_server_response), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof LoginPinFragment);
        assertEquals("", accessToken());
    }

    @Test
    public void legalLinksOpenTheBrowser() {
        pinScreen();
        assertOpens(R.id.label_conditions_of_use, "https://www.company.example/Terms-of-Use");
        assertOpens(R.id.label_privacy_policy, "https://www.company.example/Privacy");
        assertOpens(R.id.label_accessibility,
                "https://www.w3.org/WAI/WCAG20/quickref/?showtechniques=111&currentsidebar=%23col_overview");
    }

    private void assertOpens(int label, String url) {
        // getNextStartedActivity() removes the intent it returns, so each call here sees only the
        // link just clicked.
        activity.findViewById(label).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
