// Stand-in for the Maps library's MapsInitializer, under the shrunk names the code uses.
package com.google.android.gms.maps;

import android.content.Context;

public final class d {
    private d() {}

    /** initialize: nothing to do; 0 is success. */
    public static int a(Context context) { return 0; }
}
