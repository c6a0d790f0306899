package app.lock;

import app.model.SmartSpeakerAppResolver;

/**
 * インターフェース
 *
 */
public interface ResultListener {

    /**
     * スマートスピーカー連携情報を受け取ります。
     *
     * @param appResolver スマートスピーカー連携情報
     */
    void onResult(SmartSpeakerAppResolver appResolver);
}
