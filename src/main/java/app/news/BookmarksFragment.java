/*
 * Shows the signed-in user's saved bookmarks from the local MagazineDatabase in a grid. When no
 * user id is stored it shows a login prompt instead, and when the query returns nothing it shows
 * an empty message. onAttach stores the context, onCreate reads the "position" argument and opens
 * the database, and onCreateView binds the views and calls loadBookmarks, which reads the user on
 * a background thread and then queries bookmarks on the main thread. The public bookmarks list is
 * shared with the nested adapter, which reads it on every bind, so each reload reassigns it and
 * then notifies the adapter. Deleting goes through a confirm dialog and a background task that
 * calls the remote API and then updates the database.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.UserDataApi;
import app.database.MagazineDatabase;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Bookmarks;
import com.evrorex.edzter.common.models.DeleteBookmark;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.EvrorexApp;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.SpinnerDialog;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BookmarksFragment extends Fragment {
    /**
     * Reused as a one-element list to hand a single row to saveBookmarks during a delete, and
     * cleared before each use.
     */
    private final ArrayList cachedBookmarks = new ArrayList();
    /**
     * Replaced by the result of queryIssues when a type "1" bookmark is opened.
     */
    private ArrayList selectedBookmarks = new ArrayList();
    /**
     * Rows currently shown. getItemCount and every bind read this field directly, so pointing it
     * at a fresh query result is what changes the grid.
     */
    public ArrayList<Bookmarks> bookmarks = new ArrayList<>();
    private LinearLayout favouriteLayout;
    private LinearLayout loginLayout;
    private LinearLayout emptyLayout;
    /**
     * Read from the fragment arguments in onCreate: 1 selects bookmark type "1", and any other
     * value selects type "2".
     */
    private int position;
    private ImageLoader imageLoader;
    private ImageLoader coverLoader;
    private RecyclerView bookmarkList;
    /**
     * Value of the screen_type string resource; "1" selects the smaller cover size in
     * setCoverSize.
     */
    private String screenType;
    private BookmarkAdapter adapter;
    private RefreshCallbacks host;
    private SpinnerDialog loadingDialog;
    private Button loginButton;
    private Context context;
    private TextView loginDescription;
    private TextView emptyText;
    /**
     * A single LayoutParams instance built by setCoverSize and set on both image views of every
     * row, so it must exist before the first view holder is created.
     */
    private LinearLayout.LayoutParams layoutParams;
    private FrameLayout animateLayout;
    private int orientation;
    private DisplayMetrics displayMetrics;
    private MagazineDatabase database;
    /**
     * Either "1" or "2", set by loadBookmarks from position and read when binding rows, opening a
     * bookmark and reloading after a delete.
     */
    private String bookmarkType;
    /**
     * Set by loadBookmarks; the delete task takes the uid it sends to the server from here.
     */
    private UserDetails userDetails;

    /**
     * Builds a new grid layout manager on each call, with the span count taken from
     * grid_count_bookmark in portrait and from grid_count_bookmark_land otherwise. Returns at once
     * when the fragment is not attached. GridLayoutManager extends LinearLayoutManager, which is
     * why the variable's type accepts it.
     */
    private void setupRecyclerView() {
        if (!isAdded())
            return;

        LinearLayoutManager layoutManager;
        if (Configuration.ORIENTATION_PORTRAIT == getActivity().getResources().getConfiguration().orientation) {
            layoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.grid_count_bookmark));
            bookmarkList.setHasFixedSize(true);
            bookmarkList.setLayoutManager(layoutManager);
        } else {
            layoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.grid_count_bookmark_land));
            bookmarkList.setHasFixedSize(true);
            bookmarkList.setLayoutManager(layoutManager);
        }


        // The adapter is made once and kept. Later calls only notify it, which is enough because
        // it reads the bookmarks field on every bind.
        if (adapter == null) {
            adapter = new BookmarkAdapter(context);
            bookmarkList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fades visibleView up to full opacity and goneView down to zero over the platform's long
     * animation time, then sets goneView to GONE once its fade ends. Used after the delayed query
     * to bring back the list that dimAndReveal dimmed.
     */
    private void fadeInAndHide(final View visibleView, final View goneView) {
        if (!isAdded())
            return;

        visibleView.animate()
                .alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                .setListener(null);

        goneView.animate()
                .alpha(0f)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        goneView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Counterpart of fadeInAndHide using the short animation time. dimView drops to 30% opacity
     * rather than vanishing, and revealView goes to full opacity and is set VISIBLE only when its
     * animation ends. Unlike fadeInAndHide, it does not check isAdded.
     */
    private void dimAndReveal(final View dimView, final View revealView) {
        dimView.animate()
                .alpha(0.3f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null);

        revealView.animate()
                .alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        revealView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Returns a fragment with no arguments. onCreate reads "position" from getArguments, so a
     * bundle has to be set on the fragment before it is created.
     */
    public static BookmarksFragment newInstance() {
        return new BookmarksFragment();
    }

    private void setupLoginButton() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "collection_store_instance" flag is cleared before login starts, as it is
                // before openBookmark starts the reader.
                AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
                Intent intent = new Intent(context, LoginAuthActivity.class);
                startActivityForResult(intent, 501);
            }
        });
    }

    /**
     * A screen_type of "1" gives 80 by 120 dp and anything else gives 100 by 140 dp, both
     * converted to pixels for the given context. screenType has to be set first, which onCreate
     * does just before calling this.
     */
    private void setCoverSize(Context context) {
        if (screenType.equals("1")) {
            layoutParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(80, context), (int) AppUtils.dpToPixels(120, context));
        } else {
            layoutParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(100, context), (int) AppUtils.dpToPixels(140, context));
        }
    }

    /**
     * Picks the bookmark type from position and loads the user in the background. Back on the main
     * thread it shows the grid or the empty view for a logged-in user, and the login prompt
     * otherwise. The bookmark query itself runs in a Handler callback 500 ms later, while the list
     * sits dimmed under the revealed animateLayout.
     */
    public void loadBookmarks() {
        if (position == 1) {
            bookmarkType = "1";
        } else {
            bookmarkType = "2";
        }

        // The user is also read synchronously here, so userDetails is set before the background
        // read finishes.
        userDetails = database.getUserDetails();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                userDetails = database.getUserDetails();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The task can finish after the fragment is detached; returning here keeps the
                // view and resource calls below from running without an activity.
                if (!isAdded())
                    return;

                // A stored user id that is neither null nor empty counts as logged in. The
                // bookmark queries then use the uuid, not this id.
                if (userDetails.getUserID() != null && !userDetails.getUserID().equals("")) {
                    dimAndReveal(bookmarkList, animateLayout);
                    loginLayout.setVisibility(View.GONE);
                    orientation = context.getResources().getConfiguration().orientation;
                    displayMetrics = new DisplayMetrics();
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    // A Handler made with no looper argument uses the current thread's looper, and
                    // in onPostExecute that is the main thread, so the database query below runs
                    // on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches run the same steps, differing only in the bookmarkType
                            // passed to getBookmarks along with an empty third argument. clear()
                            // empties the old list object before the field is pointed at the new
                            // one.
                            if (bookmarkType.equals("1")) {
                                bookmarks.clear();
                                bookmarks = database.getBookmarks(userDetails.getUuID(), bookmarkType, "");
                                // A non-empty result hides the empty view, shows the grid and
                                // builds or refreshes the adapter. An empty result shows the
                                // no_bookmarks_found text instead.
                                if (bookmarks.size() > 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                    favouriteLayout.setVisibility(View.VISIBLE);
                                    setupRecyclerView();
                                } else {
                                    favouriteLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    if (getActivity() != null)
                                        emptyText.setText(getActivity().getResources().getString(R.string.no_bookmarks_found));
                                }
                            } else {
                                bookmarks.clear();
                                bookmarks = database.getBookmarks(userDetails.getUuID(), bookmarkType, "");
                                if (bookmarks.size() > 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                    favouriteLayout.setVisibility(View.VISIBLE);
                                    setupRecyclerView();
                                } else {
                                    favouriteLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    if (getActivity() != null)
                                        emptyText.setText(getActivity().getResources().getString(R.string.no_bookmarks_found));
                                }
                            }

                            // Runs on both outcomes, so the overlay fades out and the list returns
                            // to full opacity even when the empty view is showing.
                            fadeInAndHide(bookmarkList, animateLayout);
                        }
                    }, 500);

                } else {
                    // Not logged in: the adapter is still set up over whatever the bookmarks field
                    // holds, and only the login prompt is left visible.
                    setupRecyclerView();
                    favouriteLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    loginDescription.setText(getActivity().getResources().getString(R.string.please_login_to_view_your_bookmarks));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebinds the current bookmarks list without querying the database again; new data needs
     * loadBookmarks.
     */
    public void refreshBookmarks() {
        setupRecyclerView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreate, which runs after onAttach and uses it for resources, the database and
        // the spinner.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The hosting activity has to implement RefreshCallbacks, or this cast throws
        // ClassCastException.
        host = (RefreshCallbacks) getActivity();
        screenType = context.getResources().getString(R.string.screen_type);
        coverLoader = new ImageLoader(getContext());
        imageLoader = new ImageLoader(getContext());
        database = new MagazineDatabase(context);

        // The database is opened only when its underlying handle is not already open.
        if (!database.getDatabase().isOpen()) {
            database.open();
        }

        loadingDialog = new SpinnerDialog(context, false);

        Bundle bundle = getArguments();
        // A bundle without the "position" key yields 0, which selects type "2" in loadBookmarks.
        position = bundle.getInt("position");
        // Must run before onCreateView, since every view holder applies layoutParams.
        setCoverSize(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Inflated with a null root, so the root's layout attributes in bookmarks_layout are not
        // resolved against container.
        View view = inflater.inflate(R.layout.bookmarks_layout, null);
        favouriteLayout = (LinearLayout) view.findViewById(R.id.mLinearFavourite);
        loginLayout = (LinearLayout) view.findViewById(R.id.mLinearFavLogin);
        emptyLayout = (LinearLayout) view.findViewById(R.id.mNothingFoundFavFrag);
        bookmarkList = (RecyclerView) view.findViewById(R.id.mGridFavourite);
        animateLayout = (FrameLayout) view.findViewById(R.id.favorite_list_animate_layout);
        emptyText = (TextView) view.findViewById(R.id.mTxtNothingFoundFavFrag);
        loginDescription = (TextView) view.findViewById(R.id.mTxtLoginMagazineDesc);
        loginButton = (Button) view.findViewById(R.id.mBtnLogFavFrag);

        // loadBookmarks needs the views found above, because its callbacks change their visibility
        // and text.
        loadBookmarks();
        setupLoginButton();
        return view;
    }

    /**
     * A raw RecyclerView.Adapter, so onBindViewHolder casts each holder to BookmarkViewHolder. It
     * reads the fragment's bookmarks, bookmarkType, database and loaders directly rather than
     * keeping its own copies.
     */
    class BookmarkAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Scratch values computed in each bind before they are used; after a bind they hold
         * whatever the last bound row set.
         */
        private int leftPage;
        private int rightPage;

        private BookmarkAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Acts only for type "1". An ft of "1" logs an analytics event and starts the reader at
         * the first page in pi. For example, pi "12 - 13" splits into "12 " and " 13", and the
         * trimmed "12" is sent as the page extra.
         */
        protected void openBookmark(int position) {
            if (bookmarkType.equals("1")) {
                selectedBookmarks.clear();
                selectedBookmarks = database.queryIssues(bookmarks.get(position).getMid(), "0", bookmarks.get(position).getIss_id());
                if (bookmarks.get(position).getFt().equalsIgnoreCase("1")) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("OS", "Android");
                    map.put("Type", "Magazine Reader Page");
                    map.put("Action", "MC - Bookmarks - Click");
                    map.put("Page", "My Collections Page");
                    AppUtils.trackAppClickEvent(context, map);
                    AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
                    String[] pageNumber = bookmarks.get(position).getPi().split("-");
                    pageNumber[0] = pageNumber[0].trim();
                    Intent intent = new Intent(context, PDFActivity.class);
                    intent.putExtra("magazineName", bookmarks.get(position).getTit());
                    intent.putExtra("magazineId", bookmarks.get(position).getMid());
                    // iss_id is turned into a String by appending "".
                    intent.putExtra("editionId", bookmarks.get(position).getIss_id() + "");
                    intent.putExtra("page", pageNumber[0]);
                    intent.putExtra("user_selected", "bookmark");
                    intent.setAction(Intent.ACTION_VIEW);
                    // setFlags replaces any flags already on the intent. The reader is started for
                    // a result with request code 104.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 104);
                } else if (bookmarks.get(position).getFt().equalsIgnoreCase("2")) {

                }
            }
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        @Override
        public long getItemId(int position) {
            // The adapter position itself serves as the item id.
            return position;
        }

        /**
         * pi is split on "-", and its first part is trimmed and parsed. For type "1", and for type
         * "2" rows whose ft is "1", the parsed page picks a two-page spread. An even 8 gives left
         * 7 and right 8, and an odd 7 gives left 5 and right 6. The label adds one to each side,
         * showing "8-9" and "6-7".
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;
            String[] pageNumber = bookmarks.get(position).getPi().split("-"); //page number

            try {
                // Any exception from parsing or loading is caught and printed, and this row's page
                // label is then not set by this bind.
                if (bookmarkType.equals("1")) {
                    pageNumber[0] = pageNumber[0].trim();
                    int pageValue = Integer.parseInt(pageNumber[0]);

                    if ((pageValue % 2) == 0) {
                        leftPage = Integer.parseInt(pageNumber[0]) - 1;
                        rightPage = Integer.parseInt(pageNumber[0]);
                    } else {
                        leftPage = Integer.parseInt(pageNumber[0]) - 2;
                        rightPage = Integer.parseInt(pageNumber[0]) - 1;
                    }

                    // Each image is a file URI under the app storage directory made of mid twice,
                    // then iss_id, then the page number with "_1" appended. For left page 7 that
                    // ends in "/<mid>/<mid>/<iss_id>/7_1".
                    String imageUri1 = "file://" + EvrorexApp.storageDir + "/" + bookmarks.get(position).getMid() + "/"
                            + bookmarks.get(position).getMid() + "/" + bookmarks.get(position).getIss_id() + "/" + Integer.toString(leftPage) + "_1";
                    String imageUri2 = "file://" + EvrorexApp.storageDir + "/" + bookmarks.get(position).getMid() + "/"
                            + bookmarks.get(position).getMid() + "/" + bookmarks.get(position).getIss_id() + "/" + Integer.toString(rightPage) + "_1";

                    coverLoader.loadPlaceholderImage(imageUri1, viewHolder.coverView);
                    coverLoader.loadPlaceholderImage(imageUri2, viewHolder.coverView2);

                    viewHolder.pageNumberView.setText((leftPage + 1) + "-" + (rightPage + 1));
                } else if (bookmarkType.equals("2") && bookmarks.get(position).getFt().equalsIgnoreCase("1")) {
                    pageNumber[0] = pageNumber[0].trim();
                    int pageValue = Integer.parseInt(pageNumber[0]);

                    if ((pageValue % 2) == 0) {
                        leftPage = Integer.parseInt(pageNumber[0]) - 1;
                        rightPage = Integer.parseInt(pageNumber[0]);
                    } else {
                        leftPage = Integer.parseInt(pageNumber[0]) - 2;
                        rightPage = Integer.parseInt(pageNumber[0]) - 1;
                    }

                    // Same path layout as type "1", but under a Books folder below the storage
                    // directory.
                    String imageUri1 = "file://" + EvrorexApp.storageDir + "/Books/" + bookmarks.get(position).getMid() + "/"
                            + bookmarks.get(position).getMid() + "/" + bookmarks.get(position).getIss_id() + "/" + Integer.toString(leftPage) + "_1";
                    String imageUri2 = "file://" + EvrorexApp.storageDir + "/Books/" + bookmarks.get(position).getMid() + "/"
                            + bookmarks.get(position).getMid() + "/" + bookmarks.get(position).getIss_id() + "/" + Integer.toString(rightPage) + "_1";

                    coverLoader.loadPlaceholderImage(imageUri1, viewHolder.coverView);
                    coverLoader.loadPlaceholderImage(imageUri2, viewHolder.coverView2);

                    viewHolder.pageNumberView.setText((leftPage + 1) + "-" + (rightPage + 1));
                } else {
                    // Other rows show pi unchanged. The first image view gets an empty URI, and
                    // the second gets a file named from iss_id twice joined by "_" in an images
                    // folder under storage.
                    viewHolder.pageNumberView.setText(bookmarks.get(position).getPi());
                    String imageUri1 = "file://" + EvrorexApp.storageDir + "/.EvrorexImages/" + bookmarks.get(position).getIss_id() + "_" + bookmarks.get(position).getIss_id();
                    imageLoader.loadPlaceholderImage("", viewHolder.coverView);
                    imageLoader.loadPlaceholderImage(imageUri1, viewHolder.coverView2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tag and the listeners below all capture the bind-time position, so a click acts
            // on the row index that was current when the row was bound.
            viewHolder.deleteView.setTag(position);
            viewHolder.magazineNameView.setText(bookmarks.get(position).getTit());

            // bd is split on "." and the part before the first dot is parsed. More than 10
            // characters is taken as milliseconds; otherwise the value is taken as seconds and
            // multiplied by 1000, so "1500000000.0" becomes 1500000000000 ms. A non-numeric value
            // lands in the catch, which shows bd unformatted. A null bd leaves issueNameView
            // untouched.
            try {
                String[] issueDate = null;
                if (bookmarks.get(position).getBd() != null) {
                    issueDate = bookmarks.get(position).getBd().split("\\.");
                }
                if (issueDate != null) {
                    Format formatter = new SimpleDateFormat("MMM dd, yyyy");
                    String date = null;
                    if (issueDate[0].length() > 10) {
                        date = formatter.format(Long.valueOf(issueDate[0]));
                    } else {
                        date = formatter.format(Long.valueOf(Long.valueOf(issueDate[0]) * 1000L));
                    }

                    viewHolder.issueNameView.setText(date);
                }

            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                CrashReporter.recordException2(ex);
                viewHolder.issueNameView.setText(bookmarks.get(position).getBd());
            }

            viewHolder.deleteView.setOnClickListener(new DeleteDialogListener(this, position));

            viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBookmark(position);
                }
            });

            viewHolder.coverView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBookmark(position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Row views come from bookmarkrow, with parent used only to resolve layout parameters
            // and not attached here.
            View view = inflater.inflate(R.layout.bookmarkrow, parent, false);
            return new BookmarkViewHolder(view);
        }

        /**
         * Looks up the row's views and applies the shared cover layoutParams to both image views.
         */
        private class BookmarkViewHolder extends RecyclerView.ViewHolder {
            private TextView issueNameView;
            private TextView magazineNameView;
            private ImageView coverView;
            private ImageView coverView2;
            private TextView pageNumberView;
            private TextView deleteView;

            public BookmarkViewHolder(View view) {
                super(view);

                issueNameView = (TextView) view.findViewById(R.id.bookmark_issuename);
                magazineNameView = (TextView) view.findViewById(R.id.bookmark_magazinename);
                coverView = (ImageView) view.findViewById(R.id.bookmark_image);
                coverView2 = (ImageView) view.findViewById(R.id.bookmark_image1);
                pageNumberView = (TextView) view.findViewById(R.id.pageno);
                deleteView = (TextView) view.findViewById(R.id.bookmark_delete);

                coverView.setLayoutParams(layoutParams);
                coverView2.setLayoutParams(layoutParams);
            }
        }

        /**
         * Shows a confirm dialog whose close and no buttons only dismiss it, and whose yes button
         * starts DeleteBookmarkTask. position is fixed when the row is bound, and it is the index
         * the task acts on.
         */
        class DeleteDialogListener implements View.OnClickListener {
            private final BookmarkAdapter adapter;
            private int position;

            DeleteDialogListener(BookmarkAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                final Activity context = getActivity();
                final Dialog deleteDialog = new Dialog(context);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A fully transparent background, so only the custom layout is drawn.
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.setContentView(R.layout.bookmark_delete);
                LinearLayout closeButton = (LinearLayout) deleteDialog.findViewById(R.id.delete_closebtn);
                closeButton.setOnClickListener(new CloseDialogListener(this, deleteDialog));
                TextView yesButton = (TextView) deleteDialog.findViewById(R.id.delete_yes);
                yesButton.setOnClickListener(new ConfirmDeleteListener(this, context, deleteDialog));
                TextView noButton = (TextView) deleteDialog.findViewById(R.id.delete_no);
                noButton.setOnClickListener(new CancelDeleteListener(this, deleteDialog));
                deleteDialog.show();
            }

            /**
             * Dismisses the dialog without deleting anything; CancelDeleteListener below does the
             * same for the no button.
             */
            class CloseDialogListener implements View.OnClickListener {
                private final DeleteDialogListener deleteListener;
                private final Dialog dialog;

                CloseDialogListener(DeleteDialogListener deleteListener, Dialog dialog) {
                    this.deleteListener = deleteListener;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }

            class CancelDeleteListener implements View.OnClickListener {
                private final DeleteDialogListener deleteListener;
                private final Dialog dialog;

                CancelDeleteListener(DeleteDialogListener deleteListener, Dialog dialog) {
                    this.deleteListener = deleteListener;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }

            /**
             * Logs the delete event, then starts the task, which dismisses this dialog in its
             * onPreExecute.
             */
            class ConfirmDeleteListener implements View.OnClickListener {
                private final DeleteDialogListener deleteListener;
                private final Dialog dialog;
                private final Context context;

                ConfirmDeleteListener(DeleteDialogListener deleteListener, Context context, Dialog dialog) {
                    this.deleteListener = deleteListener;
                    this.context = context;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    final HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("OS", "Android");
                    map.put("Action", "MC - Bookmarks - Delete");
                    map.put("Page", "My Collections Page");
                    AppUtils.trackAppClickEvent(context, map);

                    new DeleteBookmarkTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                /**
                 * Runs the server call and the database updates on a pool thread, then hands the
                 * result to onDeleteResult on the main thread. The position used throughout
                 * belongs to the enclosing DeleteDialogListener.
                 */
                class DeleteBookmarkTask extends AsyncTask<Void, Void, DeleteBookmark> {
                    private final ConfirmDeleteListener confirmListener;

                    DeleteBookmarkTask(ConfirmDeleteListener confirmListener) {
                        this.confirmListener = confirmListener;
                    }

                    @Override
                    protected DeleteBookmark doInBackground(Void... params) {
                        Bookmarks item = new Bookmarks();
                        item = bookmarks.get(deleteListener.position);
                        DeleteBookmark deleteBookmark = null;

                        // The request carries the user's uuid, the row's mid, iss_id, pi and id,
                        // the OS name "android" and the device's ANDROID_ID.
                        UserDataApi userDataApi = new UserDataApi(context);
                        UserId userId = new UserId();
                        userId.setUid(userDetails.getUuID());
                        userId.setMid(item.getMid());
                        userId.setIss_id(item.getIss_id());
                        userId.setOs("android");
                        userId.setPi(item.getPi());
                        userId.setId(item.getId());
                        userId.setUdid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                        deleteBookmark = userDataApi.deleteBookmark(userId);

                        boolean isNetwork = AppUtils.isNetworkAvailable(context);

                        // Local changes go ahead when the server answers "Success" or when no
                        // network is available.
                        if ((deleteBookmark != null && deleteBookmark.getStatus().equals("Success")) || !isNetwork) {
                            // Offline, the row is recorded as "<id>___<pi>" in a preference string
                            // set keyed "Bookmark-<iss_id>", unless its id has the form
                            // "0_offline_<iss_id>_<pi>". For id "42", iss_id "9" and pi "3-4",
                            // "42___3-4" goes into "Bookmark-9". A failure while writing the set
                            // is printed, and the database steps still run.
                            if (!isNetwork) {
                                if (!bookmarks.get(position).getId().equals("0_offline_" + item.getIss_id() + "_" + item.getPi())) {
                                    try {
                                        AppPreferences prefs = AppPreferences.getInstance(context);
                                        Set<String> bookmarkSet = prefs.getStringSet("Bookmark-" + item.getIss_id(), new HashSet<String>());
                                        bookmarkSet.add(bookmarks.get(position).getId() + "___" + item.getPi());
                                        prefs.putStringSet("Bookmark-" + item.getIss_id(), bookmarkSet);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The order below is kept: sub-entries are removed, the row is saved
                            // again with "2", the entry is deleted, and only then is it dropped
                            // from the in-memory list, in onDeleteResult on the main thread that
                            // binds the grid from it.
                            String bookmarkId = bookmarks.get(position).getId();
                            cachedBookmarks.clear();
                            Bookmarks bookmark = new Bookmarks();
                            bookmark = bookmarks.get(position);
                            // cachedBookmarks holds only this row when saveBookmarks receives it.
                            cachedBookmarks.add(bookmark);
                            database.deleteBookmarkSub(bookmarkId);
                            database.saveBookmarks(cachedBookmarks, "2");
                            database.deleteBookmark(bookmarkId);
                        }

                        return deleteBookmark;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        dialog.dismiss();
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    protected void onPostExecute(DeleteBookmark bookmarkItem) {
                        onDeleteResult(bookmarkItem);
                    }

                    protected void onDeleteResult(DeleteBookmark bookmarkItem) {
                        boolean isNetwork = AppUtils.isNetworkAvailable(context);

                        // The network is checked again here. This result can differ from the one
                        // seen in doInBackground. A result that comes after the fragment has left
                        // its activity is dropped, offline too.
                        if (getActivity() != null && ((bookmarkItem != null && bookmarkItem.getStatus().equals("Success")) || !isNetwork)) {

                            // The database is reopened if it was closed before the user and the
                            // bookmarks are read again.
                            if (!database.getDatabase().isOpen()) {
                                database.open();
                            }

                            UserDetails userDetails = database.getUserDetails();
                            // The list is re-read from the database for the current bookmarkType,
                            // so the grid shows the rows left after the delete rather than only
                            // dropping one index.
                            bookmarks.remove(position);
                            bookmarks.clear();
                            bookmarks = database.getBookmarks(userDetails.getUuID(), bookmarkType, "");

                            // An empty result hides the grid and login views and shows the empty
                            // message; the adapter is notified in both cases.
                            if (bookmarks.size() == 0) {
                                favouriteLayout.setVisibility(View.GONE);
                                loginLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText(getActivity().getResources().getString(R.string.no_bookmarks_found));
                            }

                            // Notifies the fragment's adapter field, which reads the newly
                            // assigned bookmarks list.
                            BookmarksFragment.this.adapter.notifyDataSetChanged();
                        } else if (getActivity() != null) {
                            // Refused or unanswered while online: the row stays and the user is told.
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.some_thing_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                        // The spinner goes on either path, while the fragment still has its activity.
                        if (getActivity() != null && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }
        }
    }
}
