/*
 * Shows a grid of interest categories the user can tick, and keeps the ticked ids as a
 * comma-separated list in the "mag_orderid" preference. onCreateView wires the views and opens the
 * category database. When the network is up it also starts a background fetch. It then fills the
 * grid at once from whatever the database already holds, and a successful fetch refills it later
 * on the main thread. Each tap flips the Category's selected flag, repaints the cell and rewrites
 * the preference through saveSelection; if the host implements OnInterestChangeListener, it is
 * told of the change and the new count. The categories list and the database handle are shared by
 * the fragment, its adapter, its view holders and the background task.
 */
package app.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.InterestTopicsActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SettingsActivity;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.views.SpinnerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hosts the interest grid; the lint suppression silences API-level warnings for the whole class.
 * The lifecycle drives setup in the order onAttach, onCreate, onCreateView, onActivityCreated,
 * onStart.
 */
@SuppressLint("NewApi")
public class MyInterestsFragment extends Fragment {

  private RecyclerView recyclerView;
  private GridLayoutManager layoutManager;
  /**
   * Cells built when a saved selection exists. It is cleared and refilled on every loadCategories
   * call, which does not disturb an existing adapter because the adapter copies the references
   * into its own list.
   */
  private final ArrayList displayedItems = new ArrayList();
  /**
   * Category list written both by the background task in fetchCategories and by loadCategories on
   * the main thread. View holders index into it with adapter positions, so its order must match
   * the adapter's items.
   */
  private ArrayList categories = new ArrayList();
  /**
   * Pixel sizes derived by computeItemSizes from the screen width.
   */
  private int gridItemWidth, gridItemHeight, wideItemWidth, imageWidth;
  private MagazineDatabase db;
  private Context context;
  private InterestAdapter adapter;
  private Point screenSize;
  private SpinnerDialog progressDialog;
  private TextView swipeText, dummyText, labelText, myInterestText, noInternetText;
  private View divider;
  /**
   * mode is the category type, set to "1" in onCreate. fromSettings holds the "fromSettings"
   * argument, and "settings" there switches the header and keeps an emptied selection from being
   * cleared. screenType comes from the R.string.screen_type resource, where "1" changes the column
   * rules.
   */
  private String mode = "1", userId = "", fromSettings = "", screenType = "";
  /**
   * Host callback, set in onAttach only when the host implements OnInterestChangeListener; every
   * use checks it for null.
   */
  private OnInterestChangeListener listener;

  /**
   * Computes item dimensions from the screen width
   */
  private void computeItemSizes() {
    screenSize = AppUtils.getScreenSize(context);

    // A fifth of the screen width, truncated: on a 1080-pixel-wide screen this gives 216 for the
    // square cell and the image, and 1080 / 2.5 gives 432 for the wide item.
    gridItemWidth = (int) ((float) screenSize.x / 5);
    gridItemHeight = gridItemWidth;

    wideItemWidth = (int) ((float) screenSize.x / 2.5);
    imageWidth = gridItemWidth;
  }

  /**
   * @param view Initialize ui components here
   */
  private void setupViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
    // Adds 30 pixels of right and bottom space to each cell, see SpacingItemDecoration.
    recyclerView.addItemDecoration(new SpacingItemDecoration(30));

    screenType = context.getString(R.string.screen_type);

