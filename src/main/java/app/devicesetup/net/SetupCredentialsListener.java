package app.devicesetup.net;

import app.telnemex.RuloResultListener;

/**
 * 概要
 *   SSIDとパスワードを設定するためのリスナーインターフェース
 * */
public interface SetupCredentialsListener extends RuloResultListener {
}
