/*
 * Shows the signed-in user's favourite magazines from the local database in a searchable grid, or
 * a login prompt when no user ID is stored. onAttach keeps the context, onCreate opens the
 * database, and onCreateView binds the views before calling refreshFavourites, setupSearchView and
 * setupLoginButton in that order. refreshFavourites dims the grid, waits one second, loads the
 * favourites into allPurchases and adapterItems, then builds the grid and fades it back in. Typing
 * in the search box goes through onQueryTextChange to filterPurchases, which swaps the adapter's
 * items, and an empty query restores allPurchases.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CollectionAdapter;
import app.database.MagazineDatabase;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.views.RefreshCallbacks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The hosting activity must implement RefreshCallbacks, because onCreate casts the attached
 * context to it and a ClassCastException is thrown otherwise.
 */
public class FavouriteFragment extends Fragment implements SearchView.OnQueryTextListener {
    private RecyclerView recyclerView;

    private LinearLayout favouriteContainer;
    private LinearLayout loginLayout;
    private LinearLayout nothingFoundLayout;
    private LinearLayout searchLayout;
    private FrameLayout animateLayout;
    private MagazineDatabase dbHelper;
    private RefreshCallbacks host;
    private String screenType;
    private TextView loginDescText;
    private Button loginButton;
    private Context context;
    private CollectionAdapter adapter;
    private UserDetails userDetails;
    private SearchView searchView;
    /**
     * Full favourites list from the database, replaced on each refresh; it is the source for
     * filtering and for restoring the grid when the query is emptied.
     */
    private List<Purchases> allPurchases = new ArrayList<>();
    /**
     * List handed to CollectionAdapter when it is first created; refreshes append to it and then
     * rely on notifyDataSetChanged.
     */
    private List<Purchases> adapterItems = new ArrayList<>();
    private SwitchCompat autoDownloadSwitch;
    private RelativeLayout autoDownloadLayout;

