/*
 * Hosts the app's main WebView: it loads the page URL from the fragment arguments with extra
 * headers and exposes a JavaScript bridge through which portal pages post JSON messages that drive
 * the login, home, logout, timeout and update flows. Login, fingerprint opt-in, refresh token and
 * notice state live in a PrefsStore that onAttach creates before onCreate and onResume read it.
 * onResume uses those flags to decide whether to offer fingerprint sign-in. A successful
 * fingerprint callback reloads an auth page with the stored refresh token as a header. Bridge
 * messages are accepted only from pages on the base URL's origin and are always handled on the
 * main thread.
 */
package com.zenrador.ebtedge.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import c.k;

import com.zenrador.ebtedge.api.EbtServices;
import com.zenrador.common.api.model.PostMessageResponse;
import com.zenrador.ebtedge.FisEbtApp;
import com.zenrador.ebtedge.R;
import com.zenrador.ebtedge.ui.fingerprint.FingerprintDialog;
import com.zenrador.ebtedge.util.DialogHelper;
import com.zenrador.ebtedge.util.FingerprintUtils;
import com.zenrador.ebtedge.util.PrefsStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment that houses the main web view of the application.
 */
public class WebViewFragment extends BaseFragment implements FingerprintDialog.FingerprintCallback {

    /**
     * Tag passed to the debug and info logger calls in this class.
     */
    public static final String TAG = "d";
    /**
     * Base page URL, read from the arguments in onCreate; it is both what gets loaded and the
     * origin reference for isPortalPage.
     */
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    private Listener listener;
    private FingerprintDialog fingerprintDialog;
    private ProgressBar touchIdProgressBar;
    private PrefsStore session;
    /**
     * Cancelled in onStop if it is still running.
     */
    private ResponseFetchTask fetchTask;
    /**
     * Written in onPageStarted on the UI thread and read in JsBridge.postMessage, which WebView
     * may call on another thread; volatile makes the latest page URL visible there.
     */
    private volatile String currentPageUrl;

