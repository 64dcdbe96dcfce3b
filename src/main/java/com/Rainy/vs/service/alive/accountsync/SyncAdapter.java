/*
 * Starts SuperBoostService in the foreground whenever the framework runs a sync through this
 * adapter; no data is synced. Both constructors only forward to the framework base class and cache
 * the content resolver. onPerformSync builds an intent whose extras label the start as coming from
 * the sync adapter.
 */
package com.Rainy.vs.service.alive.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;

import com.Rainy.vs.service.SuperBoostService;

import app.ad.Logger;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Value stored under wake_msg so the started service can tell which entry point woke it.
     */
    static final String WAKE_TAG = "waked_by_syncAdapter";

    /**
     * Set from the context in both constructors; onPerformSync does not read it.
     */
    ContentResolver resolver;
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        resolver = context.getContentResolver();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        resolver = context.getContentResolver();
    }

    /**
     * Ignores the account, extras, authority, provider and sync result; the sync pass only
     * triggers the service start, and nothing is recorded in syncResult.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Context context = getContext();
        Intent wakeIntent = buildWakeIntent(context);
        SuperBoostService.startForegroundCompat(context, wakeIntent);
        Logger.info("SuperBoostService", "start Service from SyncAdapter");
    }

    /**
     * Uses the same two extra keys as DaemonReceiver: wake_msg holds WAKE_TAG and wake_statis is
     * true.
     */
    private Intent buildWakeIntent(Context context) {
        Intent intent = new Intent(context, SuperBoostService.class);
        Bundle bundle = new Bundle();
        bundle.putString("wake_msg", WAKE_TAG);
        bundle.putBoolean("wake_statis", true);
        intent.putExtras(bundle);
        return intent;
    }
}
