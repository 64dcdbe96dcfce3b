/*
 * Plain holder for one app offered in the feedback chooser: label, icon, package and activity
 * names, and two flags.
 */
package com.Rainy.vs.feedback;

import android.graphics.drawable.Drawable;

/**
 * 反馈邮件应用列
 */
public class FeedbackApp {
    public String label;

    public Drawable icon;

    public String packageName;

    public String activityName;

    public boolean isHighlighted;

    public boolean isPreferred;
}
