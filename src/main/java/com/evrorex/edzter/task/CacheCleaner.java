/*
 * The task runs only when the cleanup preference is set. It measures the .Evrorex folder on
 * external storage, collects every folder that directly holds a file named "0", and sorts them. It
 * then deletes them one at a time while the remaining total stays above the configured limit. Each
 * deleted folder's name goes to the database's removeOnMyDevice, so the on-device record follows
 * the files. The database is opened in the constructor, and the collected folders live in a field
 * that trimCache fills.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.Environment;

import app.database.MagazineDatabase;

import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.BaseAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Deletes the oldest issue folders under .Evrorex until the cache fits the configured limit, and
 * only when cleanup is enabled in preferences.
 */
public class CacheCleaner extends BaseAsyncTask<Void, Void, Void> {


    private Context context;

    private MagazineDatabase database;

    /**
     * Raw list of File folders filled by collectFiles and sorted in trimCache.
     */
    ArrayList files = new ArrayList();

    public CacheCleaner(Context context) {
        this.context = context;
        database = new MagazineDatabase(context);
        database.open();

    }

    /**
     * Any exception from the preference lookup or the trimming is printed and swallowed; the task
     * returns null either way.
     */
    protected Void cleanInBackground(Void... voids) {

        try {

            if (AppPreferences.getInstance(context).isCacheCleanupEnabled()) {

                trimCache();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    private void trimCache()
    {
        String cacheFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.Evrorex";

        File file = new File(cacheFile);

        long length  = 0;

        length = sizeOf(file);

        long remainingSize = 0;
        // A missing or empty folder has size 0, so nothing is collected or deleted.
        if(length>0)
        {

            collectFiles(file);

            // oldest first
            Collections.sort(files, new Comparator() {
                public int compare(Object o1, Object o2) {

                    return compareByModified((File)o1, (File)o2);
                }

                private int compareByModified(File o1, File o2) {
                    return String.valueOf(o1.lastModified()).compareTo(String.valueOf(o2.lastModified()));
                }
            });

            int size = files.size();
            for(int i=0; i<size; i++)
            {
                remainingSize= length - sizeOf((File) files.get(i));
                // getCacheSizeLimit() is scaled by 1024 to compare it with byte counts. Example
                // with a limit of 500, which is 512000 bytes: a total of 900000 and a first folder
                // of 300000 leave 600000, above the limit, so the folder is deleted and the total
                // becomes 600000. A next folder of 200000 would leave 400000, not above, so it is
                // kept, and the loop still checks later folders.
                if(remainingSize>(AppPreferences.getInstance(context).getCacheSizeLimit()*1024))
                {
                    deleteRecursive((File) files.get(i));
                    if (database != null) {
                        // The folder name is the database key.
                        database.removeOnMyDevice(((File)files.get(i)).getName());
                    }
                    length=remainingSize;
                }
            }

        }

    }

    /**
     * Breadth-first walk with a queue instead of recursion. The length of every entry is added,
     * directories included, as File.length reports it. An unreadable or empty directory adds
     * nothing further.
     */
    private long sizeOf(File path) {
        if (path == null) {
            return 0;
        } else if (path.exists()) {
            if (!path.isDirectory()) {
                return path.length();
            }
            List<File> dirs = new LinkedList<>();
            dirs.add(path);
            long totalSize = 0;
            while (!dirs.isEmpty()) {
                File dir = dirs.remove(0);
                if (!dir.exists()) {
                    continue;
                }
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    continue;
                }

                for (File child : files) {
                    totalSize += child.length();
                    if (child.isDirectory())
                        dirs.add(child);
                }
            }
            return totalSize;

        } else {
            return 0;
        }
    }

    @Override
    protected Void doInBackground(Void[] voids) {
        return cleanInBackground(voids);
    }


    void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory())

            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }


    // collects every folder that directly holds a file named "0"
    void collectFiles(File fileOrDirectory) {
        File[] fileList = fileOrDirectory.listFiles();

        // Once "0" is found, the remaining entries of that folder, subfolders included, are not
        // visited.
        for (int i=0; i<fileList.length; i++) {

            if (fileList[i].isDirectory()) {
                collectFiles(fileList[i]);

            } else {
                if (fileList[i].getName().equals("0")) {
                    files.add(fileOrDirectory);
                    break;
                }
            }

        }


    }

    protected void deliverResult(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        deliverResult(aVoid);
    }
}
