package com.Rainy.vs.service.alive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.Rainy.vs.service.SuperBoostService;

import app.ad.Logger;

/**
 * Api 21 新增api
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ReliveService extends JobService {
    public static final int JOB_PERIODIC = 1;
    public static final int JOB_CHARGING = 2;
    public static final int JOB_IDLE = 3;
    public static final int JOB_NETWORK = 4;
    public static final int JOB_RESERVED_5 = 5;
    public static final int JOB_RESTART_SERVICE = 6;

    private static final String WAKE_BY_JOB_PREFIX = "waked_by_jobSchedule_for_";

    @Override
    public boolean onStartJob(JobParameters params) {
        Intent intent = buildWakeIntent(params);
        Logger.info(SuperBoostService.TAG, "start Service from JobService");
        SuperBoostService.startForegroundCompat(this, intent);
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // 在任务被系统停止的时候回调
        // 返回true代表需要重新调度任务，false释放任务
        return false;
    }

    private Intent buildWakeIntent(JobParameters params) {
        Intent intent = new Intent(this, SuperBoostService.class);
        Bundle data = new Bundle();
        StringBuilder wakeMsgBuilder = new StringBuilder();
        wakeMsgBuilder.append(WAKE_BY_JOB_PREFIX);
        switch (params.getJobId()) {
            case JOB_PERIODIC:
                wakeMsgBuilder.append("periodic");
                break;
            case JOB_CHARGING:
                wakeMsgBuilder.append("charging");
                break;
            case JOB_IDLE:
                wakeMsgBuilder.append("idle");
                break;
            case JOB_NETWORK:
                wakeMsgBuilder.append("network");
                break;
            case JOB_RESTART_SERVICE:
                wakeMsgBuilder.append("restart_service");
                break;
            default:
                break;
        }
        data.putString(ReliveServiceHelper.EXTRA_WAKE_MSG, wakeMsgBuilder.toString());
        data.putBoolean(ReliveServiceHelper.EXTRA_WAKE_STATIS, true);
        intent.putExtras(data);
        return intent;
    }
}
