/*
 * Broadcast receiver that turns a remote-asset-check broadcast into a JobScheduler job for
 * AssetCheckJobService. For the matching action it derives a job id from the optional client_type
 * extra, then cancels any pending job with that id and schedules the new one. The cancel and
 * schedule steps run inside a block synchronized on a string literal. Any other action is only
 * logged.
 */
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

public class RemoteAssetCheckServiceTrigger extends BroadcastReceiver {
    private static final String ACTION_REMOTE_ASSETS_CHECK = "com.samsung.android.utils.asset.action.REMOTE_ASSETS_CHECK";
    /**
     * True on every build type other than "user", e.g. userdebug or eng; only then is the standby
     * bucket logged.
     */
    public static final boolean DEBUG_BUILD = (!"user".equalsIgnoreCase(Build.TYPE));
    private static final String TAG = "RemoteAssetCheckServiceTrigger";

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DEBUG_BUILD) {
            Log.e(TAG, "Current App Standby Bucket : " + context.getSystemService(UsageStatsManager.class).getAppStandbyBucket());
        }
        if (ACTION_REMOTE_ASSETS_CHECK.equals(action)) {
            Bundle extras = intent.getExtras();
            // Default id when there is no client_type; otherwise the id is the String hashCode,
            // e.g. client_type "a" gives 97, so a new broadcast replaces only a pending job with
            // that same id.
            int jobId = 1000;
            if (extras != null && extras.getString("client_type") != null) {
                jobId = extras.getString("client_type").hashCode();
            }
            // Needs any network and runs within 100 ms at the latest. The extras (none when the
            // broadcast has none) are passed as transient extras, so they are not persisted.
            JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, AssetCheckJobService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setOverrideDeadline(100).setTransientExtras(extras == null ? Bundle.EMPTY : extras).build();
            boolean scheduled = false;
            if (job != null) {
                Log.d("JobScheduleManager", "startJob :: 1000 (" + job.getId() + ")");
                synchronized ("JobScheduleManager") {
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // Any queued job with the same id is cancelled before scheduling, so a
                    // repeated broadcast leaves one job for that id instead of adding another.
                    JobInfo pendingJob = jobScheduler.getPendingJob(job.getId());
                    if (pendingJob != null) {
                        Log.d("JobScheduleManager", "cancel pendingJob : " + pendingJob);
                        jobScheduler.cancel(pendingJob.getId());
                    }
                    // schedule returns RESULT_SUCCESS or RESULT_FAILURE; scheduled becomes true
                    // only on success.
                    boolean success = jobScheduler.schedule(job) == JobScheduler.RESULT_SUCCESS;
                    Log.d("JobScheduleManager", "1000, Job scheduled " + success);
                    scheduled = success;
                }
            } else {
                Log.e("JobScheduleManager", "invalid jobType : 1000");
            }
            Log.d(TAG, "1000 scheduled : " + scheduled);
        }
        // Runs for every action, including those this receiver ignores.
        Log.d(TAG, "done " + action);
    }
}
