/*
 * Asks the service to send a one-time code to an email address on a pool thread and returns the
 * parsed reply to the calling fragment on the main thread. execute(Fragment, String) is the entry
 * point; it casts the fragment to ISendEmailOTPTask before starting, so a fragment that does not
 * implement that interface fails there.
 */
package com.evrorex.edzter.login.tasks;

import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.common.loginnew.model.NewlogModel;

import com.evrorex.edzter.utils.StringUtils;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

import api.ApiClient;

public class SendEmailOTPTask extends AsyncTask<Void, Void, NewlogModel> {
    private ISendEmailOTPTask iSendEmailOTPTask;
    private Fragment context;
    private String email;

    public void execute(Fragment context, String email) {
        iSendEmailOTPTask = (ISendEmailOTPTask) context;
        this.context = context;
        this.email = email;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected NewlogModel doInBackground(Void... params) {
        NewlogModel result = null;
        String em = StringUtils.encode(email);
        // The device label is manufacturer and model joined by a space.
        String model = Build.MANUFACTURER + " " + Build.MODEL;

        String lang = Locale.getDefault().getLanguage();
        if (lang == null || lang.equalsIgnoreCase("")) {
            lang = "en";
        }

        Call<NewlogModel> call = ApiClient.getApiServices().getLoginAuth(em, "1", "0", model, lang);
        try {
            Response<NewlogModel> response = call.execute();
            result = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(NewlogModel result) {
        super.onPostExecute(result);

        if (iSendEmailOTPTask != null) {
            iSendEmailOTPTask.onSendEmailOTPResult(result);
        }

    }

    public interface ISendEmailOTPTask {
        void onSendEmailOTPResult(NewlogModel result);
    }
}
