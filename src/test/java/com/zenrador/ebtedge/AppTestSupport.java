package com.zenrador.ebtedge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zenrador.ebtedge.ui.activity.BottomNavigationTabbedActivity;
import com.zenrador.ebtedge.ui.fragments.WebViewFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the tabbed screen as the splash does, and plays the portal's part through the bridge. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static ActivityController<BottomNavigationTabbedActivity> launchTabs() {
        ActivityController<BottomNavigationTabbedActivity> controller =
                Robolectric.buildActivity(BottomNavigationTabbedActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the given page in the WebView, as the portal would. */
    static void startPage(Activity activity, String pageUrl) {
        WebView webView = activity.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, pageUrl, null);
    }

    /** Sends {"type": type, "data": data} from the page that the WebView last loaded. */
    static void postMessage(Activity activity, String type, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("data", data);
        postRaw(activity, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl(),
                message.toString());
    }

    /** Sends a raw message from the given page. */
    static void postRaw(Activity activity, String pageUrl, String message) {
        WebView webView = activity.findViewById(R.id.web_view);
        startPage(activity, pageUrl);
        ((WebViewFragment.JsBridge) shadowOf(webView).getJavascriptInterface("FisEbtInterface"))
                .postMessage(message);
        idle();
    }
}
