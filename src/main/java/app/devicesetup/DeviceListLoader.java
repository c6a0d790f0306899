/*
 * Background task that fetches the device list for the repair fragment's deviceName and builds its
 * rows. runInBackground calls fetchDevicesByGuid. onPostResult inflates one row per device into
 * the given layout, gives each row's btnRulo a click listener that knows its index, and decides
 * whether the register button shows. On failure, handleException posts a ServerErrorRunnable to
 * the UI thread instead.
 */
package app.devicesetup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zennolor.GRS830.R;

import app.api.DeviceListApi;
import app.lock.BaseTask;
import app.model.DeviceList2;

/**
 * デバイスリストを載せるAsyncTask
 */
class DeviceListLoader extends BaseTask<Void, String, DeviceList2> {

    final RepairRuloFragment fragment;

    final LinearLayout listLayout;

    DeviceListLoader(RepairRuloFragment fragment, Context context, LinearLayout listLayout) {
        super(context);
        this.fragment = fragment;
        this.listLayout = listLayout;
    }

    @Override
    protected DeviceList2 handleException(Exception ex) {

        fragment.activity.runOnUiThread(new ServerErrorRunnable(this, ex));

        // Cancels this task and returns null in place of a list.
        this.cancel(true);

        return null;
    }

    @Override
    protected DeviceList2 runInBackground(Void params) {
        DeviceListApi api = new DeviceListApi(fragment.getContext());

        return api.fetchDevicesByGuid(fragment.deviceName);
    }

    @Override
    protected void onPostResult(DeviceList2 result) {
        result.load(fragment.getContext());
        DeviceAdapter adapter = new DeviceAdapter(fragment.getContext(), result.devices);

        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a new row each time, so every
            // device gets its own view in the layout.
            View view = adapter.getView(i, null, listLayout);
            listLayout.addView(view);

            view.findViewById(R.id.btnRulo).setOnClickListener(new DeviceItemClickListener(this, adapter, i));
        }

        View addDeviceButton = fragment.rootView.findViewById(R.id.buttonRegister);

        // The register button hides only when at least one device came back and the first is
        // already registered; an empty list shows it.
        if (result.size() != 0 && result.devices.get(0).isRegistered) {
            addDeviceButton.setVisibility(View.INVISIBLE);
            return;
        }

        addDeviceButton.setVisibility(View.VISIBLE);
    }

}
