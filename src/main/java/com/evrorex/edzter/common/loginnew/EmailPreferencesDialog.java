/*
 * Shows a dialog that the user cannot cancel. It lists email preference questions parsed from the
 * user's JSON consent string, collects one answer per question through EmailPreferencesAdapter,
 * and posts the answers with device and locale fields to the server. Answers reach the dialog
 * through updateEmailPreferences, and the continue button checks them and copies them into a map
 * for submitEmailPreferences. Whether the request succeeds or fails, saveUSRRecord then writes the
 * user to the local database and preferences, notifies the hosting activity through
 * EmailSyncListener, and dismisses the spinner and the dialog. The caller must set user and
 * loginDetails before the view is created, because parsing, submission and saving all read them.
 */
package com.evrorex.edzter.common.loginnew;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.model.Answer;
import com.evrorex.edzter.common.loginnew.model.EmailPreferenceAnswer;
import com.evrorex.edzter.common.loginnew.model.EmailPreferences;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.views.SpinnerDialog;

import app.analytics.AnalyticsClient;
import app.database.MagazineDatabase;
import api.ApiClient;
import com.evrorex.edzter.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hosting activity must implement EmailSyncListener, because onCreateView casts getActivity()
 * to it and any other activity throws ClassCastException there. cleverTapId is sent as the ctp
 * parameter and may be left null, which HashMap accepts as a value.
 */
public class EmailPreferencesDialog extends androidx.fragment.app.DialogFragment implements EmailPreferencesAdapter.EmailAnswerListener {

    private View rootView;
    private RecyclerView recyclerView;
    public UserNew user;
    public LoginDetailsNew loginDetails;
    /**
     * Raw list of EmailPreferenceAnswer objects. Each updateEmailPreferences call replaces its
     * contents, and only the continue button's click handler reads it.
     */
    private List emailAnswers = new ArrayList();
    private EmailSyncListener listener;
    private AppCompatButton continueButton;
    private SpinnerDialog loadingDialog;
    private MagazineDatabase localDb;
    public String cleverTapId;

    /**
     * Called once the user row has been saved, unless the dialog was detached first and onDetach
     * cleared the listener.
     */
    public interface EmailSyncListener {
        void syncEmailPrefWithActivity();
    }

