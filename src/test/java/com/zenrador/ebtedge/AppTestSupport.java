package com.zenrador.ebtedge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zenrador.ebtedge.ui.activity.BottomNavigationTabbedActivity;
import com.zenrador.ebtedge.ui.fragments.WebViewFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the tabbed screen as the splash does, and plays the portal's part through the bridge. */
final class AppTestSupport {

    /**
     * One bridge thread serves every test in the JVM. It is started on first use and again
     * whenever the previous one has died.
     */
    private static HandlerThread javaBridge;

    private AppTestSupport() {
    }

    static ActivityController<BottomNavigationTabbedActivity> launchTabs() {
        ActivityController<BottomNavigationTabbedActivity> controller =
                Robolectric.buildActivity(BottomNavigationTabbedActivity.class).setup();
        // Runs what setup posted to the main looper, such as the first portal load, before callers
        // look at the screen.
        idle();
        return controller;
    }

    /** Lets what waits on the main thread run. */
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

    /** Sends a raw message from the given page, on the WebView's bridge thread. */
    static void postRaw(Activity activity, String pageUrl, final String message) {
        WebView webView = activity.findViewById(R.id.web_view);
        // Marks pageUrl as the page in progress before posting, because the bridge acts only on
        // messages from the portal page.
        startPage(activity, pageUrl);
        final WebViewFragment.JsBridge bridge =
                (WebViewFragment.JsBridge) shadowOf(webView).getJavascriptInterface("FisEbtInterface");
        // The bridge is called off the main thread, as a real WebView calls it. The idle() after
        // it runs whatever the bridge posted back to the main looper.
        onJavaBridge(new Runnable() {
            @Override
            public void run() {
                bridge.postMessage(message);
            }
        });
        idle();
    }

    /**
     * Runs the work on a looper thread named "JavaBridge", where a WebView calls its JavaScript
     * interfaces, waits for it, and fails on what it throws.
     */
    private static void onJavaBridge(final Runnable work) {
        if (javaBridge == null || !javaBridge.isAlive()) {
            javaBridge = new HandlerThread("JavaBridge");
            javaBridge.start();
        }
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // If the post is refused, the wait below is skipped and the work never runs.
        boolean posted = new Handler(javaBridge.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } catch (Throwable t) {
                    // Catching here carries assertion errors and crashes from the bridge thread to
                    // the test thread, where JUnit can report them.
                    thrown[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            // The 10 second bound turns a hung bridge call into a failure instead of a test run
            // that never ends.
            if (posted && !done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the JavaBridge thread did not finish");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) {
            throw new AssertionError("the JavaBridge thread threw", thrown[0]);
        }
    }
}
