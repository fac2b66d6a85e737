/*
 * Sets up the sync-flag preference store when the process starts, before any screen reads it.
 */
package com.elvorix;

import android.app.Application;

import com.elvorix.Utils.PreferenceManager;

public class ElvoRixApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
    }
}
