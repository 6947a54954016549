/*
 * Declares an empty base fragment type with a nested callback interface for completion and
 * readiness.
 */
package com.zenrador.ebtedge.ui.fragments;

import android.app.Fragment;

/**
 * Base class for fragments.
 */
@SuppressWarnings("unused")
public class BaseFragment extends Fragment {

  public interface Listener {

    void onComplete();

    boolean isReady();
  }
}
