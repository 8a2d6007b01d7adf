/*
 * Signs a user in or registers them against the backend, choosing one of five service calls from
 * the login details, and on success stores the account locally. setLoginParams must run before
 * execute, because the background step reads its inputs from the fields it sets rather than from
 * the execute arguments. doInBackground builds the call from device, app and preference data and
 * returns the parsed reply or null. onPostExecute then routes a valid account to saveUSRRecord or
 * to the email-preferences callback, or else logs a failure event and reports a message through
 * ILoginTask.
 */
package com.evrorex.edzter.login.tasks;

import app.database.MagazineDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import com.evrorex.edzter.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;

import app.analytics.AnalyticsClient;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

public class LoginTask extends AsyncTask<LoginDetailsNew, Void, UserNew> {

    /**
     * May be null; every callback site checks it first, so saving and tracking still run without a
     * listener.
     */
    private ILoginTask iLoginTask;
    private Context context;
    /**
     * Only its country code is read, in saveUSRRecord, to decide whether the mobile-exists flag is
     * stored.
     */
    private UserDetails userDetails;
    private String cleverTapId;
    private LoginDetailsNew loginDetails;
    private MagazineDatabase evrorexDBHelper;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Must be called before execute; doInBackground ignores its varargs and relies on loginDetails
     * and context set here.
     */
    public void setLoginParams(ILoginTask iLoginTask, Context context,MagazineDatabase evrorexDBHelper, UserDetails userDetails, LoginDetailsNew loginDetails, String cleverTapId) {
        this.iLoginTask = iLoginTask;
        this.context = context;
        this.userDetails = userDetails;
        this.loginDetails = loginDetails;
        this.cleverTapId = cleverTapId;
        this.evrorexDBHelper = evrorexDBHelper;
    }

