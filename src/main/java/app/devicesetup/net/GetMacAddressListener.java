package app.devicesetup.net;

import app.telnemex.RuloResultListener;

/**
 * 概要
 *   デバイスのMACアドレスを取得するためのリスナーインターフェース
 * */
public interface GetMacAddressListener extends RuloResultListener {}
