/*
 * Shows a list of stores fetched from the store service, lets the user pick one, saves the choice
 * and reports it to a listener. onCreate opens the local database and shows a loading dialog.
 * onCreateView then either starts storeTask, which loads and sorts the stores and pre-checks the
 * one already saved for the user, or shows a no-internet message. A row tap copies the store's id,
 * country code and name into shared fields. confirmSelection writes those fields through
 * saveSelection, then runs checkNewsAvailability, which sets a "news" preference flag from a
 * cached or downloaded country list before onStoreSaved notifies the listener. Inside
 * UserChoiceActivity a tap confirms at once and the button is hidden; in other hosts the button
 * confirms.
 */
package app.news;

import api.ApiBase;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SettingsActivity;
import com.evrorex.edzter.UserChoiceActivity;
import com.evrorex.edzter.common.models.Stores;
import com.evrorex.edzter.task.BackgroundTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.views.SpinnerDialog;
import app.database.MagazineDatabase;
import api.ApiClient;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CountryFragment extends Fragment {

    private Context context;
    /**
     * Starts empty so storeTask knows it must fetch; it is replaced by the sorted service result,
     * and the adapter reads it by position.
     */
    private ArrayList<Stores> stores = new ArrayList<>();
    private MagazineDatabase session;
    private SpinnerDialog loadingDialog;
    private LinearLayout coordinatorLayout;
    private ListView storeList;
    private LayoutInflater inflater;
    private StoreAdapter adapter;
    private LinearLayout storeContainer;
    private AppCompatButton confirmButton;
    /**
     * These fields and storeId hold the current pick; they are filled by a row tap or by the
     * pre-check in storeTask, and confirmSelection and saveSelection read them.
     */
    private String storeName = "", countryCode = "";
    private String storeId = "";
    /**
     * Holds the last store examined by the pre-check loop in storeTask.
     */
    private Stores selectedStore;
    /**
     * Set through setListener; it stays null if no host sets it, and every call site checks for
     * that.
     */
    private StoreChangeListener listener;

    /**
     * Must run after onCreateView has found storeList and confirmButton, since both are
     * dereferenced here.
     */
    private void bindListeners() {
        storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics event is sent only when the host is SettingsActivity.
                if (getActivity() instanceof SettingsActivity) {
                    HashMap<String, Object> settingsSPCountryClick = new HashMap<String, Object>();
                    settingsSPCountryClick.put("OS", "Android");
                    settingsSPCountryClick.put("Type", "Country Page");
                    settingsSPCountryClick.put("Action", "SP - Country Change");
                    settingsSPCountryClick.put("Page", "Settings Page");
                    AppUtils.trackAppClickEvent(context, settingsSPCountryClick);
                }
                // The position indexes stores directly because the adapter's getCount and getView
                // read the same list.
                countryCode = stores.get(position).getCountry_code();
                storeId = stores.get(position).getStore_id();
                storeName = stores.get(position).getStore_name();
                // In UserChoiceActivity the confirm button is hidden, so a tap confirms
                // immediately; elsewhere the user must press the button.
                if (getActivity() instanceof UserChoiceActivity) {
                    confirmSelection();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }


    /**
     * Loads the stores off the main thread, then binds the adapter and pre-checks the saved store
     * on the main thread.
     */
    private void storeTask() {
        new AsyncTask<Void, Void, Void>() {
            @SuppressWarnings("unchecked")
            @Override
            protected Void doInBackground(Void... v) {
                // The service is called only when the list is empty, so a fragment whose list is
                // already loaded skips the network but still shows and dismisses the dialog.
                if ((stores == null || stores.size() == 0)) {
                    try {
                        // API call
                        Call<List<Stores>> call = ApiClient.magServicesProd().getStores();
                        Response<List<Stores>> response = call.execute();
                        List<Stores> storeResponse = response.body();
                        if (storeResponse != null && storeResponse.size() > 0) {
                            // Sorting uses the natural ordering of Stores.
                            Collections.sort(storeResponse);
                            // The list is replaced only for a non-empty body; on failure or an
                            // empty body stores stays empty and storeContainer stays hidden.
                            stores = (ArrayList<Stores>) storeResponse;
                        }

                    } catch (Exception e) {
                        // The exception is logged and reported, and onPostExecute still runs with
                        // whatever list exists.
                        e.printStackTrace();
                        CrashReporter.recordException2(e);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // The adapter is created only after the fetch, so getCount sees the final list.
                adapter = new StoreAdapter();
                storeList.setAdapter(adapter);

                if (stores != null && stores.size() > 0) {
                    for (int i = 0; i < stores.size(); i++) {
                        selectedStore = stores.get(i);
                        // The match is case-insensitive, so a saved id "us01" matches a store
                        // "US01". The match also fills the pick fields, so pressing confirm
                        // without a tap resubmits the saved store, and confirmSelection answers
                        // with the already-selected message.
                        if (selectedStore.getStore_id().equalsIgnoreCase(session.getUserDetails().getStoreID())) {
                            storeList.setSelected(true);
                            storeList.setSelection(i);
                            storeList.setItemChecked(i, true);
                            adapter.notifyDataSetChanged();

                            countryCode = selectedStore.getCountry_code();
                            storeId = selectedStore.getStore_id();
                            storeName = selectedStore.getStore_name();
                            break;
                        }
                    }
                }

                // The dialog is dismissed only while the fragment is still attached to an
                // activity.
                if (getActivity() != null && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The list container is revealed only when there is data to show.
                if (stores != null && stores.size() > 0) {
                    storeContainer.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before the background work starts.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores in the preferences whether news is available for the given store,
     * loading the list of news countries first if it is not cached yet.
     *
     * @param storeId the selected store id
     */
    private void checkNewsAvailability(final String storeId) {
        try {
            // The cached text is expected to be a JSON object with a "stores" array whose first
            // element is an object keyed by store id.
            String newsCountries = AppPreferences.of(getActivity()).getString("getnewscountries");
            // Each non-matching key writes 0 until a match writes 1 and stops, so the flag ends at
            // 1 only if some key equals storeId. For example, keys "a","b" with storeId "b" write
            // 0 and then 1. An object with no keys writes nothing and leaves the previous flag.
            if (!newsCountries.isEmpty()) {
                JSONObject newsObj = new JSONObject(newsCountries);
                JSONArray storesArray = newsObj.getJSONArray("stores");
                JSONObject store = (JSONObject) storesArray.get(0);
                Iterator<?> storeKeys = store.keys();
                while (storeKeys.hasNext()) {
                    String key = storeKeys.next().toString();
                    if (storeId.equals(key)) {
                        AppPreferences.of(getActivity()).putInt("news", 1);
                        break;
                    } else {
                        AppPreferences.of(getActivity()).putInt("news", 0);
                    }
                }
                // On the cached path onStoreSaved runs synchronously; on the download path it runs
                // after the background work completes.
                onStoreSaved();
                return;
            } else {
                // Without a cache, the list is downloaded in a BackgroundTask. storeId is passed
                // as params[0], and the result flows through onCountriesLoaded to onStoreSaved.
                new BackgroundTask("isNewsAvailable") {

                    @Override
                    public Object doInBackground(Object[] params) {
                        return fetchCountries((String[]) params);
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        onCountriesLoaded((Void) result);
                    }

                    public Void fetchCountries(String... params) {
                        try {
                            URL url = new URL(ApiBase.url("http://live.example/webservices/getCountries.php"));
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                            // Each of the read and connect timeouts is 30 seconds.
                            urlConnection.setReadTimeout(30000);
                            urlConnection.setConnectTimeout(30000);
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setDoInput(true);
                            urlConnection.connect();
                            Reader reader;
                            // The response is read in chunks of up to 500 characters until the
                            // stream ends, and surrounding whitespace is trimmed.
                            int len = 500;
                            reader = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
                            char[] buffer = new char[len];
                            StringBuilder countriesBuilder = new StringBuilder();
                            int count;
                            // The reader fills up to 500 characters per read, and only the count
                            // actually read is appended.
                            while ((count = reader.read(buffer)) != -1) {
                                countriesBuilder.append(buffer, 0, count);
                            }
                            reader.close();
                            String countriesArray = countriesBuilder.toString().trim();
                            // The raw text is cached before parsing. If it is not valid JSON, the
                            // next call's cached path throws, and the outer catch blanks the cache
                            // so that a later confirm downloads the list again.
                            AppPreferences.of(getActivity()).putString("getnewscountries", countriesArray);
                            JSONObject newsObj = new JSONObject(countriesArray);

                            JSONArray storesArray = newsObj.getJSONArray("stores");
                            JSONObject store = (JSONObject) storesArray.get(0);
                            Iterator<?> storeKeys = store.keys();
                            while (storeKeys.hasNext()) {
                                String key = storeKeys.next().toString();
                                // Uses the same flag rule as the cached path, but returns on the
                                // first match.
                                if (params[0].equals(key)) {
                                    AppPreferences.of(getActivity()).putInt("news", 1);
                                    return null;
                                } else {
                                    AppPreferences.of(getActivity()).putInt("news", 0);
                                }
                            }
                            return null;
                        } catch (Exception e) {
                            // Errors are only printed, and null is returned. onStoreSaved still
                            // runs through onPostExecute, and the news flag keeps its previous
                            // value.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    public void onCountriesLoaded(Void s) {
                        super.onPostExecute(s);
                        onStoreSaved();
                    }

                }.execute(new String[]{storeId});
            }
        } catch (Exception e) {
            // Any parse failure on the cached path clears the cache and still completes the save,
            // so the listener is notified either way.
            e.printStackTrace();
            AppPreferences.of(getActivity()).putString("getnewscountries", "");
            onStoreSaved();
        }
    }

    /**
     * Marks a store as chosen, sets "home_banner_update_time" to zero, and closes the dialog that
     * saveSelection showed. The listener receives the storeId field, not the argument given to
     * checkNewsAvailability.
     */
    private void onStoreSaved() {
        AppPreferences.of(getActivity()).putInt("store", 1);
        AppPreferences.of(getActivity()).putLong("home_banner_update_time", 0);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (listener != null) {
            listener.onStoreSelected(this.storeId);
        }
    }

    /**
     * Takes no arguments; the host must call setListener separately to receive selections.
     */
    public static CountryFragment newInstance() {
        return new CountryFragment();
    }

    private void showSnackbar(String message) {
        // Snackbar needs coordinatorLayout, so it works only after onCreateView; the empty action
        // handler leaves Snackbar's default dismiss on click.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "" + message, Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.ok_small), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        // Changing message text color
        View sbView = snackbar.getView();
        // The message view is looked up by the Material library's own id so that its gravity and
        // color can be restyled.
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database session opened here is used later by storeTask and confirmSelection.
        this.context = getActivity();
        this.inflater = LayoutInflater.from(context);
        session = new MagazineDatabase(context);
        session.open();
        loadingDialog = new SpinnerDialog(context, false);
        // The dialog is shown at once, so the spinner covers view creation and the store fetch
        // until onPostExecute or the offline branch dismisses it.
        loadingDialog.show();
        loadingDialog.setCancelable(false);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_store, null);

        coordinatorLayout = (LinearLayout) rootView.findViewById(R.id.coordinateLayout);
        storeContainer = (LinearLayout) rootView.findViewById(R.id.storeContainer);
        storeList = (ListView) rootView.findViewById(R.id.country_list);
        confirmButton = (AppCompatButton) rootView.findViewById(R.id.btnLocSubmit);

        // Connectivity decides the layout: online hosts get a title variant and the fetch, while
        // offline hosts get only the no-internet text with the button hidden.
        if (AppUtils.isNetworkAvailable(context)) {
            if (getActivity() instanceof UserChoiceActivity) {
                confirmButton.setVisibility(View.GONE);
                rootView.findViewById(R.id.txt_title).setVisibility(View.GONE);
                rootView.findViewById(R.id.line).setVisibility(View.GONE);
                rootView.findViewById(R.id.txt_title_user_choice).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.titleDivider).setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.txt_title).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.line).setVisibility(View.GONE);
                rootView.findViewById(R.id.txt_title_user_choice).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.txt_no_internet).setVisibility(View.GONE);

            // The fetch starts only when the network is available.
            storeTask();
        } else {
            rootView.findViewById(R.id.txt_no_internet).setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        // Listeners are bound in both branches.
        bindListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void confirmSelection() {
        // Without network, nothing is saved and only a snackbar appears.
        if (AppUtils.isNetworkAvailable(context)) {
            if (storeId == null) {
                showSnackbar(getResources().getString(R.string.something_went_worng));
            } else {
                // With no saved store, any pick is saved, even an empty one. With a saved store,
                // the pick is saved only if it is non-empty and differs from the saved store
                // ignoring case. For example, saved "US01" with pick "us01" is not saved.
                if (session.getUserDetails().getStoreID() == null) {
                    saveSelection();
                    checkNewsAvailability(storeId);
                } else if (!storeId.equalsIgnoreCase("")
                        && !session.getUserDetails().getStoreID().equalsIgnoreCase(storeId)) {
                    saveSelection();
                    checkNewsAvailability(storeId);
                } else if (getActivity() instanceof UserChoiceActivity) {
                    if (listener != null) {
                        listener.onStoreSelected(storeId);
                    }
                } else {
                    showSnackbar(getResources().getString(R.string.you_have_already_selected));
                }
            }
        } else {
            showSnackbar(getResources().getString(R.string.please_check_your_internet));
        }
    }

    /**
     * Shows the dialog that onStoreSaved later dismisses, writes store_id and country_code through
     * the session, and reports the change to analytics.
     */
    protected void saveSelection() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(false);
        ContentValues values = new ContentValues();
        values.put("store_id", storeId);
        values.put("country_code", countryCode);
        session.saveUserDetails(values);

        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("New Store Name", storeName);
        eventProperties.put("New Store ID", storeId);
        eventProperties.put("OS", "Android");

        AppUtils.trackStoreChanged(getContext(), eventProperties);
        // The location-changed snackbar is skipped in UserChoiceActivity, where the listener takes
        // over.
        if (!(getActivity() instanceof UserChoiceActivity)) {
            showSnackbar(getResources().getString(R.string.loaction_changed));
        }
    }

    public void setListener(StoreChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Caches each row's CheckedTextView so recycled rows skip findViewById.
     */
    public static class StoreViewHolder {
        private CheckedTextView checkedTextView;
    }

    public interface StoreChangeListener {
        void onStoreSelected(String storeId);
    }

    /**
     * An inner class, so it reads the fragment's current stores and inflater directly.
     */
    public class StoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Stores object, so callers index stores
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            StoreViewHolder holder = null;

            // A new row is inflated and tinted only when there is no view to recycle; a recycled
            // row reuses the holder stored in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.store_content, null);
                holder = new StoreViewHolder();
                holder.checkedTextView = (CheckedTextView) view.findViewById(R.id.countryName);
                int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                };

                // Both states get the same color, so the check mark tint does not change with
                // selection.
                int[] colors = new int[]{
                        ContextCompat.getColor(getActivity(), R.color.magazineColor),
                        ContextCompat.getColor(getActivity(), R.color.magazineColor)
                };

                ColorStateList myColorStateList = new ColorStateList(states, colors);
                holder.checkedTextView.setCheckMarkTintList(myColorStateList);
                view.setTag(holder);
            } else {
                holder = (StoreViewHolder) view.getTag();
            }

            // String concatenation turns the store name into text even when it is null.
            holder.checkedTextView.setText("" + stores.get(position).getStore_name());
            return view;
        }

    }

}
