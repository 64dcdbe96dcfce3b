package com.Rainy.vs.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentUtils {

    /**
     * 打开应用在 Play 商店的页面，优先用商店应用，失败时改用网页
     * @param referrer 为空时不带 referrer
     */
    public static void openStore(Context context, String packageName, String referrer) {
        String query = "details?id=" + packageName;
        if (!TextUtils.isEmpty(referrer)) {
            query += "&referrer=" + Uri.encode(referrer);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://" + query));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            intent.setData(Uri.parse("https://play.google.com/store/apps/" + query));
            context.startActivity(intent);
        }
    }
}
