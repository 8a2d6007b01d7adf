/*
 * Checks with the login service, on a pool thread, whether an email is registered, and hands the
 * parsed reply together with the raw email back to the calling context on the main thread.
 * excecuteTask is the entry point: it casts the context to EmailExistsTaskInterface before
 * starting, so a context that does not implement that interface fails there.
 */
package com.evrorex.edzter.login.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.evrorex.edzter.common.loginnew.model.EmailExists;
import com.evrorex.edzter.utils.BaseAsyncTask;

import com.evrorex.edzter.utils.StringUtils;

import java.util.Locale;

import api.ApiClient;

public class CheckEmailExistsTask extends BaseAsyncTask<String, Void, EmailExists> {
    private EmailExistsTaskInterface emailExistsTaskResult;
    private String email;

    public void excecuteTask(Context context, String email) {
        emailExistsTaskResult = ((EmailExistsTaskInterface) context);
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email);
    }
    @Override
    protected EmailExists doInBackground(String... params) {
        String lang = Locale.getDefault().getLanguage();
        if (lang == null || lang.equalsIgnoreCase("")) {
            lang = "en";
        }
        EmailExists result;
        // Kept in a field so onPostExecute can return the address as typed; the service receives
        // only the encoded form.
        email = params[0];
        String encodedEmail = StringUtils.encode(params[0]);
        try {
            result = ApiClient.getLoginServices().checkEmailExistsOrNot(encodedEmail,"","","android", "", "","","","0","0", Build.MANUFACTURER + " " + Build.MODEL, lang).execute().body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception from building or running the call reaches the callback as a null
            // result.
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(EmailExists result) {
        super.onPostExecute(result);
        if (emailExistsTaskResult != null) {
            emailExistsTaskResult.emailExistsTaskResult(result, email);
        }
    }

    public interface EmailExistsTaskInterface {
        void emailExistsTaskResult(EmailExists result, String email);
    }
}
