/*
 * Caches a device row's nickname and product code TextViews between getView calls.
 */
package app.devicesetup;

import android.widget.TextView;

/**
 * デバイスアイテムの保持
 */
class DeviceItemHolder {

    TextView nicknameView;

    TextView productCodeView;
}
