/*
 * Keeps the session's flags, tokens and messages in one private SharedPreferences file. Every
 * PrefsStore instance opens the same file, so instances share state and can be created freely;
 * EbtServices makes a new one just to read the refresh token. Each setter writes through apply(),
 * so a getter called right after in the same process already sees the new value. A missing key
 * reads as an empty string for text, and as false for every flag except the fingerprint-dialog
 * flag, which reads as true.
 */
package com.zenrador.ebtedge.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session, kept in shared preferences from launch to launch.
 */
public class PrefsStore {

    /**
     * All instances read and write this one file, so renaming it loses every stored session value.
     */
    private static final String PREFS_NAME = "ebtedge_session";

    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_TRACK_SESSION = "track_session";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_TIMEOUT_MESSAGE = "timeout_message";
    private static final String KEY_FINGERPRINT_AUTH = "fingerprint_auth";
    private static final String KEY_FINGERPRINT_AUTH_DIALOG = "fingerprint_auth_dialog";
    private static final String KEY_LOGGED_OUT = "logged_out";
    private static final String KEY_LOGOUT_MESSAGE = "logout_message";
    private static final String KEY_FROM_LOCATIONS = "from_locations";
    private static final String KEY_NEW_LAUNCH = "new_launch";

    private final SharedPreferences prefs;

    public PrefsStore(Context context) {
        // The file is looked up through the application context, so stores made from different
        // activities or from the application share the same data.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putBoolean(String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so it
        // does not wait and reports no failure.
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        // A null value removes the key, so a later read falls back to the empty default.
        prefs.edit().putString(key, value).apply();
    }

    private String getString(String key) {
        // Missing keys read as an empty string, not null, so callers should test for emptiness.
        return prefs.getString(key, "");
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean(KEY_LOGGED_IN, loggedIn);
    }

    /** Whether a portal session is being tracked (back is ignored meanwhile). */
    public boolean isTrackSession() {
        return prefs.getBoolean(KEY_TRACK_SESSION, false);
    }

    public void setTrackSession(boolean trackSession) {
        putBoolean(KEY_TRACK_SESSION, trackSession);
    }

    public void setAccessToken(String accessToken) {
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public String getRefreshToken() {
        return getString(KEY_REFRESH_TOKEN);
    }

    public void setRefreshToken(String refreshToken) {
        putString(KEY_REFRESH_TOKEN, refreshToken);
    }

    public void setTimeout(boolean timeout) {
        putBoolean(KEY_TIMEOUT, timeout);
    }

    public String getTimeOutMessage() {
        return getString(KEY_TIMEOUT_MESSAGE);
    }

    public void setTimeOutMessage(String message) {
        putString(KEY_TIMEOUT_MESSAGE, message);
    }

    /** Whether the user signs in with a fingerprint. */
    public boolean isFingerprintAuth() {
        return prefs.getBoolean(KEY_FINGERPRINT_AUTH, false);
    }

    public void setFingerprintAuth(boolean fingerprintAuth) {
        putBoolean(KEY_FINGERPRINT_AUTH, fingerprintAuth);
    }

    /** Whether the user is still to be asked about fingerprint sign-in (true until answered). */
    public boolean isFingerprintAuthDialog() {
        // Defaults to true so that a fresh install asks once; storing false records that the
        // question was answered.
        return prefs.getBoolean(KEY_FINGERPRINT_AUTH_DIALOG, true);
    }

    public void setFingerprintAuthDialog(boolean fingerprintAuthDialog) {
        putBoolean(KEY_FINGERPRINT_AUTH_DIALOG, fingerprintAuthDialog);
    }

    public boolean isLoggedOut() {
        return prefs.getBoolean(KEY_LOGGED_OUT, false);
    }

    public void setLoggedOut(boolean loggedOut) {
        putBoolean(KEY_LOGGED_OUT, loggedOut);
    }

    public String getLogOutMessage() {
        return getString(KEY_LOGOUT_MESSAGE);
    }

    public void setLogOutMessage(String message) {
        putString(KEY_LOGOUT_MESSAGE, message);
    }

    /** Whether the home page is entered from the locations page. */
    public boolean isFromLocations() {
        return prefs.getBoolean(KEY_FROM_LOCATIONS, false);
    }

    public void setFromLocations(boolean fromLocations) {
        putBoolean(KEY_FROM_LOCATIONS, fromLocations);
    }

    public boolean isNewLaunch() {
        return prefs.getBoolean(KEY_NEW_LAUNCH, false);
    }

    public void setNewLaunch(boolean newLaunch) {
        putBoolean(KEY_NEW_LAUNCH, newLaunch);
    }
}
