/*
 * Reads a stored Google sign-in account from the SharedPreferences file
 * com.google.android.gms.signin. One process-wide instance is created lazily under a static lock.
 * getDefaultSignInAccount reads the default user ID, builds the per-user key from it and parses
 * the stored text into a GoogleSignInAccount. Preference reads go through a per-instance lock.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

/**
 * 概要
 *   Google認証のキャッシュ
 * 1. 内部状態
 * 2. 利用者向け作業・問合せ
 * */
public class GoogleSignInCache {

    /** スレッド同期用ロックオブジェクト */
    private static final Lock instanceLock = new ReentrantLock();

    /** インスタンス格納先 */
    @GuardedBy("sLk")
    private static GoogleSignInCache instance;

    /** スレッドロックオブジェクト */
    private final Lock prefsLock = new ReentrantLock();

    /** 参照保持する値 */
    @GuardedBy("mLk")
    private final SharedPreferences prefs;

    /**
     * 概要
     *   コンストラクタ
     * @param context 利用元のContext
     * */
    private GoogleSignInCache(Context context) { prefs = context.getSharedPreferences("com.google.android.gms.signin", 0); }

    /**
     * 概要
     *   Cacheを取得する
     * @param context 利用元のContext
     * */
    public static GoogleSignInCache getInstance(Context context) {

        Preconditions.checkNotNull(context);
        instanceLock.lock();

        try {
            if (instance == null) {
                // The application context is stored so the single instance does not hold a
                // short-lived context such as an Activity; the context argument of later calls is
                // ignored.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * 概要
     *   Keyをbuildする。
     *   fieldName + ":" + userId
     * @param fieldName 設定項目名
     * @param userId 利用者Id
     * */
    private static String buildKey(String fieldName, String userId) {
        String key = fieldName;
        // The capacity is the key length + 1 + the userId length; for example, googleSignInAccount
        // and 123 give googleSignInAccount:123. A null part is counted and appended as the text
        // null.
        StringBuilder builder = new StringBuilder((String.valueOf(key)).length() + 1 + (String.valueOf(userId)).length());
        builder.append(key).append(":").append(userId);
        return builder.toString();
    }

    /**
     * 概要
     *   指定Keyのアカウントを取得
     * @param key 指定Key
     * */
    @Nullable
    private final GoogleSignInAccount getAccountForKey(String key) {

        // An empty or null user ID, as when no default account is stored, yields null without
        // reading preferences.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String accountInfo = readString(buildKey("googleSignInAccount", key));
        if (accountInfo == null) {
            return null;
        }

        GoogleSignInAccount account;
        try {
            account = GoogleSignInAccount.zaa(accountInfo);
        } catch (JSONException e) {
            // Stored text that fails to parse as JSON gives null instead of an exception.
            account = null;
        }

        return account;
    }

    /**
     * 概要
     *   String値を読込む
     * @param key 指定Key
     * */
    @Nullable
    private final String readString(String key) {
        this.prefsLock.lock();

        String value;
        try {
            // A missing key gives null.
            value = this.prefs.getString(key, null);
        } finally {
            this.prefsLock.unlock();
        }

        return value;
    }

    // 公開関数 //
    /**
     * 概要
     *   デフォルトのアカウント情報を取得
     * @return GoogleSignInAccount
     * */
    @Nullable
    public GoogleSignInAccount getDefaultSignInAccount() { return this.getAccountForKey(this.readString("defaultGoogleSignInAccount")); }

}
