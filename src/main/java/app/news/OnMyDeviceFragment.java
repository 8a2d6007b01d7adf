/*
 * Shows the issues stored on the device in a grid and lets the user sort them, narrow them to one
 * magazine, resume or start downloads, open them in the reader and remove them. loadDevices reads
 * the list for the current mode from db, groups it by magazine name, sorts it and fills devices,
 * editionIds and activeDownloads before switching between the grid and the empty view. The adapter
 * binds rows straight from devices and records each bound holder in viewHolders under its edition
 * id. The download callbacks turn an edition id into a position through editionIds and update the
 * stored percentage and, when that position is visible, the row views. Downloads go to
 * PDFDownloadServiceNew as intents: either a resume of a stored URL, or a new download after a
 * server entitlement check.
 */
package app.news;

import api.ApiBase;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dci.evrorex.utils.Values;
import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.CurrentIssue;
import com.evrorex.edzter.common.models.Format;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.GetMagazineSeiSample;
import com.evrorex.edzter.common.models.GetSubscribedIssues;
import com.evrorex.edzter.common.models.IsIssuePurchased;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.OnMyDevice;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.download.PDFDownloadServiceNew;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;
import com.evrorex.edzter.utils.EvrorexApp;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.SelectedSortListDialogFragment;
import com.evrorex.edzter.views.SortFilterDialogFragment;
import com.evrorex.edzter.views.SpinnerDialog;

