/*
 * List item handler that passes the tapped row's AppSettings and the total device count to the
 * owning list fragment's checkDevice.
 */
package app.devicesetup;

import android.view.View;
import android.widget.AdapterView;

import app.model.AppSettings;
import app.model.DeviceList2;

class DeviceItemClickListener2 implements AdapterView.OnItemClickListener {

    final DeviceListLoadTask task;
    final DeviceList2 deviceList;

    DeviceItemClickListener2(DeviceListLoadTask task, DeviceList2 deviceList) {
        this.task = task;
        this.deviceList = deviceList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the adapter's items to be AppSettings; deviceList is the list captured
        // when this listener was set.
        task.owner.checkDevice((AppSettings) parent.getItemAtPosition(position), deviceList.size());
    }

}
