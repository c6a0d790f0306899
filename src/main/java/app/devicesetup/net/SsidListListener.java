package app.devicesetup.net;

import app.telnemex.RuloResultListener;

/**
 * 概要
 *   デバイスごとのSSIDリストを取得するためのリスナーインターフェース
 * */
public interface SsidListListener extends RuloResultListener {

}
