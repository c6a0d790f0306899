/*
 * Asks a device to stop its Soft AP by sending a hand-built HTTP GET whose path comes from a
 * string resource. The request text goes to the inherited connect method with the loader ID,
 * address, port and listener.
 */
package app.devicesetup.net;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.zennolor.GRS830.R;

import app.telnemex.RuloLoaderCallbacks;
import app.util.AppLogger;

/**
 * SoftAPの停止。<br/>
 */
public class StopSoftApRequest extends RuloLoaderCallbacks {
    /** ログ出力用タグ */
    private final static String TAG  = "m";

    // 公開関数 //
    /**
     * SoftAP停止リクエスト。<br/>
     */
    public void stopSoftAp(Context context, LoaderManager loaderManager, int loaderId,
                            String ipAddress, int port, StopSoftApListener l) {

        // The request is only a request line and a Host header, closed by an empty line, with no
        // body.
        AppLogger.logVerbose(TAG, "connect START");

        // データの送信
        super.connect(context, loaderManager, loaderId, ipAddress, port,
                "GET http://" + ipAddress + "/" + context.getString(R.string.soft_ap_get_stop_soft_ap) +
                " HTTP/1.1\r\n" +
                "Host:http://" + ipAddress + "\r\n" +
                "\r\n"
                , l);

        AppLogger.logVerbose(TAG, "connect END");
    }
}
