/*
 * Robolectric tests of how the tabs activity reacts to messages the portal page posts (HOME,
 * LOGOUT, TIMEOUT, APPUPDATEDIALOG, LOCATIONS, LOGIN). They also cover the fingerprint sign-in
 * dialog, page loading and Back. Messages go in through AppTestSupport's postMessage and postRaw.
 * Effects are read from PrefsStore, toasts, alert dialogs, the fragment container and the WebView
 * shadow. Preferences that decide what happens at launch are set before tabs() is called, and
 * later() moves the main looper's clock so delayed steps of the fingerprint flow can be checked at
 * exact times.
 */
package com.zenrador.ebtedge;

import static com.zenrador.ebtedge.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrador.ebtedge.ui.fingerprint.FingerprintDialog;
import com.zenrador.ebtedge.ui.fragments.LocationsFragment;
import com.zenrador.ebtedge.ui.fragments.LoginPinFragment;
import com.zenrador.ebtedge.ui.fragments.WebViewFragment;
import com.zenrador.ebtedge.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PortalBridgeTest {

    /**
     * The page the account tab loads. A postRaw from any other origin, even the same host over
     * http, is ignored by the bridge.
     */
    private static final String PORTAL = "https://portal.example/chp/index.html";
    private final PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());

    private ShadowFingerprintManager sensor() {
        ShadowFingerprintManager s = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // Turns on hardware and enrollment and returns the shadow, so a test can then fire
        // authenticationSucceeds or authenticationFails.
        s.setIsHardwareDetected(true);
        s.setHasEnrolledFingerprints(true);
        return s;
    }

    private static Activity tabs() {
        return launchTabs().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.web_view);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static DialogFragment fingerprintDialog(Activity a) {
        // Looked up by tag, so it is null when the dialog is not showing or has been dismissed.
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(FingerprintDialog.TAG);
    }

    private static String dialogStatus(Activity a) {
        return ((TextView) fingerprintDialog(a).getDialog().findViewById(R.id.label_dialog_status))
                .getText().toString();
    }

    private static boolean enabled(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    private static Object shown(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.container_all_fragments);
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void assertOnAccountTab(Activity a) {
        assertEquals(R.id.action_account,
                ((BottomNavigationView) a.findViewById(R.id.bottom_navigation_menu)).getSelectedItemId());
        assertTrue(shown(a) instanceof WebViewFragment);
    }

    private static void assertReturned(Activity a) {
        assertOnAccountTab(a);
        assertTrue(enabled(a, R.id.action_account));
    }

    private static void later(int ms) {
        // Moves the main looper's clock forward and runs every task due by then, such as the step
        // delayed after a fingerprint result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles after the click so work posted by the button's handler has run before the next
        // assertion.
        idle();
    }

    @Test
    public void accountTabLoadsThePortalAndTracksItsLoading() {
        Activity a = tabs();
        WebView webView = web(a);
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("3.1.32", headers.get("version"));
        assertEquals("mobile", headers.get("platform"));

        ProgressBar bar = a.findViewById(R.id.progressBar);
        // startPage disables the locate tab and shows the bar. Progress 40 keeps the bar up and
        // 100 hides it, but the locate tab comes back only with onPageFinished, not with full
        // progress.
        startPage(a, PORTAL);
        assertFalse(enabled(a, R.id.action_locate));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(100, bar.getProgress());
        assertNotEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PORTAL);
        assertTrue(enabled(a, R.id.action_locate));
    }

    @Test
    public void homeSignsInAndAsksOnceAboutFingerprintSignIn() {
        sensor();
        Activity a = tabs();
        // The refresh token is taken from the portal's cookie when HOME arrives, not from the
        // message payload, which is null here.
        CookieManager.getInstance().setCookie(PORTAL, "refresh_token=rt-yes");
        postMessage(a, "HOME", null);
        assertTrue(prefs.isLoggedIn());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The question must be shown on the main looper.
        assertSame(Looper.getMainLooper(), ask.getWindow().getDecorView().getHandler().getLooper());
        assertEquals(text(R.string.fingerprint_title), alert());
        // Yes turns fingerprint sign-in on, clears the ask-again flag and stores the cookie's
        // token rt-yes.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.isFingerprintAuth());
        assertFalse(prefs.isFingerprintAuthDialog());
        assertEquals("rt-yes", prefs.getRefreshToken());

        CookieManager.getInstance().setCookie(PORTAL, "refresh_token=rt-next");
        postMessage(a, "HOME", null);
        // No new dialog appears now that the flag is off, yet each HOME still copies the current
        // cookie token into the store.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("rt-next", prefs.getRefreshToken());

        // Setting the flag again makes HOME ask again; No then turns fingerprint sign-in off and
        // also clears the flag.
        prefs.setFingerprintAuthDialog(true);
        postMessage(a, "HOME", null);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.isFingerprintAuth());
        assertFalse(prefs.isFingerprintAuthDialog());
    }

    @Test
    public void logoutClearsTheSessionAndOffersFingerprintSignIn() {
        sensor();
        Activity a = tabs();
        prefs.setLoggedIn(true);
        // A LOGOUT payload becomes the toast text, and a null one gives logout_message. The
        // fingerprint dialog opens only once fingerprint sign-in is on.
        postMessage(a, "LOGOUT", "Bye now");
        assertFalse(prefs.isLoggedIn());
        assertFalse(prefs.isTrackSession());
        assertEquals("Bye now", toast());
        assertNull(fingerprintDialog(a));
        assertReturned(a);

        prefs.setFingerprintAuth(true);
        postMessage(a, "LOGOUT", null);
        assertEquals(text(R.string.logout_message), toast());
        assertNotNull(fingerprintDialog(a));
    }

    @Test
    public void timeoutUpdateAndLocationsMessages() {
        Activity a = tabs();
        // TIMEOUT and APPUPDATEDIALOG follow the same rule: the payload if one is given, otherwise
        // a default text.
        postMessage(a, "TIMEOUT", null);
        assertFalse(prefs.isTrackSession());
        assertEquals(text(R.string.timeout_message), toast());
        postMessage(a, "TIMEOUT", "Timed out at noon");
        assertEquals("Timed out at noon", toast());

        postMessage(a, "APPUPDATEDIALOG", null);
        assertEquals("There is a new app update available, Please update your application", alert());
        postMessage(a, "APPUPDATEDIALOG", "Version 4 is out");
        assertEquals("Version 4 is out", alert());

        // Reset first so a null toast proves LOCATIONS showed none; it only logs its data.
        ShadowToast.reset();
        postMessage(a, "LOCATIONS", "[]");
        assertNull(toast());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("LOCATIONS data is: []")));
    }

    private Activity launchWithFingerprintSignIn() {
        // Set before launch, because the dialog is already present right after the activity
        // starts. With the ask flag off, no question dialog gets in the way.
        prefs.setFingerprintAuth(true);
        prefs.setFingerprintAuthDialog(false);
        prefs.setRefreshToken("rt-1");
        return tabs();
    }

    @Test
    public void fingerprintSignInLoadsTheAuthCallbackWithTheRefreshToken() {
        ShadowFingerprintManager sensor = sensor();
        // A logged-in launch shows no fingerprint dialog; only a logged-out one does.
        prefs.setLoggedIn(true);
        assertNull(fingerprintDialog(launchWithFingerprintSignIn()));
        prefs.setLoggedIn(false);
        Activity a = launchWithFingerprintSignIn();
        assertTrue(fingerprintDialog(a).isVisible());
        sensor.authenticationSucceeds();
        assertEquals(text(R.string.fingerprint_dialog_auth_success), dialogStatus(a));
        // Checked at 1900 ms and again at 2000 ms. The auth callback load, with the refresh_token
        // header, happens more than 1900 ms and at most 2000 ms after success, and it closes the
        // dialog.
        later(1900);
        assertEquals(PORTAL, shadowOf(web(a)).getLastLoadedUrl());
        later(100);
        assertEquals("https://portal.example/mobilev2/auth/callback", shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("rt-1", shadowOf(web(a)).getLastAdditionalHttpHeaders().get("refresh_token"));
        assertNull(fingerprintDialog(a));
    }

    @Test
    public void fingerprintFailureAndCancelReturnToTheAccountTab() {
        ShadowFingerprintManager sensor = sensor();
        Activity a = launchWithFingerprintSignIn();
        // A failed read shows the failed status and, after 2000 ms, leaves the user on an enabled
        // account tab.
        sensor.authenticationFails();
        assertEquals(text(R.string.fingerprint_dialog_auth_failed), dialogStatus(a));
        later(2000);
        assertReturned(a);

        a = launchWithFingerprintSignIn();
        // Session tracking is turned on first, so the check after Cancel shows that Cancel clears
        // it.
        prefs.setTrackSession(true);
        fingerprintDialog(a).getDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(prefs.isTrackSession());
        assertFalse(prefs.isLoggedIn());
        assertNull(fingerprintDialog(a));
        assertReturned(a);
    }

    @Test
    public void backIsIgnoredInASessionOrOnThePinScreenAndLeadsHomeThenOut() {
        Activity a = tabs();
        // Back does nothing while a session is tracked, nor on the PIN screen. From the locations
        // screen it returns to the account tab, and only there does it finish the activity.
        prefs.setTrackSession(true);
        a.onBackPressed();
        assertFalse(a.isFinishing());

        postMessage(a, "LOGIN", "5077190000000001");
        assertTrue(shown(a) instanceof LoginPinFragment);
        prefs.setTrackSession(false);
        a.onBackPressed();
        assertFalse(a.isFinishing());

        // Location permission is granted up front so the locate tab opens LocationsFragment
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.findViewById(R.id.action_locate).performClick();
        idle();
        assertTrue(shown(a) instanceof LocationsFragment);
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        assertOnAccountTab(a);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeIgnoresOtherPagesAndReportsUnreadableMessages() {
        Activity a = tabs();
        String error = text(R.string.error_post_message_response);
        postRaw(a, "https://elsewhere.example/chp/index.html", "{\"type\":\"HOME\"}");
        postRaw(a, "http://portal.example/chp/index.html", "{\"type\":\"HOME\"}");
        assertFalse(prefs.isLoggedIn());
        assertNull(toast());

        // Unparseable JSON, an unknown type and a JSON null each give the post-message error
        // toast. Toasts are reset in between so each check sees its own.
        postRaw(a, PORTAL, "{not json");
        assertEquals(error, toast());
        ShadowToast.reset();
        postMessage(a, "bogus", null);
        assertEquals(error, toast());
        ShadowToast.reset();
        postRaw(a, PORTAL, "null");
        assertEquals(error, toast());

        // The type is matched without regard to case: lowercase home still signs in.
        postMessage(a, "home", null);
        assertTrue(prefs.isLoggedIn());
    }
}
