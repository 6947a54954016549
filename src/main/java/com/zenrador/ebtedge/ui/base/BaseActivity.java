package com.zenrador.ebtedge.ui.base;

import android.app.Activity;

/**
 * Base class for the app's activities.
 */
public abstract class BaseActivity extends Activity {
}
