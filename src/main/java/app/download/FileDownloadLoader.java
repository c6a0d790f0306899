package app.download;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import l0.b_2;
import app.util.AppLogger;

class FileDownloadLoader extends b_2<String> {

    private final String url;
    private String result = null;

    boolean cancelled = false;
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
        // The cache file is named after the last URL path segment, so two URLs ending alike
        // overwrite one file.
        String[] strings = connection.getURL().getPath().split("/");
        String fileName = strings[strings.length - 1];
        filePath = i().getCacheDir().getPath() + "/" + fileName;

        int fileLength = connection.getContentLength();

        byte[] buffer = new byte[4096];
        int readLen;
        DataInputStream input = null;
        DataOutputStream output = null;
        try {
            input = new DataInputStream(connection.getInputStream());
            output = new DataOutputStream(new FileOutputStream(filePath));

            int sumReadLen = 0;
            // cancelled is checked after each read, so the block just read when a cancel arrives
            // is dropped unwritten.
            while ((readLen = input.read(buffer)) != -1) {
                if(cancelled) break;
                output.write(buffer, 0, readLen);
                sumReadLen += readLen;
                if(listener != null) {
                    listener.onProgress(fileLength, sumReadLen);
                }
            }
        } catch (IOException e) {
            AppLogger.logError(DownloadCallbacks.TAG, e);
            // An I/O error is handled like a cancel: the partial file is deleted below and null
            // returned.
            cancelled = true;
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                AppLogger.logError(DownloadCallbacks.TAG, e);
            } finally {
                // Inner finally: output is closed even if closing input throws.
                if (output != null)
                    try {
                        output.close();
                    } catch (IOException e) {
                        AppLogger.logError(DownloadCallbacks.TAG, e);
                    }
            }
        }

        // null makes DownloadCallbacks report onFailure instead of onSuccess.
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
    public void f(String data) {
        result = data;
        super.f(data);
    }

    @Override
    public String D() {
        AppLogger.logVerbose(DownloadCallbacks.TAG, "loadInBackground START");
        String filePath = null;
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("GET");

            connection.connect();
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
    public void h() {
        // Once set, q() never calls h() again for this loader.
        forced = true;
        super.h();
    }

    @Override
    protected void q() {
        super.q();

        if (k()) {
            return;
        }

        // ロード済みのデータがあれば返す
        if (result != null) {
            f(result);
        }

        // 強制ロード前で、内容が変更されたかロード済みのデータが無い場合はローダーを開始する
        if (!forced && (x() || result == null)) {
            h();
        }
    }

}
