/*
 * Holds a screen number and its argument Bundle, and toBundle copies both into a new Bundle under
 * the keys "fragmentNumber" and "args".
 */
package com.zennolor.GRS830.activity;

import android.os.Bundle;

import app.util.AppLogger;

import java.io.Serializable;

class FragmentState implements Serializable {
    /**
     * 画面番号
     */
    int fragmentNumber = 0;
    /**
     * 設定値
     */
    Bundle args = null;

    /**
     * Bundle形式で取得する
     * @return 引数
     */
    Bundle toBundle() {
        AppLogger.logVerbose(FragmentHostActivity.TAG,"makeBundle START");
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentNumber", fragmentNumber);
        // A null args is stored as a null entry under "args" rather than being left out.
        bundle.putBundle("args", args);
        AppLogger.logVerbose(FragmentHostActivity.TAG,"makeBundle END");
        return bundle;
    }
}
