/*
 * Shows the user's gold magazines from the local MagazineDatabase in a grid, 100 at a time, with a
 * live title search that swaps in a second grid. onCreate measures the screen and picks the
 * orientation lock and column count. loadMagazines then wires the views and adapters and fills the
 * lists. setupListeners must run after it, because it uses the grid and header that loadMagazines
 * looks up. Both adapters read the outer lists directly, so the grids refresh when a list is
 * changed or replaced and notifyDataSetChanged is called.
 */
package com.evrorex.edzter;

import app.database.MagazineDatabase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.DebugLog;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.views.SpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class EvrorexGoldMagazines extends Activity {

    private MagazineDatabase dbHelper;
    /**
     * Full query result; the grid shows only the prefix of it copied into displayedMagazines, so
     * the grid is complete only when both sizes match.
     */
    public List allMagazines = new ArrayList();
    public SearchResultAdapter searchAdapter;
    public GridView searchGrid;
    /**
     * Backing list of MagazineGridAdapter; it grows by appended pages as the user scrolls.
     */
    public List displayedMagazines = new ArrayList();
    /**
     * Static, like screenWidth, columnCount and isTablet below, so these values are shared by
     * every instance of this activity and are overwritten by each onCreate.
     */
    private static int orientation;
    private ImageLoader imageLoader;
    private UserDetails userDetails;
    private Point screenPoint;
    private ImageView menuButton;
    public MagazineGridAdapter magazineAdapter;
    private LinearLayout titleHeader;
    private int searchLayoutWidth;
    private EditText searchEditText;
    private LinearLayout searchLinear;
    private LinearLayout searchContainer;
    private float screenInches;
    private SpinnerDialog loadingDialog;
    private static int screenWidth;
    private ImageView backArrow;
    public GridView magazineGrid;
    private static int columnCount;
    private DisplayMetrics metrics;
    /**
     * Backing list of SearchResultAdapter; each non-empty search replaces it with the list the
     * database returns.
     */
    private ArrayList searchResults = new ArrayList();
    private TextView notFoundText;
    private List nextPage = new ArrayList();
    private static boolean isTablet;

    /**
     * Copies list elements from startIndex up to, but not including, maxPageItems, which is an end
     * index and not a count. Example: a list of 150 with (100, 200) yields elements 100 to 149,
     * and (150, 250) yields an empty list. The result is always a new list, never null.
     */
    private ArrayList slice(List list, int startIndex, int maxPageItems) {
        ArrayList listSlice = new ArrayList();
        // Null or empty list
        if (list == null) {
            return listSlice;
        }
        if (list.size() == 0) {
            return listSlice;
        }
        // Copy items from startIndex up to maxPageItems (exclusive)
        while (startIndex < maxPageItems && startIndex < list.size()) {
            listSlice.add(list.get(startIndex));
            startIndex++;
        }
        return listSlice;
    }

    private void loadMagazines() {
        // Only shows the dialog when it is not already visible; it is dismissed at the end of this
        // same method.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        dbHelper = new MagazineDatabase(this);
        // Opens the database only if the helper's connection is closed, before any query below.
        if (!dbHelper.getDatabase().isOpen()) {
            dbHelper.open();
        }
        userDetails = dbHelper.getUserDetails();
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setVisibility(View.GONE);
        backArrow = (ImageView) findViewById(R.id.backArrow);
        backArrow.setVisibility(View.VISIBLE);

        titleHeader = (LinearLayout) findViewById(R.id.titleHeader);
        searchLinear = (LinearLayout) findViewById(R.id.searchLinear);
        // INVISIBLE rather than GONE keeps the search bar's space in the layout while hiding it.
        searchLinear.setVisibility(View.INVISIBLE);

        notFoundText = (TextView) findViewById(R.id.txt_notfound);


        searchContainer = (LinearLayout) findViewById(R.id.mLinearSearch);

        // The search box takes 30% of the screen width on a large portrait screen or in landscape,
        // and 60% on a small portrait screen. Example: a 1080 px wide phone in portrait gets 1080
        // * 60 / 100 = 648 px.
        screenPoint = AppUtils.getScreenSize(this);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (screenInches > 6) {
                searchLayoutWidth = screenPoint.x * 30 / 100;
            } else {
                searchLayoutWidth = screenPoint.x * 60 / 100;
            }

        } else {
            searchLayoutWidth = screenPoint.x * 30 / 100;

        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(searchLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        searchContainer.setLayoutParams(params);
        magazineAdapter = new MagazineGridAdapter(this);
        magazineGrid = (GridView) findViewById(R.id.goldMagazinesGrid);
        searchGrid = (GridView) findViewById(R.id.goldMagazinesGridSearch);
        // columnCount and screenWidth come from onCreate, which sets them before calling this
        // method. Example: 1080 px across 3 columns gives 360 px columns.
        magazineGrid.setNumColumns(columnCount);
        magazineGrid.setColumnWidth(screenWidth / columnCount);
        magazineGrid.setAdapter(magazineAdapter);
        searchAdapter = new SearchResultAdapter(this);
        searchGrid.setNumColumns(columnCount);
        searchGrid.setColumnWidth(screenWidth / columnCount);
        searchGrid.setAdapter(searchAdapter);


        searchEditText = (EditText) findViewById(R.id.editTextSearch);
        // Passes "1" and the user's age rating to the query. The first page is items 0 to 99, or
        // fewer when the result is smaller.
        allMagazines = dbHelper.getTopMagazines("1",userDetails.getAgeRating());
        DebugLog.debug("evrorexGoldMagazinesParentList", "" + allMagazines.size());
        displayedMagazines = slice(allMagazines, 0, 100);
        DebugLog.debug("evrorexGoldMagazinesList", "" + displayedMagazines.size());


        // Registers the search watcher only after searchEditText, dbHelper and userDetails exist,
        // since the watcher uses all three.
        setupSearch();
        if (displayedMagazines.size() > 0) {
            magazineAdapter.notifyDataSetChanged();
        }
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }


    }

    private void setupListeners() {


        // Pages in more magazines when the last grid item comes into view, reading from the
        // already loaded allMagazines rather than the database.
        magazineGrid.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Append the next 100 magazines once the end of the grid is reached
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // lastInScreen reaches totalItemCount only when the final loaded item is visible;
                // the zero checks skip callbacks made while the grid is still empty.
                if (lastInScreen > 0 && totalItemCount > 0 && lastInScreen >= totalItemCount) {


                        // Requires the grid to hold fewer items than the full list, and the
                        // visible end to match the loaded count. Example with 250 magazines: at
                        // 100 shown, scrolling to the end loads items 100 to 199; at 200 shown, it
                        // loads items 200 to 249; at 250 shown, getCount equals the full size and
                        // paging stops.
                        if (magazineAdapter.getCount() != allMagazines.size() && lastInScreen == displayedMagazines.size()) {


                            if (magazineAdapter.getCount() < allMagazines.size()) {

                                nextPage.clear();
                                // The end index is the current count plus 100, and slice stops at
                                // the list's end, so the last page may be short.
                                nextPage= paginate(EvrorexGoldMagazines.this,allMagazines, magazineAdapter.getCount(), magazineAdapter.getCount() + 100);
                                if (nextPage != null && nextPage.size() > 0) {
                                    displayedMagazines.addAll(nextPage);
                                    magazineAdapter.notifyDataSetChanged();
                                }


                            }
                        }
                    }

            }



        });

        // Tapping the title header closes this activity and returns to the previous screen.
        titleHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Static bridge to the instance method slice; it is called from the anonymous scroll listener.
     */
    private static ArrayList paginate(EvrorexGoldMagazines evrorexGoldMagazines, List list, int startIndex, int maxPageItems) {
       return evrorexGoldMagazines.slice(list, startIndex, maxPageItems);
    }

    private void setupSearch() {


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty query clears the results and brings back the paged grid. Any other text
                // hides that grid and shows the search grid.
                if (charSequence.toString().length() == 0) {
                    searchResults.clear();
                    notFoundText.setVisibility(View.GONE);
                    searchGrid.setVisibility(View.GONE);
                    magazineGrid.setVisibility(View.VISIBLE);
                    magazineAdapter.notifyDataSetChanged();
                } else {
                    notFoundText.setVisibility(View.GONE);
                    magazineGrid.setVisibility(View.GONE);
                    searchGrid.setVisibility(View.VISIBLE);
                    String searchText = charSequence.toString();
                    // Escape single quotes for the database query
                    if(searchText.contains("'")){
                        searchText = searchText.replace("'","''");
                        DebugLog.debug("bbbb",""+searchText);
                    }
                    // Uses the same "1" and age-rating arguments as the main list, but in the
                    // opposite order from getTopMagazines.
                    searchResults = dbHelper.searchMagazines(searchText, userDetails.getAgeRating(),"1");
                    // With no matches, the not-found text takes the search grid's place; the grid
                    // would be empty anyway.
                    if (searchResults.size() == 0) {

                        searchGrid.setVisibility(View.GONE);
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on both branches, so the search grid is rebuilt whether the results were
                // just cleared or replaced.
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.evrorex_gold_magazines);
        imageLoader = new ImageLoader(getApplicationContext());
        metrics = new DisplayMetrics();
        // Fills metrics with the default display's pixel size and dpi; the adapters later size
        // cells from these same values.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        loadingDialog = new SpinnerDialog(this);

        screenWidth = metrics.widthPixels;

        // The physical diagonal comes from pixels divided by dpi on each axis, rounded to a whole
        // number of inches. Example: 1080x1920 px at 400 dpi gives 2.7 by 4.8 inches, a diagonal
        // of about 5.51, which rounds to 6. That is not above 6, so the phone is locked to
        // portrait.
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(Math.pow(xInches, 2.0) + Math.pow(yInches, 2.0));
        screenInches = Math.round((float) diagonalInches);

        if (screenInches > 6) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The orientation is read from the current resource configuration; the column count and
        // the adapters' cell sizes depend on it.
        orientation = getResources().getConfiguration().orientation;

        // Portrait uses 4 columns above 6 inches and 3 otherwise. Landscape uses 6 columns above 6
        // inches, whether or not the screen reaches 9, and 4 otherwise.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (screenInches > 6) {
                columnCount = 4;
                isTablet = true;

            } else {
                columnCount = 3;
                isTablet = false;
            }

        } else {
            if (screenInches >= 9) {
                isTablet = true;
                columnCount = 6;

            } else if (screenInches > 6) {
                isTablet = true;
                columnCount = 6;
            } else {
                isTablet = false;
                columnCount = 4;
            }

        }

        // Order matters here: the static sizing values above must be set before loadMagazines
        // builds the grids, and setupListeners needs the views that loadMagazines finds.
        loadMagazines();
        setupListeners();

    }

    /**
     * Static accessors so the inner adapters can read the sizing state chosen in onCreate.
     */
    private static int getOrientation() {
        return orientation;
    }

    private static DisplayMetrics getMetrics(EvrorexGoldMagazines evrorexGoldMagazines) {
        return evrorexGoldMagazines.metrics;
    }

    private static float getScreenInches(EvrorexGoldMagazines evrorexGoldMagazines) {
        return evrorexGoldMagazines.screenInches;
    }

    /**
     * Adapter for the paged main grid. Its item count and contents come from the outer
     * displayedMagazines list.
     */
    public class MagazineGridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater = null;

        public MagazineGridAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater.from(context));
        }

        @Override
        public int getCount() {
            return displayedMagazines.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the magazine; getView reads the magazine from
            // displayedMagazines instead.
            return i;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            GridViewHolder holder;
            // A new cell is inflated and sized only when there is no recycled view. Recycled cells
            // keep the sizes and padding they were given here.
            if (view == null) {
                view = inflater.inflate(R.layout.home_fav_imageview, null);
                holder = new GridViewHolder();

                holder.setCoverImage((ImageView) view.findViewById(R.id.magImg));
                holder.getCoverImage().setAdjustViewBounds(true);
                holder.getCoverImage().setScaleType(ImageView.ScaleType.FIT_XY);


                holder.setGoldBadge((ImageView) view.findViewById(R.id.mag_Gold));
                holder.setGoldIcon((ImageView) view.findViewById(R.id.img_Mag_Gold));
                holder.getGoldBadge().setAdjustViewBounds(true);
                holder.getGoldBadge().setScaleType(ImageView.ScaleType.FIT_CENTER);

                holder.setTitleText((TextView) view.findViewById(R.id.magName));
                holder.getTitleText().setSingleLine(true);

                int requiredMagWidth = 0;
                int requiredMagHeight = 0;
                int magMargin = 0;
                // A cell's width is the screen width divided by the column count plus 0.5. The
                // padding is what remains of the width, shared between both sides of each of those
                // columns. Example: a 1080x1920 phone in portrait gets 1080 / 3.5 = 308 px wide
                // and 1920 / 4.2 = 457 px high. Padding is (1080 - 925.7) / 6 = 25 px per side, so
                // each cell spans about 358 px of a 360 px column.
                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    if (getScreenInches(EvrorexGoldMagazines.this) > 6) {


                        // Large portrait screens assume 4 cells: one-4.5th of the width each, with
                        // leftover width split over 8 sides.
                        requiredMagWidth = (int) (getMetrics(EvrorexGoldMagazines.this).widthPixels / 4.5);
                        requiredMagHeight = (int) (getMetrics(EvrorexGoldMagazines.this).heightPixels / 5.2);
                        magMargin = (int) (((double) getMetrics(EvrorexGoldMagazines.this).widthPixels - ((double) getMetrics(EvrorexGoldMagazines.this).widthPixels / 4.5 * 4.0)) / 8.0);


                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requiredMagWidth, requiredMagHeight);
                        holder.getCoverImage().setLayoutParams(params);
                        // The badge gets the same size as the cover, so it lies exactly over it
                        // inside the frame.
                        holder.getGoldBadge().setLayoutParams(params);

                    } else {


                        requiredMagWidth = (int) (getMetrics(EvrorexGoldMagazines.this).widthPixels / 3.5);
                        requiredMagHeight = (int) (getMetrics(EvrorexGoldMagazines.this).heightPixels / 4.2);
                        magMargin = (int) (((double) getMetrics(EvrorexGoldMagazines.this).widthPixels - ((double) getMetrics(EvrorexGoldMagazines.this).widthPixels / 3.5 * 3.0)) / 6.0);


                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requiredMagWidth, requiredMagHeight);
                        holder.getCoverImage().setLayoutParams(params);
                        holder.getGoldBadge().setLayoutParams(params);

                    }
                } else {
                    // Landscape assumes 6 cells: one-6.5th of the width each, with the leftover
                    // split over 12 sides and a height of a third of the screen.
                    requiredMagWidth = (int) (getMetrics(EvrorexGoldMagazines.this).widthPixels / 6.5);
                    requiredMagHeight = getMetrics(EvrorexGoldMagazines.this).heightPixels / 3;
                    magMargin = (int) (((double) getMetrics(EvrorexGoldMagazines.this).widthPixels - ((double) getMetrics(EvrorexGoldMagazines.this).widthPixels / 6.5 * 6.0)) / 12.0);


                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requiredMagWidth, requiredMagHeight);
                    holder.getCoverImage().setLayoutParams(params);
                    holder.getGoldBadge().setLayoutParams(params);
                }

                view.setPadding(magMargin, 0, magMargin, 0);
                view.setTag(holder);
            } else {
                holder = (GridViewHolder) view.getTag();
            }

            holder.getCoverImage().setTag(position);
            holder.getTitleText().setTag(position);
            // Binding runs for every call, recycled or not, so each field set here must be reset
            // every time.
            holder.getTitleText().setText(((Magazines) displayedMagazines.get(position)).getMn());

            // Both gold markers are set visible on every bind, since every item in this grid is
            // shown as gold.
            holder.getGoldBadge().setVisibility(View.VISIBLE);
            holder.getGoldIcon().setVisibility(View.VISIBLE);



            imageLoader.loadPlaceholderImage(((Magazines) displayedMagazines.get(position)).getAn_lmi(), holder.getCoverImage());
            // A fresh listener is set on each bind so a recycled cell opens the magazine at its
            // current position. The id is passed as a string extra named magazine_id.
            holder.getCoverImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(EvrorexGoldMagazines.this,IssueActivityNew.class);
                    i.putExtra("magazine_id",""+((Magazines)displayedMagazines.get(position)).getMid());
                    startActivity(i);

                }
            });



            return view;
        }


        /**
         * Holds a cell's child views so recycled cells skip the findViewById lookups.
         */
        class GridViewHolder {
            private ImageView coverImage;
            private ImageView goldBadge;
            private ImageView goldIcon;
            private TextView titleText;

            private ImageView getCoverImage() {
                return coverImage;
            }

            private ImageView getGoldIcon() {
                return goldIcon;
            }

            private ImageView getGoldBadge() {

                return goldBadge;
            }

            private TextView getTitleText() {
                return titleText;
            }

            private void setCoverImage(ImageView coverImage) {
                this.coverImage = coverImage;
            }

            private void setGoldIcon(ImageView goldIcon) {
                this.goldIcon = goldIcon;
            }

            private void setGoldBadge(ImageView goldBadge) {
                this.goldBadge = goldBadge;
            }

            private void setTitleText(TextView titleText) {
                this.titleText = titleText;
            }


        }


    }

    /**
     * Adapter for the search grid. It mirrors MagazineGridAdapter but reads from searchResults,
     * which the search watcher replaces.
     */
    public class SearchResultAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater = null;

        public SearchResultAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater.from(context));
        }

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the magazine; items are read from searchResults by index.
            return i;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            SearchViewHolder holder;
            // Cells are sized once on inflation using the same rules as the main grid, so search
            // cells match the main grid's cells.
            if (view == null) {
                view = inflater.inflate(R.layout.home_fav_imageview, null);
                holder = new SearchViewHolder();

                holder.setCoverImage((ImageView) view.findViewById(R.id.magImg));
                holder.getCoverImage().setAdjustViewBounds(true);
                holder.getCoverImage().setScaleType(ImageView.ScaleType.FIT_XY);


                holder.setGoldBadge((ImageView) view.findViewById(R.id.mag_Gold));
                holder.setGoldIcon((ImageView) view.findViewById(R.id.img_Mag_Gold));
                holder.getGoldBadge().setAdjustViewBounds(true);
                holder.getGoldBadge().setScaleType(ImageView.ScaleType.FIT_CENTER);

                holder.setTitleText((TextView) view.findViewById(R.id.magName));
                holder.getTitleText().setSingleLine(true);

                int requiredMagWidth = 0;
                int requiredMagHeight = 0;
                int magMargin = 0;
                // Same width, height and padding formulas as the main grid, keyed on the static
                // orientation and the rounded screen size.
                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    if (getScreenInches(EvrorexGoldMagazines.this) > 6) {


                        requiredMagWidth = (int) (getMetrics(EvrorexGoldMagazines.this).widthPixels / 4.5);
                        requiredMagHeight = (int) (getMetrics(EvrorexGoldMagazines.this).heightPixels / 5.2);
                        magMargin = (int) (((double) getMetrics(EvrorexGoldMagazines.this).widthPixels - ((double) getMetrics(EvrorexGoldMagazines.this).widthPixels / 4.5 * 4.0)) / 8.0);


                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requiredMagWidth, requiredMagHeight);
                        holder.getCoverImage().setLayoutParams(params);
                        holder.getGoldBadge().setLayoutParams(params);

                    } else {


                        requiredMagWidth = (int) (getMetrics(EvrorexGoldMagazines.this).widthPixels / 3.5);
                        requiredMagHeight = (int) (getMetrics(EvrorexGoldMagazines.this).heightPixels / 4.2);
                        magMargin = (int) (((double) getMetrics(EvrorexGoldMagazines.this).widthPixels - ((double) getMetrics(EvrorexGoldMagazines.this).widthPixels / 3.5 * 3.0)) / 6.0);


                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requiredMagWidth, requiredMagHeight);
                        holder.getCoverImage().setLayoutParams(params);
                        holder.getGoldBadge().setLayoutParams(params);

                    }
                } else {
                    requiredMagWidth = (int) (getMetrics(EvrorexGoldMagazines.this).widthPixels / 6.5);
                    requiredMagHeight = getMetrics(EvrorexGoldMagazines.this).heightPixels / 3;
                    magMargin = (int) (((double) getMetrics(EvrorexGoldMagazines.this).widthPixels - ((double) getMetrics(EvrorexGoldMagazines.this).widthPixels / 6.5 * 6.0)) / 12.0);


                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(requiredMagWidth, requiredMagHeight);
                    holder.getCoverImage().setLayoutParams(params);
                    holder.getGoldBadge().setLayoutParams(params);
                }

                view.setPadding(magMargin, 0, magMargin, 0);
                view.setTag(holder);
            } else {
                holder = (SearchViewHolder) view.getTag();
            }

            holder.getCoverImage().setTag(position);
            holder.getTitleText().setTag(position);
            // The title is read from searchResults at bind time, so it reflects the latest query.
            holder.getTitleText().setText(((Magazines) searchResults.get(position)).getMn());

            holder.getGoldBadge().setVisibility(View.VISIBLE);
            holder.getGoldIcon().setVisibility(View.VISIBLE);



            imageLoader.loadPlaceholderImage(((Magazines) searchResults.get(position)).getAn_lmi(), holder.getCoverImage());
            // The listener reads searchResults when tapped, so it opens whatever is at that
            // position in the current results.
            holder.getCoverImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(EvrorexGoldMagazines.this,IssueActivityNew.class);
                    i.putExtra("magazine_id",""+((Magazines)searchResults.get(position)).getMid());
                    startActivity(i);

                }
            });



            return view;
        }


        /**
         * View cache for search cells, identical in shape to GridViewHolder.
         */
        class SearchViewHolder {
            private ImageView coverImage;
            private ImageView goldBadge;
            private ImageView goldIcon;
            private TextView titleText;

            private ImageView getCoverImage() {
                return coverImage;
            }

            private ImageView getGoldIcon() {
                return goldIcon;
            }

            private ImageView getGoldBadge() {

                return goldBadge;
            }

            private TextView getTitleText() {
                return titleText;
            }

            private void setCoverImage(ImageView coverImage) {
                this.coverImage = coverImage;
            }

            private void setGoldIcon(ImageView goldIcon) {
                this.goldIcon = goldIcon;
            }

            private void setGoldBadge(ImageView goldBadge) {
                this.goldBadge = goldBadge;
            }

            private void setTitleText(TextView titleText) {
                this.titleText = titleText;
            }


        }


    }
}
