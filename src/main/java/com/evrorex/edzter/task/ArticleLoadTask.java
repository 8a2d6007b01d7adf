/*
 * startLoad stores the listener, context and path, then runs the task on the shared thread pool
 * with the magazine id, page and path as arguments. loadInBackground chooses a source from the
 * path argument and the network state. An empty path means two network attempts and then the cache
 * file. A non-empty path means the network when connected and the cache file otherwise. A
 * successful fetch with a non-empty list is written to the cache file, which also replaces
 * filePath. The result, possibly null, and that filePath reach the listener on the main thread.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import api.ApiClient;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.EvrorexApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;

import retrofit2.Call;

/**
 * Loads one magazine's detailed articles off the main thread, from the network or from a
 * serialized copy under the storage path, and hands the result to the fragment that
 * started it.
 */
public class ArticleLoadTask extends AsyncTask<String, String, GetDetailedArticles> {


    /**
     * Used only by the network check in loadInBackground.
     */
    private Context context;


    private ArticleLoadListener listener;

    /**
     * Set by startLoad and overwritten by writeCache with the cache file path; this is the path
     * handed to the listener.
     */
    private String filePath;

    /**
     * The fragment must implement ArticleLoadListener, or the cast throws ClassCastException
     * before the task starts. filePath is both stored and passed as the third task argument, which
     * selects the loading strategy.
     */
    public void startLoad(Fragment fragment, String magId,String page, String filePath, Context context) {
        this.listener = (ArticleLoadListener) fragment;
        this.filePath=filePath;
        this.context = context;
        executeOnExecutor(THREAD_POOL_EXECUTOR, magId, page, filePath);


    }

    /**
     * Leaves folderPath as a directory. A missing path is created with its parents, and a plain
     * file at that path is deleted and replaced by a directory. The results of mkdirs and delete
     * are not checked, so a failure shows up later when the cache file is opened.
     */
    private void ensureDirectory(String folderPath) {
        File folder = new File(folderPath);


        if (!folder.exists()) {
            folder.mkdirs();


        }

        if (!folder.isDirectory()) {
            folder.delete();
            folder.mkdirs();

        }

    }

    private GetDetailedArticles fetchFromNetwork(String mid, String page) throws IOException {


        ApiServices services = ApiClient.magLists();
        HashMap<String, String> map = new HashMap<>();
        map.put("magid", mid);

        // Page "0" means the request carries no page parameter. A null page throws here, and
        // loadInBackground catches that like a failed request.
        if (!page.equals("0")) {
            map.put("page", page);
        }
        Call<GetDetailedArticles> callCheck = services.getUserArticlesbyFilter(map);
        // execute() blocks this background thread. body() is null on a non-2xx reply; writeCache
        // then skips the write, and null reaches the caller.
        GetDetailedArticles article = callCheck.execute().body();

        writeCache(mid, article);
        return  article;


    }


    /**
     * Reads the same path writeCache uses, storageDir/articles/mag/<mid>/<mid>. Returns null when
     * the file is missing or when any read, class check or cast fails.
     */
    private  GetDetailedArticles readCache(String mid) {

        String cachedFilePath = EvrorexApp.storageDir + "/articles/mag/" + mid+ "/" + mid;


        File cacheFile = new File(cachedFilePath);

        if (cacheFile.exists()) {

            try (FileInputStream fis = new FileInputStream(cachedFilePath);
                 ObjectInputStream ois = openCacheStream(fis)) {

                return (GetDetailedArticles)ois.readObject();

            } catch (Exception e) {
                e.printStackTrace();
                return null;

            }

        }
        return null;
    }

    /**
     * Only classes under com.evrorex.edzter., java.lang., java.util. and array types may be
     * deserialized from the cache file. Any other class, and every proxy class, fails the read
     * with InvalidClassException, which readCache turns into null.
     */
    private ObjectInputStream openCacheStream(FileInputStream fis) throws IOException {
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!(name.startsWith("com.evrorex.edzter.")
                        || name.startsWith("java.lang.")
                        || name.startsWith("java.util.")
                        || name.startsWith("["))) {
                    throw new InvalidClassException(name, "Unexpected class in article cache");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in article cache");
            }
        };
    }

    private void writeCache(String mid, GetDetailedArticles article) {
        // Null or empty results are never written, so a bad response cannot replace a good cached
        // copy.
        if (article == null || article.getmArticlesList() == null || article.getmArticlesList().size() <= 0) {

            return;
        }

        try {

            FileOutputStream fout;
            ObjectOutputStream os;

            String folderPath = EvrorexApp.storageDir + "/articles/mag/" + mid;
            ensureDirectory(folderPath);
            // Overwrites the field passed to the listener once the directory step is done, even if
            // the write below then fails.
            filePath = folderPath + "/" + mid;




            try {

                fout = new FileOutputStream(filePath);

                os = new ObjectOutputStream(fout);

                // The whole response object graph is serialized. Every class in it must be
                // Serializable and must fall under a prefix openCacheStream accepts, or the file
                // cannot be written or read back.
                os.writeObject(article);


                os.flush();
                os.close();


                fout.flush();
                fout.close();


            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }



    }



    protected GetDetailedArticles loadInBackground(String... strings) {

        String filePath = strings[2];

        if (filePath == null || filePath.isEmpty()) {


            // one retry, then the cached copy
            try {

                return fetchFromNetwork(strings[0], strings[1]);

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    return fetchFromNetwork(strings[0], strings[1]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return readCache(strings[0]);
                }
            }
        } else if (AppUtils.isNetworkAvailable(context)) {
            try {
                return fetchFromNetwork(strings[0], strings[1]);
            } catch (Exception e) {
                e.printStackTrace();

            }


        } else {


            // No connection: the result is the cached copy, or null when there is none.
            GetDetailedArticles mgzArticlesResponsePojo;
            if ((mgzArticlesResponsePojo = readCache(strings[0])) != null) {

                return mgzArticlesResponsePojo;


            }

        }

return  null;

    }




    @Override
    protected GetDetailedArticles doInBackground(String... strings) {
        return loadInBackground(strings);
    }

    @Override
    protected void onPostExecute(GetDetailedArticles detailedArticles) {
        deliverResult(detailedArticles);
    }

    /**
     * Runs on the main thread; the listener gets null whenever every source failed.
     */
    protected void deliverResult(GetDetailedArticles detailedArticles) {
        super.onPostExecute(detailedArticles);
        if (listener != null) {
            listener.onArticlesLoaded(detailedArticles, filePath);
        }
    }



    public interface ArticleLoadListener {
        void onArticlesLoaded(GetDetailedArticles detailedArticles, String filePath);

    }


}
