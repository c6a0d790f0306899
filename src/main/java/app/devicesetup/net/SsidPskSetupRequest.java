/*
 * Sends Wi-Fi credentials to a device. setupSsidPsk escapes the SSID and PSK and joins them with
 * the security value into SSID=...&PSK=...&CERT=.... It then passes the string through
 * encryptPassword and posts the result as the CREDENTIAL body via the inherited connect.
 * parseSecurityType and securityTypeToString convert between security text and SecurityType.
 */
package app.devicesetup.net;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.zennolor.GRS830.R;

import java.nio.charset.Charset;

import app.exception.ScheduleException;
import app.telnemex.RuloLoaderCallbacks;
import app.util.AppLogger;
import app.util.PublicKeyLoader;

/**
 * SSIDとパスワードの設定
 */
public class SsidPskSetupRequest extends RuloLoaderCallbacks {

    /** ログ出力用タグ */
    private final static String TAG = "k";

    // 公開関数 //
    /**
     * 与えられたセキュリティタイプ文字列をenumの形に変換します。
     * @param securityType セキュリティタイプ文字列
     * @return セキュリティタイプEnum
     */
    public static SecurityType parseSecurityType(String securityType){
        // securityType must not be null. Any text starting with WPA, such as WPA2-PSK, maps to
        // Wpa, and unknown text maps to None.
        if(securityType.equals("OPEN"))
            return SecurityType.Open;
        else if(securityType.equals("WEP"))
            return SecurityType.Wep;
        else if(securityType.startsWith("WPA"))
            return SecurityType.Wpa;

        return SecurityType.None;
    }

    /**
     * SSID・PSK設定。<br/>
     * @throws ScheduleException 暗号化に失敗した場合
     */
    public void setupSsidPsk(Context context, LoaderManager loaderManager, int loaderId,
                             String ipAddress, int port, String ssid, String psk,
                             SecurityType securityType, SetupCredentialsListener l)
            throws ScheduleException {

        AppLogger.logVerbose(TAG, "connect START");
        AppLogger.logVerbose(TAG,"ssid：" + ssid);
        AppLogger.logVerbose(TAG,"psk:****");
        AppLogger.logVerbose(TAG,"cert:" + securityType);

        // データの送信
        super.connect(context, loaderManager, loaderId, ipAddress, port,
                "POST http://" + ipAddress + "/" + context.getString(R.string.soft_ap_ssid_psk_setup) +
                " HTTP/1.1\r\n" +
                "Host:http://" + ipAddress + "\r\n" +
                "\r\n" +
                "CREDENTIAL=" + encryptPassword(String.format("SSID=%s&PSK=%s&CERT=%s",
                        escapeValue(ssid), escapeValue(psk), securityType.value), context) + "\r\n"
                , l);

        AppLogger.logVerbose(TAG, "connect END");
    }

    // Private関数 //
    /**
     * 値をエスケープする。<br/>
     */
    private String escapeValue(String value){
        // The backslash is escaped first so that the backslashes added for &, comma and = are not
        // doubled; for example, a&b=c becomes a\&b\=c. value must not be null.
        String escaped = value.replace("\\", "\\\\");
        escaped = escaped.replace("&", "\\&");
        escaped = escaped.replace(",", "\\,");
        escaped = escaped.replace("=", "\\=");

        return escaped;
    }

    // Private関数 //
    /**
     * 認証情報の暗号化。<br/>
     */
    private String encryptPassword(String password, Context context) throws ScheduleException {

        AppLogger.logVerbose(TAG, "encryptByPublicKey START");

        // ssid_psk_setup_encriptがfalseの場合は平文のまま使用
        if (!context.getResources().getBoolean(R.bool.soft_ap_ssid_psk_setup_encript)) {
            // With the resource flag false, the joined credential string is sent as is.
            return password;
        }

        try {
            // 公開鍵の取得
            byte[] publicKey = PublicKeyLoader.readPublicKeyPem(context);

            // パスワードの暗号化
            byte[] encrypt = PublicKeyLoader.rsaEncrypt(password.getBytes(Charset.defaultCharset()),
                    publicKey);

            // Stringに変換
            StringBuilder buff = new StringBuilder(encrypt.length * 2);
            for (byte b : encrypt) {
                // Each byte becomes two lowercase hex digits, and masking with 0xff avoids sign
                // extension, so byte -1 gives ff rather than ffffffff.
                buff.append(String.format("%02x", b & 0xff));
            }

            AppLogger.logVerbose(TAG, "encryptByPublicKey END :" + buff.toString());
            return buff.toString();
        } catch (Exception e) {

            AppLogger.logError(TAG, e);

            // Any failure while reading the key or encrypting is wrapped, so callers see only
            // ScheduleException.
            throw new ScheduleException("暗号化に失敗しました。", e);
        }
    }

    /**
     * セキュリティタイプをStringに変換
     */
    public static String securityTypeToString(SecurityType securityType){
        // This is the inverse of parseSecurityType for the named types. None gives an empty
        // string, and Wpa gives WPA, so text like WPA2-PSK does not round-trip.
        String ret = "";
        if (securityType == SecurityType.Open)
            ret = "OPEN";
        else if (securityType == SecurityType.Wep)
            ret = "WEP";
        else if (securityType == SecurityType.Wpa)
            ret = "WPA";

        return ret;
    }
}
