/*
 * Static helpers that judge the phone's network state and derive the device's address.
 * decodeSafely turns \xHH escape runs in a string back into UTF-8 text, and if that fails it
 * strips the escape markers instead. isBeforeConnectingSsid uses it to compare a stored SSID with
 * the current one. isConnectingRulo compares the current Wi-Fi SSID with a configured one, and
 * getConnectedRuloAddress uses that answer to choose between an address built from the phone's own
 * IP and a configured default. The other checks look at the active network's type or walk an
 * exception's cause chain.
 */
package app.telnemex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zennolor.GRS830.R;

import app.util.AppLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.util.Locale;

/**
 * RULOの接続情報を扱うユーティリティ
 */
public class RuloNetworkUtils {

    /** デバッグ用ログクラスタグ */
    private static final String TAG = "a";

    // ====================================================================================================== //
    // ================================== サブルーチン ===================================================== //
    // ====================================================================================================== //

    /**
     * \xなどの、バイトをエンコード（16進数文字列に変換）した文字列の処理（可能なら元の文字列へ戻す）を行う。
     * @param s 原文字列
     */
    private static String decodeEscapes(String s) throws UnsupportedEncodingException {
        final int len = s.length();
        StringBuffer newS = new StringBuffer(len);
        boolean isDecoded = false;
        byte[] bytes = null;

        // Any character other than a backslash is copied as it is; a backslash may start a run of
        // \xHH groups.
        for(int i = 0; i < len;) {
            char ch = s.charAt(i);
            if(ch != '\\') {
                i++;
                newS.append(ch);
                continue;
            }

            // \xHH が続く間はバイト列として読み取り、UTF-8の文字列へ戻す
            if(i + 1 < len) {
                char next = s.charAt(i + 1);
                // A lone trailing backslash, or a \x with fewer than two characters after it,
                // falls through and is copied literally.
                if(next == 'x' && i + 3 < len) {
                    try {
                        if(bytes == null) {
                            // The buffer is sized once, at the first escape, for the longest
                            // possible run: each byte takes four characters, so 12 remaining
                            // characters hold at most 3 bytes. Later runs start further on, so the
                            // same buffer is always big enough.
                            bytes = new byte[(len - i) / 4];
                        }
                        int n = 0;
                        // Each pass consumes one \xHH group. ch and next move to the following
                        // pair only when at least two characters remain; otherwise the advanced i
                        // fails i + 3 < len and the run ends.
                        while(i + 3 < len && ch == '\\' && next == 'x') {
                            // A \x not followed by two hex digits flushes the bytes gathered so
                            // far and emits only the backslash. Scanning resumes at the x, which
                            // the next iteration copies as text, so "\x41\xZZ" yields the byte
                            // 0x41 decoded, followed by the literal "\xZZ".
                            if(!isHexDigit(s.charAt(i + 2)) || !isHexDigit(s.charAt(i + 3))) {
                                newS.append(new String(bytes, 0, n, "UTF-8")).append(ch);
                                n = 0;
                                i++;
                                break;
                            }
                            int v = Integer.parseInt(s.substring(i + 2, i + 4), 16);
                            if(v < 0) {
                                throw new IllegalArgumentException("decode: Illegal hex characters in escape (backslash & x) pattern - negative value : " + s.substring(i, i + 4));
                            }
                            // The cast wraps 0x80–0xFF to negative bytes, which is how UTF-8 lead
                            // and continuation bytes are held; for example, \xC3\xA9 stores 0xC3
                            // and 0xA9.
                            bytes[n++] = (byte)v;
                            if(i + 5 < len) {
                                ch = s.charAt(i + 4);
                                next = s.charAt(i + 5);
                            }
                            i += 4;
                        }
                        // The whole run is decoded at once, so a multi-byte UTF-8 character spread
                        // over several \x groups is rebuilt intact.
                        newS.append(new String(bytes, 0, n, "UTF-8"));
                        isDecoded = true;
                        continue;
                    } catch (NumberFormatException e) {
                        throw(new IllegalArgumentException("decode: Illegal hex characters in escape (backslash & x) pattern - " + e.getMessage()));
                    }
                }
            }
            newS.append(ch);
            i++;
        }

        // When no escape run was seen, the input instance itself is returned.
        return isDecoded ? newS.toString() : s;
    }

    /**
     * エンコード（\xなど）文字列をデコードする。デコードに失敗した場合は\xを除去する。
     * @param s 原文字列
     * @return デコード後の文字列
     */
    public static String decodeSafely(String s) {
        String decodedValue = null;
        try {
            decodedValue = decodeEscapes(s);
        } catch (IOException | IllegalArgumentException e) {
            // In the fallback only the two-character marker is removed, so \x41 becomes 41; the
            // caller always gets a string instead of an exception.
            decodedValue = s.replace("\\x", "");
            AppLogger.logError(TAG, e);
        }
        return decodedValue;
    }

