package com.zenrador.ebtedge;

import android.app.Application;

/**
 * The application: keeps the running instance for code that has no context at hand.
 */
public class FisEbtApp extends Application {

    private static FisEbtApp instance;

    /** Returns the running application, or null before it is created. */
    public static FisEbtApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
