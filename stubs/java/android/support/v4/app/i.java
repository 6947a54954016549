// Stand-in for the support library's Fragment (android.support.v4.app.Fragment) under the
// shrunk name the code uses; hands on to android.app.Fragment.
package android.support.v4.app;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.c_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each framework lifecycle hook calls the shrunk name; the shrunk name's base body calls the
 * framework's super.
 */
@SuppressWarnings("deprecation")
public class i extends Fragment {

    /** getActivity(). */
    public c_2 m() {
        return (c_2) getActivity();
    }

    /** getArguments(). */
    public Bundle i() {
        return getArguments();
    }

    /** getContext(). */
    public Context k() {
        return getContext();
    }

    /** setArguments(). */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getString(). */
    public String a(int resId) {
        return getString(resId);
    }

    /** startActivity(). */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** isVisible(). */
    public boolean s() {
        return isVisible();
    }

    @Override
    public void onAttach(Context context) {
        a(context);
    }

    /** onAttach. */
    public void a(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView; the base returns null. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    /** onViewCreated. */
    public void a(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    /** onActivityCreated. */
    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    /** onSaveInstanceState. */
    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        e();
    }

    /** onStart. */
    public void e() {
        super.onStart();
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

    @Override
    public void onStop() {
        f();
    }

    /** onStop. */
    public void f() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        x();
    }

    /** onDestroy. */
    public void x() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        d();
    }

    /** onDetach. */
    public void d() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        d(hidden);
    }

    /** onHiddenChanged. */
    public void d(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
