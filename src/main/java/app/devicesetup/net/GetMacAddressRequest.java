/*
 * Asks a device for its MAC address with a hand-built HTTP GET whose path comes from a string
 * resource. The request text, address, port, loader ID and listener are handed to the inherited
 * connect method.
 */
package app.devicesetup.net;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.zennolor.GRS830.R;

import app.telnemex.RuloLoaderCallbacks;
import app.util.AppLogger;

/**
 * MACアドレスの取得。<br/>
 */
public class GetMacAddressRequest extends RuloLoaderCallbacks {
    /** ログ出力用タグ */
    private final static String TAG = "f";

    // 公開関数 //
    /**
     * MACアドレスの取得。<br/>
     */
    public void getMacAddress(Context context, LoaderManager loaderManager, int loaderId,
                              String ipAddress, int port, GetMacAddressListener l) {

        AppLogger.logVerbose(TAG, "connect START");

        // The request has only the request line and a Host header; the closing blank line ends the
        // headers and no body is sent.
        super.connect(context, loaderManager, loaderId, ipAddress, port,
                "GET http://" + ipAddress + "/" + context.getString(R.string.soft_ap_get_mac_addr) +
                " HTTP/1.1\r\n" +
                "Host:http://" + ipAddress + "\r\n" +
                "\r\n"
                , l);

        AppLogger.logVerbose(TAG, "connect END");
    }
}
