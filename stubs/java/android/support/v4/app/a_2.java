// Stand-in for the support library's ActivityCompat / ContextCompat permission helpers
// (android.support.v4.app.ActivityCompat) under the shrunk name the code uses; hands on to
// Activity.shouldShowRequestPermissionRationale / requestPermissions and Context.checkSelfPermission.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class a_2 {

    /** shouldShowRequestPermissionRationale. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** requestPermissions. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
