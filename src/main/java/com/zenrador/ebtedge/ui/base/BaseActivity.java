package com.zenrador.ebtedge.ui.base;

import android.support.v7.app.c_2;

/**
 * Base class for the app's activities.
 */
public abstract class BaseActivity extends c_2 {
}
