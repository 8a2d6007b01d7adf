/*
 * Deletes library downloads older than five days on a background thread. setDbHelper must be
 * called before execute, because cleanExpiredDownloads reads the download list from that helper.
 * For each expired row it renames the edition folder and deletes it recursively. It then updates
 * the database through doNothing with "0" and deleteLibraryDownload with "1".
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;

import app.database.MagazineDatabase;
import com.evrorex.edzter.common.models.LibraryDownload;
import com.evrorex.edzter.utils.EvrorexApp;

import java.io.File;
import java.util.ArrayList;

public class LibraryCleanupTask extends AsyncTask<Void, Void, Void> {

    private MagazineDatabase dbHelper;

    /**
     * Adds the current milliseconds to the folder path before deleting, so the old contents move
     * out of the edition path first.
     */
    private void renameAndDelete(File destDir){
        File to      = new File(destDir.getAbsolutePath() + System.currentTimeMillis());
        destDir.renameTo(to);
        deleteRecursively(to);
    }

    /**
     * Works depth-first: files and subfolders go first, then the folder itself once empty.
     * listFiles returns null for a plain file or on an I/O error, and the method then returns
     * without deleting anything.
     */
    private void deleteRecursively(File destDir) {
        if (destDir.exists()) {
            File files[] = destDir.listFiles();
            if (files == null)
                return;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // Also reached when the path does not exist; delete then simply returns false.
        destDir.delete();
    }

    private Void cleanExpiredDownloads(Void... v) {
        ArrayList<LibraryDownload> libDownloadsList = dbHelper.getLibraryDownloads();
        if (libDownloadsList != null && libDownloadsList.size() > 0) {
            for(int i = 0; i < libDownloadsList.size(); i++) {
                long startDate = Long.parseLong(libDownloadsList.get(i).getCurrentMilliTime());
                // downloads older than five days are removed
                if(System.currentTimeMillis()-startDate > (long) 5*1000*60*60*24) {
                    // The folder layout is
                    // storageDir/Library/<magazineId>/<magazineId>/<editionId>.
                    String fileName = EvrorexApp.storageDir + "/Library/" + libDownloadsList.get(i).getMagazineId() + "/"
                            + libDownloadsList.get(i).getMagazineId() + "/" + libDownloadsList.get(i).getEditionId();

                    File dstFile = new File(fileName);
                    renameAndDelete(dstFile);

                    // The database rows are updated only after the folder removal has been
                    // attempted.
                    dbHelper.doNothing(libDownloadsList.get(i).getMagazineId(), libDownloadsList.get(i).getEditionId(), "0");
                    dbHelper.deleteLibraryDownload(libDownloadsList.get(i).getMagazineId(), libDownloadsList.get(i).getEditionId(), "1");
                }
            }
        }
        return null;
    }

    public void setDbHelper(MagazineDatabase dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return cleanExpiredDownloads();
    }
}