    /**
     * Parses user.getConsertDet() as a JSON array of objects with "id", "pref" and an "ans" array
     * of {"id","option"} objects, then binds the result to the RecyclerView. For example,
     * [{"id":"1","pref":"News","ans":[{"id":"a","option":"Yes"}]}] yields one EmailPreferences
     * holding one Answer. If the string is null or is not a JSON array, the outer catch skips the
     * adapter setup and the list stays empty.
     */
    private void constructEmailPreferences() {
        try {
            List preferencesList = new ArrayList();
            List<Answer> answerList = new ArrayList();

            String prefValues = user.getConsertDet();

            JSONArray prefJsonArray = new JSONArray(prefValues);
            for (int i = 0; i < prefJsonArray.length(); i++) {
                // each preference keeps its own answer list
                answerList = new ArrayList();
                JSONObject preferenceObject = null;
                JSONArray ansArray = null;

                // A malformed entry leaves preferenceObject or ansArray null. The next block then
                // throws NullPointerException, which its catch absorbs, so that whole preference
                // is dropped while later ones are still read.
                try {
                    preferenceObject = prefJsonArray.getJSONObject(i);
                    ansArray = preferenceObject.getJSONArray("ans");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {

                    EmailPreferences preferences = new EmailPreferences();
                    preferences.setId(preferenceObject.getString("id"));
                    preferences.setPref(preferenceObject.getString("pref"));

                    for (int j = 0; j < ansArray.length(); j++) {
                        // Each option is read on its own, so one bad option is skipped without
                        // losing the options beside it.
                        try {
                            JSONObject ansObject = ansArray.getJSONObject(j);

                            Answer answer = new Answer();
                            answer.setId(ansObject.getString("id"));
                            answer.setOption(ansObject.getString("option"));
                            answerList.add(answer);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // When no option could be read, answers stays null rather than an empty list,
                    // and the preference is still handed to the adapter.
                    if (answerList.size() > 0)
                        preferences.setAnswers(answerList);
                    preferencesList.add(preferences);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //recyclerview constructing using the list
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            // Passing this as the listener routes the user's choices back into
            // updateEmailPreferences.
            RecyclerView.Adapter recyclerViewAdapter = new EmailPreferencesAdapter(preferencesList, this);
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerViewAdapter.notifyDataSetChanged();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.email_preferences, container);
        // Throws ClassCastException unless the host activity implements EmailSyncListener.
        listener = (EmailSyncListener)getActivity();

        recyclerView = rootView.findViewById(R.id.recyclerview_email_preferences_fb_twitter);
        continueButton = rootView.findViewById(R.id.btn_continue_email_preference_fb_twitter);
        loadingDialog = new SpinnerDialog(getActivity());
        // Together with setCancelable(false) in onStart, this leaves the dismiss calls in
        // saveUSRRecord as this class's only way to close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        // Opened here because saveUSRRecord writes the user row through it after the network call
        // returns.
        localDb = new MagazineDatabase(getActivity());
        if(!localDb.getDatabase().isOpen())
            localDb.open();
        // Must run after recyclerView is looked up above, since it attaches the adapter to it.
        constructEmailPreferences();

        // Created once per view and reused by every click. Ids put by an earlier attempt, and the
        // fixed fields that submitEmailPreferences adds, therefore stay in it on later clicks.
        final HashMap answersMap = new HashMap();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validated ends true only if every answer has a non-null id and a non-empty
                // answer. The first bad entry shows the toast and stops the loop, but entries
                // before it are already in answersMap. With three answers and the second blank,
                // the first is stored and nothing is submitted. An empty list also only shows the
                // toast.
                boolean validated = false;
                int count = emailAnswers.size();
                if (count > 0) {

                    for (EmailPreferenceAnswer preferenceAnswerObject : (List<EmailPreferenceAnswer>) emailAnswers) {

                        if (preferenceAnswerObject.getId() == null || preferenceAnswerObject.getAnswer() == null || preferenceAnswerObject.getAnswer().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), R.string.empty_validation, Toast.LENGTH_SHORT).show();
                            validated = false;
                            break;
                        }
                        else
                        {
                            validated = true;
                            answersMap.put(preferenceAnswerObject.getId(), preferenceAnswerObject.getAnswer());
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.empty_validation, Toast.LENGTH_SHORT).show();
                }
                if (validated)
                    submitEmailPreferences(answersMap);
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        // Cleared so that a network callback arriving after detach does not call into the departed
        // activity; saveUSRRecord checks for null before using it.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog(); // retrieve the dialog
        if (dialog != null) {
            // Full screen width, with the height fitted to the content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            // Back presses do not close the dialog either, matching the
            // setCanceledOnTouchOutside(false) call in onCreateView.
            dialog.setCancelable(false);
        }
    }

    /**
     * Persists the signed-in user locally, then notifies the activity and closes. Everything is
     * skipped for the user ids "-1", "-2", "0" and "-3", and in that case both dialogs are only
     * dismissed.
     */
    private void saveUSRRecord() {
        // When the fragment is already detached, nothing is written and neither dialog is
        // dismissed here.
        if (getActivity() == null)
            return;
        String userid = StringUtils.nullToDefault(user.getUserId(), "");
        String uuid = StringUtils.nullToDefault(user.getUuid(), "");
        String libid = StringUtils.nullToDefault(user.getLibraryId(), "");
        String uemail = StringUtils.nullToDefault(user.getEmail(), "");
        String forceLogin = "0";
        if (!userid.equals("-1") && !userid.equals("-2") && !userid.equals("0") && !userid.equals("-3")) {
            if (user != null) {
                // The token is written only when it is non-empty, so an empty token leaves any
                // earlier MGZ_TKN value in place. commit() writes synchronously before the method
                // continues.
                if (user.getToken() != null && !user.getToken().equalsIgnoreCase("")) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("usersync", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("MGZ_TKN", user.getToken());
                    editor.commit();
                }
            }
            // Each value is prefixed with "" so that every column gets a string. loginDetails
            // fields start as empty strings, but one that was set to null is stored as the text
            // null.
            ContentValues userValues = new ContentValues();
            userValues.put("uuid", uuid);
            userValues.put("user_id", userid);
            userValues.put("lib_usr_id", "" + libid);
            userValues.put("is_fb_usr", "" + loginDetails.getType());
            userValues.put("usr_f_name", "" + loginDetails.getName());
            userValues.put("usr_email", "" + uemail);
            userValues.put("usr_img", "" + loginDetails.getUsr_img());
            userValues.put("fb_graph_id", "" + loginDetails.getFbGraphgId());
            // forceLogin is fixed at "0", so is_new_user is always stored as "0".
            userValues.put("is_new_user", "" + forceLogin);
            userValues.put("gender", "" + loginDetails.getGender());
            userValues.put("year", "" + loginDetails.getYear());

            AnalyticsClient.setAppVersion(userid);

            // Marks the app as logged in before the row is written. The four preference keys below
            // are then set to "0" or empty, while the real ids go into the database row.
            AppPreferences.getInstance(getContext()).setLoggedIn(true);

            if (user.getNickname() != null)
                userValues.put("nick_name", "" + user.getNickname());
            else
                userValues.put("nick_name", "");
            AppPreferences.getInstance(getContext()).putString("uid", "0");
            AppPreferences.getInstance(getContext()).putString("uuid", "0");
            AppPreferences.getInstance(getContext()).putString("email", "");
            AppPreferences.getInstance(getContext()).putString("isNewUser", "0");

            // Relies on localDb having been opened in onCreateView.
            localDb.saveUserDetails(userValues);

            if (listener!=null)
                listener.syncEmailPrefWithActivity();

            loadingDialog.dismiss();

            this.dismiss();
        } else {
            loadingDialog.dismiss();
            this.dismiss();
        }
    }

    /**
     * Completes the answer map with fixed request fields and posts it. Both callbacks end in
     * saveUSRRecord without checking the status code or body, so the local login goes ahead
     * whatever the server returns.
     */
    private void submitEmailPreferences(HashMap map) {
        try {
            loadingDialog.show();
            // type "6", dev "android" and isLib "0" are constants. uid and cc come from user and
            // loginDetails, and ctp is null if cleverTapId was never set.
            map.put("type", "6");
            map.put("uid", user.getUserId());
            map.put("cc", loginDetails.getCountry_code());
            map.put("dev", "android");
            map.put("ctp", cleverTapId);
            // A device reporting manufacturer M and model X gives device_name "M X".
            String devName = Build.MANUFACTURER + " " +Build.MODEL;
            map.put("device_name", devName);
            map.put("isLib", "0");

            Log.v("Email Preference", "Email Preferences Params"+map);

            // Sends the default locale's language code, for example "fr" on a French locale, and
            // falls back to "en" when the code is empty.
            String lang = Locale.getDefault().getLanguage();
            if (lang != null) {
                if (!lang.equalsIgnoreCase(""))
                    map.put("lang", lang);
                else
                    map.put("lang", "en");
            } else
                map.put("lang", "en");

            Call call = ApiClient.servicesRoot().submitPreferences(map);
            // Retrofit delivers these callbacks on the Android main thread, so they can work with
            // the dialogs directly.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    t.printStackTrace();
                    loadingDialog.dismiss();
                    saveUSRRecord();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Any non-null response counts, whatever its HTTP status. In the null case
                    // saveUSRRecord dismisses the spinner itself, unless the fragment is detached.
                    if (response != null) {
                        Log.v("", "");
                        loadingDialog.dismiss();
                        saveUSRRecord();
                    } else {
                        saveUSRRecord();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateEmailPreferences(List answers, int length) {
        emailAnswers.clear();
        if(length == answers.size())
        {
            emailAnswers.addAll(answers);
        }else{
            Toast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_SHORT).show();
        }
    }
}
