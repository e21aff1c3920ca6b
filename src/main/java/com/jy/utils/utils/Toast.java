/*
 * Shows text as a short toast using the application's context.
 */
package com.jy.utils.utils;

import com.jy.utils.AppGlobals;

public class Toast {

    public static void show(String text) {
        android.widget.Toast.makeText(AppGlobals.getApplication(), text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
