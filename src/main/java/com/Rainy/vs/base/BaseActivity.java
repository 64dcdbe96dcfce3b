/*
 * Base FragmentActivity that runs a delegate call before the framework's onCreate, injects views
 * after every setContentView, and records whether onDestroy has run.
 */
package com.Rainy.vs.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.ad.ViewInjector;

public class BaseActivity extends FragmentActivity {
    public static final boolean DEBUG = false;

    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs ahead of the framework's own creation steps.
        com.lody.virtual.client.hook.delegate.a.a(this);
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Injection comes after super.setContentView so the inflated views already exist when
        // ViewInjector looks them up.
        ViewInjector.inject(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjector.inject(this);
    }

    /**
     * Becomes true only after onDestroy, so delayed work can check it before touching the UI.
     */
    public boolean isActivityDestroyed() {
        return destroyed;
    }
}
