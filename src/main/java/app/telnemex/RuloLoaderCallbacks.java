/*
 * Bridges a caller and the loader framework. connect stores the listener and context, packs host,
 * port and request text into a Bundle, and restarts the loader with this object as its callbacks.
 * onCreateLoader unpacks that Bundle into a SocketLoader with a 50000 ms timeout and starts it.
 * onLoadFinished sends the response to onSuccess when parameters were parsed, and otherwise to
 * onFailure with a message filled in. connect must run first, because both callbacks use the
 * context and listener it stores.
 */
package app.telnemex;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zennolor.GRS830.R;

import app.model.RuloResponse;
import app.util.AppLogger;

/**
 * SPCのコールバック処理<br/>
 *
 */
public class RuloLoaderCallbacks implements LoaderManager.LoaderCallbacks<RuloResponse> {

    /** デバッグ用ログクラスタグ */
    private static final String TAG = "c";

    /** 関連Context */
    protected Context context;

    /** 完了時コールバック関数 */
    private RuloResultListener callback = null;

    /*
     * (非 Javadoc)
     * @see androidx.loader.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
     */
    @Override
    public Loader<RuloResponse> onCreateLoader(int id, Bundle args) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_, "onCreateLoader START");

        // These keys must match the ones written in connect; a Bundle without PORT yields 0.
        String ip = args.getString("IP");
        int port = args.getInt("PORT");
        String param = args.getString("PARAM");

        Loader<RuloResponse> loader = new SocketLoader(context, ip, port, param, 50000);
        // forceLoad starts loadInBackground at once instead of waiting for a content change.
        loader.forceLoad();
        AppLogger.logVerbose(TAG_, "onCreateLoader END");
        return loader;
    }

    /*
     * (非 Javadoc)
     * @see androidx.loader.app.LoaderManager.LoaderCallbacks#onLoadFinished(androidx.loader.content.Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<RuloResponse> loader, RuloResponse data) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_, "onLoadFinished START");
        // SocketLoader sets params only for a status code starting with 2, so any other code, an
        // empty reply or a connection failure goes to onFailure.
        if(data != null && data.params != null) {
            callback.onSuccess(data);
        } else {
            if(data == null) {
                // SocketLoader returns null for an empty host or an unreadable reply, so a fresh
                // object is made here and the listener never receives null.
                data = new RuloResponse();
            }
            if(data.message == null || data.message.length() == 0) {
                data.message = context.getString(R.string.system_error);
            }
            callback.onFailure(data);
        }
        AppLogger.logVerbose(TAG_, "onLoadFinished END");
    }

    /*
     * (非 Javadoc)
     * @see androidx.loader.app.LoaderManager.LoaderCallbacks#onLoaderReset(androidx.loader.content.Loader)
     */
    @Override
    public void onLoaderReset(Loader<RuloResponse> loader) {
    }

    /**
     * 追加処理関数
     * <p><u>呼び出し元のActivity/Fragmentなどから呼び出す事。</u></p>
     */
    public void connect(Context context,
            LoaderManager loaderManager,
            int loaderId,
            String hostIP,
            int port,
            String request,
            RuloResultListener callback) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_, "connect START");

        this.callback = callback;
        this.context = context;
        Bundle bundle = new Bundle();
        bundle.putString("IP", hostIP);
        bundle.putInt("PORT", port);
        bundle.putString("PARAM", request);

        // restartLoader drops any existing loader with the same id, so a second connect with that
        // id replaces the earlier request.
        loaderManager.restartLoader(loaderId, bundle, this);
        AppLogger.logVerbose(TAG_, "connect END");
    }

}
