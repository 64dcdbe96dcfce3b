/*
 * Shows a virtual app's icon and name with an ad, then starts that package. Static builders pack
 * the package name and label into an Intent, which onCreate reads before asking AdManager for an
 * ad. Ad callbacks, a fallback timer, the skip button and onResume all lead to finishSplash, which
 * the finishing flag lets run only once.
 */
package com.Rainy.vs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Rainy.vs.ad.AdManager;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.base.BaseActivity;
import com.Rainy.vs.dualspace.model.AppItemModel;
import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.MainThread;

import app.ad.AdSettings;
import app.ad.AppDataCleaner;
import app.ad.ErrorLogger;
import app.ad.InjectView;
import app.ad.Logger;
import app.ad.ValueCallback;

public class VAppSplashActivity extends BaseActivity {

    private static final String TAG                  = "VAppSplashActivity";
    private static final String EXTRA_PKG_NAME       = "pkg_name";
    private static final String EXTRA_APP_NAME       = "app_name";
    private static final String EXTRA_IS_SHORTCUT    = "is_shortcut";

    /**
     * Serves as the ad display time, the no-ad fallback delay and the starting value of the
     * countdown.
     */
    private static final int SPLASH_DURATION_MS = 5000;

    @InjectView(value = R.id.ad_content)
    View     adContainer;
    @InjectView(value = R.id.app_icon)
    ImageView appIconView;
    @InjectView(value = R.id.tv_open_text)
    TextView  openTextView;
    @InjectView(value = R.id.skip)
    TextView  skipTextView;
    @InjectView(value = R.id.rl_sp_counter)
    View counterLayout;
    /**
     * Handshake flag: whichever of onResume or an ad outcome comes first sets it, and the second
     * one calls finishSplash; onPause clears it.
     */
    private boolean resumed = false;
    private boolean skipClicked = false;
    /**
     * Cleared only in onAdShown, so the fallback timer finishes the splash when no ad was shown
     * within the delay.
     */
    private boolean adPending = true;
    private String  pkgName       = "";
    private String  appName       = "";
    /**
     * Makes finishSplash act once and tells onPause to close the activity once the app launch has
     * begun.
     */
    private boolean finishing     = false;

