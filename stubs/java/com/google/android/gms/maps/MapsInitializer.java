// Stand-in for the Maps library's MapsInitializer.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {}

    /** Nothing to do; 0 is success. */
    public static int initialize(Context context) { return 0; }
}
