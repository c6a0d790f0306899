/*
 * Deferred action that SearchResultCallback hands to showMessage, so the switch to screen 4
 * happens only when call is invoked, carrying the Bundle given at construction.
 */
package app.devicesetup;

import android.os.Bundle;

import app.area.Callback;

class DelayedRetryCallback implements Callback {

    final SearchResultCallback owner;

    /** 渡された引数 */
    final Bundle bundle;

    /**
     * @param owner オーナー
     * @param bundle 渡された引数
     */
    DelayedRetryCallback(SearchResultCallback owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void call() {
        // 画面4に遷移させる
        owner.fragment.activity.switchFragmentWithArgs(4, bundle);
    }

}