    /**
     * Counts down by reposting itself every second; apply(5000) shows 5, 4, 3, 2, 1 and stops
     * because 1000 - 1000 is not above zero.
     */
    ValueCallback<Integer, Void> countdownCallback = new ValueCallback<Integer, Void>() {
        @Override
        public Void apply(final Integer remainingMs) {
            if (!isActivityDestroyed() && remainingMs >= 0) {
                VAppSplashActivity.this.skipTextView.setText(
                        String.format(getString(R.string.skip_text), remainingMs / 1000));
                if (remainingMs - 1000 > 0) {
                    MainThread.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VAppSplashActivity.this.countdownCallback.apply(remainingMs - 1000);
                        }
                    }, 1000L);
                }
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vapp_splash);
        // Extras must be read first because setupViews and the install check use pkgName and
        // appName.
        readIntentExtras(getIntent());
        setupViews();

        // Packages not installed inside VirtualCore get no splash; the activity closes without
        // requesting an ad.
        if (!VirtualCore.get().isAppInstalled(pkgName)) {
            finish();
            return;
        }

        showSplashAd();
    }

    public void readIntentExtras(Intent intent) {
        if (intent != null) {
            // If reading throws, the error is logged and any field not yet assigned keeps its
            // previous value.
            try {
                pkgName = intent.getStringExtra(EXTRA_PKG_NAME);
                appName = intent.getStringExtra(EXTRA_APP_NAME);
                intent.getBooleanExtra(EXTRA_IS_SHORTCUT, false);
            } catch (Throwable t) {
                Logger.error(TAG, t);
            }
        }
    }

    private void setupViews() {
        if (!TextUtils.isEmpty(appName)) {
            openTextView.setText(String.format(getString(R.string.app_start), appName));
        }
        Drawable icon = loadAppIcon();
        if (icon != null) {
            appIconView.setImageDrawable(icon);
        }

        counterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!skipClicked) {
                    skipClicked = true;
                    finishSplash();
                }
            }
        });
    }

    private void showSplashAd() {
        AdManager.getInstance().showAd(this, adContainer, new AdManager.AdCallback() {
            @Override
            public void onAdShown() {
                adPending = false;
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the display time, finish if the activity is in the foreground;
                        // otherwise arm the flag so the next onResume finishes instead.
                        if (!isActivityDestroyed() && resumed) {
                            finishSplash();
                        } else {
                            resumed = true;
                        }
                    }
                }, SPLASH_DURATION_MS);
                counterLayout.setVisibility(View.VISIBLE);
                countdownCallback.apply(SPLASH_DURATION_MS);
            }

            @Override
            public void onAdFailed() {
                // A failed ad follows the same handshake at once, without waiting for the display
                // time.
                if (!isActivityDestroyed() && resumed) {
                    finishSplash();
                } else {
                    resumed = true;
                }
            }
        });

        // fall through to the app if no ad shows up in time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // adPending stays true after onAdFailed, so a failed ad also reaches finishSplash
                // here; the finishing flag makes a repeat call do nothing.
                if (!isActivityDestroyed() && adPending) {
                    finishSplash();
                }
            }
        }, SPLASH_DURATION_MS);
    }

    private void finishSplash() {
        if (!finishing) {
            finishing = true;
            AdSettings.setExperiencedDual(true);
            // The package is started through AppDataCleaner, and the splash closes when it reports
            // either success or failure.
            if (VirtualCore.get().isAppInstalled(this.pkgName)) {
             AppDataCleaner.getInstance().startPackage(this.pkgName, new AppDataCleaner.Callback() {
                 @Override
                 public void onSuccess() {
                     if (!isActivityDestroyed()) {
                         finish();
                     }
                 }

                    @Override
                    public void onFailure() {
                        if (!isActivityDestroyed()) {
                            finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume after an ad outcome has already set the flag, e.g. onAdFailed firing before the
        // first onResume, finishes the splash.
        if (resumed) {
            finishSplash();
        } else {
            resumed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes an ad outcome that arrives while the splash is hidden wait for
        // the next onResume.
        resumed = false;
        // Once finishing is set, any pause closes the splash.
        if (finishing) {
            finish();
        }
    }

    /**
     * Uses the host application's PackageManager; an empty name or a package it does not know
     * yields null.
     */
    public Drawable loadAppIcon() {
        Drawable icon = null;
        if (!TextUtils.isEmpty(this.pkgName)) {
            PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            try {
                icon = pm.getPackageInfo(this.pkgName, 0).applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                ErrorLogger.logException(e);
            }
        }
        return icon;
    }

    public static Intent createLaunchIntent(AppItemModel item) {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), VAppSplashActivity.class);
        intent.putExtra(EXTRA_PKG_NAME, item.pkgInfo.packageName);
        intent.putExtra(EXTRA_APP_NAME, item.appName);
        return intent;
    }

    /**
     * Reads the label from the given context's PackageManager; an unknown package leaves the name
     * extra out, so no open text is set.
     */
    public static Intent createLaunchIntent(Context context, String pkgName) {
        Intent intent = new Intent(context, VAppSplashActivity.class);
        intent.putExtra(EXTRA_PKG_NAME, pkgName);
        try {
            PackageManager pm = context.getPackageManager();
            intent.putExtra(EXTRA_APP_NAME, pm.getApplicationInfo(pkgName, 0).loadLabel(pm).toString());
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
        }
        return intent;
    }

    public static Intent createShortcutIntent(AppItemModel item) {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), VAppSplashActivity.class);
        intent.putExtra(EXTRA_PKG_NAME, item.pkgInfo.packageName);
        intent.putExtra(EXTRA_APP_NAME, item.appName);
        intent.putExtra(EXTRA_IS_SHORTCUT, true);
        return intent;
    }
}
