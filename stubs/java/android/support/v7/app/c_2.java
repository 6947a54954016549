// Stand-in for the appcompat library's AppCompatActivity (android.support.v7.app.AppCompatActivity)
// under the shrunk name the code uses; hands on to android.app.Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.n;

public class c_2 extends Activity {
    private n fragments;

    /**
     * getSupportFragmentManager(). Safe to call from a subclass's field initialiser (before
     * onCreate): the wrapper asks the activity for its FragmentManager only when it is used.
     */
    public n f() {
        if (fragments == null) {
            fragments = new n(this);
        }
        return fragments;
    }
}
