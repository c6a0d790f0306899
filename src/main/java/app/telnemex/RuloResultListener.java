package app.telnemex;

import app.model.RuloResponse;

/**
 * SPCの結果取得結果コールバック<br/>
 *
 */
public interface RuloResultListener {

    /**
     * 正常時処理
     * @param response SPCのレスポンス情報
     */
    public void onSuccess(RuloResponse response);

    /**
     * 異常時処理<br/>
     * @param response SPCのレスポンス情報
     */
    public void onFailure(RuloResponse response);

}
