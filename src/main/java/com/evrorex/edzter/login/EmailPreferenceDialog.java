/*
 * Shows a dialog the user cannot dismiss that turns the user's consent JSON into a list of
 * preference questions, collects an answer for each, submits them to the server and then stores
 * the signed-in user locally. onCreateView parses userNew.getConsertDet() through
 * constructEmailPreferences and gives the result to EmailPreferencesAdapter, which reports picks
 * back through updateEmailPreferences into emailPreferenceAnswerList. The submit button copies
 * those answers into a parameter map, and submitEmailPreferences adds user and device fields and
 * posts it. Both network callbacks then run saveUSRRecord, which writes the user row to
 * MagazineDatabase, notifies the host activity through IEmailPreferenceDialog and closes the
 * dialog. The public fields userNew, loginDetailsNew and cleverTapId are read only when the view
 * is built and on submit, so the caller fills them in before showing the dialog.
 */
package com.evrorex.edzter.login;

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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.EmailPreferencesAdapter;
import com.evrorex.edzter.common.loginnew.EmailPreferencesAdapter.EmailAnswerListener;
import com.evrorex.edzter.common.loginnew.model.Answer;
import com.evrorex.edzter.common.loginnew.model.EmailPreferenceAnswer;
import com.evrorex.edzter.common.loginnew.model.EmailPreferences;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.SpinnerDialog;

import app.database.MagazineDatabase;
import app.analytics.AnalyticsClient;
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
 * Acts as the adapter's EmailAnswerListener, so every answer change in the list arrives in
 * updateEmailPreferences.
 */
public class EmailPreferenceDialog extends DialogFragment implements EmailAnswerListener {
    private View view;
    private RecyclerView recyclerViewEmailPreferences;
    /**
     * Replaced wholesale on each adapter callback and left empty when the adapter's count check
     * fails, which the submit button treats as "nothing answered".
     */
    private List<EmailPreferenceAnswer> emailPreferenceAnswerList = new ArrayList<>();
    public UserNew userNew;
    public LoginDetailsNew loginDetailsNew;
    public  String cleverTapId;
    private AppCompatButton btnSubmitEmailPref;
    private SpinnerDialog evrorexProgress;
    /**
     * The host activity, cast in onCreateView and cleared in onDetach, so a network reply that
     * arrives after detach skips the notification.
     */
    private IEmailPreferenceDialog iEmailPreferenceDialog;
    /**
     * Opened in onCreateView because saveUSRRecord writes the user row through it later.
     */
    private MagazineDatabase db;

    /**
     * The hosting activity must implement this, because onCreateView casts getActivity() to it and
     * a host without it throws ClassCastException.
     */
    public interface IEmailPreferenceDialog {
        void syncEmailPrefWithActivity();
    }

