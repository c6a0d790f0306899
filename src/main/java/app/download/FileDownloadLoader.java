/*
 * Downloads a URL on a background thread into the app cache directory and returns the saved file's
 * path. It returns null when the response is not 200, when an IOException occurs, or when the
 * download is cancelled. loadInBackground() opens a GET connection and hands it to downloadFile().
 * downloadFile() streams 4096-byte chunks to disk, reports progress and checks the shared
 * cancelled flag between chunks. deliverResult() keeps the path so onStartLoading() can hand it
 * out again, and the forced flag limits automatic starts to one.
 */
package app.download;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import androidx.loader.content.AsyncTaskLoader;
import app.util.AppLogger;

class FileDownloadLoader extends AsyncTaskLoader<String> {

    private final String url;
    private String result = null;

    /**
     * DownloadCallbacks.cancel() writes this and the download loop reads it on the background
     * thread; volatile makes the write visible to that loop.
     */
    volatile boolean cancelled = false;
    private final DownloadListener listener;
    private boolean forced = false;

    FileDownloadLoader(Context context, String url, DownloadListener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
    }

    private String downloadFile(HttpURLConnection connection) {
        AppLogger.logVerbose(DownloadCallbacks.TAG, "startDownload START");

        String filePath;
        // The file name is the last segment of the URL path, for example "/files/a.pdf" gives
        // "a.pdf", saved as <cacheDir>/a.pdf. A later download with the same name overwrites that
        // file.
        String[] strings = connection.getURL().getPath().split("/");
        String fileName = strings[strings.length - 1];
        filePath = getContext().getCacheDir().getPath() + "/" + fileName;

        // This is -1 when the server sends no length, and it reaches onProgress unchanged.
        int fileLength = connection.getContentLength();

        byte[] buffer = new byte[4096];
        int readLen;
        DataInputStream input = null;
        DataOutputStream output = null;
        try {
            input = new DataInputStream(connection.getInputStream());
            output = new DataOutputStream(new FileOutputStream(filePath));

            int sumReadLen = 0;
            while ((readLen = input.read(buffer)) != -1) {
                // The flag is checked after a read returns, so the chunk just read is not written
                // once cancellation is seen.
                if(cancelled) break;
                output.write(buffer, 0, readLen);
                sumReadLen += readLen;
                if(listener != null) {
                    listener.onProgress(fileLength, sumReadLen);
                }
            }
        } catch (IOException e) {
            AppLogger.logError(DownloadCallbacks.TAG, e);
            // An I/O failure is treated like a cancellation, so the partial file is deleted below
            // and null is returned.
            cancelled = true;
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                AppLogger.logError(DownloadCallbacks.TAG, e);
            } finally {
                if (output != null)
                    try {
                        output.close();
                    } catch (IOException e) {
                        AppLogger.logError(DownloadCallbacks.TAG, e);
                    }
            }
        }

        // A cancelled or failed download leaves a partial file. It is removed, and the null path
        // makes onLoadFinished report failure.
        if(cancelled) {
            File f = new File(filePath);
            if(f.delete()) {
                AppLogger.logVerbose(DownloadCallbacks.TAG, "Temp File Delete:" + filePath);
            }
            filePath = null;
        }

        AppLogger.logVerbose(DownloadCallbacks.TAG, "startDownload END");
        return filePath;
    }

    @Override
    public void deliverResult(String data) {
        // The path is kept so a later onStartLoading() can hand it out again without downloading.
        result = data;
        super.deliverResult(data);
    }

    @Override
    public String loadInBackground() {
        AppLogger.logVerbose(DownloadCallbacks.TAG, "loadInBackground START");
        String filePath = null;
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("GET");

            connection.connect();
            // Any status other than 200 skips the download, so filePath stays null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                filePath = downloadFile(connection);
            }
        } catch (IOException ioe) {
            AppLogger.logError(DownloadCallbacks.TAG, ioe);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        AppLogger.logVerbose(DownloadCallbacks.TAG, "loadInBackground END filePath: " + filePath);
        return filePath;
    }


    @Override
    public void forceLoad() {
        // Once set, onStartLoading() never calls forceLoad() again for this loader.
        forced = true;
        super.forceLoad();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // An abandoned loader must not deliver results or start new work.
        if (isAbandoned()) {
            return;
        }

        // ロード済みのデータがあれば返す
        if (result != null) {
            // This returns the cached path immediately, for example when the loader is started
            // again after a stop.
            deliverResult(result);
        }

        // 強制ロード前で、内容が変更されたかロード済みのデータが無い場合はローダーを開始する
        if (!forced && (takeContentChanged() || result == null)) {
            forceLoad();
        }
    }

}
