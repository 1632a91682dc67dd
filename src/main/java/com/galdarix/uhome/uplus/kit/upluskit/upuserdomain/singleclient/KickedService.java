/*
 * Runs the background logout that KickedReceiver queues. Both queued work and a direct start call
 * execLogout, which logs out and, on success, destroys the activities that ActivityLifecycle
 * tracks.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;

public class KickedService extends JobIntentService {

    /**
     * JobIntentService needs the same job id for every enqueue of this class.
     */
    public static final int JOB_ID = 1003;

    public static void enqueueWork(Context ctx, Intent work) {
        enqueueWork(ctx, KickedService.class, JOB_ID, work);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        execLogout();
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        execLogout();
    }

    private void execLogout() {
        UpUserDomainInjection.provideUserDomain().logOut(result -> {
            if (result.isSuccessful()) {

                ActivityLifecycle.getInstance().destroyActivities();

            }
        });
    }
}
