/*
 * Hands binding clients the binder of a single SyncAdapter that all instances of this service
 * share, built on first onCreate.
 */
package com.Rainy.vs.service.alive.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    private static SyncAdapter syncAdapter = null;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        // The static lock stops two concurrent onCreate calls from each building an adapter.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