    /**
     * Expects a JSON array such as [{"id":"1","pref":"Q","ans":[{"id":"a","option":"Yes"}]}]; that
     * input yields one EmailPreferences with id "1", pref "Q" and one Answer "a"/"Yes".
     */
    private void constructEmailPreferences(){
        try {
            List<EmailPreferences> emailPreferencesList = new ArrayList<>();
            List<Answer> answerList = new ArrayList<>();
            String consertDet = userNew.getConsertDet();
            JSONArray jsonArray = null;
            // A null or non-array consent string throws here and lands in the outer catch, so no
            // adapter is set and the list stays blank.
            jsonArray = new JSONArray(consertDet);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A fresh answerList is made for every preference, so each entry keeps its own
                // answers.
                answerList = new ArrayList<>();
                JSONObject jsonObject = null;
                JSONArray ans  = null;
                // If an element is not an object or has no "ans" array, the error is only logged
                // and jsonObject or ans stays null; the next block then throws and that preference
                // is left out, while later ones are still read.
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    ans = jsonObject.getJSONArray("ans");
                }catch (JSONException je){
                    je.printStackTrace();
                }
                try {
                    EmailPreferences emailPreferences = new EmailPreferences();
                    emailPreferences.setId(jsonObject.getString("id"));
                    emailPreferences.setPref(jsonObject.getString("pref"));
                    for (int j = 0; j < ans.length(); j++) {
                        // A malformed answer is dropped on its own; the other answers of the same
                        // preference are kept.
                        try {
                            JSONObject answerObject = ans.getJSONObject(j);
                            Answer answer = new Answer();
                            answer.setId(answerObject.getString("id"));
                            answer.setOption(answerObject.getString("option"));
                            answerList.add(answer);
                        }catch (JSONException je){
                            je.printStackTrace();
                        }
                    }
                    // A preference whose answers all failed to parse is still listed, but its
                    // answers field is never set.
                    if(answerList.size() > 0) {
                        emailPreferences.setAnswers(answerList);
                    }
                    emailPreferencesList.add(emailPreferences);
                }catch (Exception e){
                  e.printStackTrace();
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerViewEmailPreferences.setLayoutManager(layoutManager);
            // Passing this as listener is what connects the adapter's selections to
            // updateEmailPreferences.
            EmailPreferencesAdapter emailPreferencesAdapter = new EmailPreferencesAdapter(emailPreferencesList, this);
            recyclerViewEmailPreferences.setAdapter(emailPreferencesAdapter);
            emailPreferencesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.email_preferences, container);
        // Throws ClassCastException when the host activity does not implement
        // IEmailPreferenceDialog.
        iEmailPreferenceDialog = (IEmailPreferenceDialog) getActivity();
        recyclerViewEmailPreferences = (RecyclerView) view.findViewById(R.id.recyclerview_email_preferences_fb_twitter);
        btnSubmitEmailPref = (AppCompatButton) view.findViewById(R.id.btn_continue_email_preference_fb_twitter);
        evrorexProgress = new SpinnerDialog(getActivity());
        // Together with setCancelable(false) in onStart, the user can leave the dialog only
        // through a completed submit.
        getDialog().setCanceledOnTouchOutside(false);
        if (getActivity() != null) {
            HashMap<String,String> param = new HashMap<>();
            param.put("OS", "Android");
            param.put("Page", "EmailPreferenceDialogPage");
            AppUtils.trackPageVisitData(getActivity(),param);
        }
        db = new MagazineDatabase(getActivity());
        if (!db.getDatabase().isOpen()) {
            db.open();
        }
        constructEmailPreferences();
        // Created once per view and reused on every click, so keys put by an earlier click stay in
        // the map.
        final HashMap<String, String> params = new HashMap<>();

        btnSubmitEmailPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each stored answer needs a non-null id and a non-empty answer; the first bad one
                // shows a toast and stops the loop. Example: answers (1,"yes") then (2,"") put key
                // 1, then fail on 2, so nothing is sent, but key 1 stays in params.
                boolean isSuccess = false;
                if(emailPreferenceAnswerList.size() > 0){
                    for (EmailPreferenceAnswer emailPreferenceAnswer : emailPreferenceAnswerList) {
                            if(emailPreferenceAnswer.getId() != null && emailPreferenceAnswer.getAnswer() != null && !emailPreferenceAnswer.getAnswer().equalsIgnoreCase("")){
                                params.put(emailPreferenceAnswer.getId(), emailPreferenceAnswer.getAnswer());
                                isSuccess = true;
                            }else{
                                isSuccess = false;
                                Toast.makeText(getActivity(),R.string.empty_validation,Toast.LENGTH_SHORT).show();
                                break;
                            }
                    }
                }else{
                  Toast.makeText(getActivity(),R.string.empty_validation,Toast.LENGTH_SHORT).show();
                }

                // Submits only when the list was non-empty and the loop finished without hitting
                // an invalid answer.
                if(isSuccess){
                    submitEmailPreferences(params);
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        iEmailPreferenceDialog = null;
        super.onDetach();
    }

    /**
     * Called from both network callbacks, so the user is stored whether or not the server accepted
     * the preferences.
     */
    private void saveUSRRecord() {
        try {
            String uid = StringUtils.nullToDefault(userNew.getUserId(), "");
            String sid = StringUtils.nullToDefault(userNew.getUuid(), "");
            String libraryId = StringUtils.nullToDefault(userNew.getLibraryId(), "");
            String email = StringUtils.nullToDefault(userNew.getEmail(), "");
            // When uid is "-1", "-2", "0" or "-3" nothing is stored, the host is not notified and
            // the dialog stays open.
            if (!uid.equals("-1") && !uid.equals("-2") && !uid.equals("0") && !uid.equals("-3")) {
                // The token is written with commit(), which saves it synchronously, before the
                // user row is built.
                if(userNew != null && userNew.getToken() != null && !userNew.getToken().equalsIgnoreCase("")) {
                    SharedPreferences.Editor spe = getActivity().getSharedPreferences("usersync", Context.MODE_PRIVATE).edit();
                    spe.putString("MGZ_TKN", userNew.getToken());
                    spe.commit();
                }
                ContentValues cv = new ContentValues();
                cv.put("uuid", sid);
                cv.put("user_id", uid);
                cv.put("lib_usr_id", "" + libraryId);
                cv.put("is_fb_usr", "" + loginDetailsNew.getType());
                if (loginDetailsNew.getIs_fb().equalsIgnoreCase("2")) {
                    cv.put("usr_f_name", "" + StringUtils.decode(loginDetailsNew.getName()));
                } else {
                    cv.put("usr_f_name", "" + loginDetailsNew.getName());
                }
                cv.put("usr_f_name", "" + loginDetailsNew.getName());
                cv.put("usr_email", "" + email);
                cv.put("usr_img", "" + loginDetailsNew.getUsr_img());
                cv.put("fb_graph_id", "" + loginDetailsNew.getFbGraphgId());
                cv.put("is_new_user", "0");
                cv.put("gender", "" + loginDetailsNew.getGender());
                cv.put("year", "" + loginDetailsNew.getYear());
                // The explicit null check keeps the column empty instead of the text "null" that
                // "" + null would give.
                if (userNew.getNickname() != null)
                    cv.put("nick_name", "" + userNew.getNickname());
                else
                    cv.put("nick_name", "");

                AnalyticsClient.setAppVersion(uid);

                AppPreferences.getInstance(getContext()).setGuestLogin(false);
                // These placeholder values are written after the guest flag is cleared (a signed-in
                // user, not a guest); the real ids go to the database through saveUserDetails.
                AppPreferences.getInstance(getContext()).putString("uid", "0");
                AppPreferences.getInstance(getContext()).putString("uuid", "0");
                AppPreferences.getInstance(getContext()).putString("email", "");
                AppPreferences.getInstance(getContext()).putString("isNewUser", "0");
                // The host is notified and the dialog closed only after this write, so the
                // activity sees the stored user when syncEmailPrefWithActivity runs.
                db.saveUserDetails(cv);
                // Null once onDetach has run, for example when the reply arrives after the
                // dialog's host is gone.
                if(iEmailPreferenceDialog != null){
                    iEmailPreferenceDialog.syncEmailPrefWithActivity();
                }
                evrorexProgress.dismiss();
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart because the dialog window exists by then; the width fills the screen
            // and the height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
        }
    }

    @Override
    public void updateEmailPreferences(List<EmailPreferenceAnswer> answers, int newIndex) {
        emailPreferenceAnswerList.clear();
        if(newIndex == answers.size()){
            emailPreferenceAnswerList.addAll(answers);
        }else{
          Toast.makeText(getActivity(),R.string.empty_validation,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds user and device fields to the map that already holds the answers, so an answer id equal
     * to one of these keys is overwritten.
     */
    private void submitEmailPreferences(HashMap<String, String> params) {
        try {
            // The spinner shown here is dismissed in the network callbacks.
            evrorexProgress.show();
            params.put("type", "6");
            params.put("uid", userNew.getUserId());
            params.put("cc", loginDetailsNew.getCountry_code());
            params.put("dev", "android");
            params.put("ctp", cleverTapId);
            // Joins manufacturer and model with a space, giving a "Maker Model" string.
            params.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
            params.put("isLib", "0");
            Log.v("Email Preference", "Email Preferences Params" + params);
            // Sends the default locale's language code, such as "fr", and "en" when that code is
            // empty.
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            if (lang == null || lang.equalsIgnoreCase("")) {
                lang = "en";
            }
            params.put("lang", lang);

            Call<Object> objectCall = ApiClient.servicesRoot().submitPreferences(params);
            // enqueue runs the request in the background, and Retrofit delivers these callbacks on
            // the Android main thread, where the dialog and views can be touched.
            objectCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response != null) {
                        Log.v("", "");
                        evrorexProgress.dismiss();
                        saveUSRRecord();
                    }else {
                        saveUSRRecord();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    t.printStackTrace();
                    evrorexProgress.dismiss();
                    saveUSRRecord();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