import com.evrorex.edzter.utils.CryptoHelper;
import com.evrorex.edzter.utils.StringUtils;
import app.database.MagazineDatabase;
import api.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class OnMyDeviceFragment extends Fragment {

    private MagazineDatabase db;
    private UserDetails userDetails;
    /**
     * Items the adapter shows, read by position. The list is replaced as a whole by db reloads or
     * by a magazine filter result, as well as edited in place by sorting and removal.
     */
    private ArrayList devices = new ArrayList();
    /**
     * Edition ids in the same order as devices, so editionIds.indexOf(eid) gives an issue's
     * adapter position. It is rebuilt after each sort, filter, reload and removal, and a stale
     * copy would send progress updates and clicks to the wrong row.
     */
    private ArrayList editionIds = new ArrayList();
    /**
     * Edition ids from db.getDownloadedEditionIds("", mode). A row whose id is in this list and is
     * below 100 percent shows the pause icon and the waiting text, and taps on it resume the
     * stored URL instead of starting a new download.
     */
    private ArrayList activeDownloads = new ArrayList();
    private SpinnerDialog loadingDialog;
    private GridLayoutManager gridLayoutManager;
    private OnMyDeviceAdapter adapter;
    /**
     * Edition id to the holder last bound for it. The download callbacks use it both as a test
     * that the issue has been shown and as the way to reach its row views.
     */
    private HashMap viewHolders = new HashMap();
    /**
     * Set when a resume intent is sent. The next onDownloadProgressReceived call only clears it,
     * instead of resetting the visible row to the download icon and hiding the waiting text.
     */
    private boolean pendingStart = false;
    private ImageLoader imageLoader;
    private DisplayMetrics metrics;
    /**
     * Read from the fragment arguments in onCreate.
     */
    private int position;
    /**
     * Selects the kind of content. It is passed to the db list and download-id queries. "2" shows
     * the author in place of the issue name, and only "1" opens the reader from the cover, starts
     * server downloads and shows the archive message in the remove dialog.
     */
    private String mode = "1";
    /**
     * Read from the screen_type string resource; "2" and "3" pick the larger row, cover and column
     * sizes in setupLayoutParams.
     */
    private String screenType;
    /**
     * Sent as the udid field of the purchase check.
     */
    private String androidId;
    /**
     * These size objects are built once in setupLayoutParams and set on every view holder, so all
     * rows share the same LayoutParams instances.
     */
    private LinearLayout.LayoutParams coverParams;
    private LinearLayout.LayoutParams verticalParams;
    private FrameLayout.LayoutParams dotLayoutParams;
    private LinearLayout.LayoutParams rowParams;
    private FrameLayout.LayoutParams frameCoverParams;
    private FrameLayout.LayoutParams frameSmallParams;
    private Context context;
    /**
     * Cast from the activity in onCreate, so the hosting activity must implement RefreshCallbacks
     * or onCreate throws ClassCastException.
     */
    private RefreshCallbacks host;

    private FrameLayout animateLayout;
    private RelativeLayout coordinateLayout;
    private RelativeLayout filterLayout;
    private LinearLayout sortLayout;
    private LinearLayout groupSortLayout;
    private RecyclerView recyclerView;
    private LinearLayout favoriteLayout;
    private LinearLayout loginLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView currentSortText;
    private TextView groupSortText;
    private Button loginButton;
    /**
     * Labels indexed like the cases of sortDevices: 0 recently read, 1 title A to Z, 2 title Z to
     * A, 3 newest date, 4 oldest date. The sort dialog returns an index into this array, and
     * removal finds the current sort by matching the shown label against it.
     */
    public String[] sortOptions = new String[5];
    /**
     * Magazine name to the list of its items, rebuilt from devices by groupDevicesByMagazine. The
     * magazine filter dialog is built from it, and removal edits the group of the removed item.
     */
    HashMap groupedDevices = new HashMap();

    /**
     * Asks the download service to resume an issue from a stored URL, with type 4 and bulk mode
     * on. An empty URL sends nothing and leaves pendingStart unchanged.
     */
    private void startBulkDownloadService(String url, String eid, String mid) {
        if (!url.equals("")) {
            Intent intent = new Intent(context, PDFDownloadServiceNew.class);
            intent.setAction("com.dci.evrorex.IDownloadPDFService");
            intent.putExtra("type", 4);
            intent.putExtra("url", url);
            intent.putExtra("bulk_download", true);
            intent.putExtra("edition_id", eid);
            intent.putExtra("has_to_update", true);
            // Comma-separated edition id, magazine id and two fixed fields; for example edition
            // "42" and magazine "7" give "42,7,1,1".
            intent.putExtra("zero_pdf_position", eid + "," + mid + "," + "1" + "," + "1");
            // Set before startService so that the first progress update after this request is
            // taken as the start of the resumed download.
            pendingStart = true;
            context.startService(intent);
        }
    }

    // Renames the folder first, then deletes it recursively.
    private void renameForDeletion(File file) {
        // Appending the current time in milliseconds gives a new sibling name, so the original
        // path is free at once while the contents are deleted. If renameTo fails, the new path
        // does not exist and the original folder is left in place.
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        deleteRecursively(to);
    }

    /**
     * Depth-first: files are deleted, subfolders recurse, and the folder itself is deleted last,
     * once it is empty. A path that does not exist reaches only the final delete, which does
     * nothing. listFiles returns null for a plain file or on an I/O error, and then the method
     * returns without deleting anything.
     */
    private void deleteRecursively(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        file.delete();
    }

    /**
     * Rebuilds groupedDevices keyed by magazine name, keeping the order of devices within each
     * group. For example, three issues of one magazine give one key with a three-item list. The
     * groups hold the same OnMyDevice objects as devices, which removal relies on when it takes an
     * item out of its group. It runs before the natural-order sort in loadDevices, so each group
     * keeps the db order.
     */
    private void groupDevicesByMagazine() {
        groupedDevices.clear();
        for (OnMyDevice od : (ArrayList<OnMyDevice>) devices) {
            if (groupedDevices.containsKey(od.getMn())) {
                ArrayList list = (ArrayList) groupedDevices.get(od.getMn());
                list.add(od);
                groupedDevices.put(od.getMn(), list);
            } else {
                ArrayList list = new ArrayList();
                list.add(od);
                groupedDevices.put(od.getMn(), list);
            }
        }
    }

    /**
     * Sorts devices in place by option index and then rebuilds editionIds so that positions stay
     * aligned. Last-read time and published date put the largest value first for 0 and 3, and the
     * smallest first for 4. Names sort A to Z for 1 and Z to A for 2. Indexes outside 0 to 4 leave
     * the order as it is but still rebuild editionIds. Example: last-read times 500 and 900 put
     * the 900 item first under option 0.
     */
    private void sortDevices(int index) {
        if (index == 0) {
            Collections.sort(devices, new Comparator<OnMyDevice>() {
                public int compare(OnMyDevice device1, OnMyDevice device2) {
                    return device2.getLastReadMilliSec().compareTo(device1.getLastReadMilliSec());
                }
            });
        } else if (index == 1) {
            Collections.sort(devices, new Comparator<OnMyDevice>() {
                public int compare(OnMyDevice device1, OnMyDevice device2) {
                    return device1.getMn().compareTo(device2.getMn());
                }
            });
        } else if (index == 2) {
            Collections.sort(devices, new Comparator<OnMyDevice>() {
                public int compare(OnMyDevice device1, OnMyDevice device2) {
                    return device2.getMn().compareTo(device1.getMn());
                }
            });
        } else if (index == 3) {
            // The published date getters must return a value for every item, because compareTo on
            // null throws and aborts the sort.
            Collections.sort(devices, new Comparator<OnMyDevice>() {
                public int compare(OnMyDevice device1, OnMyDevice device2) {
                    return device2.getEditionPublishedDate().compareTo(device1.getEditionPublishedDate());
                }
            });
        } else if (index == 4) {
            Collections.sort(devices, new Comparator<OnMyDevice>() {
                public int compare(OnMyDevice device1, OnMyDevice device2) {
                    return device1.getEditionPublishedDate().compareTo(device2.getEditionPublishedDate());
                }
            });
        }
        // Callbacks and click handlers turn an edition id into an adapter position with indexOf,
        // so this list must follow the new order.
        editionIds.clear();
        for (int iCount = 0; iCount < devices.size(); iCount++) {
            OnMyDevice device = (OnMyDevice) devices.get(iCount);
            editionIds.add(device.getEid());
        }
    }

    /**
     * onCreate reads an int "position" from getArguments(), so the caller must set an arguments
     * Bundle on this fragment before it is created.
     */
    public static OnMyDeviceFragment newInstance() {
        return new OnMyDeviceFragment();
    }

    /**
     * Does nothing unless the fragment is attached. A new GridLayoutManager is made every time so
     * the span count fits the current orientation.
     */
    private void refreshGridLayout() {
        if (isAdded()) {
            // Portrait and landscape take their column counts from separate integer resources.
            if (Configuration.ORIENTATION_PORTRAIT == getActivity().getResources().getConfiguration().orientation) {
                gridLayoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.grid_count_onmydevcie));
                this.recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                gridLayoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.grid_count_onmydevcie_land));
                this.recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            // The adapter is created once; later calls only redraw it, because it reads devices
            // directly and needs no new data.
            if (adapter == null) {
                adapter = new OnMyDeviceAdapter(context);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the shared row sizes, given in dp and converted with AppUtils.dpToPixels. The 20 left
     * margin on rowParams is in raw pixels. Screen types "2" and "3" get 115 by 150 dp covers and
     * 150 dp rows. Other screens get 80 dp wide covers, 100 dp tall when the aspect ratio is above
     * 1.7 and 120 dp tall otherwise. dotLayoutParams is set only in the first branch.
     */
    private void setupLayoutParams() {
        if (screenType.equals("2") || screenType.equals("3")) {
            coverParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(115, context), (int) AppUtils.dpToPixels(150, context));
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPixels(150, context));
            rowParams.setMargins(20, 0, 0, 0);
            frameCoverParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(70, context), (int) AppUtils.dpToPixels(100, context));
            frameCoverParams.gravity = (Gravity.CENTER_HORIZONTAL);
            frameSmallParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(35, context), (int) AppUtils.dpToPixels(35, context));
            frameSmallParams.gravity = (Gravity.CENTER_HORIZONTAL);
            verticalParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(55, context), (int) AppUtils.dpToPixels(150, context));
            dotLayoutParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(10, context), (int) AppUtils.dpToPixels(10, context));
            dotLayoutParams.gravity = (Gravity.CENTER);
        } else {
            metrics = new DisplayMetrics();
            // With a null context the ratio is 0, which picks the taller 120 dp row.
            float ratio = context != null ? AppUtils.getScreenAspectRatio(context, metrics.heightPixels, metrics.widthPixels) : 0.0f;
            if (ratio > 1.7) {
                coverParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(80, context), (int) AppUtils.dpToPixels(100, context));
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPixels(100, context));
                rowParams.setMargins(20, 0, 0, 0);
            } else {
                coverParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(80, context), (int) AppUtils.dpToPixels(120, context));
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPixels(120, context));
                rowParams.setMargins(20, 0, 0, 0);
            }
            frameCoverParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(55, context), (int) AppUtils.dpToPixels(70, context));
            frameCoverParams.gravity = (Gravity.CENTER_HORIZONTAL);
            frameSmallParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(25, context), (int) AppUtils.dpToPixels(25, context));
            frameSmallParams.gravity = (Gravity.CENTER_HORIZONTAL);
            verticalParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(55, context), (int) AppUtils.dpToPixels(120, context));
        }
    }

    private void initViews() {
    }

    /**
     * Opens the sort list with the current label preselected. A pick logs a click event, reorders
     * devices through sortDevices, shows the chosen label and redraws the grid; the returned
     * position indexes sortOptions.
     */
    private void showSortDialog() {
        FragmentManager fm = getChildFragmentManager();
        SelectedSortListDialogFragment dialog = new SelectedSortListDialogFragment(context, sortOptions, getResources().getString(R.string.sortbyn), currentSortText.getText().toString());
        dialog.setOnSelectListener(new SelectedSortListDialogFragment.OnSelectListener() {
            @Override
            public void onItemSelected(int position, String sortBy) {
                HashMap<String, String> map5 = new HashMap<String, String>();
                map5.put("OS", "Android");
                map5.put("Action", "MC - On My Device - Filter - " + sortOptions[position]);
                map5.put("Page", "My Collections Page");
                AppUtils.trackAppClickEvent(context, map5);
                // Sorting before the redraw keeps editionIds, devices and the adapter in the same
                // order.
                sortDevices(position);
                currentSortText.setText(sortOptions[position]);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
        dialog.show(fm, "dialog");
    }

    /**
     * Lets the user narrow the grid to one magazine. Position 0 reloads the full list from db and
     * sets the tag to 0. Any other position shows the selected items and sets the tag to 1.
     * Removal later reads the tag to decide whether to edit the full list or a group.
     * selectedItems must hold at least one item even for position 0, because its first magazine
     * name is logged.
     */
    private void showGroupSortDialog() {
        FragmentManager fm = getChildFragmentManager();
        SortFilterDialogFragment alertDialog = new SortFilterDialogFragment(context, groupedDevices, getString(R.string.grpsortbyn), groupSortText.getText().toString());
        alertDialog.setOnSortSelectedListener(new SortFilterDialogFragment.OnSortSelectedListener() {
            @Override
            public void onSortSelected(int position, ArrayList selectedItems) {
                HashMap<String, String> map5 = new HashMap<String, String>();
                map5.put("OS", "Android");
                map5.put("Action", "MC - On My Device - Filter - " + ((OnMyDevice) selectedItems.get(0)).getMn());
                map5.put("Page", "My Collections Page");
                AppUtils.trackAppClickEvent(context, map5);
                if (position == 0) {
                    devices = db.getOnMyDeviceList(mode);
                    groupSortText.setText(R.string.all_magazine);
                    groupSortText.setTag(Integer.valueOf(0));
                } else {
                    groupSortText.setText(((OnMyDevice) selectedItems.get(0)).getMn());
                    groupSortText.setTag(Integer.valueOf(1));
                    devices = selectedItems;
                }
                // Rebuilt from the new list so that indexOf lookups match the filtered positions.
                editionIds.clear();
                for (int i = 0; i < devices.size(); i++) {
                    editionIds.add(((OnMyDevice) devices.get(i)).getEid());
                }
                // An empty result swaps the grid for the empty view with the no-magazine text.
                if (devices.size() > 0) {
                    favoriteLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    favoriteLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getActivity().getResources().getString(R.string.no_magazine_found));
                }
                adapter.notifyDataSetChanged();
            }
        });
        alertDialog.show(fm, "dialog");
    }

    /**
     * Builds and sends the intent that starts a new issue download, with type 6. The URL comes
     * from StringUtils.buildPath with the path and edition id. For an SEI issue a file path is
     * appended, either the first stored sample or the decrypted path from the stored edition
     * details, and the method returns without sending anything when neither exists. When
     * issueThree is not "1", the URL goes through ApiBase.url and is re-encoded. Otherwise the
     * bucket goes through StringUtils.buildPath with the edition id.
     */
    private void startPdfDownload(String path, String eid, String issueThree, String pageCount,
                                  String bucket, String issueName, String mode, String downloadType,
                                  String mid, String mName, String isSei, boolean special) {
        Intent intent = new Intent(context, PDFDownloadServiceNew.class);
        intent.setAction("com.dci.evrorex.IDownloadPDFService");
        intent.putExtra("type", 6);
        // Only a leading plain http scheme is changed to https. A URL that already starts with
        // https is kept as it is.
        String URL = StringUtils.buildPath(path, eid).replaceFirst("^http://", "https://");
        // isSei must be non-null; "1" in any letter case selects the SEI path.
        if (isSei.equalsIgnoreCase("1")) {
            if (db.isSeiAvailable(eid)) {
                ArrayList<GetMagazineSeiSample> seiSamples = db.getSeiSamples(eid);
                if (seiSamples != null && seiSamples.size() > 0) {
                    GetMagazineSeiSample gmsm = seiSamples.get(0);
                    String filePath = gmsm.getFp();
                    URL = URL + "/" + filePath;
                } else {
                    return;
                }
            } else {
                if (db.hasEdition(mid, eid)) {
                    try {
                        Values v = Values.getInstance();
                        ArrayList<GetMagazineSeiSample> sSeiamples = db.getEditionSeiSamples(mid, eid);
                        // The stored file path is decrypted with the key from Values. If
                        // decryption or the list access throws, the exception is printed and the
                        // intent is still sent, without the extra path segment.
                        String filePath1 = CryptoHelper.getInstance().decrypt(sSeiamples.get(0).getFp(), v.getKey());
                        URL = URL + "/" + filePath1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            }
        }
        if (!issueThree.equalsIgnoreCase("1")) {
            try {
                URL url = new URL(ApiBase.url(URL));
                // The multi-argument URI constructor percent-encodes characters that are not legal
                // in each part; for example, a path segment "May Issue" becomes "May%20Issue". On
                // any failure the URL is kept unencoded and the exception is reported.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                URL = uri.toURL().toString();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.recordException2(e);
            }
        } else {
            bucket = StringUtils.buildPath(bucket, eid);
        }
        try {
            // A null downloadType counts as bulk, and only "2" turns bulk off: "1" gives true, "2"
            // gives false.
            boolean isBulkDownload = downloadType == null || !downloadType.equals("2");
            intent.putExtra("url", URL);
            // Unlike the resume intent, the last field carries the download type; for example
            // edition "42", magazine "7" and type "3" give "42,7,1,3".
            intent.putExtra("zero_pdf_position", eid + "," + mid + "," + "1" + "," + downloadType);
            intent.putExtra("bulk_download", isBulkDownload);
            intent.putExtra("is_special_issue", special);
            intent.putExtra("edition_id", eid);
            // Issue files live under storageDir/mid/mid/eid. The removal task deletes this same
            // path, so the two must change together.
            intent.putExtra("fileRoot", EvrorexApp.storageDir + "/" + mid + "/" + mid + "/" + eid);
            intent.putExtra("fileSubRoot", mid + "/" + mid + "/" + eid);
            intent.putExtra("pageCount", pageCount);
            intent.putExtra("bucket_name", bucket);
            intent.putExtra("edition_title", issueName);
            intent.putExtra("magazine_name", mName);
            intent.putExtra("magazine_id", mid);
            context.startService(intent);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows a long Snackbar on the activity's content view when the fragment's view has been
     * created. Otherwise it shows a short Toast if a context exists, and otherwise nothing. The ""
     * + s concatenation turns a null message into the text "null".
     */
    private void showMessage(String s) {
        if(coordinateLayout != null){
            // coordinateLayout is only tested here; the bar is attached to android.R.id.content,
            // so it shows even if the fragment's own layout is hidden.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "" + s, Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(R.string.ok_small), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
            // A Snackbar action dismisses the bar when tapped, so the empty listener still closes
            // it.
            snackbar.setActionTextColor(Color.WHITE);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setGravity(Gravity.FILL_VERTICAL);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        } else if(context!=null){
            Toast.makeText(context,""+s,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the user details off the main thread, then reloads the list on the main thread. If the
     * fragment has been detached by then, nothing is touched. The two mode branches differ only in
     * the filter bar and the empty text. Mode "1" hides the filter bar when the list is empty.
     * Other modes show it when the list has items and still rebuild the grid when it is empty.
     */
    public void loadDevices() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                userDetails = db.getUserDetails();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (isAdded()) {
                    metrics = new DisplayMetrics();
                    // The cast relies on onCreate having set context from getActivity().
                    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    display.getMetrics(metrics);
                    if (mode.equals("1")) {
                        devices.clear();
                        editionIds.clear();
                        activeDownloads.clear();
                        devices = db.getOnMyDeviceList(mode);
                        groupDevicesByMagazine();
                        try {
                            if (devices.size() > 0) {
                                // Collections.sort with no comparator uses the natural ordering of
                                // OnMyDevice, so its items must be Comparable. This order is what
                                // shows first, whatever label currentSortText holds.
                                Collections.sort(devices);
                            }
                            // Exceptions in this block are printed and skipped, so the visibility
                            // switch below still runs with whatever lists were built.
                            activeDownloads = db.getDownloadedEditionIds("", mode);
                            for (int iCount = 0; iCount < devices.size(); iCount++) {
                                OnMyDevice device = (OnMyDevice) devices.get(iCount);
                                editionIds.add(device.getEid());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (devices.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            favoriteLayout.setVisibility(View.VISIBLE);
                            refreshGridLayout();
                        } else {
                            favoriteLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            filterLayout.setVisibility(View.GONE);
                            emptyText.setText(getActivity().getResources().getString(R.string.no_magazine_found));
                        }
                    } else {
                        devices.clear();
                        editionIds.clear();
                        activeDownloads.clear();
                        devices = db.getOnMyDeviceList(mode);
                        groupDevicesByMagazine();
                        try {
                            if (devices.size() > 0) {
                                Collections.sort(devices);
                            }
                            activeDownloads = db.getDownloadedEditionIds("", mode);
                            for (int iCount = 0; iCount < devices.size(); iCount++) {
                                OnMyDevice device = (OnMyDevice) devices.get(iCount);
                                editionIds.add(device.getEid());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (devices.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            favoriteLayout.setVisibility(View.VISIBLE);
                            filterLayout.setVisibility(View.VISIBLE);
                            refreshGridLayout();
                        } else {
                            refreshGridLayout();
                            favoriteLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(getActivity().getResources().getString(R.string.no_books_downloaded_in_your_device));
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only issues that have been bound at least once are handled. The stored percentage becomes
     * "100", so later binds show the finished state. The row views are switched directly only when
     * the issue's position is on screen, and activeDownloads is then reloaded from db.
     */
    public void onDownloadComplete(String eid) {
        if(viewHolders.containsKey(eid)) {
            try {
                if (viewHolders.containsKey(eid)) {
                    ((OnMyDevice) devices.get(editionIds.indexOf(eid))).setDownloadPercentage("100");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.recordException2(e);
            }
            int index = 0;
            // Linear search using equalsIgnoreCase. If no id matches, index stays 0.
            for (int iCount = 0; iCount < editionIds.size(); iCount++) {
                String editionId = (String) editionIds.get(iCount);
                if (editionId.equalsIgnoreCase(eid)) {
                    index = iCount;
                    break;
                }
            }
            // Both find methods return RecyclerView.NO_POSITION, which is -1, when nothing is laid
            // out; then no index of 0 or more passes, and only the stored data changes.
            if (index >= gridLayoutManager.findFirstVisibleItemPosition() && index <= gridLayoutManager.findLastVisibleItemPosition()) {
                OnMyDeviceViewHolder holder = (OnMyDeviceViewHolder) viewHolders.get(eid);
                if (holder != null) {
                    holder.percentageText.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadImage.setVisibility(View.GONE);
                    holder.downloadCompleteImage.setVisibility(View.VISIBLE);
                    holder.waitingText.setVisibility(View.INVISIBLE);
                }
            }
            activeDownloads.clear();
            activeDownloads = db.getDownloadedEditionIds("", mode);
        }
    }

    /**
     * For an issue already bound, shows the pause icon and waiting text on its row when that row
     * is visible, then reloads activeDownloads. An edition id that has never been bound triggers a
     * full loadDevices instead.
     */
    public void onDownloadStarted(String eid) {
        if (viewHolders.containsKey(eid)) {
            int index = 0;
            for (int iCount = 0; iCount < editionIds.size(); iCount++) {
                String editionId = (String) editionIds.get(iCount);
                if (editionId.equalsIgnoreCase(eid)) {
                    index = iCount;
                    break;
                }
            }
            if (index >= gridLayoutManager.findFirstVisibleItemPosition() && index <= gridLayoutManager.findLastVisibleItemPosition()) {
                try {
                    OnMyDeviceViewHolder holder = (OnMyDeviceViewHolder) viewHolders.get(eid);
                    if (holder != null) {
                        holder.downloadImage.setBackgroundResource(R.drawable.mag_pause);
                        holder.waitingText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.recordException2(e);
                }
            }
            activeDownloads.clear();
            activeDownloads = db.getDownloadedEditionIds("", mode);
        } else {
            loadDevices();
        }
    }

    /**
     * Rebuilds the layout manager for the current orientation and redraws from the lists already
     * held, without reading db.
     */
    public void refreshLayout() {
        refreshGridLayout();
    }

    /**
     * Handles a progress update. For a bound issue, any process_progress other than "0" is stored
     * as its percentage. That extra must be present, or equals throws and the catch reports it.
     * The row and activeDownloads updates below do not require the issue to have been bound.
     */
    public void onDownloadProgressReceived(String eid, Intent intent) {
        try {
            int index = 0;
            for (int iCount = 0; iCount < editionIds.size(); iCount++) {
                String editionId = (String) editionIds.get(iCount);
                if (editionId.equalsIgnoreCase(eid)) {
                    index = iCount;
                    break;
                }
            }
            if (viewHolders.containsKey(eid)) {
                if (!intent.getStringExtra("process_progress").equals("0")) {
                    ((OnMyDevice) devices.get(editionIds.indexOf(eid))).setDownloadPercentage(intent.getStringExtra("process_progress"));
                }
            }
            // The first update after startBulkDownloadService only clears the flag. Later updates
            // reset a visible row to the download icon and hide the waiting text.
            if (pendingStart) {
                pendingStart = false;
            } else {
                if (index >= gridLayoutManager.findFirstVisibleItemPosition() && index <= gridLayoutManager.findLastVisibleItemPosition()) {
                    OnMyDeviceViewHolder holder = (OnMyDeviceViewHolder) viewHolders.get(eid);
                    if (holder != null) {
                        holder.downloadImage.setBackgroundResource(R.drawable.mag_download);
                        holder.waitingText.setVisibility(View.INVISIBLE);
                    }
                }
            }
            activeDownloads.clear();
            activeDownloads = db.getDownloadedEditionIds("", mode);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Applies a percentage update to a bound issue, preferring the download extra over
     * process_progress. A visible row gets the pause icon, text such as "45%" and a bar value
     * parsed from the same string. A non-numeric value throws inside the inner try, which stops
     * only the view update. The stored percentage below is updated whether or not the row is
     * visible.
     */
    public void onDownloadUpdateReceived(String eid, Intent intent) {
        if (viewHolders.containsKey(eid)) {
            try {
                int index = 0;
                for (int iCount = 0; iCount < editionIds.size(); iCount++) {
                    String editionId = (String) editionIds.get(iCount);
                    if (editionId.equalsIgnoreCase(eid)) {
                        index = iCount;
                        break;
                    }
                }
                if (index >= gridLayoutManager.findFirstVisibleItemPosition() && index <= gridLayoutManager.findLastVisibleItemPosition()) {
                    if (intent.getStringExtra("download") != null || intent.getStringExtra("process_progress") != null) {
                        try {
                            OnMyDeviceViewHolder holder = (OnMyDeviceViewHolder) viewHolders.get(eid);
                            if (holder != null) {
                                holder.waitingText.setVisibility(View.INVISIBLE);
                                if (intent.getStringExtra("download") != null) {
                                    holder.downloadImage.setVisibility(View.VISIBLE);
                                    holder.downloadImage.setBackgroundResource(R.drawable.mag_pause);
                                    holder.percentageText.setText(intent.getStringExtra("download") + "%");
                                    holder.downloadProgress.setProgress(Integer.parseInt(intent.getStringExtra("download")));
                                } else {
                                    holder.downloadImage.setVisibility(View.VISIBLE);
                                    holder.downloadImage.setBackgroundResource(R.drawable.mag_pause);
                                    holder.percentageText.setText(intent.getStringExtra("process_progress") + "%");
                                    holder.downloadProgress.setProgress(Integer.parseInt(intent.getStringExtra("process_progress")));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                if (viewHolders.containsKey(eid)) {
                    if (intent.getStringExtra("download") != null) {
                        ((OnMyDevice) devices.get(editionIds.indexOf(eid))).setDownloadPercentage(intent.getStringExtra("download"));
                    } else {
                        ((OnMyDevice) devices.get(editionIds.indexOf(eid))).setDownloadPercentage(intent.getStringExtra("process_progress"));
                    }
                }

            } catch (Exception e) {
                CrashReporter.recordException2(e);
            }
        }
    }

    /**
     * Sets up everything that needs no views: context, db, the loading spinner, the device id and
     * the shared size objects. setupLayoutParams reads context and screenType, so it must run
     * after both are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        host = (RefreshCallbacks) getActivity();
        screenType = context.getResources().getString(R.string.screen_type);
        this.imageLoader = new ImageLoader(context);
        db = new MagazineDatabase(context);
        // The connection is opened only when it is not already open.
        if (!db.getDatabase().isOpen()) {
            db.open();
        }
        loadingDialog = new SpinnerDialog(context, false);
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // getArguments() must not be null here; a missing key gives 0.
        position = getArguments().getInt("position");
        setupLayoutParams();

    }

    /**
     * Finds the views, fills the sort labels, wires the sort and filter bars and starts the first
     * load. loadDevices comes last because its result, delivered later on the main thread, touches
     * the layouts and text views assigned above. Inflating with a null parent means the root's
     * layout_ attributes from XML are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.onmydevice_layout, null);
        coordinateLayout = (RelativeLayout) rootView.findViewById(R.id.coordinateLayout);
        filterLayout = (RelativeLayout) rootView.findViewById(R.id.filter_layout);
        groupSortLayout = (LinearLayout) rootView.findViewById(R.id.onmydevicegrpSorting);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.onmydeviceSortingContainerFrag);
        favoriteLayout = (LinearLayout) rootView.findViewById(R.id.mLinearFavourite);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.mLinearFavLogin);
        loginLayout.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.mNothingFoundFavFrag);
        animateLayout = (FrameLayout) rootView.findViewById(R.id.favorite_list_animate_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mGridFavourite);
        emptyText = (TextView) rootView.findViewById(R.id.mTxtNothingFoundFavFrag);
        currentSortText = (TextView) rootView.findViewById(R.id.curentSortFrag);
        groupSortText = (TextView) rootView.findViewById(R.id.grpSortFrag);
        // Tag 0 means the full list is shown. The magazine filter sets it to 1 for one magazine or
        // to 0 for all, and removal resets it to 0 when a filtered group empties.
        groupSortText.setTag(Integer.valueOf(0));
        loginButton = (Button) rootView.findViewById(R.id.mBtnLogFavFrag);
        // The order of these labels must match the case numbers in sortDevices.
        sortOptions = new String[5];
        sortOptions[0] = getResources().getString(R.string.recently_read);
        sortOptions[1] = getResources().getString(R.string.title_mag_az);
        sortOptions[2] = getResources().getString(R.string.title_mag_za);
        sortOptions[3] = getResources().getString(R.string.date_new);
        sortOptions[4] = getResources().getString(R.string.date_old);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        groupSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupSortDialog();
            }
        });
        loadDevices();
        initViews();
        return rootView;
    }


    /**
     * Binds rows by position straight from the fragment's devices list, so a change to that list
     * needs notifyDataSetChanged before the grid shows it. Each bind also registers the holder in
     * viewHolders and attaches the remove, read, cover and download handlers for that row.
     */
    private class OnMyDeviceAdapter extends RecyclerView.Adapter {

        private Context context;
        private ImageUrlHelper urls;
        private LayoutInflater inflater;

        public OnMyDeviceAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.urls = new ImageUrlHelper(context);
        }

        @Override
        public OnMyDeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Rows are inflated without a parent; OnMyDeviceViewHolder then applies the shared
            // size objects to the cover, text column and download area.
            View row = inflater.inflate(R.layout.home_onmydev_row, null);
            return new OnMyDeviceViewHolder(row);
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public long getItemId(int position) {
            // The position itself is the id, so an item's id shifts when items before it are
            // removed.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recHolder, final int position) {
            final OnMyDeviceViewHolder holder = (OnMyDeviceViewHolder) recHolder;
            holder.magazineNameText.setText("" + ((OnMyDevice) devices.get(position)).getMn());
            if(mode.equalsIgnoreCase("2")){
                holder.issueNameText.setText("" + ((OnMyDevice) devices.get(position)).getAuthour());
            }else{
                holder.issueNameText.setText("" + ((OnMyDevice) devices.get(position)).getEn());
            }
            holder.lastReadText.setText("" + ((OnMyDevice) devices.get(position)).getLastreadissue());
            // Full URLs are loaded as they are, "resize" paths go through the thumbnail helper,
            // and anything else is treated as a path under the cover host. A null image leaves the
            // cover empty.
            if (((OnMyDevice) devices.get(position)).getIssueImage() != null &&
                    !((OnMyDevice) devices.get(position)).getIssueImage().isEmpty() &&
                    (((OnMyDevice) devices.get(position)).getIssueImage().startsWith("http") || ((OnMyDevice) devices.get(position)).getIssueImage().startsWith("https"))) {
                imageLoader.loadPlaceholderImage(((OnMyDevice) devices.get(position)).getIssueImage(), holder.coverImage);
            } else if (((OnMyDevice) devices.get(position)).getIssueImage() == null) {
                holder.coverImage.setImageDrawable(null);
            } else if (((OnMyDevice) devices.get(position)).getIssueImage().startsWith("resize")) {
                imageLoader.loadPlaceholderImage(urls.getThumbImageUrl(((OnMyDevice) devices.get(position)).getIssueImage()), holder.coverImage);
            } else {
                imageLoader.loadPlaceholderImage("https://cdn.publisher.example/" + ((OnMyDevice) devices.get(position)).getIssueImage().replaceAll("\\/", "/"), holder.coverImage);
            }
            // At 100 or more only the finished image shows. Below that the bar and text show the
            // value, for example "37" gives a bar at 37 and the text "37%". The pause icon and
            // waiting text are added when the id is in activeDownloads.
            if (Integer.parseInt(((OnMyDevice) devices.get(position)).getDownloadPercentage()) >= 100) {
                holder.downloadCompleteImage.setVisibility(View.VISIBLE);
                holder.percentageText.setVisibility(View.GONE);
                holder.downloadImage.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.waitingText.setVisibility(View.GONE);
            } else {
                holder.downloadCompleteImage.setVisibility(View.GONE);
                holder.downloadImage.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.percentageText.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(Integer.parseInt(((OnMyDevice) devices.get(position)).getDownloadPercentage()));
                holder.percentageText.setText(((OnMyDevice) devices.get(position)).getDownloadPercentage() + "%");
                if (activeDownloads.contains(((OnMyDevice) devices.get(position)).getEid())) {
                    holder.downloadImage.setBackgroundResource(R.drawable.mag_pause);
                    holder.waitingText.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadImage.setBackgroundResource(R.drawable.mag_download);
                    holder.waitingText.setVisibility(View.GONE);
                }
            }

            // Registering after the views are filled lets the download callbacks find this row by
            // edition id.
            viewHolders.put(((OnMyDevice) devices.get(position)).getEid(), holder);

            // The id is captured here, and the Delete handler looks up its current index only when
            // pressed, because sorting, filtering or other removals may have moved the item since
            // this bind.
            final String removeEid = ((OnMyDevice) devices.get(position)).getEid();
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder removeDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_pdfPreview));
                    // Mode "1" shows the archive confirmation text; other modes show only the
                    // buttons.
                    if (mode.equalsIgnoreCase("1")) {
                        removeDialog.setMessage(R.string.confirmarchive);
                    } else {
                        removeDialog.setCancelable(true);
                    }
                    removeDialog.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A negative index means the issue has left the list since
                                    // this row was bound, so nothing is done.
                                    final int pos = editionIds.indexOf(removeEid);
                                    if (pos < 0) {
                                        return;
                                    }
                                    final String sp = "" + v.getTag();
                                    // An issue still in activeDownloads is logged and sent a
                                    // resume intent through startBulkDownloadService before its
                                    // files are removed.
                                    if (activeDownloads.contains(editionIds.get(pos))) {
                                        HashMap<String, String> trackClick = new HashMap<String, String>();
                                        trackClick.put("OS", "Android");
                                        trackClick.put("Action", "MC - On My Device - Magazine Remove Click");
                                        trackClick.put("Page", "My Collections Page");
                                        AppUtils.trackAppClickEvent(context, trackClick);
                                        String url = db.getDownloadUrl(((OnMyDevice) devices.get(pos)).getMid(), mode, ((OnMyDevice) devices.get(pos)).getEid());
                                        if (!url.equals("")) {
                                            startBulkDownloadService(url, ((OnMyDevice) devices.get(pos)).getEid(), ((OnMyDevice) devices.get(pos)).getMid());
                                        }
                                    }
                                    // Deletes the issue's folder and db record off the main
                                    // thread, then edits the lists on the main thread through
                                    // publishProgress. It ends by updating the empty state and
                                    // hiding the spinner. The loading dialog is shown in
                                    // onPreExecute, so the user cannot act on the grid while the
                                    // files are deleted.
                                    new AsyncTask<String, Void, Void>() {
                                        // The filter tag, the sort label and the removed issue are
                                        // captured on the main thread when the task is created.
                                        int count = (Integer) groupSortText.getTag();
                                        String filter = currentSortText.getText().toString();
                                        // Read at pos, the index found when Delete was pressed.
                                        OnMyDevice item = (OnMyDevice) devices.get(pos);

                                        @Override
                                        protected Void doInBackground(String... params) {
                                            // The folder of the issue captured on the main thread
                                            // is deleted.
                                            renameForDeletion(new File(EvrorexApp.storageDir + "/" + item.getMid() + "/" + item.getMid() + "/" + item.getEid()));
                                            // The percentage is reset and the grid edited only
                                            // when db reports the record removed.
                                            if (db.removeOnMyDevice(item.getEid())) {
                                                db.updateDownloadPercentage(item.getMid(), item.getEid(), mode, "0","0");
                                                // The lists the adapter reads are changed in
                                                // onProgressUpdate, on the main thread.
                                                publishProgress();
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            if (!loadingDialog.isShowing()) {
                                                loadingDialog.show();
                                            }
                                        }

                                        @Override
                                        protected void onProgressUpdate(Void... values) {
                                            // The index is looked up again because the list may
                                            // have changed on the main thread while files were
                                            // being deleted.
                                            int index = editionIds.indexOf(item.getEid());
                                            if (index >= 0) {
                                                // With tag 0 the item is removed from devices and
                                                // the groups rebuilt. Otherwise the item is removed
                                                // from its magazine's group. When that group becomes
                                                // empty, the full list is reloaded, the group
                                                // dropped, the tag set back to 0 and the sort whose
                                                // label matches the captured text applied again.
                                                if (count == 0) {
                                                    devices.remove(index);
                                                    groupDevicesByMagazine();
                                                } else {
                                                    String magName = ((OnMyDevice) devices.get(index)).getMn();
                                                    ArrayList list = (ArrayList) groupedDevices.get(((OnMyDevice) devices.get(index)).getMn());
                                                    list.remove(devices.get(index));
                                                    if (list.size() == 0) {
                                                        devices = db.getOnMyDeviceList(mode);
                                                        groupedDevices.remove(magName);
                                                        groupSortText.setTag(Integer.valueOf(0));
                                                        // Matched by label text; for example, a captured
                                                        // label equal to sortOptions[3] applies the
                                                        // newest-first date sort again. sortDevices also
                                                        // rebuilds editionIds.
                                                        for (int k = 0; k < sortOptions.length; k++) {
                                                            if (filter.equals(sortOptions[k])) {
                                                                sortDevices(k);
                                                            }
                                                        }
                                                    }
                                                }
                                                editionIds.clear();
                                                for (int i = 0; i < devices.size(); i++) {
                                                    editionIds.add(((OnMyDevice) devices.get(i)).getEid());
                                                }
                                            }
                                            // Runs even when the index was not found, in which
                                            // case it only redraws.
                                            adapter.notifyDataSetChanged();
                                            super.onProgressUpdate(values);
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            // A detached fragment skips all view updates, and the
                                            // spinner is then left to the dialog's own lifetime.
                                            if (isAdded()) {
                                                // The filter label goes back to "all" only when the
                                                // tag says so. The tag is changed in
                                                // onProgressUpdate.
                                                if ((Integer) groupSortText.getTag() == 0) {
                                                    groupSortText.setText(R.string.all_magazine);
                                                }
                                                // When the last item is removed, the grid and login
                                                // views are hidden and the empty view shows the text
                                                // for the current mode.
                                                if (devices.size() <= 0) {
                                                    loginLayout.setVisibility(View.GONE);
                                                    favoriteLayout.setVisibility(View.GONE);
                                                    emptyLayout.setVisibility(View.VISIBLE);
                                                    if (mode.equals("1"))
                                                        emptyText.setText(getResources().getString(R.string.no_magazine_found));
                                                    else
                                                        emptyText.setText(getResources().getString(R.string.no_books_downloaded_in_your_device));
                                                }
                                                if (loadingDialog != null) {
                                                    if (loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                }
                                            }
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + pos, "" + sp);
                                }
                            }
                    ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            });
            // Opens the issue through openMagazine with its edition id parsed as an int, so getEid
            // must hold a number.
            holder.readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> trackClick = new HashMap<String, String>();
                    trackClick.put("OS", "Android");
                    trackClick.put("Type", "Magazine Reader Page");
                    trackClick.put("Action", "MC - On My Device - Magazine Read Click");
                    trackClick.put("Page", "My Collections Page");
                    openMagazine(Integer.parseInt(((OnMyDevice) devices.get(position)).getEid()));
                }
            });

            // In mode "1" only, opens the reader for this row directly, without the login or
            // format checks of openMagazine. The edition id is parsed to int and back to text
            // before the lookup, so an id like "0042" is looked up as "42".
            holder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int itemPosition = position;
                    if (mode.equalsIgnoreCase("1")) {

                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("OS", "Android");
                        map1.put("Type", "Magazine");
                        map1.put("Section", "On My Device");
                        map1.put("Page", "My Collections");
                        AppUtils.trackAppClickEvent(context, map1);

                        int index = editionIds.indexOf("" + Integer.parseInt(((OnMyDevice) devices.get(position)).getEid()));
                        ((OnMyDevice) devices.get(itemPosition)).getFormatType();
                        String mid = ((OnMyDevice) devices.get(itemPosition)).getMid();
                        String mName = ((OnMyDevice) devices.get(itemPosition)).getMn();
                        AppPreferences.getInstance(OnMyDeviceFragment.this.getActivity()).putBoolean("collection_store_instance", false);
                        Intent readerIntent = new Intent(context, PDFActivity.class);
                        readerIntent.putExtra("magazineName", mName);
                        readerIntent.putExtra("magazineId", mid);
                        readerIntent.putExtra("editionId", "" + ((OnMyDevice) devices.get(index)).getEid());
                        readerIntent.putExtra("comingFrom", "onmydevice");
                        readerIntent.setAction("android.intent.action.VIEW");
                        readerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (((OnMyDevice) devices.get(itemPosition)).getDownloadType().equals("2")) {
                            readerIntent.putExtra("readType", "2");
                        }
                        // Request code 107, the same one openMagazine uses for the reader.
                        startActivityForResult(readerIntent, 107);
                    }
                }
            });

            // There are three cases. A finished issue, whose percentage text is exactly "100",
            // does nothing. An issue in activeDownloads is resumed from its stored URL, and its
            // icon is set to download. Otherwise a logged-in user in mode "1" with a network
            // connection starts the entitlement check and a new download.
            holder.downloadContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bind-time position, so it indexes devices as they were when this row was
                    // last bound.
                    int p = position;
                    if (((OnMyDevice) devices.get(p)).getDownloadPercentage().equals("100")) {

                    } else if (activeDownloads.contains(editionIds.get(p))) {
                        String url = db.getDownloadUrl(((OnMyDevice) devices.get(p)).getMid(), mode, ((OnMyDevice) devices.get(p)).getEid());
                        if (!url.equals("")) {
                            startBulkDownloadService(url, ((OnMyDevice) devices.get(p)).getEid(), ((OnMyDevice) devices.get(p)).getMid());
                            v.findViewById(R.id.mDownloadImg).setBackgroundResource(R.drawable.mag_download);
                        }
                    } else {
                        UserDetails details = db.getUserDetails();
                        // A null or empty user id shows the login message. Logged-in users in
                        // modes other than "1" get no action.
                        if (details.getUserID() != null && !details.getUserID().equalsIgnoreCase("")) {
                            if (mode.equals("1")) {
                                if (AppUtils.isNetworkAvailable(getActivity())) {
                                    final ArrayList issues = new ArrayList();
                                    // The local issue rows for this magazine and edition are read
                                    // on the main thread before the task starts. An empty result
                                    // makes the task return "-2".
                                    final ArrayList issueList = db.queryIssues(((OnMyDevice) devices.get(p)).getMid(), "0", ((OnMyDevice) devices.get(p)).getEid());
                                    // Type "-1" stops here, before the spinner is shown or any
                                    // request is made.
                                    if (((OnMyDevice) devices.get(p)).getDownloadType().equalsIgnoreCase("-1")) {
                                        return;
                                    }
                                    // Runs the entitlement check off the main thread and returns a
                                    // result code. onPostExecute maps "1" to starting the
                                    // download, "-2" to the technical message, "0" or "-1" to the
                                    // buy message and "-3" to the not-valid message. Any other
                                    // code shows nothing.
                                    new AsyncTask<Void, Void, String>() {
                                        // Stays "-1" until a check finds access. The checks run in
                                        // this order: "5" from the item's own type, "4" for a
                                        // purchased issue, "3" for a subscription that covers the
                                        // published time, then "1" or "2" from the magazine's gold
                                        // flag.
                                        String downloadType = "-1";

                                        @Override
                                        protected void onPreExecute() {
                                            if (!loadingDialog.isShowing()) {
                                                loadingDialog.show();
                                            }
                                        }

                                        @Override
                                        protected String doInBackground(Void... params) {
                                            try {
                                                // The issue details are fetched first and kept in
                                                // issues for the download. A failed call is only
                                                // printed, which leaves issues empty while the
                                                // checks below still run.
                                                ApiServices apiService = ApiClient.magServicesMirror();
                                                HashMap<String, String> data = new HashMap<String, String>();
                                                data.put("issid", ((OnMyDevice) devices.get(p)).getEid());
                                                Call<CurrentIssue> call = apiService.getIssueDetails(data);
                                                Response<CurrentIssue> response = call.execute();
                                                CurrentIssue issue = response.body();
                                                if (issue != null) {
                                                    issues.add(issue);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (issueList.isEmpty()) {
                                                return "-2";
                                            }
                                            String mId = ((OnMyDevice) devices.get(p)).getMid();
                                            if (((OnMyDevice) devices.get(p)).getDownloadType().equals("5")) {
                                                downloadType = "5";
                                            } else if (db.getPurchasedIssueIds(mId).contains(((OnMyDevice) devices.get(p)).getEid())) {
                                                downloadType = "4";
                                            } else {
                                                ArrayList subscribed = db.getSubscribedIssues(mId);
                                                // Needs the issue in the local issues table. An
                                                // empty issueList has already returned "-2".
                                                String date2 = ((Issues) issueList.get(0)).getEditionPublished();
                                                Long milli2 = Long.parseLong(date2);
                                                for (int i = 0; i < subscribed.size(); i++) {
                                                    int res1 = milli2.compareTo(((GetSubscribedIssues) subscribed.get(i)).getStartDate());
                                                    int res2 = milli2.compareTo(((GetSubscribedIssues) subscribed.get(i)).getEndDate());
                                                    // Long.compareTo returns -1, 0 or 1, so this needs
                                                    // the published time strictly after the start and
                                                    // strictly before the end. With start 100 and end
                                                    // 200, 150 matches, while 100 and 200 do not.
                                                    if (res1 == 1 && res2 == -1) {
                                                        downloadType = "3";
                                                        break;
                                                    }
                                                }
                                                ArrayList magInfo = db.getMagazineWithEditions(mId);
                                                // The gold rules apply only when no earlier check
                                                // set a type and db holds a record for the magazine.
                                                if (magInfo.size() > 0 && downloadType.equals("-1")) {
                                                    if (((GetMagazineData) magInfo.get(0)).getMag_gold().equals("1")) {
                                                        downloadType = "1";
                                                        UserDetails details = db.getUserDetails();
                                                        // A gold magazine starts at "1". When neither
                                                        // isGoldActive(uuid, "1") nor canAccess holds, and
                                                        // isGoldActive(uuid, "2") does, the first entry's
                                                        // comma-separated id list is searched for an exact
                                                        // match. For example, "12,7,30" matches mId "7" but
                                                        // not "70". Without a match the type stays "1".
                                                        if (!db.isGoldActive(details.getUuID(), "1") && !db.canAccess(mId)) {
                                                            if (db.isGoldActive(details.getUuID(), "2")) {
                                                                ArrayList goldList = db.getMagGold(details.getUuID(), "2");
                                                                if (goldList.size() > 0) {
                                                                    String[] mIdsArr = ((GetMagGold) goldList.get(0)).getMids().split(",");
                                                                    for (int j = 0; j < mIdsArr.length; j++) {
                                                                        if (mIdsArr[j].equals(mId)) {
                                                                            downloadType = "2";
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            downloadType = "1";
                                                        }
                                                    }
                                                }
                                            }
                                            // With a type found, a local percentage of "0" asks
                                            // the server through checkPurchase. Any other local
                                            // percentage returns "1" without a request.
                                            if (downloadType.equals("-1")) {
                                                return "-1";
                                            } else {
                                                if (((Issues) issueList.get(0)).getDownloadPercentage().equals(null) || ((Issues) issueList.get(0)).getDownloadPercentage().equals("0")) {
                                                    return checkPurchase(mId);
                                                } else {
                                                    return "1";
                                                }
                                            }
                                        }

                                        // Posts the purchase check with the user id encrypted by
                                        // CryptoHelper, the magazine and issue ids, the device id
                                        // and name, the app version code, the language and the
                                        // type found above. A failure while building the fields is
                                        // printed, and the request is sent with whatever was
                                        // filled. A failure of the call itself returns "-2". The
                                        // reply is judged by validatePurchase.
                                        String checkPurchase(String mId) {
                                            IsIssuePurchased purchase = null;
                                            try {
                                                UserDetails details = db.getUserDetails();
                                                ApiServices apiService = ApiClient.edzterServices();
                                                String reg = AppPreferences.getInstance(context).getString("reg_id", "0");
                                                HashMap<String, String> data = new HashMap<String, String>();
                                                try {
                                                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                                    String version = String.valueOf(pInfo.versionCode);
                                                    String lang = Locale.getDefault().getLanguage();
                                                    // Locale.getLanguage returns an empty string when
                                                    // the locale has no language, and that case falls
                                                    // back to "en".
                                                    if (lang == null || lang.equalsIgnoreCase("")) {
                                                        lang = "en";
                                                    }
                                                    Values v = Values.getInstance();
                                                    String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                                                    data.put("item_id", mode);
                                                    data.put("uid", CryptoHelper.getInstance().encrypt(details.getUserID(), v.getKey()));
                                                    data.put("mid", mId);
                                                    data.put("issueid", ((Issues) issueList.get(0)).getEditionId());
                                                    data.put("lib_id", "");
                                                    data.put("is_publisher", "0");
                                                    data.put("udid", androidId);
                                                    data.put("device_name", deviceName);
                                                    data.put("os", "android");
                                                    data.put("downloadtype", downloadType);
                                                    data.put("token", reg);
                                                    data.put("v", version);
                                                    data.put("rv", "500");
                                                    data.put("lang", lang);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // The stored auth token is passed with the request
                                                // alongside the form fields.
                                                String authToken = AppPreferences.getInstance(context).getAuthToken(context);
                                                Call<IsIssuePurchased> call;
                                                if (StoreConfig.testMode) {
                                                    call = apiService.getIsEdzterUserPurchasedDevPost(authToken, data);
                                                } else {
                                                    call = apiService.getIsEdzterUserPurchasedDevPost(authToken, data);
                                                }
                                                Response<IsIssuePurchased> response = call.execute();
                                                purchase = response.body();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return "-2";
                                            }
                                            return validatePurchase(mId, purchase);
                                        }

                                        // A null body gives "-2". A non-empty fp is saved for the
                                        // edition together with pw before the result is judged. A
                                        // result of "1", or a status of "Success" in any letter
                                        // case, gives "1". Otherwise the server's result text is
                                        // returned as it is, so "0" leads to the buy message and
                                        // "-3" to the not-valid message.
                                        String validatePurchase(String mId, IsIssuePurchased purchase) {
                                            if (purchase == null) {
                                                return "-2";
                                            } else if (!purchase.getFp().equalsIgnoreCase("")) {
                                                db.saveEditionDetail(mId, "" + ((Issues) issueList.get(0)).getEditionId(), purchase.getFp(), purchase.getPw());
                                            }
                                            if (purchase.getResult().equals("1") || (purchase.getStatus() != null && purchase.getStatus().equalsIgnoreCase("Success"))) {
                                                return "1";
                                            } else {
                                                return purchase.getResult();
                                            }
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            // The spinner is hidden first, so it closes whatever
                                            // the result code is.
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            if (s.equalsIgnoreCase("1")) {

                                                if (issues.size() > 0) {
                                                    // Only the first format of the issue is used; its
                                                    // path, SEI flag, page count, bucket and format type
                                                    // go to startPdfDownload. An empty path shows the
                                                    // download problem toast.
                                                    if (((Format) ((CurrentIssue) issues.get(0)).getFormats().get(0)).getPath() != null && !((Format) ((CurrentIssue) issues.get(0)).getFormats().get(0)).getPath().equalsIgnoreCase("")) {
                                                        startPdfDownload(((Format) ((CurrentIssue) issues.get(0)).getFormats().get(0)).getPath(), ((OnMyDevice) devices.get(p)).getEid(), String.valueOf(((Format) ((CurrentIssue) issues.get(0)).getFormats().get(0)).getIssthree()), String.valueOf(((Format) ((CurrentIssue) issues.get(0)).getFormats().get(0)).getNumberPages()), ((Format) ((CurrentIssue) issues.get(0)).getFormats().get(0)).getBucketname(), ((CurrentIssue) issues.get(0)).getEditionName(), mode, ((Format) ((CurrentIssue) issues.get(0)).getFormats().get(0)).getFormatType(), ((OnMyDevice) devices.get(p)).getMid(), ((OnMyDevice) devices.get(p)).getMn(), String.valueOf(((Format) ((CurrentIssue) issues.get(0)).getFormats().get(0)).getIsSei()), Boolean.parseBoolean(((CurrentIssue) issues.get(0)).getIsSpecialIssue()));
                                                    } else {
                                                        Toast.makeText(getActivity(), R.string.problem_download, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                // After a "1" result the edition is marked active
                                                // and the row shows the pause icon, so a second tap
                                                // takes the resume path.
                                                activeDownloads.add(((OnMyDevice) devices.get(p)).getEid());
                                                v.findViewById(R.id.mDownloadImg).setBackgroundResource(R.drawable.mag_pause);
                                            } else if (s.equals("-2")) {
                                                showMessage(context.getResources().getString(R.string.technical_glitch));
                                            } else if (s.equals("0") || s.equals("-1")) {
                                                showMessage(context.getResources().getString(R.string.buy_to_read_full_page));
                                            } else if (s.equals("-3")) {
                                                showMessage(context.getResources().getString(R.string.not_valid_srz));
                                            }
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    showMessage(context.getResources().getString(R.string.no_internet));
                                }
                            }
                        } else {
                            showMessage(context.getResources().getString(R.string.kindly_login_to_download));
                        }
                    }
                }
            });

        }

        /**
         * Sends logged-out users to the login screen with request code 111. For an edition in
         * editionIds whose format type is "1", in mode "1" or "2", it first resumes the download
         * if the edition is in activeDownloads and then opens the reader. Other format types, and
         * ids not in the list, do nothing.
         */
        private void openMagazine(int id) {
            UserDetails details = db.getUserDetails();
            if (details.getUserID() == null || details.getUserID().equals("")) {
                AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
                startActivityForResult(new Intent(context, LoginAuthActivity.class), 111);
            } else if (editionIds.contains("" + id)) {
                int index = editionIds.indexOf("" + id);
                String formatType = ((OnMyDevice) devices.get(index)).getFormatType();
                String mid = ((OnMyDevice) devices.get(index)).getMid();
                String mName = ((OnMyDevice) devices.get(index)).getMn();
                if ((formatType.equals("1") && mode.equals("1")) || (formatType.equals("1") && mode.equals("2"))) {
                    if (activeDownloads.contains(((OnMyDevice) devices.get(index)).getEid())) {
                        String url = db.getDownloadUrl(((OnMyDevice) devices.get(index)).getMid(), mode, "" + ((OnMyDevice) devices.get(index)).getEid());
                        if (!url.equals("")) {
                            startBulkDownloadService(url, ((OnMyDevice) devices.get(index)).getEid(), ((OnMyDevice) devices.get(index)).getMid());
                        }
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("OS", "Android");
                    map.put("Type", "Magazine");
                    map.put("Section", "On My Device");
                    map.put("Page", "My Collections");
                    AppUtils.trackAppClickEvent(context, map);
                    AppPreferences.getInstance(OnMyDeviceFragment.this.getActivity()).putBoolean("collection_store_instance", false);
                    Intent readerIntent = new Intent(context, PDFActivity.class);
                    readerIntent.putExtra("magazineName", mName);
                    readerIntent.putExtra("magazineId", mid);
                    readerIntent.putExtra("editionId", "" + ((OnMyDevice) devices.get(index)).getEid());
                    readerIntent.putExtra("comingFrom", "onmydevice");
                    readerIntent.setAction("android.intent.action.VIEW");
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing reader instance
                    // in the task and delivers this intent to it, instead of stacking a second
                    // reader.
                    readerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (((OnMyDevice) devices.get(index)).getDownloadType().equals("2")) {
                        readerIntent.putExtra("readType", "2");
                    }
                    startActivityForResult(readerIntent, 107);
                }
            }
        }
    }

    /**
     * Holds one row's views. The constructor applies the fragment's shared coverParams, rowParams
     * and verticalParams, so setupLayoutParams must have run first. onCreate does this before any
     * view exists.
     */
    private class OnMyDeviceViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout downloadContainer;
        private ImageView coverImage;
        private ImageView downloadImage;
        private ImageView downloadCompleteImage;
        private LinearLayout verticalLayout;
        private ProgressBar downloadProgress;
        private TextView magazineNameText;
        private TextView issueNameText;
        private TextView lastReadText;
        private TextView readButton;
        private TextView removeButton;
        private TextView percentageText;
        private TextView waitingText;

        public OnMyDeviceViewHolder(View itemView) {
            super(itemView);
            downloadContainer = (RelativeLayout) itemView.findViewById(R.id.lay1);
            downloadImage = (ImageView) itemView.findViewById(R.id.mDownloadImg);
            waitingText = (TextView) itemView.findViewById(R.id.waiting_to_download);
            downloadCompleteImage = (ImageView) itemView.findViewById(R.id.mDownComplete);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.mDownloadProgress);
            coverImage = (ImageView) itemView.findViewById(R.id.mImg);
            magazineNameText = (TextView) itemView.findViewById(R.id.mTxtMagName);
            issueNameText = (TextView) itemView.findViewById(R.id.mTxtIssueName);
            lastReadText = (TextView) itemView.findViewById(R.id.mTxtlastRead);
            readButton = (TextView) itemView.findViewById(R.id.mBtnRead);
            removeButton = (TextView) itemView.findViewById(R.id.mBtnRemove);
            percentageText = (TextView) itemView.findViewById(R.id.mPercentage);
            verticalLayout = (LinearLayout) itemView.findViewById(R.id.layout_vertical);
            coverImage.setLayoutParams(coverParams);
            verticalLayout.setLayoutParams(rowParams);
            downloadContainer.setLayoutParams(verticalParams);
            if (screenType.equals("2") || screenType.equals("3")) {
            }
        }
    }
}
