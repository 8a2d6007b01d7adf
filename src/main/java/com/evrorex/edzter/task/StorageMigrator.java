/*
 * Copies the app's storage folder to a new location and reports to the context, which must
 * implement MigrationListener. Constructing the object opens the database and starts an AsyncTask
 * at once. The task measures the source, checks free space at the destination's parent and copies
 * file by file while publishing cumulative bytes. Only after a complete copy does it move the
 * source aside and delete it. Progress becomes a percentage plus, where possible, a magazine name
 * from the database; completion reports the destination path, and lack of space or any failed file
 * reports failure.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StatFs;

import app.database.MagazineDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class StorageMigrator {

    private MigrationListener listener;
    private MagazineDatabase database;

    /**
     * Updated on the background thread after each file and divided by totalSize for the
     * percentage. Both fields live on the outer object, which starts exactly one copy.
     */
    private long copiedSize = 0;
    private long totalSize;

    public interface MigrationListener {
        void onCopyFinished(String destinationPath);
        void onCopyFailed();
        void onCopyProgress(String path, int percent);
    }

    public StorageMigrator(Context context, String sourcePath, String destinationPath) {
        database = new MagazineDatabase(context);
        database.open();
        listener = (MigrationListener) context;
        startCopy(sourcePath, destinationPath);
    }

    private void startCopy(String sourcePath, String destinationPath) {
        (new AsyncTask<String, String, String>() {

            // Set by any per-file error and checked once after the whole walk, to choose between
            // moving the source aside and reporting failure.
            private boolean copyFailed = false;

            // Per-file failures are printed and recorded, and the walk goes on; a partial copy
            // ends in onCopyFailed and the source is kept.
            private void copyRecursive(File source, File dest) {
                try {
                    if (source.isDirectory()) {
                        if (!dest.exists()) {
                            dest.mkdir();
                        }

                        // A null listing of an unreadable folder throws inside this try and counts
                        // as a failure.
                        String files[] = source.list();

                        for(int i = 0; i < files.length; i++) {
                            File src = new File(source, files[i]);
                            File destination = new File(dest, files[i]);
                            copyRecursive(src, destination);

                        }


                    } else {

                        FileInputStream fileInputStream = new FileInputStream(source);

                        FileChannel src = fileInputStream.getChannel();
                        FileOutputStream fileOutputStream = new FileOutputStream(dest);
                        FileChannel destination = fileOutputStream.getChannel();
                        // transferFrom copies src.size() bytes into the destination starting at
                        // position 0.
                        destination.transferFrom(src, 0, src.size());
                        src.close();
                        destination.close();
                        // Cumulative bytes copied so far, sent as text because the task's progress
                        // type is String.
                        copiedSize += source.length();
                        publishProgress(source.getAbsolutePath(), String.valueOf(copiedSize));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    copyFailed = true;
                }

            }

            private void moveAside(File folder) {


                // The source is renamed aside first, for example ".../Evrorex" becomes
                // ".../Evrorex1700000000000", so the original path is free before the slow
                // recursive delete runs.
                File to = new File (folder.getAbsolutePath() + System.currentTimeMillis());

                // If renameTo fails, the new name does not exist and deleteRecursive returns at
                // once, so the source stays in place.
                folder.renameTo(to);

                deleteRecursive(to);

            }

            private void deleteRecursive(File folder) {

                if (folder.exists()) {
                    File[] files = folder.listFiles();

                    // An unreadable folder is left as it is, and the folder itself is not deleted.
                    if (files == null) return;

                    for (int i =0; i< files.length; i++) {
                        if (files[i].isDirectory()) {

                            deleteRecursive(files[i]);

                        } else {
                            files[i].delete();
                        }

                    }
                } else {
                    return;
                }

                folder.delete();

            }

            private long availableSpace(File pathDirectory) {
                StatFs stat = new StatFs(pathDirectory.getPath());
                // Free bytes available to the app: block size times available blocks.
                return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            }

            // Adds only file lengths, recursing into subfolders; folder entries add nothing of
            // their own.
            private long directorySize(File directory) {
                long length = 0;
                if (!directory.exists()) {
                    return length;
                }
                File[] files = directory.listFiles();
                if (files != null) {
                    if (files.length <= 0) {
                        return length;
                    }

                    for(int i = 0; i < files.length; i++) {
                        length += files[i].isDirectory() ? directorySize(files[i]) : files[i].length();
                    }
                }

                return length;
            }

            protected String copyInBackground(String... strings) {
                File source = new File(strings[0]);
                File destination = new File(strings[1]);
                totalSize = directorySize(source);
                // strings[1] needs at least one "/". The text before the last one is the folder
                // whose free space is checked; for example, "/a/b/Evrorex" gives "/a/b".
                String destinationpathofSource = strings[1].substring(0, strings[1].lastIndexOf("/"));


                File f = new File(destinationpathofSource);
                long freesize = availableSpace(f);
                // Free space must be strictly greater than the source size; otherwise nothing is
                // copied and "" signals failure.
                if (freesize > totalSize) {
                    copyRecursive(source, destination);
                    if (copyFailed) {
                        return "";
                    }
                    moveAside(source);
                    return strings[1];
                }

                return "";

            }

            @Override
            protected String doInBackground(String[] objects) {
                return copyInBackground(objects);
            }

            // An empty string is the failure signal, used both for too little space and for a
            // partial copy.
            protected void finishCopy(String s) {
                super.onPostExecute(s);
                if (listener != null) {

                    if (!s.isEmpty()) {

                        listener.onCopyFinished(s);
                    } else {

                        listener.onCopyFailed();
                    }
                }
            }

            protected void reportProgress(String... strings) {

                String pathrate = strings[0];
                int progress;
                if (totalSize != 0) {
                    // The product is computed in long before the cast; for example, 250 of 1000
                    // bytes gives 25.
                    progress = (int) ((Long.parseLong(strings[1]) * 100) /totalSize);
                } else {
                    progress = 0;
                }

                // The path element after "Evrorex" is used as the magazine id. If "Evrorex" is the
                // last element, i+1 is out of range.
                String[] pathArray = strings[0].split("/");


                // the folder after "Evrorex" is a magazine id, shown by its name
                for (int i = 0; i<pathArray.length; i++) {
                    if (pathArray[i].equalsIgnoreCase("Evrorex")) {
                        String magId= pathArray[i+1];

                        pathrate = database.getMagazineName(magId);
                        break;
                    }
                }

                // Falls back to the file path when no magazine matched or the lookup gave null,
                // the text "null" or an empty name.
                if (pathrate == null || pathrate
                        .equals("null") || pathrate
                        .isEmpty()) {
                    pathrate = strings[0];
                }

                if (listener != null) {

                    listener.onCopyProgress(pathrate, progress);
                }
                super.onProgressUpdate(strings);
            }

            @Override
            protected void onPostExecute(String s) {
                finishCopy(s);
            }

            @Override
            protected void onProgressUpdate(String[] object) {
                reportProgress(object);
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourcePath, destinationPath);
    }
}
