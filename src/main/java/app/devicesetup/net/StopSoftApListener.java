package app.devicesetup.net;

import app.telnemex.RuloResultListener;

/**
 * 概要
 *   デバイスのSoft APを停止するためのリスナーインターフェース
 * */
public interface StopSoftApListener extends RuloResultListener {}
