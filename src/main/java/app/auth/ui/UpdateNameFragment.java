/*
 * Lets the signed-in user change their first name. The save button checks the input and the stored
 * user, then a background task posts the name with device details to the user-details service. On
 * success the name is written to the local database and the host is told to refresh. Views are
 * bound in onCreateView, while preferences, the database, the stored user and all click listeners
 * are set up in onActivityCreated, so saving depends on both having run. The host must implement
 * RefreshListener, which is cleared on detach.
 */
package app.auth.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import api.ApiClient;
import com.evrorex.edzter.utils.CryptoHelper;
import app.database.MagazineDatabase;
import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.R;
import com.evrorex.edzter.UpdateNameActivity;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.models.UserResponse;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * A simple {@link Fragment} subclass that lets the user update their first name.
 */
public class UpdateNameFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; the task's result handler checks it so a finished
     * task does not call a host that is gone.
     */
    private RefreshListener listener;
    private Values values;
    private AppPreferences session;
    private MagazineDatabase database;
    /**
     * Read from the local database in onActivityCreated and may be null; the save handler checks
     * it before any request is made.
     */
    private UserDetails user;
    private TextView contactText;
    private ProgressBar progressBar;
    private Button saveButton;
    private EditText nameInput;
    private ImageView backButton;
    private TextView headerText;

    public UpdateNameFragment() {
        // Required empty public constructor
    }

    /**
     * Runs on the thread pool executor, so the request runs alongside other AsyncTasks instead of
     * waiting in the default serial queue.
     */
    private void runUpdateTask(String firstName) {
        new UpdateNameFragment.UpdateNameTask(firstName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes only the first-name column through the database's saveUserDetails.
     */
    private void saveNameLocally(String firstName, String message) {
        ContentValues values = new ContentValues();
        values.put("usr_f_name", "" + firstName);
        database.saveUserDetails(values);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        values = Values.getInstance();
        session = AppPreferences.getInstance(getActivity());
        database = new MagazineDatabase(getActivity());


        // The database must be open before the stored user details can be read just below.
        if (!database.getDatabase().isOpen()) {
            database.open();
        }
        user = database.getUserDetails();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(), "Update Name - Save", "Update Name Page", "");
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!nameInput.getText().toString().isEmpty()) {
                        // A request needs a stored user whose id is neither null nor "0";
                        // otherwise a generic error toast is shown and nothing is sent.
                        if (user != null && user.getUserID() != null && !user.getUserID().equals("0")) {
                            progressBar.setVisibility(View.VISIBLE);
                            // The progress bar is shown before the task starts and hidden again in
                            // the task's onPostExecute.
                            runUpdateTask(nameInput.getText().toString().trim());
                        } else {
                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "" + getResources().getString(R.string.name_cannotbe_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        contactText.setText(Html.fromHtml("For institutional demo & enquiries,   <font color='#1253B5'>Click here</font>"));

        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(), "Update Name - Contact Us", "Update Name Page", "Contact Us Page");
                Intent i = new Intent(getActivity(), WebPageActivity.class);
                i.putExtra("url", "https://www.learning-app.example/contact-us?platform=android");
                startActivity(i);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(), "Update Name - back", "Update Name Page", "");
                if (listener != null) {
                    listener.onRefresh();
                }

            }
        });
        // When the host is UpdateNameActivity, the header and button get that screen's own
        // wording.
        if (listener instanceof UpdateNameActivity) {
            headerText.setText("Please Update Your Name");
            saveButton.setText("Save");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RefreshListener; any other host fails here with a
        // ClassCastException.
        listener = (RefreshListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.trackPageVisit(getContext(), "Update Name Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_name, container, false);
        contactText = (TextView) view.findViewById(R.id.txt_contact_us);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        saveButton = (Button) view.findViewById(R.id.save);
        nameInput = (EditText) view.findViewById(R.id.edit_name);
        backButton = (ImageView) view.findViewById(R.id.back);
        headerText = (TextView) view.findViewById(R.id.header);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }

    }

    @SuppressLint("StaticFieldLeak")
    class UpdateNameTask extends AsyncTask<Void, Void, UserResponse> {
        String firstName;
        public UpdateNameTask(String firstName) {
            this.firstName = firstName;
        }

        @Override
        protected UserResponse doInBackground(Void... loginDetailsArr) {
            return requestUpdate(loginDetailsArr);
        }

        /**
         * Gathers the app version, device id and device name, then sends the user id encrypted
         * with the key from Values, together with the first name, an empty last name and those
         * device details. The call is synchronous, which is allowed because this runs on the
         * background thread, and it uses the stored auth token. Any exception yields null, which
         * onPostExecute treats as a failure.
         */
        protected UserResponse requestUpdate(Void[] loginDetailsArr) {
            try {
                String country = Locale.getDefault().getLanguage();
                if (country != null && country.equalsIgnoreCase("")) {

                }
                // Stays empty if the package lookup fails, and that empty version is still sent.
                String versionName = "";
                try {
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The per-device ANDROID_ID is sent as the udid field.
                String udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                String deviceName = Build.MANUFACTURER + " " + Build.MODEL;

                HashMap<String, String> updateNameBody = new HashMap<>();
                updateNameBody.put("udid", udid);
                updateNameBody.put("os", "android");
                updateNameBody.put("uid", CryptoHelper.getInstance()
                        .encrypt(user.getUserID(), values.getEncryptionKey()));
                updateNameBody.put("fname", firstName);
                updateNameBody.put("lname", "");
                updateNameBody.put("device", deviceName);
                updateNameBody.put("appver", versionName);
                Call<UserResponse> UserResponseCall = ApiClient.edzterServices().updateUserDetails(session.getAuthToken(getActivity()), updateNameBody);
                return UserResponseCall.execute().body();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(UserResponse result) {
            super.onPostExecute(result);
            UpdateNameFragment.this.progressBar.setVisibility(View.GONE);
            if (result != null && result.getStatus() != null && result.getStatus().equalsIgnoreCase("Success")) {
                saveNameLocally(firstName, result.getMessage());
            } else if (listener != null) {
                // A refusal, no answer or a failed request: the user is told and stays here to try
                // again. A screen already left has no one to tell.
                Toast.makeText(getActivity(), "" + (result != null && result.getMessage() != null && !result.getMessage().isEmpty()
                        ? result.getMessage() : getResources().getString(R.string.some_thing_went_wrong)), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a saved name refreshes the host, which then leaves the name screen.
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

}
