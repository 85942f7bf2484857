package com.samsung.android.utils.asset;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.utils.asset.scheduler.AssetCheckJobService;

/**
 * Receives the remote asset check broadcast and schedules AssetCheckJobService through
 * JobScheduler.
 */
public class RemoteAssetCheckServiceTrigger extends BroadcastReceiver {
    private static final String ACTION_REMOTE_ASSETS_CHECK = "com.samsung.android.utils.asset.action.REMOTE_ASSETS_CHECK";
    /**
     * True for every build type except "user".
     */
    public static final boolean DEBUG_BUILD = (!"user".equalsIgnoreCase(Build.TYPE));
    private static final String TAG = "RemoteAssetCheckServiceTrigger";

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DEBUG_BUILD) {
            StringBuilder sb = new StringBuilder("Current App Standby Bucket : ");
            sb.append(((UsageStatsManager) context.getSystemService(UsageStatsManager.class)).getAppStandbyBucket());
            Log.e(TAG, sb.toString());
        }
        if (ACTION_REMOTE_ASSETS_CHECK.equals(action)) {
            Bundle extras = intent.getExtras();
            // Defaults to 1000. When a client_type extra is present, its hash is used instead, so
            // each client type gets a stable job id.
            int jobId = 1000;
            if (extras != null && extras.getString("client_type") != null) {
                jobId = extras.getString("client_type").hashCode();
            }
            // Needs any network (type 1) and runs within 100 ms at the latest. The extras (none
            // when the broadcast has none) are passed as transient extras, so they are not persisted.
            JobInfo build = new JobInfo.Builder(jobId, new ComponentName(context, AssetCheckJobService.class)).setRequiredNetworkType(1).setOverrideDeadline(100).setTransientExtras(extras == null ? Bundle.EMPTY : extras).build();
            boolean scheduled = false;
            if (build != null) {
                StringBuilder sb2 = new StringBuilder("startJob :: 1000 (");
                sb2.append(build.getId());
                sb2.append(")");
                Log.d("JobScheduleManager", sb2.toString());
                // Locks on an interned string literal, so every block that locks the same literal
                // is serialized with this check-and-schedule.
                synchronized ("JobScheduleManager") {
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                    JobInfo pendingJob = jobScheduler.getPendingJob(build.getId());
                    if (pendingJob != null) {
                        StringBuilder sb3 = new StringBuilder("cancel pendingJob : ");
                        sb3.append(pendingJob.toString());
                        Log.d("JobScheduleManager", sb3.toString());
                        jobScheduler.cancel(pendingJob.getId());
                    }
                    // JobScheduler returns 1 (RESULT_SUCCESS) when the job was accepted.
                    boolean success = jobScheduler.schedule(build) == 1;
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("1000, Job scheduled ");
                    sb4.append(success);
                    Log.d("JobScheduleManager", sb4.toString());
                    scheduled = success;
                }
            } else {
                Log.e("JobScheduleManager", "invalid jobType : 1000");
            }
            StringBuilder sb6 = new StringBuilder();
            sb6.append("1000 scheduled : ");
            sb6.append(scheduled);
            Log.d(TAG, sb6.toString());
        }
        // Logged for every action, including actions that are not handled.
        StringBuilder sb7 = new StringBuilder("done ");
        sb7.append(action);
        Log.d(TAG, sb7.toString());
    }
}
