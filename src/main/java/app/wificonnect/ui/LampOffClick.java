/*
 * Lamp-off button handler on the confirm-from-router screen; it logs start and end around asking
 * the attached WifiConnectActivity to switch to fragment 12.
 */
package app.wificonnect.ui;

import android.view.View;

import app.util.AppLogger;

class LampOffClick implements View.OnClickListener {
  final WifiConnectConfirmFromRouterFragment fragment;

  LampOffClick(WifiConnectConfirmFromRouterFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * ランプ消灯ボタンのクリックアクション。
   */
  @Override
  public void onClick(View v) {
    final String METHOD_NAME="onClick";
    AppLogger.logVerbose(fragment.TAG, METHOD_NAME+" START");
    fragment.activity.switchFragment(12);
    AppLogger.logVerbose(fragment.TAG, METHOD_NAME+" END");
  }
}
