/*
 * Finds supported devices on the local Wi-Fi network by SSDP. startSearch stores the listener and
 * context, works out a broadcast address, builds an M-SEARCH request and passes the address, port
 * and request through a Bundle to restartLoader. onCreateLoader turns that Bundle into a
 * RuloSsdpLoader and starts it. onLoadFinished keeps supported models, drops repeated HASHGUIDs
 * and reports the list, or failure, to the listener. Both callbacks read the listener and context
 * fields, so startSearch must run first.
 */
package app.devicesetup.net;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zennolor.GRS830.R;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import app.model.ApRuleInfo;
import app.model.RuloResponse;
import app.telnemex.RuloSsdpLoader;
import app.util.AppLogger;

public class SsdpSearchLoader implements LoaderManager.LoaderCallbacks<List<RuloResponse>> {

    /** タグ */
    private static final String TAG = "b";

    /** リスナー */
    private DeviceSearchListener listener = null;

    /** コンテキスト */
    protected Context context;

    // コンストラクタ //
    public SsdpSearchLoader() {}

    /**
     * 概要
     *   ブロードキャストアドレスを取得する
     * @return UDPサーバー接続のためのIP
     * */
    private String getBroadcastAddress(Context context) {

        AppLogger.logVerbose(TAG, "getUrl START");

        WifiManager wifiManager;
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        // 端末のIPアドレスを取得する
        // ネットマスクがいつも255.255.255.0とは限らない
        int ipaddr = wifiManager.getConnectionInfo().getIpAddress();
        String addrstr = String.format(Locale.JAPAN, "%d.%d.%d.%d", (ipaddr & 0xff),
                (ipaddr >> 8 & 0xff), (ipaddr >> 16 & 0xff), (ipaddr >> 24 & 0xff));

        String addr = null;

        try {
            // The outer loop stops once a broadcast address is found; the inner break only leaves
            // the current interface's address list.
            for (Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces();
                 list.hasMoreElements() && addr == null; ) {
                NetworkInterface iface = list.nextElement();
                for (InterfaceAddress nif: iface.getInterfaceAddresses()) {
                    // Only the interface carrying the Wi-Fi IP is used, so its own prefix length
                    // decides the broadcast address instead of an assumed /24.
                    if (nif.getAddress() != null && nif.getAddress().getHostAddress() != null &&
                            nif.getAddress().getHostAddress().equals(addrstr)) {
                        // getBroadcast returns null for addresses without a broadcast, such as
                        // IPv6, and the search then goes on.
                        InetAddress inetAddress = nif.getBroadcast();

                        // ブロードキャストアドレスを取得する
                        if (inetAddress != null && inetAddress.getHostAddress() != null) {
                            addr = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            AppLogger.logError(TAG, e);
        }

        // 	取得できない場合は設定値を使用
        if (addr == null) {
            addr = (String.format(Locale.JAPAN, "%d.%d.%d.", (ipaddr & 0xff),
                    (ipaddr >> 8 & 0xff), (ipaddr >> 16 & 0xff))) +
                    "255";
        }

        AppLogger.logVerbose(TAG, "getUrl END: " + addr);

        return addr;
    }

    /**
     * 概要
     *   対応モデルのIDか判定する
     * @param model モデルID
     * */
    private boolean isSupportedModel(String model) {
        // A null model gives false. Otherwise the model must equal one of six IDs read from string
        // resources, which needs the context field set by startSearch.
        return model != null && (model.equals(context.getString(R.string.setting_com_id_mcrs800)) ||
                model.equals(context.getString(R.string.setting_com_id_mcrs810)) ||
                model.equals(context.getString(R.string.setting_com_id_mcrs520)) ||
                model.equals(context.getString(R.string.setting_com_id_mcrsf1000)) ||
                model.equals(context.getString(R.string.setting_com_id_mcrsf600)) ||
                model.equals(context.getString(R.string.setting_com_id_mcrsf700)));
    }

    // オーバーライト関数 //
    /**
     * 概要
     *   ローダーを生成する
     * */
    @Override
    public Loader<List<RuloResponse>> onCreateLoader(int id, Bundle args) {

        // args must be the Bundle built by startSearch, since IP, PORT and PARAM are read from it.
        // Timeout count, send count and send interval come from integer resources, and forceLoad
        // starts the loader at once.
        AppLogger.logVerbose(TAG, "onCreateLoader START");

        // リクエスト送信
        RuloSsdpLoader loader = new RuloSsdpLoader(
                context,
                args.getString("IP"),
                args.getInt("PORT"),
                args.getString("PARAM"),
                context.getResources().getInteger(R.integer.broadcast_timeout_count),
                context.getResources().getInteger(R.integer.broadcast_send_count),
                context.getResources().getInteger(R.integer.broadcast_send_interval));

        // リクエスト実行
        loader.forceLoad();

        AppLogger.logVerbose(TAG, "onCreateLoader END");

        return loader;
    }

    /**
     * 概要
     *   レスポンスを受け取った後の処理
     * */
    @Override
    public void onLoadFinished(Loader<List<RuloResponse>> loader, List<RuloResponse> infoList) {

        AppLogger.logVerbose(TAG, "onLoadFinished START");

        // 解析したレスポンスヘッダ格納先
        ArrayList<ApRuleInfo> list = new ArrayList<>();

        // A null or empty response list goes straight to the failure callback.
        if (infoList != null && infoList.size() >= 1) {

            // 重複チェック用のID一覧
            ArrayList<String> ids = new ArrayList<>();

            // レスポンスヘッダの配列より要素の反復文
            for (RuloResponse info : infoList) {
                ApRuleInfo data = new ApRuleInfo();
                // The model is checked first; responses from unsupported models are logged and
                // never enter the duplicate check.
                data.commId = info.params.get("COMMID");

                if (isSupportedModel(data.commId)) {

                    // 未登録のIDの場合のみ追加する
                    data.hashGuId = info.params.get("HASHGUID");
                    // Only the first response for each HASHGUID is kept, so a device that answers
                    // twice with the same ID appears once. A null HASHGUID is tracked too, so only
                    // one such response survives.
                    if (ids.indexOf(data.hashGuId) < 0) {

                        data.partId = info.params.get("PARTID");
                        data.location = info.params.get("LOCATION");
                        list.add(data);
                        ids.add(data.hashGuId);
                    }
                }
                else {
                    AppLogger.logVerbose(TAG,
                            "onLoadFinished excluded model=" + data.commId);
                }
            }
        }

        // 処理結果のリストは空か否か
        if (!list.isEmpty()) {
            listener.onDevicesFound(list);
        }
        else {
            // onSearchFailed receives null here, not the empty list.
            listener.onSearchFailed(null);
        }

        AppLogger.logVerbose(TAG, "onLoadFinished END");
    }


    /**
     * 概要
     *   ローダーのリセット時の処理（処理なし）
     * */
    @Override
    public void onLoaderReset(Loader<List<RuloResponse>> loader) {}


    // 公開関数 //
    /**
     * 概要
     *   接続処理を開始
     *   UDPサーバーとの通信を行う
     * @param c Resourceファイルに接続するためのインスタンス
     * @param loaderManager LoaderManager, Bundle利用(引数を渡すため必須)
     * @param loaderId Loader獲得のための定数
     * @param l 検索結果を受け取るリスナー
     * */
    public void startSearch(Context c, LoaderManager loaderManager, int loaderId, DeviceSearchListener l) {

        AppLogger.logVerbose(TAG, "connect START");
        // Both fields must be set before restartLoader, because the loader callbacks read them.
        listener = l;
        context = c;

        // 1.ブロードキャストアドレス取得
        String addr = getBroadcastAddress(c);

        // 2.SSDPリクエスト作成
        String request = "M-SEARCH * HTTP/1.1\r\nHOST: " + addr + ":" + c.getResources().getInteger(R.integer.setting_rulo_ssdp_port) + "\r\n";
        // MAN marks this as an SSDP discover request, MX 5 lets devices delay their reply by up to
        // five seconds, and ST names the device type being searched for.
        request += "MAN: \"ssdp:discover\"\r\n";
        request += "MX: 5\r\n";
        request += "ST: urn:schemas-upnp-org:device:" + c.getString(R.string.setting_device_type) + ":1\r\n";
        // The final empty line closes the header block of the message.
        request += "\r\n";

        // 3.リクエスト送信
        // LoaderManagerのデータ（引数）を指定する
        Bundle bundle = new Bundle();
        // These three keys are the ones onCreateLoader reads back.
        bundle.putString("IP", addr);
        bundle.putInt("PORT", c.getResources().getInteger(R.integer.setting_rulo_ssdp_port));
        bundle.putString("PARAM", request);

        // restartLoader replaces any loader with this ID, so each call starts a fresh search with
        // the new Bundle instead of reusing an earlier result.
        loaderManager.restartLoader(loaderId, bundle, this);

        AppLogger.logVerbose(TAG, "connect END");

    }


}
