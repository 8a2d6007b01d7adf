/*
 * Background WorkManager job that, when the network is available, fetches a JSON font list, parses
 * it with Gson into FontDownloadModel, and downloads each .ttf or .otf name missing from
 * files/EvrorexFonts by appending it to the model's domain. Installed names are compared with
 * their extension stripped, so "Lato.otf" counts as present when a file "Lato.otf" exists. The
 * worker returns retry when the list request is not HTTP 200, failure when fetching or parsing the
 * list throws, and success otherwise, including when there is no network. Errors in a single font
 * download are logged inside downloadFont and do not change the result.
 */
package com.evrorex.edzter.newstoryreader;

import api.ApiBase;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.evrorex.edzter.utils.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the font list and downloads each .ttf or .otf font not already present under
 * files/EvrorexFonts.
 */
public class FontDownloadWorker extends Worker {

    /**
     * Used for the network check and to locate the app's files directory.
     */
    private final Context context;

    public FontDownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public androidx.work.ListenableWorker.Result doWork() {
        // With no network nothing is fetched and the worker still reports success, so it is not
        // retried.
        if(AppUtils.isNetworkAvailable(context)) {
            try {
                URL url = new URL(ApiBase.url("https://api.newsstand.example/services/mobile/v4/cl/getFonts.php"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are joined with no separator before
                    // parsing.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    reader.close();
                    // An empty body downloads nothing and ends in success.
                    if (!result.toString().isEmpty()) {
                        Gson gson = new Gson();
                        FontDownloadModel fontDownloadModel = gson.fromJson(result.toString(), FontDownloadModel.class);
                        List<String> installedFonts = listInstalledFontNames();
                        for (String font : fontDownloadModel.getFontNames()) {
                            // endsWith checks "ttf" or "otf" without the dot, so any name ending
                            // in those letters passes.
                            if (font.endsWith("ttf") || font.endsWith("otf")) {
                                // The extension is stripped before comparing: "Roboto.ttf" becomes
                                // "Roboto", which matches an installed "Roboto.ttf".
                                if(!installedFonts.contains(font.replace(".ttf", "").replace(".otf", ""))) {
                                    downloadFont(fontDownloadModel.getDomain(), font);
                                }
                            }
                        }
                    }
                } else {
                    // Handle the case where the request failed
                    Log.d("Font Download", "Failed to fetch fonts from API.");
                    // A non-200 status asks WorkManager to run the worker again later.
                    return androidx.work.ListenableWorker.Result.retry(); // Indicate that the worker should retry
                }
            } catch (Exception e) {
                // Log the error stack trace for debugging purposes
                Log.e("FontDownloadWorker", "Error downloading fonts", e);
                // Any exception while fetching or parsing the list, such as malformed JSON, ends
                // the work as failed with no retry.
                return androidx.work.ListenableWorker.Result.failure(); // Indicate failure
            }
        }

        return androidx.work.ListenableWorker.Result.success(); // Indicate success
    }

    private List<String> listInstalledFontNames() {

        List<String> installedFontNames = new ArrayList<>();

        File fontsDir = new File(context.getFilesDir(), "/EvrorexFonts");
        List<File> fontFiles = listFontFiles(fontsDir);
        // Below API 24 the list stays empty, so every listed font counts as missing and is
        // downloaded again over any existing file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fontFiles.forEach(file -> {
                addFontName(installedFontNames,file);
            });
        }

        return installedFontNames;
    }


    /**
     * Walks subdirectories recursively and returns every regular file, fonts or not; a missing or
     * unreadable directory gives null from listFiles and so an empty list.
     */
    public static List<File> listFontFiles(File directory) {
        List<File> fontFiles = new ArrayList<>();
        File[] files = directory.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recursively add files from subdirectories
                    fontFiles.addAll(listFontFiles(file));
                } else {
                    // Add every regular file
                    fontFiles.add(file);
                }
            }
        }

        return fontFiles;
    }

    private static void addFontName(List<String> fontNames, File file) {
        // Files whose names contain neither "ttf" nor "otf" are not added; "a.ttf" is added as
        // "a".
        if(file.getName().contains("ttf")) {
            fontNames.add(file.getName().replace(".ttf", ""));
        } else if(file.getName().contains("otf")) {
            fontNames.add(file.getName().replace(".otf", ""));
        }
    }

    private void downloadFont(String typefaceApi, String typeface) {
        // Domain and file name are joined with no separator, so the domain must already end in a
        // slash, as in ".../fonts/" + "Lato.otf".
        String fontUrl = typefaceApi + typeface;
        try {
            URL url = new URL(ApiBase.url(fontUrl));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                File directory = new File(context.getFilesDir() + "/EvrorexFonts");
                // mkdir creates only the last directory level, which is enough because the files
                // directory already exists.
                if (!directory.exists()) {
                    directory.mkdir();
                }

                File fontFile = new File(directory, typeface);
                // A name that resolves outside the fonts directory, such as "../x.ttf", is refused
                // and nothing is written.
                if (!fontFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    Log.e("FontDownload", "Font path is outside the fonts directory: " + typeface);
                    connection.disconnect();
                    return;
                }
                Log.d("FontDownload", "Font will be downloaded to: " + fontFile.getAbsolutePath());

                // Ensure you close the streams to flush the data
                InputStream is = connection.getInputStream();
                // The output stream closes when the block ends; on a write error the partial file
                // is deleted and the error rethrown to the outer catch, which logs it.
                try (FileOutputStream fileOutput = new FileOutputStream(fontFile)) {
                    byte[] buffer = new byte[4096];
                    int bufferLength;
                    while ((bufferLength = is.read(buffer)) != -1) {
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                } catch (Exception e) {
                    fontFile.delete();
                    throw e;
                }
                is.close();
                connection.disconnect();

                // Ensure the file is not empty or corrupted
                if (fontFile.length() == 0) {
                    Log.e("FontDownload", "Downloaded file is empty.");
                    fontFile.delete();
                } else {
                    Log.d("FontDownload", "File downloaded successfully, size: " + fontFile.length());
                }

            } else {
                // A failed font response is only logged; the worker's result is unaffected.
                Log.e("FontDownload", "Failed to download font: " + connection.getResponseMessage());
            }

        } catch (Exception e) {
            // Errors are logged and swallowed here, so one bad font does not stop the loop over
            // the remaining fonts.
            Log.e("FontDownload", "Error downloading font", e);
        }
    }
}
