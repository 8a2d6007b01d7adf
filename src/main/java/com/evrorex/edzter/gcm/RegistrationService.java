/*
 * Background service that sends the user's live notification settings through LiveNotificationTask
 * for each intent it handles.
 */
package com.evrorex.edzter.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.evrorex.edzter.task.LiveNotificationTask;

public class RegistrationService extends IntentService {

    public RegistrationService() {
        // The class name is used to name the IntentService worker thread on which onHandleIntent
        // runs.
        super(RegistrationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        new LiveNotificationTask(this, true).sendNotificationSettings();
    }
}
