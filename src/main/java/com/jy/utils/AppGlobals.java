package com.jy.utils;

import android.app.Application;

/** The running Application, set by BaseApplication when it starts. */
public class AppGlobals {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
