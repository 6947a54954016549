// Stand-in for the support library's DialogFragment (android.support.v4.app.DialogFragment)
// under the shrunk name the code uses; hands on to android.app.DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.c_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the members of {@link i} that the code calls on dialogs (it cannot extend {@code i}),
 * plus the dialog's own: the framework hook calls the shrunk name, whose base calls super.
 */
@SuppressWarnings("deprecation")
public class h extends DialogFragment {

    /** getActivity(). */
    public c_2 m() {
        return (c_2) getActivity();
    }

    /** isVisible(). */
    public boolean s() {
        return isVisible();
    }

    /** dismiss(). */
    public void b() {
        dismiss();
    }

    /** setCancelable(). */
    public void b(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** show(manager, tag). */
    public void a(n manager, String tag) {
        show(manager.manager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    /** onCreateDialog. */
    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView; the base returns the framework's (null). */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        v();
    }

    /** onResume. */
    public void v() {
        super.onResume();
    }

    @Override
    public void onPause() {
        w();
    }

    /** onPause. */
    public void w() {
        super.onPause();
    }
}