    @Override
    protected UserNew doInBackground(LoginDetailsNew... params) {
        ApiServices apiServices = ApiClient.getApiServices();
        UserNew result = null;
        try {
            // Locale.getLanguage returns an empty string when the default locale has no language,
            // so the service then gets en.
            String lang = Locale.getDefault().getLanguage();
            if (lang == null || lang.equalsIgnoreCase("")) {
                lang = "en";
            }
            // The stored uid is sent, encoded, only while isNewUser is 1; otherwise an empty
            // string is encoded and sent.
            String uid = "";
            if (AppPreferences.getInstance(context).getString("isNewUser").equals("1")) {
                uid = AppPreferences.getInstance(context).getString("uid");
            }

            SharedPreferences sp_ref = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
            String referrer = "";
            if (sp_ref != null) {
                referrer = sp_ref.getString("referrer", "");
            }

            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String reg_id = AppPreferences.getInstance(context).getStringOrDefault("reg_id", "0");
            Call<UserNew> loginCall;
            // Branch order decides the call: type 0 is checked before the is_fb flag, and is_fb
            // before types 4 and 5. For example, details with type 4 and is_fb 1 go to
            // getFBUserVerify, not createAccount. Any other combination leaves loginCall null, so
            // execute throws, the catch logs it, and the task returns null.
            if (loginDetails.getType().equalsIgnoreCase("0")) {
                // Only this branch trims the email before sending it.
                loginCall = apiServices.getUserVerify(loginDetails.getEmail().trim(), loginDetails.getOtp(), loginDetails.getCountry_code(), version, "", loginDetails.getDev(), loginDetails.getType(), StringUtils.encode(uid), deviceId, reg_id, cleverTapId, referrer, "0", Build.MANUFACTURER + " " + Build.MODEL, lang);
            } else if (loginDetails.getIs_fb().equalsIgnoreCase("1")) {
                loginCall = apiServices.getFBUserVerify(loginDetails.getEmail(), loginDetails.getName(), loginDetails.getIs_fb(), deviceId, reg_id, loginDetails.getAccessToken(), loginDetails.getDev(), loginDetails.getFb_id(), loginDetails.getCountry_code(), loginDetails.getDob(), loginDetails.getGender(), version, "", StringUtils.encode(uid), cleverTapId, referrer, "0", Build.MANUFACTURER + " " + Build.MODEL, lang);
            } else if (loginDetails.getIs_fb().equalsIgnoreCase("2")) {
                loginCall = apiServices.getTwitterUserVerify(loginDetails.getEmail(), loginDetails.getFb_id(), loginDetails.getName(), loginDetails.getIs_fb(), loginDetails.getAccessToken(), loginDetails.getDev(), cleverTapId, deviceId, reg_id, loginDetails.getCountry_code(), version, "", StringUtils.encode(uid), referrer, "0", Build.MANUFACTURER + " " + Build.MODEL, lang);
            } else if (loginDetails.getType().equalsIgnoreCase("4")) {
                loginCall = apiServices.createAccount(version, "", loginDetails.getCountry_code(), loginDetails.getDev(), loginDetails.getEmail(), loginDetails.getName(), loginDetails.getPassword(), reg_id, loginDetails.getType(), deviceId, StringUtils.encode(uid), cleverTapId, referrer, "0", Build.MANUFACTURER + " " + Build.MODEL, lang);
            } else if (loginDetails.getType().equalsIgnoreCase("5")) {
                loginCall = apiServices.signInWithPassword(loginDetails.getEmail(), loginDetails.getPassword(), loginDetails.getType(), deviceId, reg_id, loginDetails.getDev(), loginDetails.getCountry_code(), version, "", StringUtils.encode(uid), cleverTapId, referrer, "0", Build.MANUFACTURER + " " + Build.MODEL, lang);
            } else {
                loginCall = null;
            }
            // With Retrofit, execute runs synchronously on this background thread, and body
            // returns null for a non-2xx response, which onPostExecute treats like a network
            // failure.
            Response<UserNew> response = loginCall.execute();
            result = response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(UserNew result) {
        super.onPostExecute(result);
        try {
            String type = "";
            // A reply counts as accepted only with status 1 and a non-null user id; anything else,
            // including a null result, takes the failure path below.
            if (result != null && result.getStatus().equalsIgnoreCase("1") && result.getUserId() != null) {
                String uid = StringUtils.defaultIfNull(result.getUserId(), "");
                // Credentials are saved as soon as the reply is accepted, before the id and
                // publisher checks below, so they are stored even when the login is then reported
                // as invalid.
                AppPreferences.getInstance(context).saveCredentials(StringUtils.escape(loginDetails.getEmail()), StringUtils.escape(loginDetails.getPassword()));
                // User ids -1, -2, -3 and 0, and accounts flagged as publishers, are all reported
                // as Invalid Credentials.
                if (!uid.equals("-1") && !uid.equals("-2") && !uid.equals("0") && !uid.equals("-3") && !result.getIs_publisher().equalsIgnoreCase("1")) {
                    // A new registration (type 4) whose reply has isConsert 1 goes to
                    // showEmailPreferences with the details and reply; saveUSRRecord is not called
                    // on this path.
                    if (loginDetails.getType().equalsIgnoreCase("4") && result.getIsConsert() != null && result.getIsConsert().equalsIgnoreCase("1")) {
                        if (iLoginTask != null) {
                            iLoginTask.showEmailPreferences(loginDetails, result);
                        }
                    } else {
                        saveUSRRecord(loginDetails, result, uid);
                    }
                } else {
                    if (iLoginTask != null) {
                        iLoginTask.onLoginTaskFailed("Invalid Credentials");
                    }
                }
            } else {
                // Builds the analytics Type label with the same check order as doInBackground;
                // type 6 shares the password label with type 5, and a combination matching none
                // leaves the label empty.
                if (loginDetails.getType().equalsIgnoreCase("0")) {
                    type = "OTP";
                } else if (loginDetails.getIs_fb().equals("1")) {
                    type = "Facebook";
                } else if (loginDetails.getIs_fb().equals("2")) {
                    type = "Twitter";
                } else if (loginDetails.getType().equalsIgnoreCase("4")) {
                    type = "Registration";
                } else if (loginDetails.getType().equalsIgnoreCase("5") || loginDetails.getType().equalsIgnoreCase("6")) {
                    type = "LoginWithPassword";
                }

                // Registration failures are tracked as register events with a fixed Registration
                // type; all others as login events with the label above.
                if (loginDetails.getType().equalsIgnoreCase("4")) {
                    HashMap<String, Object> register_attributes = new HashMap<>();
                    register_attributes.put("OS", "Android");
                    register_attributes.put("Action", "Failure");
                    register_attributes.put("Type", "Registration");
                    // The server reason is used when present and non-empty, otherwise a fixed
                    // connectivity message, so a null result is logged as a connection problem.
                    if (result != null && result.getReason() != null && !result.getReason().equalsIgnoreCase("")) {
                        register_attributes.put("Error", result.getReason());
                    } else {
                        register_attributes.put("Error", "Please Check Your Internet Connection");
                    }

                    AppUtils.trackRegister(context,register_attributes);
                } else {
                    HashMap<String, Object> login_attributes = new HashMap<>();
                    login_attributes.put("OS", "Android");
                    login_attributes.put("Action", "Failure");
                    login_attributes.put("Type", type);
                    if (result != null && result.getReason() != null && !result.getReason().equalsIgnoreCase("")) {
                        login_attributes.put("Error", result.getReason());
                    } else {
                        login_attributes.put("Error", "Please Check Your Internet Connection");
                    }
                    AppUtils.trackLogin(context, login_attributes, "");
                }
                // The caller gets the same choice: the server reason, or the app's no_internet
                // string resource.
                if (result != null && result.getReason() != null && !result.getReason().equalsIgnoreCase("")) {
                    if (iLoginTask != null) {
                        iLoginTask.onLoginTaskFailed(result.getReason());
                    }
                } else {
                    if (iLoginTask != null) {
                        iLoginTask.onLoginTaskFailed(context.getResources().getString(R.string.no_internet));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in this method is only logged, and the caller then receives no
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * Writes the accepted account to the local database and preferences, records the success
     * event, then calls onLoginTaskSuccess with false for types 4 and 6 and true otherwise. userId
     * is the id already checked by onPostExecute.
     */
    private void saveUSRRecord(LoginDetailsNew details, UserNew result, String userId) {
        try {
            String type = "";
            if (details != null) {
                // A non-empty token is written to the usersync preferences with commit, which
                // completes synchronously before the database row is built.
                if (!(result.getToken() == null) && !result.getToken().equalsIgnoreCase("")) {

                    SharedPreferences mPrefs = context.getSharedPreferences("usersync", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("MGZ_TKN", result.getToken());
                    editor.commit();
                }

                String uuid = StringUtils.defaultIfNull(result.getUuid(), "");
                String lib_usr_id = StringUtils.defaultIfNull(result.getLibraryId(), "");
                String email = StringUtils.defaultIfNull(result.getEmail(), "");

                if (!userId.equals("-1") && !userId.equals("-2") && !userId.equals("0") && !userId.equals("-3")) {
                    ContentValues values = new ContentValues();
                    values.put("uuid", uuid);
                    values.put("user_id", userId);
                    // Values are concatenated onto an empty string, so a null getter result is
                    // stored as the text null rather than left out.
                    values.put("is_publisher", "" + result.getIs_publisher());
                    values.put("lib_usr_id", "" + lib_usr_id);
                    // is_fb_usr stores the login type, not the is_fb flag.
                    values.put("is_fb_usr", "" + details.getType());
                    // Only names from the is_fb 2 flow are escaped before storage.
                    if (details.getIs_fb().equalsIgnoreCase("2")) {
                        values.put("usr_f_name", "" + StringUtils.escape(details.getName()));
                    } else {
                        values.put("usr_f_name", "" + details.getName());
                    }
                    values.put("usr_email", "" + email);
                    values.put("usr_img", "" + details.getUsr_img());
                    values.put("fb_graph_id", "" + details.getFbGraphgId());
                    values.put("is_new_user", "0");
                    values.put("gender", "" + details.getGender());
                    values.put("year", "" + details.getYear());
                    if (result.getNickname() != null) {
                        values.put("nick_name", "" + result.getNickname());
                    } else {
                        values.put("nick_name", "");
                    }
                    String ageRating = result.getAgeRating();
                    String ageBlock = result.getAgeBlocked();

                    if (ageRating == null) {
                        ageRating = "";
                    }

                    if (ageBlock == null) {
                        ageBlock = "";
                    }
                    // An age rating is applied only when it is set, not 0 or -1, and strictly
                    // below referrer_age_rating (default 8). For example, rating 5 with the
                    // default gives 8 >= 5 and 5 < 8, so age_rating, parental_age 5 and the
                    // parental-control flag are stored; rating 8 passes the outer check but fails
                    // the inner one; rating 12 fails both. A non-numeric value makes
                    // Integer.valueOf throw, and the catch below ends the method before the
                    // database save and any callback.
                    if (!ageRating.isEmpty() && !ageRating.equals("0") && !ageRating.equals("-1")) {
                        String referrerAgeRating = AppPreferences.getInstance(context).getStringOrDefault("referrer_age_rating", "8");
                        if (referrerAgeRating == null || Integer.valueOf(referrerAgeRating) >= Integer.valueOf(ageRating)) {
                            if (referrerAgeRating != null && Integer.valueOf(ageRating) < Integer.valueOf(referrerAgeRating)) {
                                values.put("age_rating", ageRating);

                                AppPreferences.getInstance(context).putString("parental_age", ageRating);
                                AppPreferences.getInstance(context).putBoolean("selected_parental_control", true);
                            }
                        }
                    }

                    // An empty or -1 age_block is left out of the row.
                    if (!ageBlock.isEmpty() && !ageBlock.equals("-1")) {
                        values.put("age_block", ageBlock);
                    }
                    // Clears the stored uid, uuid and email and sets isNewUser to 0, so
                    // doInBackground sends an empty uid on the next attempt.
                    AppPreferences.getInstance(context).putString("uid", "0");
                    AppPreferences.getInstance(context).putString("uuid","0");
                    AppPreferences.getInstance(context).putString("email","");
                    AppPreferences.getInstance(context).putString("isNewUser","0");
                    evrorexDBHelper.saveUserDetails(values);
                    AnalyticsClient.setAppVersion(userId);
                    AppPreferences.getInstance(context).setGuestLogin(false);

                    // userDetails must be set here; only users whose country code is IN get the
                    // isMobExists value stored.
                    if(userDetails.getCountry_Code().equals("IN")) {
                        AppPreferences.getInstance(context).putString("isMobExists",result.getIsMobExist());
                    }
                    // The success label checks getType for 1 and 2, where the failure path checks
                    // is_fb; registrations are reported with Type Email.
                    if (details.getType().equalsIgnoreCase("0"))
                        type = "OTP";
                    else if (details.getType().equals("1"))
                        type = "Facebook";
                    else if (details.getType().equals("2"))
                        type = "Twitter";
                    else if (details.getType().equalsIgnoreCase("4"))
                        type = "Registration";
                    else if (details.getType().equalsIgnoreCase("5") || details.getType().equalsIgnoreCase("6"))
                        type = "LoginWithPassword";

                    if (type.equalsIgnoreCase("Registration")) {
                        HashMap<String, Object> signup_attributes = new HashMap<>();
                        signup_attributes.put("OS", "Android");
                        signup_attributes.put("Action", "Success");
                        signup_attributes.put("Type", "Email");
                        AppUtils.trackRegister(context,signup_attributes);
                    } else {
                        HashMap<String, Object> login_attributes = new HashMap<>();
                        login_attributes.put("OS", "Android");
                        login_attributes.put("Action", "Success");
                        login_attributes.put("Type", type);

                        AppUtils.trackLogin(context, login_attributes, userId);
                    }

                    AppUtils.updateCleverTapProfile(context,userId);

                    // Types 4 and 6 report false and all other types true; what the flag means is
                    // left to the ILoginTask implementation.
                    if (details.getType().equalsIgnoreCase("4") || details.getType().equalsIgnoreCase("6")) {
                        if (iLoginTask != null) {
                            iLoginTask.onLoginTaskSuccess(false);
                        }
                    } else {
                        if (iLoginTask != null) {
                            iLoginTask.onLoginTaskSuccess(true);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the caller; each method is invoked on the main thread from onPostExecute or
     * from saveUSRRecord, which onPostExecute calls.
     */
    public interface ILoginTask {
        void showEmailPreferences(LoginDetailsNew bean, UserNew result);

        void onLoginTaskSuccess(boolean status);

        void onLoginTaskFailed(String message);
    }
}
