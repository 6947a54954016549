// Stand-in for the support library's ContextCompat (android.support.v4.content.ContextCompat)
// under the shrunk name the code uses; hands on to Context.getColor.
package android.support.v4.a;

import android.content.Context;

public class a_2 {

    /** getColor. */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
