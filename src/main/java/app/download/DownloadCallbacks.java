/*
 * Bridges a LoaderManager to a FileDownloadLoader. connect() stores the context and listener, puts
 * the URL in a Bundle and restarts the loader. onCreateLoader() then builds the loader from those
 * fields and that Bundle. onLoadFinished() reports a non-null path as success and null as failure.
 * cancel() acts only on the most recently created loader.
 */
package app.download;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.util.AppLogger;

public class DownloadCallbacks implements LoaderManager.LoaderCallbacks<String> {

    final static String TAG = "d";
    protected Context context;
    private FileDownloadLoader loader;
    private DownloadListener listener;

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        AppLogger.logVerbose(TAG, "onCreateLoader START");
        // Reads the key written by connect(); with any other key the loader would get a null URL.
        String url = args.getString("URL");
        loader = new FileDownloadLoader(context, url, listener);
        AppLogger.logVerbose(TAG, "onCreateLoader END");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        AppLogger.logVerbose(TAG, "onLoadFinished START");
        // With no listener, the finished result is dropped and nothing is reported.
        if(listener != null) {
            if(data != null) {
                listener.onSuccess(data);
            } else {
                listener.onFailure();
            }
        }
        AppLogger.logVerbose(TAG, "onLoadFinished END");
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    public void connect(Context context, LoaderManager manager, int id, String url, DownloadListener listener) {
        AppLogger.logVerbose(TAG, "connect START :" + url);

        // Set before manager.restartLoader because onCreateLoader() reads both fields when it
        // builds the loader.
        this.context = context;
        this.listener = listener;

        // ローダーに渡す引数の設定
        Bundle params = new Bundle();
        params.putString("URL", url);

        // restartLoader replaces any loader already under this id, so onCreateLoader() runs again
        // and the loader field points at the new instance.
        manager.restartLoader(id, params, this);

        AppLogger.logVerbose(TAG, "connect END");
    }

    public void cancel() {
        AppLogger.logVerbose(TAG, "loaderCancel START");
        if (loader != null) {
            // The download loop checks this flag between buffer reads, so a running transfer stops
            // at the next chunk and its partial file is deleted.
            loader.cancelled = true;
            loader.cancelLoad();
        }
        AppLogger.logVerbose(TAG, "loaderCancel END");
    }

}
