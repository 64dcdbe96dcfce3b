/*
 * Shows a free-trial subscription offer as a dialog on top of an otherwise empty activity, and
 * closes the activity when the offer is closed, bought, made moot by VIP status, or cancelled by a
 * local broadcast. Static helpers decide whether to show the offer and start the activity. The
 * instance registers itself with PayManager and with a LocalBroadcastManager receiver in onCreate,
 * and removes both in onDestroy. Each display counts against PayConfig's trial limit and resets
 * the close-ads counter, and shouldShowTrial reads both values on the next attempt.
 */
package com.Rainy.vs.ui.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.Rainy.vs.base.BaseActivity;
import com.android.billingclient.api.BillingClient;
import com.ludashi.framework.utils.ContextHolder;

import app.ad.PayConfig;
import app.ad.PayManager;
import app.ad.StatisticsManager;

public class FreeTrialActivity extends BaseActivity implements PayManager.PayListener {

    /**
     * Shared by sendAutoFinish and the receiver filter in onCreate; both must use this exact value
     * for the finish request to arrive.
     */
    private static final String ACTION_AUTO_FINISH = "com.ludashi.superboost.action.vip.autofinish";
    private FreeTrialDialog dialog;
    private AutoFinishReceiver autoFinishReceiver;

    /**
     * Returns true only when the activity was started. ContextHolder.get() supplies the context
     * instead of a caller activity, so FLAG_ACTIVITY_NEW_TASK is set to allow starting from a
     * non-activity context.
     */
    public static boolean startIfNeeded(boolean isForceShow) {
        if (shouldShowTrial(isForceShow)) {
            Intent intent = new Intent(ContextHolder.get(), FreeTrialActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.get().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Sent through LocalBroadcastManager, so it reaches only receivers registered in this process;
     * a null context is ignored.
     */
    public static void sendAutoFinish(Context context) {
        if (context != null) {

            Intent intent = new Intent(ACTION_AUTO_FINISH);
            LocalBroadcastManager.getInstance(context).sendBroadcast((intent));
        }
    }

    /**
     * Forcing only skips the count checks, not the first two. Otherwise the close-ads count must
     * be exactly 5 and fewer trials shown than the maximum: with a maximum of 3, 2 trials and 5
     * closes show the offer, while 6 closes or 3 trials do not.
     */
    public static boolean shouldShowTrial(boolean isForceShow) {
        if (!PayManager.getInstance().isNoAdsActive()) {
            return false;
        }
        if (PayManager.getInstance().isVipPurchased()) {
            return false;
        }
        if (isForceShow) {
            return true;
        }
        return PayConfig.getFreeTrialCount() < PayConfig.getFreeTrialMaxCount()
                && PayConfig.getCloseAdsCount() == 5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is undone in onDestroy, so purchase and VIP callbacks reach this
        // activity only while it exists.
        PayManager.getInstance().addListener(this);
        if (autoFinishReceiver == null) {
            autoFinishReceiver = new AutoFinishReceiver();
        }
        IntentFilter filter = new IntentFilter(ACTION_AUTO_FINISH);
        LocalBroadcastManager.getInstance(this).registerReceiver(autoFinishReceiver, filter);
        showDialog();
    }

    public void showDialog() {

        dialog = new FreeTrialDialog(this);
        dialog.setStartListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubscribeClicked();
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS",
                        "dialog_close",
                        false
                );
                dialog.dismiss();
                finish();
            }
        });
        // Outside touches are ignored, so the dialog closes only through the listeners set here,
        // and each of them also finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 reacts only to the first event of a held back key; returning
                // true consumes it, so the dialog's default cancel does not also run.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    FreeTrialActivity.this.dialog.dismiss();
                    FreeTrialActivity.this.finish();
                    return true;
                }
                return false;
            }

        });
        dialog.show();
        StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS",
                "dialog_show",
                false
        );
        // Runs after every display, forced ones included: the close-ads count restarts at zero, so
        // the automatic check needs five more closes, and the trial count rises by one toward its
        // maximum.
        PayConfig.resetCloseAdsCount();
        PayConfig.setFreeTrialCount(PayConfig.getFreeTrialCount() + 1);
    }

    private void onSubscribeClicked() {
        StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS",
                "dialog_click",
                false
        );
        // The recommended SKU from PayConfig is bought as a subscription; this activity reacts to
        // the outcome in onPurchaseResult.
        String sku = PayConfig.getRecommendSku();
        PayManager.getInstance().launchPurchaseFlow(this, sku, BillingClient.SkuType.SUBS);
    }

    @Override
    public void onPurchaseResult(boolean success) {
        // On failure only the event is logged, and the dialog stays open for another attempt.
        if (success) {
            StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS",
                    "dialog_subscribe_success",
                    false
            );
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        } else {
            StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS",
                    "dialog_subscribe_failure",
                    false
            );
        }
    }

    @Override
    public void onVipStatusChanged(boolean active) {
        // Only activation is acted on; a false value leaves the dialog showing.
        if (active) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    }

    @Override
    public void onSkuLoaded() {

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both resources removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.getInstance().removeListener(this);
        // The null check mirrors onCreate, which creates the receiver before registering it.
        if (autoFinishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(autoFinishReceiver);
        }
    }

    private class AutoFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to ACTION_AUTO_FINISH, but the action is still
            // compared, and a null intent is ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (TextUtils.equals(ACTION_AUTO_FINISH, action)) {
                finish();
            }
        }
    }
}
