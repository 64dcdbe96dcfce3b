/*
 * Starts SuperBoostService in the foreground for any broadcast it receives, with the broadcast's
 * action in the wake label. It then resets a stored timestamp.
 */
package com.Rainy.vs.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Rainy.vs.service.SuperBoostService;
import com.Rainy.vs.util.pref.PrefHelper;

import app.ad.Logger;

public class DaemonReceiver extends BroadcastReceiver {

	private static final String WAKE_PREFIX = "waked_by_receiver_for_";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent wakeIntent = new Intent(context, SuperBoostService.class);
		Bundle bundle = new Bundle();
        // For example, action android.intent.action.USER_PRESENT gives
        // waked_by_receiver_for_android.intent.action.USER_PRESENT. A broadcast with no action
        // gets the bare prefix.
        String wakeMsg = (intent.getAction() != null) ? WAKE_PREFIX + intent.getAction() : WAKE_PREFIX;
		bundle.putString("wake_msg", wakeMsg);
        // 统计一下
        bundle.putBoolean("wake_statis", true);
		wakeIntent.putExtras(bundle);
        Logger.info("SuperBoostService", "start Service from DaemonReceiver action " + intent.getAction());
        SuperBoostService.startForegroundCompat(context, wakeIntent);
        // The timestamp is set back to 0 on every broadcast, after the service start is requested.
        PrefHelper.putLong("sp_report_daily_notify_succ_timestamp", 0L);
	}
}