    public FavouriteFragment() {
        // Required empty public constructor
    }
    private boolean loaded= false;
    /**
     * Public entry that reruns setupGrid so callers outside the fragment can rebuild the layout
     * manager and refresh the adapter.
     */
    public void reloadGrid(){
        setupGrid();
    }
    /**
     * Picks the column count from the current orientation: portrait gives 2 columns, and landscape
     * or any other value gives 3. A new GridLayoutManager is set on every call.
     */
    private void setupGrid() {
        // This can run from the delayed Handler after the fragment is detached, so it stops here
        // rather than touching views without a host.
        if (!isAdded()) return;
        int orientation = context.getResources().getConfiguration().orientation;
        GridLayoutManager gridLayoutManager;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            gridLayoutManager = new GridLayoutManager(context, 2);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        // Set the adapter with the new item list
        if (adapter == null) {
            // The adapter is created only on the first call; later calls keep the same instance
            // and just notify it of changes.
            adapter = new CollectionAdapter(getActivity(), adapterItems);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // Function to fade in one view and hide another over the animation duration
    private void fadeInAndHide(View viewToShow, View viewToHide) {
        // getResources throws IllegalStateException on a detached fragment, and this is reached
        // from the delayed refresh, so it returns early instead.
        if (!isAdded()) return;
        // Fade the first view in
        viewToShow.animate()
                .alpha(1.0f) // Fade to fully opaque
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)) // Set the duration using resources
                .setListener(null);

        // Start fading out the second view
        viewToHide.animate()
                .alpha(0.0f) // Fade to fully transparent
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)) // Set the duration using resources
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the hidden view gets GONE, and only once its fade ends, so it stays
                        // laid out during the animation; the shown view's visibility is left as it
                        // is.
                        viewToHide.setVisibility(View.GONE); // Hide the view after fading out
                    }
                });
    }
    /**
     * Dims the first view to 30% and fades the second to full opacity using the short animation
     * time; the second view's visibility becomes VISIBLE only in the end listener, after its alpha
     * animation completes.
     */
    private void fadeOutAndShow(View viewToDim, View viewToShow) {
        // Dim the current view to 30% opacity
        viewToDim.animate()
                .alpha(0.3f) // Fade to 30% opacity
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)) // Set the duration using resources
                .setListener(null);

        // Show and fade in the new view
        viewToShow.animate()
                .alpha(1.0f) // Fade to full opacity
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)) // Set the duration using resources
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewToShow.setVisibility(View.VISIBLE); // Make the new view visible
                    }
                });
    }
    // Function to filter the allPurchases list based on the query
    private void filterPurchases(String query) {
        // Case-insensitive substring match on the magazine name, so the query "tech" matches a
        // title such as "Daily Technology".
        List<Purchases> filteredPurchases = new ArrayList<>();

        // Loop through allPurchases and filter them based on magName containing the query
        for (Purchases purchase : allPurchases) {
            if (purchase.getMagName().toLowerCase().contains(query.toLowerCase())) {
                filteredPurchases.add(purchase);
            }
        }
        // When nothing matches, the adapter keeps whatever it was showing, so zero matches leave
        // the previous grid on screen.
        if(filteredPurchases.size()>0){
            adapter.replaceItems(filteredPurchases);
        }
    }
    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Later lifecycle methods, onCreate among them, read this field, so it must be set here
        // first.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (RefreshCallbacks) context;
        dbHelper = new MagazineDatabase(context);
        // The database is opened only when it is not already open, which avoids reopening a shared
        // connection.
        if (!dbHelper.getDatabase().isOpen())
            dbHelper.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.favourite_layout, null);
        screenType = getResources().getString(R.string.screen_type);
        favouriteContainer = (LinearLayout) view.findViewById(R.id.mLinearFavourite);
        loginLayout = (LinearLayout) view.findViewById(R.id.mLinearFavLogin);
        nothingFoundLayout = (LinearLayout) view.findViewById(R.id.mNothingFoundFavFrag);
        // Find the RecyclerView in the layout
        recyclerView = view.findViewById(R.id.mGridFavourite);
        animateLayout = view.findViewById(R.id.favorite_list_animate_layout);
        loginDescText = view.findViewById(R.id.mTxtLoginMagazineDesc);
        loginButton = view.findViewById(R.id.mBtnLogFavFrag);
        searchView = (SearchView) view.findViewById(R.id.fav_magazine_searchView);
        autoDownloadSwitch= (SwitchCompat) view.findViewById(R.id.auto_download_switch);
        autoDownloadLayout = (RelativeLayout) view.findViewById(R.id.auto_download_layout);
        searchLayout = (LinearLayout) view.findViewById(R.id.fav_search_layout);

        // refreshFavourites runs before the search view is configured, but its loading work is
        // posted with a one-second delay, so the view setup below finishes first.
        refreshFavourites();
        setupSearchView();
        setupLoginButton();

        return view;
    }

    private void setupLoginButton() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This preference flag is cleared before the login screen starts; the result comes
                // back tagged with request code 501.
                AppPreferences.getInstance(context).putBoolean("collection_store_instance", false);
                Intent intent = new Intent(context, LoginAuthActivity.class);
                startActivityForResult(intent, 501);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clear focus from the SearchView to avoid automatic highlighting of search text.
        searchView.clearFocus();
    }
    private void setupSearchView() {
        // Needs an attached activity for getActivity; it configures an always-expanded search box
        // with no submit button and a custom font and colours.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Set up the SearchView to always show the search text
        searchView.setIconifiedByDefault(false);   // SearchView always shows the text
        searchView.setOnQueryTextListener(this);   // Set the query text listener
        searchView.setSubmitButtonEnabled(false);  // Disable submit button
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Making the view unfocusable, together with clearFocus in onResume, keeps the keyboard
        // from opening when the screen appears.
        searchView.setFocusable(false);
        searchView.setIconified(false); // Always expanded
        //change Theme
        EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "Hind-Light.ttf");
        searchEditText.setTypeface(myCustomFont);
        ImageView icon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        // Tint the close icon
        int colorGrey = getResources().getColor(R.color.search_close_color); // Get the color from resources
        icon.setColorFilter(colorGrey, PorterDuff.Mode.SRC_ATOP);
        //For changing cursor Color
        try {
            // Sets TextView's private cursor drawable field through reflection; if the field is
            // missing or inaccessible, the exception is printed and the default cursor stays.
            Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorField.setAccessible(true);
            cursorField.set(searchEditText, R.drawable.grey_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchEditText.setHint(getString(R.string.search_fav_magz));
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorHalfTransparent));
        // Follows the app's default night mode, not the system setting: MODE_NIGHT_YES gives
        // white87, and every other mode, follow-system included, gives black text.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            searchEditText.setTextColor(getResources().getColor(R.color.white87));
        }else{
            searchEditText.setTextColor(getResources().getColor(R.color.black));
        }
        // The single-argument setTextSize takes scaled sp units, so this is 14sp.
        searchEditText.setTextSize(14);
        searchEditText.setCursorVisible(true);
        searchEditText.setPadding(0, 0, 0, 0);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens only on text
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Handle the text change, update filter
        if(newText.equals("")){
            // An empty query restores the full list, but only when it holds items; any other text
            // is filtered.
            if (allPurchases != null && allPurchases.size() > 0) {
                adapter.replaceItems(allPurchases);
            }
        }else{
            if(!newText.equals("")){
                filterPurchases(newText);
            }
        }
        // Returning true marks every text change as handled by this listener.
        return true;
    }

    /**
     * A user counts as logged in when the stored user ID is non-null and non-empty; otherwise the
     * login prompt branch runs at once with no delay.
     */
    public void refreshFavourites() {
        userDetails = dbHelper.getUserDetails();

        if(userDetails.getUserID()!=null && !userDetails.getUserID().equals("")){
            // The grid is dimmed and the animation layer shown while the delayed load below waits.
            fadeOutAndShow(recyclerView, animateLayout);
            loginLayout.setVisibility(View.GONE);

            // A Handler built without a Looper uses the calling thread's looper, which here is the
            // main thread, so the runnable can touch views after the 1000 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    allPurchases.clear();
                    String andID = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    UserId userID = new UserId();
                    userID.setUid(userDetails.getUuID());
                    userID.setUdid(andID);
                    userID.setDev("android");
                    userID.setOs("android");

                    // The stored language clause is passed to the favourites query, and
                    // "mag_lang='All'" is used when the preference is unset.
                    String lang ="" + AppPreferences.getInstance(getActivity()).getString("store_language", "mag_lang='All'");

                    allPurchases = dbHelper.getFavoriteMagazines(lang);

                    // The loaded favourites are appended to the list the adapter displays before
                    // setupGrid notifies the adapter.
                    adapterItems.addAll(allPurchases);
                    if (allPurchases.size() > 0) {
                        // The search bar appears only for more than four favourites; for example,
                        // 5 shows it and 4 leaves its visibility unchanged.
                        if(allPurchases.size() > 4){
                            searchLayout.setVisibility(View.VISIBLE);
                        }
                        nothingFoundLayout.setVisibility(View.GONE);
                        favouriteContainer.setVisibility(View.VISIBLE);

                        // On the first refresh this creates the adapter over adapterItems; later
                        // refreshes just notify it.
                        setupGrid();

                        HashMap<String, String> query = new HashMap<>();
                        query.put("type", "list");
                        query.put("uid", userDetails.getUserID());
                        query.put("token", AppPreferences.getInstance(context).getToken(context));
                    } else {
                        // Zero favourites hide the grid container and show the nothing-found
                        // layout.
                        favouriteContainer.setVisibility(View.GONE);
                        loginLayout.setVisibility(View.GONE);
                        nothingFoundLayout.setVisibility(View.VISIBLE);
                    }

                    // Runs in both branches, so the animation layer is always faded out and the
                    // grid restored to full opacity.
                    fadeInAndHide(recyclerView, animateLayout);
                }
            }, 1000);

        }else {
            // The adapter is still created for a logged-out user, so onQueryTextChange and
            // filterPurchases have an adapter to call.
            setupGrid();
            favouriteContainer.setVisibility(View.GONE);
            nothingFoundLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            loginDescText.setText(context.getResources().getString(R.string.please_login_to_view_your_favourite_magazines));
            // Records "Logout" under the refreshMyCollection preference whenever the login prompt
            // is shown.
            AppPreferences.getInstance(context).putString("refreshMyCollection",  "Logout");
        }

    }

}
