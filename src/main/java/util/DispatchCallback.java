package util;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** Finishes a job of the service when its task is done; the id names the job kind in the log. */
public class DispatchCallback {
    public final int id;
    private final JobService service;

    public DispatchCallback(int id, JobService service) {
        this.id = id;
        this.service = service;
    }

    public void dispatch(JobParameters parameters, boolean reschedule) {
        Log2.info("[%d] job %d done", id, parameters.getJobId());
        service.jobFinished(parameters, reschedule);
    }
}
