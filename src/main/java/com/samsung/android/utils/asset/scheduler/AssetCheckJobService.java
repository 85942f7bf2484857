/*
 * Runs an asset check as an Android scheduled job: onStartJob wraps the job parameters and a
 * DispatchCallback bound to this service in an AssetCheckTask, then queues it on a background
 * thread.
 */
package com.samsung.android.utils.asset.scheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.DispatchCallback;

import assetcheck.AssetCheckTask;

public class AssetCheckJobService extends JobService {
    public static final int initialStatus = 0;
    /**
     * A single worker thread, so tasks from repeated job starts run one at a time in submission
     * order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        Log.d("AssetCheckJobService", "onStartJob :: " + jobParameters.getJobId());
        AssetCheckTask task = new AssetCheckTask(getApplicationContext(), jobParameters, new DispatchCallback(2, this));
        // The check runs on the background executor, so the job stays active after returning.
        executor.execute(task);
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the scheduler not to reschedule a job stopped early; the queued
        // task is not cancelled here.
        return false;
    }
}
