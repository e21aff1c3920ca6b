package com.raltelin;

import com.jy.common.BaseApplication;

/** The host application as the modules see it. */
public class CommonHost {

    public static boolean isDebug() {
        return BaseApplication.getBaseApplication().isDebug();
    }
}
