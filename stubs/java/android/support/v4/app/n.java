// Stand-in for the support library's FragmentManager (android.support.v4.app.FragmentManager)
// under the shrunk name the code uses; hands on to android.app.FragmentManager and
// android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

@SuppressWarnings("deprecation")
public class n {
    private final Activity activity;

    /** Wraps the activity, whose FragmentManager is looked up on each call. */
    public n(Activity activity) {
        this.activity = activity;
    }

    FragmentManager manager() {
        return activity.getFragmentManager();
    }

    /** findFragmentByTag. */
    public Fragment a(String tag) {
        return manager().findFragmentByTag(tag);
    }

    /** findFragmentById. */
    public Fragment a(int id) {
        return manager().findFragmentById(id);
    }

    /** beginTransaction; without reordering, as the support library's transactions run. */
    public Transaction a() {
        return new Transaction(manager().beginTransaction().setReorderingAllowed(false));
    }

    /** FragmentTransaction. */
    public static class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        /** replace(containerViewId, fragment, tag). */
        public Transaction a(int containerViewId, i fragment, String tag) {
            transaction.replace(containerViewId, fragment, tag);
            return this;
        }

        /** replace(containerViewId, fragment). */
        public Transaction a(int containerViewId, i fragment) {
            transaction.replace(containerViewId, fragment);
            return this;
        }

        /** hide(fragment). */
        public Transaction b(i fragment) {
            transaction.hide(fragment);
            return this;
        }

        /** show(fragment). */
        public Transaction c(i fragment) {
            transaction.show(fragment);
            return this;
        }

        /** commit. */
        public int b() {
            return transaction.commit();
        }
    }

    /** OnBackStackChangedListener. */
    public interface b_2 {
        /** onBackStackChanged. */
        void b_();
    }
}
