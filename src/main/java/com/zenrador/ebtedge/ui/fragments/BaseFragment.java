package com.zenrador.ebtedge.ui.fragments;

import android.support.v4.app.i;

/**
 * Base class for fragments.
 */
@SuppressWarnings("unused")
public class BaseFragment extends i {

  public interface Listener {

    void onComplete();

    boolean isReady();
  }
}
