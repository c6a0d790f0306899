/*
 * Registers a local ID with a device by sending a hand-built HTTP POST to its address. The path
 * comes from a string resource, and the full request text is passed to the inherited connect
 * method with the loader ID, address, port and listener.
 */
package app.devicesetup.net;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.zennolor.GRS830.R;

import app.telnemex.RuloLoaderCallbacks;
import app.util.AppLogger;

public class DeviceRegisterRequest extends RuloLoaderCallbacks {
    /** ログ出力用タグ */
    private final static String TAG = "d";

    // 公開関数 //
    /**
     * デバイス登録を送信。<br/>
     */
    public void registerDevice(Context context, LoaderManager loaderManager, int loaderId,
                        String ipAddress, int port, String localId, RegisterListener l) {

        // The headers end at the blank line, so the request body is the single line
        // HASHGUID=<localId>.
        AppLogger.logVerbose(TAG, "connect START");

        // データの送信
        super.connect(context, loaderManager, loaderId, ipAddress, port,
                "POST http://" + ipAddress + "/" + context.getString(R.string.soft_ap_device_info_register) +
                " HTTP/1.1\r\n" +
                "Host:http://" + ipAddress + "\r\n" +
                "\r\n" +
                "HASHGUID=" + localId + "\r\n"
                , l);

        AppLogger.logVerbose(TAG, "connect END");
    }
}