    /**
     * Loads the WebView with a given URL and custom JavascriptInterface
     *
     * @param headers    The headers
     * @param methodName The name under which the Javascript interface is exposed
     */
    private void loadUrlWithBridge(Map<String, String> headers, String methodName) {
        // TextUtils.isEmpty covers both null and "", so either way nothing loads and the user sees
        // an error toast instead.
        if (!TextUtils.isEmpty(url)) {
            webView.addJavascriptInterface(new JsBridge(), methodName);
            // The headers go with this first request only; later navigations inside the page do
            // not carry them.
            webView.loadUrl(resolveUrl(url), headers);
            Logger.info("loadWebViewWithUrl:: https://portal.example/chp/index.html");
        } else {
            Logger.error("Url is empty");
            Toast.makeText(getActivity(), getString(R.string.error_loading_page), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enables or disables the "locate" button depending on the specified state
     *
     * @param enabled Flag indicating the enabled state
     */
    private void setLocateEnabled(boolean enabled) {
        // The locate button belongs to the host activity's layout, so it is looked up there; when
        // detached, getActivity() is null and the call is skipped.
        if (getActivity() != null) {
            getActivity().findViewById(R.id.action_locate).setEnabled(enabled);
        }
    }

    /**
     * Shows a pending logout notice once, using the stored message or the default string, then
     * clears the flag and message so a later onResume does not repeat it.
     */
    private void handleLogoutNotice() {
        if (session.isLoggedOut()) {
            String message = session.getLogOutMessage();
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.logout_message);
            }
            Toast.makeText(FisEbtApp.getInstance(), message, Toast.LENGTH_SHORT).show();
            session.setLoggedOut(false);
            session.setLogOutMessage("");
        }
    }

    /**
     * A stored refresh token only counts when the user has opted into fingerprint sign-in;
     * otherwise this is false even if a token is stored.
     */
    private boolean hasRefreshToken() {
        if (session.isFingerprintAuth()) {
            return (!TextUtils.isEmpty(session.getRefreshToken()));
        }
        return false;
    }

    /**
     * Base headers for the initial page load; buildAuthParams returns the same pair plus
     * refresh_token.
     */
    private Map<String, String> buildBaseParams() {
        Map<String, String> headers = new HashMap<>();
        headers.put("version", "3.1.32");
        headers.put("platform", "mobile");
        return headers;
    }

    private Map<String, String> buildAuthParams() {
        Map<String, String> headers = new HashMap<>();
        // If no token is stored, the map holds whatever getRefreshToken returns, possibly null or
        // "".
        headers.put("refresh_token", session.getRefreshToken());
        headers.put("version", "3.1.32");
        headers.put("platform", "mobile");
        return headers;
    }


    /**
     * Marks the user logged out and drops the access token; the refresh token survives when
     * fingerprint sign-in is enabled so a later fingerprint login can reuse it.
     */
    private void clearSession() {
        session.setLoggedIn(false);
        session.setTrackSession(false);
        session.setAccessToken("");
        if (!session.isFingerprintAuth()) {
            session.setRefreshToken("");
        }

    }

    /**
     * Like clearSession but leaves the logged-in flag as it is, so a timeout only drops tokens and
     * session tracking.
     */
    private void clearTimeoutSession() {
        session.setTrackSession(false);
        session.setAccessToken("");
        if (!session.isFingerprintAuth()) {
            session.setRefreshToken("");
        }
    }

    private void disableAccountButton() {
        if (getActivity() != null) {
            getActivity().findViewById(R.id.action_account).setEnabled(false);
        }
    }

    private void showFingerprintDialog() {
        if (getActivity() != null) {
            // With no usable sensor, only a warning is logged and no dialog appears.
            if (!FingerprintUtils.isFingerprintAvailable(getActivity())) {
                Logger.warn("Error showing finger print auth dialog");
            } else {
                // Passing this as the callback routes the results to onAuthenticationSucceeded,
                // onCancel, onHelp and onAuthenticationFailed below.
                fingerprintDialog = FingerprintDialog.newInstance(
                        getActivity(),
                        getString(R.string.fingerprint_dialog_title),
                        null,
                        null,
                        false,
                        true,
                        this);
                // Non-cancelable so the dialog cannot be dismissed with back or an outside touch;
                // it ends only through a callback.
                fingerprintDialog.setCancelable(false);
                if (fingerprintDialog != null && !fingerprintDialog.isVisible()) {
                    fingerprintDialog.show(getActivity().getFragmentManager(), FingerprintDialog.TAG);
                    fingerprintDialog.setCancelable(false);
                }
            }

        }
    }

    /**
     * The URL is stored under the "url" key that onCreate reads back.
     */
    public static WebViewFragment newInstance(String url) {

        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Configures the web view to be used in this fragment and loads the page
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(View rootView) {
        disableAccountButton();
        Map<String, String> headers = buildBaseParams();
        progressBar = rootView.findViewById(R.id.progressBar);
        touchIdProgressBar = rootView.findViewById(R.id.progress_bar_touch_id);
        webView = rootView.findViewById(R.id.web_view);
        // JavaScript, DOM storage and multiple windows are enabled for the portal pages; with
        // multiple windows on, window.open reaches PopupChromeClient.onCreateWindow.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // The bridge is registered as FisEbtInterface, the name the script injected in
        // onPageFinished calls.
        webView.addJavascriptInterface(new JsBridge(), "FisEbtInterface");
        webView.setWebChromeClient(new PopupChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After every page load this script points window.androidObject.postMessage at
                // FisEbtInterface.postMessage, so page code that posts to androidObject reaches
                // JsBridge; the assignment only takes effect when the page already defines
                // window.androidObject.
                webView.loadUrl("javascript: window.androidObject.postMessage = function(message) { FisEbtInterface.postMessage(message) }");
                Logger.debug(TAG, "injecting javascript in: " + url);
                Logger.debug("User is Logged in: " + session.isLoggedIn());
                // Reverses onPageStarted: the spinner is hidden and locate is enabled again once a
                // page finishes.
                progressBar.setVisibility(View.GONE);
                setLocateEnabled(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL at load start lets the bridge check messages against the page
                // now being loaded.
                currentPageUrl = url;
                progressBar.setVisibility(View.VISIBLE);
                session.setTrackSession(true);
                setLocateEnabled(false);
                Logger.debug(TAG, "onPageStarted " + url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String certificateMessage = "SSL Certificate error.";
                // Maps the primary error to a message for the log; codes not listed keep the
                // generic text.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        certificateMessage = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        certificateMessage = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        certificateMessage = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        certificateMessage = "The certificate is not yet valid.";
                        break;
                }

                certificateMessage += "\"SSL Certificate Error\" Do you want to continue anyway?." +
                        ".. YES";

                Logger.debug(TAG, "SSl-----------------: " + certificateMessage);
                // The message is only logged; the default WebViewClient handling cancels the load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Only the header names are logged, as the values may carry tokens
                Logger.debug(request.getRequestHeaders().keySet().toString());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }
        });

        // Starts the first load with the base headers once the clients are installed, so page
        // start and finish events already reach them.
        loadUrlWithBridge(headers, "FisEbtInterface");
    }

    /**
     * Returns its input unchanged; both loading and isPortalPage go through it, so they always
     * compare the same URL.
     */
    private String resolveUrl(String url) {
        return url;
    }

    /**
     * Same-origin test: scheme and host match ignoring case and ports match exactly. A page on the
     * same host in other letter case and with no port passes, since Uri reports -1 for both ports;
     * writing an explicit :443 gives 443 against -1 and fails. Null or empty input on either side
     * gives false.
     */
    private boolean isPortalPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(resolveUrl(url));
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    /**
     * Updates the current progress being shown by the main web view progress bar
     *
     * @param progress The new progress to set
     */
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // At 100 the bar becomes INVISIBLE and keeps its space, while onPageFinished sets it to
        // GONE.
        if (progress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        // Setup runs here, so the page starts loading as soon as the view is created.
        setupWebView(rootView);

        // setWebContentsDebuggingEnabled is process-wide; it is switched off only when the build
        // is not debuggable, and debuggable builds keep the default.
        boolean inDebug = (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!inDebug) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        return rootView;
    }

    /**
     * Finds a cookie in CookieManager's "a=1; b=2" string. For "x=1; refresh_token=ab=c" the piece
     * " refresh_token=ab=c" matches after trimming, and split("=", 2) returns "ab=c", keeping
     * later equals signs. The first match wins; no cookies or no match returns null.
     */
    public String getCookieValue(String url, String cookieName) {
        String rawCookie = CookieManager.getInstance().getCookie(url);

        if (rawCookie != null) {
            String[] rawCookieParams = rawCookie.split(";");
            for (String rawCookieNameAndValue : rawCookieParams) {
                if (rawCookieNameAndValue.trim().startsWith(cookieName + "=")) {
                    String[] rawCookieNameAndValuePair = rawCookieNameAndValue.split("=", 2);
                    return rawCookieNameAndValuePair[1];
                }
            }
        }
        return null;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        Toast.makeText(getActivity(), "Fingerprint Successful", Toast.LENGTH_LONG).show();
        // Stops whatever is loading so the auth callback page replaces it; the load is skipped
        // only for a null token, and an empty one is still sent.
        webView.stopLoading();
        if (session.getRefreshToken() != null) {
            webView.loadUrl("https://portal.example/mobilev2/auth/callback", buildAuthParams());
        }
    }

    @Override
    public void onHelp(int helpMsgId, CharSequence helpString) {
        // Help messages are treated like a cancel: a toast, then the listener is told the flow is
        // complete.
        if (getActivity() != null) {
            Toast.makeText(FisEbtApp.getInstance(), getString(R.string.finger_print_auth_cancelled),
                    Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void onCancel() {
        // Clears login, access token and timeout state but keeps the refresh token and fingerprint
        // opt-in, so the prompt can come back on a later new launch.
        session.setLoggedIn(false);
        session.setTrackSession(false);
        session.setAccessToken("");
        session.setTimeout(false);
        session.setTimeOutMessage("");
        if (getActivity() != null) {
            Toast.makeText(FisEbtApp.getInstance(), getString(R.string.finger_print_auth_cancelled), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void onError(int errMsgId, CharSequence errString) {

    }

    @Override
    public void onUsePassword() {

    }

    @Override
    public void onAuthenticationFailed() {
        // Same handling as onHelp: a toast, then completion is reported to the listener if one is
        // attached.
        if (getActivity() != null) {
            Toast.makeText(FisEbtApp.getInstance(), getString(R.string.finger_print_auth_cancelled),
                    Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    // Android Component Lifecycle

    @Override
    public void onAttach(Context context) {
        // The session store is created before super and before onCreate, which uses it; a host
        // that does not implement Listener fails fast with IllegalStateException.
        session = new PrefsStore(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new IllegalStateException("Context must implement:: " + Listener.class.getName());
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment falls back to the default portal page; the new-launch
        // flag set here is one of the conditions onResume checks.
        url = (getArguments() != null) ? getArguments().getString("url") : "https://portal.example/chp/index.html";
        session.setNewLaunch(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks, which all null-check it, stop calling into the detached
        // activity.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a RUNNING task is cancelled with interruption; pending or finished tasks are left
        // alone.
        if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
            fetchTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows any pending logout notice first, then offers fingerprint sign-in only when all of
        // these hold: a sensor is available, the opt-in question is not pending, the user opted in
        // with a stored token, this is a new launch, the user is not coming back from locations,
        // and nobody is logged in.
        handleLogoutNotice();
        if (FingerprintUtils.isFingerprintAvailable(getActivity())
                && !session.isFingerprintAuthDialog()
                && hasRefreshToken()
                && session.isNewLaunch()
                && !session.isFromLocations()
                && !session.isLoggedIn()) {
            showFingerprintDialog();
        }
        // Reset on every resume, so returning from locations blocks the prompt for that one resume
        // only.
        session.setFromLocations(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-enables locate so it is not left disabled if a page was still loading when the
        // fragment paused.
        setLocateEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Interface to interact with Web content
     */
    public class JsBridge {

        JsBridge() {

        }

        @JavascriptInterface
        public void postMessage(String message) {

            Logger.debug("Javascript postMessage");
            // A detached fragment has no activity for toasts or transactions, so the message is
            // dropped.
            if (getActivity() == null) {
                Logger.debug(TAG, "postMessage() called");
                return;
            }
            // Messages are dropped unless the page being loaded shares the base URL's scheme, host
            // and port.
            if (!isPortalPage(currentPageUrl)) {
                Logger.warn("postMessage ignored for page outside the portal");
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The WebView calls the bridge on its own thread: handle the message on the UI thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enters with the same message; on the main thread the looper check
                        // passes and handling continues, with currentPageUrl read again at that
                        // moment.
                        postMessage(message);
                    }
                });
                return;
            }
            Logger.debug("Javascript postMessage called");
            PostMessageResponse appMessage = null;
            final Gson gson = new GsonBuilder().create();
            final String postMessageErrorMessage = getString(R.string.error_post_message_response);

            try {
                appMessage = gson.fromJson(message, PostMessageResponse.class);
            } catch (Exception e) {
                Logger.error("Response object could not be de-serialized" + e);
                Toast.makeText(FisEbtApp.getInstance(), postMessageErrorMessage, Toast.LENGTH_SHORT).show();
            }

            if (appMessage != null) {
                // fromString turns the type text into an enum; an unknown type gives null and the
                // error toast below.
                PostMessageResponse.ResponseType type = PostMessageResponse.ResponseType.fromString(appMessage.getType());
                if (type != null) {
                    switch (type) {
                        case LOGIN:
                            Logger.info("LOGIN response data received");
                            Logger.info("LOGIN response type is: " + appMessage.getType());
                            // Non-empty data is passed as the card number to a LoginPinFragment
                            // that replaces the shared container; empty data does nothing.
                            if (!TextUtils.isEmpty(appMessage.getData())) {
                                LoginPinFragment pinFragment = new LoginPinFragment();
                                Bundle args = new Bundle();
                                args.putString("card_number", appMessage.getData());
                                pinFragment.setArguments(args);
                                getActivity().getFragmentManager().beginTransaction().setReorderingAllowed(false).replace(R.id.container_all_fragments, pinFragment).commit();
                            }
                            break;
                        case HOME:
                            Logger.info("HOME response data is: " + appMessage.getData());
                            Logger.info("HOME response type is: " + appMessage.getType());
                            // Marks the user logged in. If the opt-in question is pending, the
                            // dialog asks it: Yes enables fingerprint sign-in and copies the
                            // refresh_token cookie into the session, Cancel disables it. Both
                            // clear the pending flag, so the question is asked only once.
                            session.setLoggedIn(true);
                            if (FingerprintUtils.isFingerprintAvailable(getActivity()) && session.isFingerprintAuthDialog()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage(getString(R.string.fingerprint_title))
                                        .setTitle("Fingerprint Authentication")
                                        .setPositiveButton(getString(R.string.yes_message), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                session.setFingerprintAuth(true);
                                                session.setFingerprintAuthDialog(false);
                                                String refreshTokenValue = getCookieValue("https://portal.example/chp/index.html", "refresh_token");
                                                if (refreshTokenValue != null) {
                                                    session.setRefreshToken(refreshTokenValue);
                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                session.setFingerprintAuth(false);
                                                session.setFingerprintAuthDialog(false);
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog dialog = builder.create();

                                // Non-cancelable so the user must choose, and one of the two
                                // handlers always clears the pending flag.
                                dialog.setCancelable(false);
                                dialog.show();

                            } else {
                                // With fingerprint sign-in already on, each HOME message copies
                                // the current refresh_token cookie into the session; a missing
                                // cookie keeps the stored value.
                                if (session.isFingerprintAuth()) {
                                    String refreshTokenValue = getCookieValue("https://portal.example/chp/index.html", "refresh_token");
                                    if (refreshTokenValue != null) {
                                        session.setRefreshToken(refreshTokenValue);
                                    }
                                }
                            }
                            break;
                        case LOGOUT:
                            Logger.info("LOGOUT response data is: " + appMessage.getData());
                            Logger.info("LOGOUT response type is: " + appMessage.getType());
                            // Clears the session, keeping the refresh token if fingerprint sign-in
                            // is on, records the page's message, and shows the notice at once,
                            // which also resets the flag so onResume does not show it again.
                            clearSession();
                            session.setLoggedOut(true);
                            if (!TextUtils.isEmpty(appMessage.getData())) {
                                session.setLogOutMessage(appMessage.getData());
                            }
                            handleLogoutNotice();
                            if (session.isFingerprintAuth()) {
                                showFingerprintDialog();
                            }
                            // The listener is notified only when it reports that it is ready.
                            if (listener != null && listener.isReady()) {
                                listener.onComplete();
                            }
                            break;

                        case APPUPDATEDIALOG:
                            Logger.debug("App Message data is: " + appMessage.getData());
                            Logger.debug("App Message type is: " + appMessage.getType());
                            String appMessageData = "There is a new app update available, Please update your application";
                            // Only null falls back to the default text; an empty string is shown
                            // as it is.
                            if (appMessage.getData() != null) {
                                appMessageData = appMessage.getData();
                            }
                            DialogHelper.showDialog(getActivity(), "Update", "Update", appMessageData);
                            break;
                        case LOCATIONS:
                            Logger.debug("LOCATIONS data is: " + appMessage.getData());
                            // Data and type are logged; nothing else is done.
                            Logger.debug("LOCATIONS type is: " + appMessage.getType());

                            break;


                        case TIMEOUT:
                            Logger.debug("TIMEOUT data is: " + appMessage.getData());
                            Logger.debug("TIMEOUT type is: " + appMessage.getType());
                            // Keeps the logged-in flag but drops the tokens, flags the timeout,
                            // and stores the page's message. Reading it back lets null or empty
                            // fall back to the default timeout text.
                            clearTimeoutSession();
                            session.setTimeout(true);
                            session.setTimeOutMessage(appMessage.getData());
                            String timeOutMessage = session.getTimeOutMessage();
                            if (TextUtils.isEmpty(timeOutMessage)) {
                                timeOutMessage = getString(R.string.timeout_message);
                            }
                            Toast.makeText(FisEbtApp.getInstance(), timeOutMessage, Toast.LENGTH_SHORT).show();
                            // Users with fingerprint sign-in on are offered it right away to sign
                            // back in.
                            if (session.isFingerprintAuth()) {
                                showFingerprintDialog();
                            }
                            break;
                    }
                } else {
                    Logger.error("PostMessageResponse.ResponseType is null");
                    Toast.makeText(FisEbtApp.getInstance(), postMessageErrorMessage, Toast.LENGTH_SHORT).show();

                }

            } else {
                Logger.error("PostMessageResponse is null");
                Toast.makeText(FisEbtApp.getInstance(), postMessageErrorMessage, Toast.LENGTH_SHORT).show();

            }
            Logger.debug(TAG, "postMessage() called");
        }
    }

    /**
     * A web chrome client that opens new windows in the browser
     */
    private class PopupChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            // Uses the hit-test extra, the link under the last touch, rather than the requested
            // window's URL; when there is one it opens in an outside app through ACTION_VIEW, and
            // a missing handler only logs a warning.
            WebView.HitTestResult result = view.getHitTestResult();
            String data = result.getExtra();
            Context context = view.getContext();
            if (data != null) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                try {
                    context.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Logger.warn("No app can open the popup's link");
                }
            }
            // Returning false means no new WebView window is created, so resultMsg is never sent.
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Drives the same progress bar that onPageStarted and onPageFinished show and hide.
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Fetches a response in the background and passes it to the result callback
     */
    private static class ResponseFetchTask extends AsyncTask<Void, Void, k<Object>> {

        private String url;
        private ResultCallback listener;


        /**
         * Performs the actual work of fetching the response
         *
         * @param params Parameters passed in
         * @return The API result from the response
         */
        @Override
        protected k<Object> doInBackground(Void... params) {
            // Runs on AsyncTask's worker thread, so the service call stays off the UI thread.
            return fetchResponse(params);
        }

        @Override
        protected void onPostExecute(k<Object> result) {
            // onPostExecute runs on the main thread, so the callback gets the result there.
            deliverResult(result);
        }

        /**
         * Does the actual work of fetching the API response
         *
         * @return The result from the API
         */
        protected k<Object> fetchResponse(Void... params) {
            // Passes the stored url to the service's refreshToken call and returns its result
            // unchanged.
            return EbtServices.getInstance().refreshToken(url);
        }

        /**
         * Delivers the result to the UI thread by invoking the result callback
         *
         * @param result The result obtained
         */
        protected void deliverResult(k<Object> result) {
            // The callback is called first and must be set before the task runs;
            // super.onPostExecute does nothing in AsyncTask.
            listener.onResult(result);
            super.onPostExecute(result);
        }

    }

    /**
     * Interface to process the result of the API response after it is fetched
     */
    public interface ResultCallback {

        /**
         * Called with the fetched API response
         *
         * @param result The result obtained
         */
        void onResult(k<Object> result);
    }
}
