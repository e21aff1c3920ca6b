package com.jy.utils.call;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a click coming within 500 ms of the last one it passed on. */
public abstract class NoDoubleClick implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClick = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= MIN_INTERVAL) {
            lastClick = now;
            noDoubleCall(v);
        }
    }

    public abstract void noDoubleCall(View view);
}
