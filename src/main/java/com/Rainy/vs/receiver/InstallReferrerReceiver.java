package com.Rainy.vs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.ad.StatisticsManager;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final String TAG = "InstallReferrerReceiver";

    private static final String UTM_SOURCE_KEY = "utm_source%3D";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            String referrer =  intent.getStringExtra("referrer");
            Log.i(TAG,"onReceive referrer " + referrer);
            if(!TextUtils.isEmpty(referrer)) {
                StatisticsManager.getInstance().sendStatisticsWithExt("app_env" , "app_new_install_referrer", referrer , false);
                String sourceStr = "utm_source";
                Uri uri = Uri.parse("?" + referrer);
                String channel = uri.getQueryParameter(sourceStr);
                Log.i(TAG,"onReceive channel " + channel);
                if (!TextUtils.isEmpty(channel)) {
                    StatisticsManager.getInstance().sendStatisticsWithExt("app_env", "app_new_install_channel", channel, true);
                }
            }
        }
    }
}
