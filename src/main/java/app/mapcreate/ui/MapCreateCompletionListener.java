/*
 * Restarts MapCreateActivity when the completion button is tapped. CLEAR_TASK together with
 * NEW_TASK clears the existing task first, so the new MapCreateActivity becomes its root.
 */
package app.mapcreate.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

class MapCreateCompletionListener implements View.OnClickListener
{
    final BluetoothSettingCompleteFragment fragment;

    MapCreateCompletionListener(BluetoothSettingCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent mainIntent = new Intent(fragment.getActivity(), MapCreateActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(mainIntent);
    }
}
