/*
 * Shows how much space the app's saved content uses and how full the internal data volume and the
 * removable volume are, lets the user move that content between the two volumes or delete it, and
 * edits an auto-clear size limit. onCreateView binds the views and calls refreshStorageInfo, which
 * starts StorageInfoTask to measure the content folder and the data volume in the background,
 * while the removable volume is measured directly on the calling thread. Sizes travel as formatted
 * strings such as "1.43 MB" from formatBytes, and computeUsedPercent parses them back to fill the
 * progress bars. The folder location comes from the "user_storage" preference; the host activity
 * performs a move through StorageMoveListener, while deletion runs in DeleteEvrorexTask and then
 * refreshes the screen. The hasMagazines flag is set by the info task and cleared after deletion,
 * and it decides whether a move is offered at all.
 */
package app.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.database.MagazineDatabase;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.views.CircleCheckBox;
import com.evrorex.edzter.views.SpinnerDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to its own buttons, checkboxes and storage rows through onClick, and to the auto-clear
 * seek bar, whose progress is read only when a drag ends.
 */
public class StorageFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout externalStorageLayout, internalStorageLayout, changeStorageLayout, internalCheckboxLayout, externalCheckboxLayout;
    private ProgressBar externalSeekBar, internalSeekBar;
    private AppCompatTextView internalFreeText, externalFreeText, usageText;
    private AppCompatButton moveButton;
    private ImageView deleteButton;
    private CircleCheckBox internalCheckBox, externalCheckBox;
    private SeekBar autoClearSeekBar;
    private SwitchCompat autoClearSwitch;
    private TextView totalMemoryText, selectedMemoryText;
    private LinearLayout seekBarLayout;

    /**
     * Set from the host activity in onCreateView, so the activity must implement
     * StorageMoveListener or the cast fails with ClassCastException.
     */
    private StorageMoveListener listener;
    private MagazineDatabase dataStore;

    /**
     * Shared by DeleteEvrorexTask: shown non-cancellable before deletion and dismissed only after
     * it finishes.
     */
    private SpinnerDialog loadingDialog;
    /**
     * Becomes true when the measured folder size is nonzero and false after a delete; until the
     * info task has finished it stays false, so a move tapped early shows the "no magazines"
     * toast.
     */
    private boolean hasMagazines = false;
    /**
     * Loaded in onCreate, before onCreateView calls refreshStorageInfo, which reads it.
     */
    private AppPreferences preferences;
    private Context context;

    public static StorageFragment newInstance() {
        return new StorageFragment();
    }

    // Format data free space
    private String formatDataFreeSpace() {
        // Free bytes are block size times available blocks, e.g. 4096-byte blocks and 1,000,000
        // free blocks give 4,096,000,000 bytes, shown as "3.81 GB".
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable;
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        bytesAvailable = blockSize * availableBlocks;
        return formatBytes(bytesAvailable);
    }

    // Format storage space
    private String formatStorageSpace(int type) {
        // This measures the removable volume. Type 1 gives its total size and any other value
        // gives its free space.
        File externalFile = new File(getExternalStoragePath());
        // refreshStorageInfo calls this only after it has found a non-empty removable path.
        StatFs stat = new StatFs(externalFile.getPath());
        long bytesAvailable, bytesTotal;
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getAvailableBlocks();

        // The returned sizes come from File.getTotalSpace and File.getFreeSpace, so the StatFs
        // block values do not affect the result.
        if (type == 1) {
            bytesTotal = externalFile.getTotalSpace();
            blockCount = stat.getBlockCount();
            return formatBytes(bytesTotal);

        } else {
            bytesAvailable = externalFile.getFreeSpace();
            return formatBytes(bytesAvailable);
        }

    }

    // Discover external storage path, return empty string if none
    private String getExternalStoragePath() {
        // Stays empty when the fragment is not attached or no secondary volume exists; callers
        // test isEmpty to decide whether to show the removable-storage row.
        String externalPathDir = "";
        if (isAdded() && getActivity() != null) {
            File[] externalFilesDir = getActivity().getExternalFilesDirs(null);
            // getExternalFilesDirs lists primary shared storage first, so a second entry means a
            // secondary volume and a length of one or less means there is none.
            if (externalFilesDir == null || externalFilesDir.length <= 1) return externalPathDir;
            // Extract the external path
            File extFile = externalFilesDir[1];
            // An entry is null when that volume is unavailable, for example an unmounted card, and
            // then the empty path is kept.
            if (extFile != null) externalPathDir = extFile.getAbsolutePath();
        }
        return externalPathDir;
    }

    // Compute used percent
    private int computeUsedPercent(String memory, String remMemory) {
        // Both arguments are formatBytes output, a number and a unit separated by one space, so
        // index 0 is the number and index 1 the unit.
        int percent = 0;
        String[] totalMemory = memory.split("\\s");
        String[] freeMemory = remMemory.split("\\s");
        // Matching units compare directly, e.g. "32.0 GB" total and "8.0 GB" free give 75.
        if (totalMemory[1].equalsIgnoreCase(freeMemory[1])) {
            percent = percentUsed(Double.valueOf(totalMemory[0]), Double.valueOf(freeMemory[0]));
        } else if (totalMemory[1].equalsIgnoreCase("GB")) {
            if (freeMemory[1].equalsIgnoreCase("MB")) {
                double freeMem = Double.parseDouble(freeMemory[0]);
                freeMem = freeMem / 1024.0;
                percent = percentUsed(Double.valueOf(totalMemory[0]), freeMem);
            } else {
                // Any other free unit is divided by 1024 twice before comparing against the GB
                // total.
                double freeMem = Double.parseDouble(freeMemory[0]);
                freeMem = ((freeMem / 1024.0) / 1024.0);
                percent = percentUsed(Double.valueOf(totalMemory[0]), freeMem);
            }
        } else if (totalMemory[1].equalsIgnoreCase("MB")) {
            // With an MB total the free value is divided by 1024 once, whatever its unit.
            double freeMem = Double.parseDouble(freeMemory[0]);
            freeMem = freeMem / 1024.0;
            percent = percentUsed(Double.valueOf(totalMemory[0]), freeMem);
        } else {
            percent = percentUsed(Double.valueOf(totalMemory[0]), Double.valueOf(freeMemory[0]));
        }
        return percent;
    }

    // Calculate used Percent
    private int percentUsed(double total, double free) {
        // The int cast truncates toward zero, so 99.9 percent shows as 99.
        return (int) ((((total - free) * 100) / total));
    }

    // Format data total space
    private String formatDataTotalSpace() {
        // Total bytes are block size times block count, formatted like the free space so
        // computeUsedPercent can compare the two strings.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesTotal;
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        bytesTotal = blockSize * blockCount;
        return formatBytes(bytesTotal);
    }

    // Update all storage info
    private void refreshStorageInfo() {
        // Internal figures arrive later in StorageInfoTask.onStorageInfoLoaded; the removable
        // figures below are computed right away on this thread.
        new StorageInfoTask().execute(new String[0]);

        if (!getExternalStoragePath().isEmpty()) {
            externalStorageLayout.setVisibility(View.VISIBLE);
            changeStorageLayout.setVisibility(View.VISIBLE);

            // Type 1 asks for the total and 2 for the free space; the text reads as free space,
            // the free_of string, then the total.
            String memory = formatStorageSpace(1);
            String remMemory = formatStorageSpace(2);
            if (!memory.isEmpty() && !remMemory.isEmpty()) {
                externalFreeText.setText(remMemory + " " + getResources().getString(R.string.free_of) + " " + memory);
                int percent = computeUsedPercent(memory, remMemory);
                externalSeekBar.setProgress(percent);
            }
        }

        // The removable checkbox row is shown only when the stored folder equals the removable
        // path plus "/.Evrorex", compared without case; the move button gets the opposite
        // direction as its label, and onClick later reads that label to choose the target.
        if (!getExternalStoragePath().isEmpty()) {
            if (preferences.getString("user_storage").equalsIgnoreCase(getExternalStoragePath() + "/.Evrorex")) {
                externalCheckboxLayout.setVisibility(View.VISIBLE);
                internalCheckboxLayout.setVisibility(View.INVISIBLE);
                moveButton.setText(getResources().getString(R.string.move_internal_storage));
            } else {
                internalCheckboxLayout.setVisibility(View.VISIBLE);
                externalCheckboxLayout.setVisibility(View.INVISIBLE);
                moveButton.setText(getResources().getString(R.string.move_external_storage));
            }
        } else {
            // Without a removable volume the internal row is shown and the move button label is
            // left as it was.
            internalCheckboxLayout.setVisibility(View.VISIBLE);
            externalCheckboxLayout.setVisibility(View.INVISIBLE);
        }

        // One second after each refresh both checkboxes are set checked, through a Handler on the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                externalCheckBox.setChecked(true);
                internalCheckBox.setChecked(true);
            }
        }, 1000);
    }

    // Calculate evrorex folder size
    private long calculateEvrorexSize() {
        // Falls back to the primary storage folder when no path has been stored.
        // This method and the delete task use the same default.
        String path = preferences.getString("user_storage", Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Evrorex");
        // The stored path, or the fallback, may name a missing path, giving 0, or a single file,
        // giving its own length.
        File evrorexFolder = new File(path);
        if (!evrorexFolder.exists()) return 0L;
        if (!evrorexFolder.isDirectory()) return evrorexFolder.length();
        long result = 0L;
        // Breadth-first walk: each directory taken from the queue adds the lengths of all its
        // entries and queues the subdirectories, so the top folder's own length is not counted.
        LinkedList<File> queue = new LinkedList<>();
        queue.add(evrorexFolder);
        while (!queue.isEmpty()) {
            File next = queue.remove(0);
            if (!next.exists()) continue;
            File[] children = next.listFiles();
            // Directories where listFiles returns null or no entries add nothing.
            if (children == null || children.length == 0) continue;
            for (File child : children) {
                result += child.length();
                // Directory entries also add their own length() value, which depends on the file
                // system.
                if (child.isDirectory()) queue.add(child);
            }
        }
        return result;
    }

    // Check move status
    private void onMoveRequested(boolean isExternal) {
        // The stored path is compared with each target, so a move to where the folder already is
        // returns without a dialog.
        String path = preferences.getString("user_storage");

        // hasMagazines reflects the last finished StorageInfoTask.
        if (hasMagazines) {
            if (isExternal) {
                // The comparison ignores case.
                if (path.equalsIgnoreCase(getExternalStoragePath() + "/.Evrorex"))
                    return;

                String message = getResources().getString(R.string.move_message_external);
                showMoveConfirmDialog(message, isExternal);
            } else {
                // The internal target is the primary shared storage root plus "/.Evrorex", the
                // same path as the fallback in calculateEvrorexSize.
                if (path.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Evrorex"))
                    return;

                String message = getResources().getString(R.string.move_message_internal);
                showMoveConfirmDialog(message, isExternal);
            }
        } else {
            Toast.makeText(getActivity(), "There are no magazines saved on your device.", Toast.LENGTH_SHORT).show();
        }
    }

    // Show move confirmation dialog
    private void showMoveConfirmDialog(String message, boolean isExternal) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The source path is read again when Yes is tapped, so it reflects the preference
                // at that moment rather than when the dialog opened.
                String oldPath = preferences.getString("user_storage");

                if (isExternal) {
                    String newPath = getExternalStoragePath() + "/.Evrorex";

                    // The host activity carries out the move and anything that follows it.
                    listener.moveEvrorexFolder(oldPath, newPath);
                } else {
                    String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Evrorex";

                    listener.moveEvrorexFolder(oldPath, newPath);
                }
            }
        });

        // Skip only dismisses the dialog; no path changes.
        builder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Deletes the folder named by "user_storage" on a background thread, showing loadingDialog for
     * the duration and refreshing the screen afterwards.
     */
    public class DeleteEvrorexTask extends BaseAsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // BaseAsyncTask passes plain Object arrays here, so the arguments are cast to the Void
            // array that onClick supplies.
            return deleteEvrorexFiles((Void[]) objects);
        }

        protected Void deleteEvrorexFiles(Void... voids) {
            try {
                // Uses the same fallback as calculateEvrorexSize; any exception during deletion is
                // printed and the task still finishes with null.
                String path = preferences.getString("user_storage", Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Evrorex");
                File evrorex = new File(path);
                deleteRecursive(evrorex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // Hide loader, reset usage text
        protected void onDeleteFinished(Void aVoid) {
            // The update runs only while loadingDialog is still showing, which onPreExecute
            // arranges.
            super.onPostExecute(aVoid);
            if (loadingDialog.isShowing()) {
                // hasMagazines is cleared and the usage text set to zero before refreshStorageInfo
                // measures again, so a move request shows the toast until that measurement finds
                // files.
                hasMagazines = false;
                usageText.setText(getResources().getString(R.string.Memory_used) + " : 0.0 KB");
                refreshStorageInfo();
                loadingDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, which the view updates in onDeleteFinished
            // need.
            onDeleteFinished((Void) result);
        }

        // Show loading indicator
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be closed by back or by an outside touch, so only onDeleteFinished
            // closes it.
            if (!loadingDialog.isShowing()) {
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        }
    }

    // Delete a file or a whole directory tree
    private void deleteRecursive(File file) {
        // Children are deleted depth first so each directory is empty when its own delete() runs;
        // the boolean File.delete returns is ignored.
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursive(child);

        file.delete();
    }

    // Format byte size to readable string
    private String formatBytes(long bytes) {
        // Each step divides by 1024 while the value is at least 1024, up to GB; e.g. 1,500,000
        // bytes become 1464.84 KB, then 1.4305 MB.
        double size = (double) bytes;
        String suffix = null;

        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        // Keeps two decimals by truncating, so 1.4305 becomes 1.43 and the text is "1.43 MB";
        // whole values keep one decimal, e.g. 5 GB prints as "5.0 GB".
        size = ((int) (size * 100)) / 100.0;
        if (suffix != null) {
            return size + suffix;
        }
        // Values under 1024 bytes leave suffix null and get the " GB" unit.
        return size + " GB";
    }

    // Handle storage move listener interface
    public interface StorageMoveListener {
        /**
         * Implemented by the host activity; oldPath is the current user_storage value and newPath
         * the chosen volume's .Evrorex folder.
         */
        void moveEvrorexFolder(String oldPath, String newPath);
    }

    @Override
    public void onClick(View v) {
        // The checkboxes and storage rows also use this listener but match no case, so taps on
        // them do nothing here.
        switch (v.getId()) {
            case R.id.storage_move_file_button:
                // The direction comes from the label refreshStorageInfo gave the button: the
                // move_internal_storage label means the folder is on the removable volume.
                if (moveButton.getText().equals(getResources().getString(R.string.move_internal_storage))) {
                    onMoveRequested(false);
                } else {
                    onMoveRequested(true);
                }
                break;
            case R.id.deletemagzter:
                // The analytics event is sent before the confirm dialog, so it counts taps even
                // when the user cancels.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("OS", "Android");
                map.put("Type", "Memory Page");
                map.put("Action", "SP - Memory - Delete");
                map.put("Page", "Settings Page");
                AppUtils.trackAppClickEvent(getActivity(), map);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

                builder.setMessage(context.getResources().getString(R.string.clear_memory));

                builder.setPositiveButton(
                        context.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The delete task is started on the shared thread pool executor,
                                // and the dialog is closed right after it starts.
                                new DeleteEvrorexTask().executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                dialog.cancel();
                            }
                        });

                builder.setNegativeButton(
                        context.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.show();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because refreshStorageInfo and the dialogs read it once the view exists.
        preferences = AppPreferences.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_storage, container, false);
        listener = (StorageMoveListener) getActivity();
        dataStore = new MagazineDatabase(getActivity());
        dataStore.open();
        // Kept for the delete dialog's strings in onClick.
        context = getContext();
        loadingDialog = new SpinnerDialog(getContext());
        internalStorageLayout = mView.findViewById(R.id.storage_layout_internal);
        externalStorageLayout = mView.findViewById(R.id.storage_layout_external);
        internalCheckboxLayout = mView.findViewById(R.id.layout_checkbox_internal);
        externalCheckboxLayout = mView.findViewById(R.id.layout_checkbox_external);
        changeStorageLayout = mView.findViewById(R.id.change_storage_layout);
        externalSeekBar = mView.findViewById(R.id.external_seekbar);
        internalSeekBar = mView.findViewById(R.id.internal_seekbar);
        internalCheckBox = mView.findViewById(R.id.checkbox_internal);
        externalCheckBox = mView.findViewById(R.id.checkbox_external);
        internalFreeText = mView.findViewById(R.id.internal_free_text);
        externalFreeText = mView.findViewById(R.id.external_free_text);
        moveButton = mView.findViewById(R.id.storage_move_file_button);
        usageText = mView.findViewById(R.id.evrorex_usage);
        deleteButton = mView.findViewById(R.id.deletemagzter);
        autoClearSeekBar = mView.findViewById(R.id.seekBarAutoClear);
        totalMemoryText = mView.findViewById(R.id.txtTotalMemory);
        selectedMemoryText = mView.findViewById(R.id.txtSelectedMemory);
        seekBarLayout = mView.findViewById(R.id.layoutSeekBar);
        autoClearSwitch = mView.findViewById(R.id.switchAutoClear);
        double mb = 0;
        double gb = 0;

        // The limit uses the same units as the seek bar progress, where 1024 displays as 1 GB;
        // e.g. 2560 gives 2.5 and the text "2.5 GB", while anything below 1024 shows "1.0 GB".
        mb = AppPreferences.getInstance(getActivity()).getAutoClearLimit();
        gb = mb / 1024.0;
        if (gb >= 1) {
            selectedMemoryText.setText(new DecimalFormat("##.##").format(gb) + " " + "GB");
        } else {
            selectedMemoryText.setText("1.0 GB");
        }

        // The checkboxes and rows route to onClick too, which acts only on the move and delete
        // ids.
        autoClearSeekBar.setOnSeekBarChangeListener(this);
        internalCheckBox.setOnClickListener(this);
        externalCheckBox.setOnClickListener(this);
        internalStorageLayout.setOnClickListener(this);
        externalStorageLayout.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Needs every view above bound, since it sets texts and bars directly.
        refreshStorageInfo();

        // The switch state is set before its listener is attached, so restoring it does not write
        // the preference again.
        if (AppPreferences.getInstance(StorageFragment.this.getActivity()).isAutoClearEnabled()) {
            seekBarLayout.setVisibility(View.VISIBLE);
            autoClearSwitch.setChecked(true);


        } else {
            seekBarLayout.setVisibility(View.GONE);
            autoClearSwitch.setChecked(false);

        }

        autoClearSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle shows or hides the seek bar and stores the new state immediately.
                if (isChecked) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                    AppPreferences.getInstance(StorageFragment.this.getActivity()).setAutoClearEnabled(isChecked);
                } else {
                    seekBarLayout.setVisibility(View.GONE);
                    AppPreferences.getInstance(StorageFragment.this.getActivity()).setAutoClearEnabled(isChecked);

                }
            }
        });

        return mView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The limit is saved only when a drag ends, so positions passed through during the drag
        // are not stored.
        int progress = seekBar.getProgress();

        double gb = 0;
        // Values of at least 1024 are saved and shown in GB, e.g. 3072 shows "3 GB" because the
        // ##.## pattern drops trailing zeros.
        if (progress >= 1024) {
            AppPreferences.getInstance(StorageFragment.this.getActivity()).setAutoClearSize(progress);
            gb = AppPreferences.getInstance(StorageFragment.this.getActivity()).getAutoClearLimit() / 1024.0;
            selectedMemoryText.setText(new DecimalFormat("##.##").format(gb) + " " + "GB");
        } else {
            // Lower values snap back to 1024, are saved as 1024, and a toast states the 1 GB
            // minimum.
            seekBar.setProgress(1024);
            selectedMemoryText.setText("1.0 GB");
            AppPreferences.getInstance(StorageFragment.this.getActivity()).setAutoClearSize(1024);
            Toast.makeText(getActivity(), "It should be minimum 1 GB of memory", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Measures the content folder and the data volume off the main thread, then fills the usage
     * text, the internal bar and the auto-clear seek bar.
     */
    private class StorageInfoTask extends BaseAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadStorageInfo((String[]) params);
        }

        // Collect used size, total and free data storage
        protected List<String> loadStorageInfo(String... strings) {
            // Only a nonzero size sets hasMagazines; this task never clears it.
            long size = calculateEvrorexSize();
            if (size != 0L) hasMagazines = true;
            String usedSize = formatBytes(size);
            String totalSize = formatDataTotalSpace();
            String remSize = formatDataFreeSpace();
            // The order is fixed: index 0 is the used size, 1 the total and 2 the free space, and
            // onStorageInfoLoaded reads them by those indexes.
            List<String> storageInfo = new ArrayList<>();
            storageInfo.add(usedSize);
            storageInfo.add(totalSize);
            storageInfo.add(remSize);
            return storageInfo;
        }

        // Update storage info UI on main thread
        protected void onStorageInfoLoaded(List<String> storage) {
            // Skipped when the fragment is no longer attached to an activity, since its resources
            // would be unavailable.
            if (getActivity() != null) {
                // Usage text
                if (storage.get(0) != null && !storage.get(0).isEmpty())
                    usageText.setText(getResources().getString(R.string.Memory_used) + " : "
                            + storage.get(0).toString());
                // Internal storage text and seekbar
                internalFreeText.setText(storage.get(2) + " " + getResources().getString(R.string.free_of) + " "
                        + storage.get(1));

                // Same parsing as the removable bar, with total before free.
                int percent = computeUsedPercent(storage.get(1), storage.get(2));
                internalSeekBar.setProgress(percent);
                totalMemoryText.setText(storage.get(2));

                // The unit is stripped and the number multiplied by 1024 whatever the unit was,
                // e.g. "12.5 GB" free gives a maximum of 12800.
                String value = storage.get(2).replace(" ", "").replace("GB", "").replace("gb", "").replace("MB", ""
                ).replace("mb", "").replace("kb", "").replace("KB", "");
                float total = Float.valueOf(value);
                total = total * 1024;
                int maxValue = Math.round(total);

                autoClearSeekBar.setMax(maxValue);

                // Progress restores the stored limit, or the 1024 minimum when the stored value is
                // lower.
                if (AppPreferences.getInstance(getActivity()).getAutoClearLimit() >= 1024) {
                    autoClearSeekBar.setProgress(AppPreferences.getInstance(getActivity()).getAutoClearLimit());

                } else {
                    autoClearSeekBar.setProgress(1024);

                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            onStorageInfoLoaded((List<String>) result);
        }
    }

    // Public method to refresh fragment
    public void refresh() {
        // Skipped when the fragment is not attached, because refreshStorageInfo needs its views
        // and resources.
        if (isAdded()) {
            refreshStorageInfo();
        }
    }
}
