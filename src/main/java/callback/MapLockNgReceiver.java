package callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolor.GRS830.activity.BaseActivity;

/**
 * Receives the "MAP_LOCK_NG" broadcast that MapLockCheckTask sends when the map lock is held by
 * another user, and shows the map-lock dialog on the screen that registered it.
 */
public class MapLockNgReceiver extends BroadcastReceiver {

    private final BaseActivity activity;

    public MapLockNgReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showMapLockDialog();
    }
}
