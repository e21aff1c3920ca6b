/*
 * Subclasses supply the layout and the two init hooks, and the base wires up the default EventBus
 * and the overlay views placed in android.R.id.content. Registration happens before initUI(), and
 * onDestroy undoes it. Shown dialogs are not kept in a list: each event rescans the content
 * container's direct children for BaseDialog views in child order. Since addView appends, the last
 * one found is the dialog added most recently. loadingView is the one overlay the base tracks
 * itself.
 */
package com.jy.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity base: sets layoutId(), then runs initUI() and, unless initUI finished the activity,
 * initData(). Passes resume, pause and the back key on to the BaseDialogs shown over it.
 */
public abstract class BaseActivity extends Activity {
    public Activity mActivity;
    private View loadingView;

    public Activity getMActivity() {
        return mActivity;
    }

    public abstract int layoutId();

    public void initUI() {
    }

    public void initData() {
    }

    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(layoutId());
        // The isRegistered check stops a second register call from throwing when a subclass has
        // already registered itself.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initUI();
        if (!isFinishing()) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BaseDialog dialog : shownDialogs()) {
            dialog.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BaseDialog dialog : shownDialogs()) {
            dialog.onActivityPaused(this);
        }
    }

    @Override
    protected void onDestroy() {
        // This checks isRegistered instead of isRegisterEventBus(), so a subscription made
        // somewhere else is removed as well.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** The top shown dialog gets the key first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        java.util.List<BaseDialog> dialogs = shownDialogs();
        // Only the topmost dialog is asked, and when it returns false the activity handles the key
        // as usual.
        if (!dialogs.isEmpty() && dialogs.get(dialogs.size() - 1).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private java.util.List<BaseDialog> shownDialogs() {
        java.util.List<BaseDialog> list = new java.util.ArrayList<>();
        ViewGroup content = findViewById(android.R.id.content);
        // A missing content view gives an empty list instead of an exception.
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BaseDialog) {
                list.add((BaseDialog) content.getChildAt(i));
            }
        }
        return list;
    }

    /** Shows a spinner over the screen that takes the touches until hideLoading(). */
    public void showLoading() {
        // Calls don't stack: one hideLoading() removes the layer however many times showLoading()
        // ran.
        if (loadingView != null) {
            return;
        }
        FrameLayout layer = new FrameLayout(this);
        // The layer is clickable so that it consumes taps instead of passing them to the views
        // underneath.
        layer.setClickable(true);
        layer.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) findViewById(android.R.id.content)).addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = layer;
    }

    public void hideLoading() {
        if (loadingView != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            loadingView = null;
        }
    }
}