    /**
     * RULO Soft AP Wi-Fiアドレスを取得する。<br/>
     *
     * スマホのIPアドレスから3つ目までを取得して4つ目に1を追加して作成
     * @param context アプリケーションコンテキスト
     * @return RULO Soft AP Wi-Fiアドレス
     */
    public static String getConnectedRuloAddress(Context context) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_ , "getConnectedRuloAddress START");
        String ruloIpAddress = "";

        if(isConnectingRulo(context)) {
            WifiManager manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            // getIpAddress packs the IPv4 address little-endian, so the low byte holds the first
            // octet, as the shifts below show.
            int localAddress = wifiInfo.getIpAddress();
            AppLogger.logVerbose(TAG_ , "localAddress=" + String.format(Locale.JAPAN ,"%d.%d.%d.%d", (localAddress & 0xff),  (localAddress >> 8 & 0xff), (localAddress >> 16 & 0xff), (localAddress >> 24 & 0xff)));
            ruloIpAddress = String.format(Locale.JAPAN ,"%d.%d.%d.%d", (localAddress & 0xff),  (localAddress >> 8 & 0xff), (localAddress >> 16 & 0xff), 1);
            AppLogger.logVerbose(TAG_ , "ruloIpAddress=" + ruloIpAddress);
        } else {
            // When the phone is not on the configured SSID, the address comes from the string
            // resource instead.
            ruloIpAddress = context.getString(R.string.setting_rulo_soft_ap_ip);
            AppLogger.logVerbose(TAG_ , "ruloIpAddress(from setting.xml)=" + ruloIpAddress);
        }

        AppLogger.logVerbose(TAG_ , "getConnectedRuloAddress END");
        return ruloIpAddress;
    }

    /**
     * 証明書チェックエラー判定処理
     * <p>通信処理によって証明書のチェックでエラーが発生したかを
     * スタックトレースからエラーを探索して判定する。</p>
     * @param error 発生した例外
     * @return エラー判定 true(エラー発生),false(エラー未発生)
     */
    public static boolean isCertificateError(Throwable error) {
        // The walk starts at the thrown exception itself, so a CertificateException wrapped at any
        // depth is found; a null argument returns false.
        for(Throwable cause = error; cause != null; cause = cause.getCause()) {
            if(cause instanceof CertificateException) {
                AppLogger.logVerbose(TAG, "isCertificateError result:" + true);
                return true;
            }
        }
        AppLogger.logVerbose(TAG, "isCertificateError result:" + false);
        return false;
    }

    /**
     * RULOのSSIDにWi-Fi接続されたか<p>
     * 例：Wi-Fi接続されたかをSSIDにより判断する<br/>
     * @param context Context
     * @return true（Wi-Fi接続された）false（Wi-Fi接続されていない）<br/>
     * */
    public static boolean isConnectingRulo(Context context) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_ , "isConnectingRulo START");

        WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        WifiInfo connectionInfo = manager.getConnectionInfo();
        String ssid = connectionInfo.getSSID();
        if (ssid == null || ssid.isEmpty()) {
            AppLogger.logVerbose(TAG_ , "isConnectingRulo END");
            return false;
        } else {
            // getSSID wraps UTF-8 SSIDs in double quotes; every quote character is removed here
            // before comparing.
            ssid = ssid.replace("\"", "");
        }
        // All of these must hold. Whether the active network is the Wi-Fi one is not checked
        // separately; the SSID match stands for that.
        if(manager.isWifiEnabled()
                && activeNetwork != null
                && activeNetwork.isConnected()
                && ssid.equals(context.getString(R.string.setting_rulo_ssid))) {
            AppLogger.logVerbose(TAG_ , "isConnectingRulo END");
            return true;
        } else {
            AppLogger.logVerbose(TAG_ , "isConnectingRulo END");
            return false;
        }
    }

    /**
     * 指定のSSIDにWi-Fi接続されているか<p>
     * 例：Wi-Fi接続されたかをSSIDにより判断する<br/>
     * @param context Context
     * @param target 比較するSSID（エンコード文字列を含む場合あり）
     * @return true（Wi-Fi接続された）false（Wi-Fi接続されていない）<br/>
     * */
    public static boolean isBeforeConnectingSsid(Context context, String target) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_ , "isBeforeConnectingSsid START");
        boolean isRuloSsid = false;

        WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        WifiInfo connectionInfo = manager.getConnectionInfo();
        String ssid = connectionInfo.getSSID();

        if (ssid == null || ssid.isEmpty()) {
            isRuloSsid = false;
        } else {
            // Unlike isConnectingRulo, only one enclosing pair of quotes is removed, so quotes
            // inside the SSID are kept.
            if(ssid.length() >= 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if(manager.isWifiEnabled()
                    && activeNetwork != null
                    && activeNetwork.isConnected()
                    && ssid.equals(decodeSafely(target))) {
                isRuloSsid = true;
            } else {
                isRuloSsid = false;
            }
        }

        AppLogger.logVerbose(TAG_ , "isBeforeConnectingSsid END");
        return isRuloSsid;
    }


    /**
     * インターネット接続が可能かどうか
     * @param context アプリケーションコンテキスト
     * @return true(インターネット接続可能)/false(インタ－ネット接続不可)
     */
    public static boolean isConnection(Context context) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_ , "isConnection START");

        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // モバイル、Wi-Fi、WiMAXの場合にインターネット接続可能とする
        if(activeNetwork != null) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
                AppLogger.logVerbose(TAG_ , "isConnection END TRUE");
                return true;
            }
        }
        AppLogger.logVerbose(TAG_ , "isConnection END FALSE");
        return false;
    }

    /**
     * Wi-Fi接続されているかどうか判定<br/>
     * @param context Context
     * @return true（Wi-Fi接続された）false（Wi-Fi接続されていない）<br/>
     * */

    public static boolean isWifiConnected(Context context) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_ , "isWifiConnected START");

        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Wi-Fiの場合にインターネット接続可能とする
        if(activeNetwork != null) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ) {
                AppLogger.logVerbose(TAG_ , "isWifiConnected END TRUE");
                return true;
            }
        }
        AppLogger.logVerbose(TAG_ , "isWifiConnected END FALSE");
        return false;
    }

    /** 16進数の文字であるか判定する */
    private static boolean isHexDigit(char ch) {
        // Only ASCII digits and letters are accepted, in both cases, so \xaf and \xAF decode
        // alike.
        return ('0' <= ch && ch <= '9') ||
                ('a' <= ch && ch <= 'f') ||
                ('A' <= ch && ch <= 'F');
    }

}