    // Portrait gives 2 columns for screen type "1" and 3 otherwise. Landscape gives 4 unless the
    // screen type is "1"; in that case nothing is assigned and the field keeps its previous value.
    if (AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
      if (screenType.equalsIgnoreCase("1")) {
        layoutManager = new GridLayoutManager(context, 2);
      } else {
        layoutManager = new GridLayoutManager(context, 3);
      }
    } else if (!screenType.equalsIgnoreCase("1")) {
      layoutManager = new GridLayoutManager(context, 4);
    }
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);

    swipeText = (TextView) view.findViewById(R.id.swipe_textView);
    dummyText = (TextView) view.findViewById(R.id.dummyTextView);
    labelText = (TextView) view.findViewById(R.id.mTxtLabel);
    myInterestText = (TextView) view.findViewById(R.id.mTxtMyInterest);

    LinearLayout container = (LinearLayout) view.findViewById(R.id.container);

    divider = view.findViewById(R.id.line);
    noInternetText = (TextView) view.findViewById(R.id.txt_no_internet);
    TextView continue_btn = (TextView) view.findViewById(R.id.continueBtn);
    View viewLine = view.findViewById(R.id.viewLine);

    // Opened from settings: the "my interests" title replaces the generic label and the divider is
    // hidden.
    if (fromSettings.equals("settings")) {
      labelText.setVisibility(View.GONE);
      myInterestText.setVisibility(View.VISIBLE);
      divider.setVisibility(View.GONE);
    } else {
      labelText.setVisibility(View.VISIBLE);
    }

    // Without a network the continue button and its line are hidden and the offline message is
    // shown; the check runs once, when the view is built.
    if (AppUtils.isNetworkAvailable(getActivity())) {
      noInternetText.setVisibility(View.GONE);
      continue_btn.setVisibility(View.VISIBLE);
      viewLine.setVisibility(View.VISIBLE);
    } else {
      noInternetText.setVisibility(View.VISIBLE);
      continue_btn.setVisibility(View.GONE);
      viewLine.setVisibility(View.GONE);
    }
  }

  /**
   * Loads categories from the database, or from the server and saves them to the database
   *
   * @param mode category type
   */
  private void fetchCategories(final String mode) {

    // Nothing is fetched offline; the grid then depends only on the synchronous loadCategories
    // call in onCreateView.
    if (AppUtils.isNetworkAvailable(getActivity())) {
      final AsyncTask<String, Void, Boolean> asyncTask =
          new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
              String catType = strings[0];

              // Cached path: a non-empty category table for this type is read as is, and no
              // request is made.
              if (db.getCategories(catType).size() > 0) {
                // Assigned on the worker thread; loadCategories reads it after onPostExecute.
                categories = db.getFavoriteCategories2(catType);
                return true;
              } else {
                final ApiServices apiServices = ApiClient.magServices();
                HashMap<String, String> param_map = new HashMap();

                // The request's lang parameter is the device language, falling back to "en" when
                // it is empty.
                String resLang = Locale.getDefault().getLanguage();

                if (resLang == null || resLang.equalsIgnoreCase("")) {
                  resLang = "en";
                }

                param_map.put("lang", resLang);
                Call<List<Category>> listCall = apiServices.getCategories(param_map);
                try {
                  // A blocking call is allowed here because doInBackground runs off the main
                  // thread. The server list is saved but not assigned to categories;
                  // loadCategories reads it back from the database while categories is still
                  // empty.
                  Response<List<Category>> response = listCall.execute();
                  List<Category> cList = response.body();
                  db.saveCategories(catType, cList);
                } catch (IOException e) {
                  e.printStackTrace();
                  CrashReporter.recordException2(e);
                  return false;
                }
                return true;
              }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
              super.onPostExecute(aBoolean);
              if (aBoolean) {
                // Runs on the main thread, so the adapter can be replaced here; it reuses the mode
                // passed to fetchCategories.
                loadCategories(mode);
              }
            }
          };

      // The thread pool executor runs this in parallel with other AsyncTasks instead of queuing it
      // on the serial default executor.
      asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mode);
    }
  }

  /**
   * Fills the adapter with the categories, marking the saved selection
   *
   * @param catType category type
   */
  private void loadCategories(final String catType) {
    displayedItems.clear();
    // Covers a call made before initDatabase has set the field; a closed database is reopened.
    if (db == null) {
      db = new MagazineDatabase(context);
    }
    if (!db.getDatabase().isOpen()) {
      db.open();
    }

    // userId only picks between two branches, and both read the same preference.
    UserDetails user = db.getUserDetails();

    if (user != null) {
      userId = user.getUuID();
    } else {
      userId = null;
    }

    // The temporary selection in "mag_temp_selected" overwrites "mag_orderid" on every load. Taps
    // saved since the last copy are replaced by it.
    AppPreferences
        .getInstance(context)
        .putString(
            "mag_orderid",
            AppPreferences.getInstance(context).getString("mag_temp_selected"));

    String orderid = "";
    // Only type "1" uses a saved selection; other types always take the no-selection branch below.
    if (catType.equals("1")) {
      if (userId != null && !userId.equalsIgnoreCase("")) {
        orderid = AppPreferences.getInstance(context).getString("mag_orderid");
      } else {
        orderid = AppPreferences.getInstance(context).getString("mag_orderid");
      }
    }

    // Either test alone is enough, since both are true exactly when orderid is non-empty.
    if ((orderid.length() > 0) || (!orderid.equalsIgnoreCase(""))) {
      String[] orderArray = orderid.split(",");
      if (categories.isEmpty()) {
        categories = db.getFavoriteCategories2(catType);
      }
      // Every non-null category is shown, and those whose id is in the list are also flagged
      // selected. With orderid "3,7", categories "3" and "7" start ticked and the rest keep their
      // flags. No flag is cleared here.
      for (int i = 0; i < categories.size(); i++) {
        Category category = (Category) categories.get(i);
        if (category != null) {
          if (Arrays.asList(orderArray).contains(category.getCategory_id())) {
            category.setSelected(true);
            displayedItems.add(category);
          } else {
            displayedItems.add(category);
          }
        }
      }

      adapter = new InterestAdapter(displayedItems);
      recyclerView.setAdapter(adapter);
    } else {
      // No saved selection: the list is reloaded from the database and shown with whatever
      // selected flags it carries. If the table is empty, the previous adapter stays.
      if (db.getCategories(catType).size() > 0) {
        categories = db.getFavoriteCategories2(catType);
        adapter = new InterestAdapter(categories);
        recyclerView.setAdapter(adapter);
      }
    }
  }

  public static MyInterestsFragment newInstance() {
    return new MyInterestsFragment();
  }

  /**
   * Rewrites "mag_orderid" after a tap. It must run after the tap has flipped the Category's flag,
   * because the adapter's flag at position decides between appending catId and removing it. Both
   * branches put a comma before every id in stringResult, and the mode "1" block strips the first
   * one before saving. Example: "3,7" plus 9 becomes ",3,7,9", saved as "3,7,9". Removing 7 from
   * "3,7" gives ",3", saved as "3".
   */
  private void saveSelection(String catId, String catName, int position) {
    String stringResult = "";
    boolean isSelected = ((InterestAdapter) recyclerView.getAdapter()).getCategory(position).isSelected();

    if (isSelected == true) {
      // An empty preference takes catId alone, so no leading comma is stored.
      AppPreferences
          .getInstance(context)
          .putString(
              "mag_orderid",
              AppPreferences.getInstance(context).getString("mag_orderid").length()
                      != 0
                  ? AppPreferences.getInstance(context).getString("mag_orderid")
                      + ","
                      + catId
                  : catId);

      String[] SelectedList =
          AppPreferences
              .getInstance(context)
              .getString("mag_orderid")
              .split(",");

      for (int i = 0; i < SelectedList.length; i++) stringResult += "," + SelectedList[i];
    } else {
      String[] SelectedList =
          AppPreferences
              .getInstance(context)
              .getString("mag_orderid")
              .split(",");

      for (int i = 0; i < SelectedList.length; i++)
        if (!SelectedList[i].equalsIgnoreCase(catId))
          stringResult += "," + SelectedList[i];
    }

    if (mode.equals("1")) {

      if (stringResult.length() > 0) {

        String newNewsFeedString = stringResult.substring(1, stringResult.length());

        AppPreferences.getInstance(context).putString("mag_orderid", newNewsFeedString);

        String[] tempSelectedList = newNewsFeedString.split(",");

        // Four or more saved ids switch the hint to the swipe prompt; fewer show the grid title
        // text.
        if (tempSelectedList.length >= 4) {
          swipeText.setText(getResources().getString(R.string.awsome_swipe));
        } else {
          swipeText.setText(getResources().getString(R.string.gridview_TitleText));
        }

      } else {
        // An emptied selection is stored as empty unless the screen was opened from settings,
        // where the old value is left in place.
        if (!fromSettings.equals("settings")) {
          AppPreferences.getInstance(context).putString("mag_orderid", "");
        }
      }
    }
  }

  /**
   * Opens the database and starts fetching categories
   *
   * @param view inflated content view
   */
  private void initDatabase(View view) {
    // Each view creation builds a new database object, replacing any earlier one.
    this.db = new MagazineDatabase(context);

    if (!db.getDatabase().isOpen()) {
      db.open();
    }
    if (view == null) {
      return;
    }
    fetchCategories(mode);
  }

  /**
   * Recomputes sizes and rebinds every cell; it needs the adapter that loadCategories creates.
   */
  public void refreshGrid() {
    computeItemSizes();
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Tells the host its screen is ready, naming it by this class's full name.
    if (listener != null) {
      listener.onScreenReady(MyInterestsFragment.class.getName());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast uses getActivity(), which is the attached context when the fragment is hosted by an
    // activity.
    if (context instanceof OnInterestChangeListener) {
      listener = (OnInterestChangeListener) getActivity();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Skipped until setupViews has run. Screen type "1" keeps its current manager, and other types
    // switch between 3 portrait and 4 landscape columns. The manager is reapplied in all cases,
    // with orientation read from the context rather than newConfig.
    if (recyclerView != null) {
      if (AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
        if (!screenType.equalsIgnoreCase("1")) {
          layoutManager = new GridLayoutManager(context, 3);
        }
      } else {
        if (!screenType.equalsIgnoreCase("1")) {
          layoutManager = new GridLayoutManager(context, 4);
        }
      }
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(layoutManager);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    mode = "1";
    // The spinner covers view setup and is dismissed in onStart.
    progressDialog = new SpinnerDialog(context, false);
    progressDialog.show();

    Bundle bundle = getArguments();

    if (bundle != null) {
      // fromSettings stays empty when no arguments were passed.
      fromSettings = getArguments().getString("fromSettings");
    }
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.grid_fragment, null);
    // Order matters: views exist before the database opens and the fetch starts, and the
    // synchronous loadCategories shows cached data while the fetch runs.
    setupViews(contentView);
    initDatabase(contentView);
    loadCategories(mode);
    computeItemSizes();
    return contentView;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  }

  /***
   * Interest toggle listener interface
   */
  public interface OnInterestChangeListener {

    /** Called when the fragment's activity has been created */
    void onScreenReady(String screenName);

    /** Called when an interest has been selected or deselected in the grid */
    void onInterestToggled(String catId, boolean toggleStatus);

    /** Called with the number of selected interests */
    void onCountChanged(int count);
  }

  /**
   * Holds one cell. Its click handler reads the current flag from the fragment's categories list
   * at the adapter position and logs an analytics event for settings or interest-topics hosts
   * only. It then updates the flags, repaints the cell, notifies the listener and calls
   * saveSelection.
   */
  public class InterestViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    public final TextView title;
    public final ImageView tickMark;
    public final FrameLayout frame;

    public InterestViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);

      title = (TextView) itemView.findViewById(R.id.item_title);
      title.setTextSize(12);
      // A TextView must be selected for marquee ellipsizing to scroll.
      title.setSelected(true);

      tickMark = (ImageView) itemView.findViewById(R.id.tick_mark_img);
      frame = (FrameLayout) itemView.findViewById(R.id.parentFrame);
    }

    @Override
    public void onClick(View pView) {

      // The tapped cell's adapter position indexes both the adapter's list and the fragment's
      // categories list.
      int pos = getAdapterPosition();
      ImageView transculentImg =
          (ImageView) pView.findViewById(R.id.trasculent_img);
      TextView tv = (TextView) pView.findViewById(R.id.item_title);
      ImageView iv =
          (ImageView) pView.findViewById(R.id.tick_mark_img);

      boolean isSelected = ((Category) categories.get(pos)).isSelected();

      if (isSelected == true) {

        if (getActivity() instanceof SettingsActivity) {
          HashMap<String, String> map = new HashMap();
          map.put("OS", "Android");
          map.put("Type", "My Interests Page");
          map.put("Action", "SP - My Interests Remove");
          map.put("Page", "Settings Page");
          AppUtils.trackAppClickEvent(context, map);
        } else if (getActivity() instanceof InterestTopicsActivity) {
          HashMap<String, String> map = new HashMap();
          map.put("OS", "Android");
          map.put(
              "Action",
              "SE - Interests Remove - " + ((Category) categories.get(pos)).getName());
          map.put("Page", "Stories Edit Page");
          AppUtils.trackAppClickEvent(context, map);
        }

        // Flags are cleared before saveSelection, which reads the adapter's flag to choose
        // removal.
        adapter.setItemSelected(pos, false);

        ((Category) categories.get(pos)).setSelected(false);

        frame.setBackgroundResource(R.drawable.interest_un_select);
        // Unselected text is white87 in forced night mode and black otherwise, the same rule
        // bindCategory uses.
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
          title.setTextColor(getResources().getColor(R.color.white87));
        } else {
          title.setTextColor(getResources().getColor(R.color.black));
        }

        iv.setVisibility(View.GONE);

        if (listener != null) {
          listener.onInterestToggled(
              ((Category) categories.get(pos)).getCategory_id(), false);
        }

        saveSelection(
            ((Category) categories.get(pos)).getCategory_id(),
            ((Category) categories.get(pos)).getName(),
            pos);

      } else {
        if (getActivity() instanceof SettingsActivity) {
          HashMap<String, String> map = new HashMap();
          map.put("OS", "Android");
          map.put("Type", "My Interests Page");
          map.put("Action", "SP - My Interests Add");
          map.put("Page", "Settings Page");
          AppUtils.trackAppClickEvent(context, map);
        } else if (getActivity() instanceof InterestTopicsActivity) {
          HashMap<String, String> map = new HashMap();
          map.put("OS", "Android");
          map.put(
              "Action",
              "SE - Interests Add - " + ((Category) categories.get(pos)).getName());
          map.put("Page", "Stories Edit Page");
          AppUtils.trackAppClickEvent(context, map);
        }
        // Flags are set before saveSelection, which reads the adapter's flag to choose appending.
        adapter.setItemSelected(pos, true);

        ((Category) categories.get(pos)).setSelected(true);
        frame.setBackgroundResource(R.drawable.interest_select);
        tv.setTextColor(getResources().getColor(R.color.white));
        iv.setVisibility(View.VISIBLE);

        if (listener != null) {
          listener.onInterestToggled(
              ((Category) categories.get(pos)).getCategory_id(), true);
        }

        saveSelection(
            ((Category) categories.get(pos)).getCategory_id(),
            ((Category) categories.get(pos)).getName(),
            pos);
      }

      // The count is the number of comma-separated pieces in the preference after saveSelection
      // has rewritten it.
      if (listener != null) {
        String[] orderid =
            AppPreferences
                .getInstance(context)
                .getString("mag_orderid")
                .split(",");
        listener.onCountChanged(orderid.length);
      }
    }
  }

  /**
   * Adapter over its own list holding the references passed in. The Category objects are shared
   * with the fragment's lists, so a flag change shows in both.
   */
  public class InterestAdapter extends RecyclerView.Adapter {
    private List items = new ArrayList();
    private ImageLoader mImageLoader;

    public Category getCategory(int pos) {
      return ((Category) items.get(pos));
    }

    public InterestAdapter(List list) {
      items.addAll(list);
      mImageLoader = new ImageLoader(getContext());
    }

    /**
     * Paints a cell from the category's selected flag; items that are not a Category leave the
     * cell unbound.
     */
    void bindCategory(InterestViewHolder holder, Object pCategory) {
      if (pCategory instanceof Category) {

        Category category = (Category) pCategory;
        // Upper-cased with the English locale so the result does not change with the device
        // language.
        holder.title.setText(category.getName().toUpperCase(Locale.ENGLISH));

        if (category.isSelected()) {
          holder.frame.setBackgroundResource(R.drawable.interest_select);
          holder.title.setTextColor(getResources().getColor(R.color.white));
          holder.tickMark.setVisibility(View.VISIBLE);
        } else {
          holder.frame.setBackgroundResource(R.drawable.interest_un_select);
          int nightMode = AppCompatDelegate.getDefaultNightMode();
          // The same MODE_NIGHT_YES test as the click handler.
          if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            holder.title.setTextColor(getResources().getColor(R.color.white87));
          } else {
            holder.title.setTextColor(getResources().getColor(R.color.black));
          }
          holder.tickMark.setVisibility(View.GONE);
        }
      }
    }

    public void bindItem(InterestViewHolder holder, int position) {
      bindCategory(holder, items.get(position));
    }

    @Override
    public InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated without a parent, so the item root's layout attributes are not applied against
      // the RecyclerView.
      final View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_grid_myinterest, null);

      return new InterestViewHolder(view);
    }

    public void setItemSelected(int index, boolean isSelected) {
      ((Category) items.get(index)).setSelected(isSelected);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((InterestViewHolder) holder, position);
    }
  }

  /**
   * Adds the spacing in pixels to the right and bottom of every item, with none on the left or
   * top.
   */
  public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(
        Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.right = spacing;
      outRect.bottom = spacing;
    }
  }
}
