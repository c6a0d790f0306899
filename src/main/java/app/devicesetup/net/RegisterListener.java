package app.devicesetup.net;

import app.telnemex.RuloResultListener;

/**
 * 概要
 *   デバイス登録するためのリスナーインターフェース
 * */
public interface RegisterListener extends RuloResultListener {}
