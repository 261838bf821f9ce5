/*
 * Callback interface through which a job service finishes or stops jobs and handles intents.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobServiceHandler {
   void finishJob(JobParameters params, boolean needsReschedule);

   boolean stopJob(int jobId);

   void handleIntent(Intent intent);
}
