/*
 * A lazily created singleton that finds installed apps able to send email and sends the feedback
 * message through the one chosen. queryMailApps refills the shared mailApps list by querying
 * ACTION_SEND handlers for message/rfc822, keeping only known or mail-named packages, and putting
 * known ones first. getMailApps returns that same list as it was last filled. sendFeedbackEmail
 * sends an explicit ACTION_SEND to the chosen activity, with a fixed recipient and a body made of
 * the message plus a block of device details.
 */
package com.Rainy.vs.feedback;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.base.DeviceRegion;
import com.Rainy.vs.util.CpuHelper;
import com.Rainy.vs.util.MemInfo;
import com.Rainy.vs.util.StorageUtils;
import com.ludashi.framework.utils.AppUtils;
import com.ludashi.framework.utils.ContextHolder;
import com.ludashi.framework.utils.FormatUtils;
import com.ludashi.framework.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.ad.ErrorLogger;
import app.ad.StatisticsManager;

public class FeedbackManager {
    /**
     * The only recipient, placed in EXTRA_EMAIL.
     */
    private static final String FEEDBACK_EMAIL = "support@mailbox.example";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile FeedbackManager instance = null;
    /**
     * Built once when the class is initialized, so the device details reflect that moment. The
     * block is blank lines, a separator line and a request to keep the info, then brand, model,
     * CPU cores and frequency, RAM, storage, resolution, language, country, Android version and
     * app version.
     */
    private static String emailBody = new StringBuffer()
            .append("\r\n\r\n\r\n\r\n")
            .append("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\r\n")
            .append("For fixing problem, please keep info below:\r\n")
            .append(String.format(Locale.ENGLISH, "Brand: %s\r\n", Build.BRAND))
            .append(String.format(Locale.ENGLISH, "Model: %s\r\n", Build.MODEL))
            .append(String.format(Locale.ENGLISH, "CPU: %s Cores %s\r\n", CpuHelper.countCpuDirs(), FormatUtils.formatFrequency(CpuHelper.getCpuMaxFreqMhz())))
            .append(String.format(Locale.ENGLISH, "RAM: %s\r\n", MemInfo.getMemTotalText()))
            .append(String.format(Locale.ENGLISH, "Storage: %s\r\n", FormatUtils.formatSize(StorageUtils.getTotalSize(), false)))
            .append(String.format(Locale.ENGLISH, "Resolution: %dx%d\r\n",
                    ScreenUtils.getScreenWidth(ContextHolder.getContext()),
                    ScreenUtils.getScreenHeight(ContextHolder.getContext())))
            .append(String.format(Locale.ENGLISH, "System Language: %s\r\n", DeviceRegion.languageCode))
            .append(String.format(Locale.ENGLISH, "Country: %s\r\n", DeviceRegion.countryCode))
            .append(String.format(Locale.ENGLISH, "Android Version: %s\r\n", Build.VERSION.RELEASE))
            .append(String.format(Locale.ENGLISH, "From DualSpace %s(%s)", AppUtils.getVersionName(), AppUtils.getVersionCode()))
            .toString();
    /**
     * Package names treated as preferred, which both pass the filter and sort first. queryMailApps
     * appends the five names again on every call.
     */
    private ArrayList<String> knownMailPackages = new ArrayList<>(5);
    private ArrayList<FeedbackApp> mailApps = new ArrayList<>();

    private FeedbackManager() {
    }

    /**
     * The first null check avoids locking once the instance exists. The second, made under the
     * lock, stops two threads from each creating one.
     */
    public static FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    public List<FeedbackApp> queryMailApps() {
        // Cleared so each call rebuilds the result. The same list object is returned every time,
        // so an earlier caller's list changes too.
        mailApps.clear();
        knownMailPackages.add("com.google.android.gm");
        knownMailPackages.add("com.microsoft.office.outlook");
        knownMailPackages.add("com.samsung.android.email.provider");
        knownMailPackages.add("com.yahoo.mobile.client.android.mail");
        knownMailPackages.add("ru.mail.mailapp");
        PackageManager packageManager = SuperBoostApplication.getInstance().getPackageManager();
        // ACTION_SEND with type message/rfc822 matches activities that declare they can send
        // email.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setType("message/rfc822");
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo app = apps.get(i);
            boolean isPreferred = knownMailPackages.contains(app.activityInfo.packageName);
            // Skips any handler that is neither in the preferred list nor has a package name
            // ending in "mail".
            if (!(isPreferred || app.activityInfo.packageName.endsWith("mail"))) {
                continue;
            }

            //qq邮箱只保留撰写邮件的activity
            if (TextUtils.equals(app.activityInfo.packageName, "com.tencent.androidqqmail")
                    && !app.activityInfo.name.endsWith("LaunchComposeMail")) {
                continue;
            }

            // The same filtering applies to this preferred package: only its activity whose name
            // ends in SharingActivity is kept.
            if (TextUtils.equals(app.activityInfo.packageName, "ru.mail.mailapp")
                    && !app.activityInfo.name.endsWith("SharingActivity")) {
                continue;
            }
            FeedbackApp item = new FeedbackApp();
            item.label = app.loadLabel(packageManager).toString();
            item.icon = app.loadIcon(packageManager);
            item.packageName = app.activityInfo.packageName;
            item.activityName = app.activityInfo.name;
            // Every queried item starts unhighlighted, so the icon padding in FeedbackItemAdapter
            // does not apply to items from here.
            item.isHighlighted = false;
            item.isPreferred = isPreferred;
            mailApps.add(item);
        }

        // Collections.sort is stable, so within the preferred and non-preferred groups the query
        // order is kept.
        if (mailApps.size() > 1) {
            Collections.sort(mailApps, new Comparator<FeedbackApp>() {
                @Override
                public int compare(FeedbackApp o1, FeedbackApp o2) {
                    // Preferred apps compare as smaller, so they move ahead of the others.
                    return o1.isPreferred == o2.isPreferred ? 0
                            : o1.isPreferred ? -1 : 1;
                }
            });
        }
        return mailApps;
    }

    public List<FeedbackApp> getMailApps() {
        return mailApps;
    }

    public void sendFeedbackEmail(FeedbackApp selectedApp, String feedbackMessage) {
        // Nothing is sent, and nothing is logged, if the chosen package is no longer installed.
        if (AppUtils.isAppInstalled(selectedApp.packageName)) {
            StatisticsManager.getInstance().sendStatisticsWithExt("FEEDBACK", "feedback_by_email",
                    selectedApp.packageName, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
            // The explicit component sends the intent straight to the chosen activity instead of
            // showing a system chooser.
            intent.setComponent(new ComponentName(selectedApp.packageName, selectedApp.activityName));
            intent.setClassName(selectedApp.packageName, selectedApp.activityName);
            // The device block starts with blank lines, so it sits below the user's text.
            intent.putExtra(Intent.EXTRA_TEXT, feedbackMessage + emailBody);
            // Required because the activity is started from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                SuperBoostApplication.getInstance().startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }
}
