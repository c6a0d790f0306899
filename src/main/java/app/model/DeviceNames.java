/*
 * Reads six model names from string resources and maps a given model name to one of the RuloState
 * constants.
 */
package app.model;

import android.content.Context;

import com.zennolor.GRS830.R;

import rulo.state.RuloState;

public class DeviceNames {
    private String[] deviceNames = null;
    private Context context;

    public DeviceNames(Context context) {
        this.context = context;
        // The array follows this fixed order, from the 1000 model down to the 520 model, and is
        // built once at construction.
        deviceNames = new String[]{this.context.getString(R.string.deviceName1000),
                this.context.getString(R.string.deviceName700),
                this.context.getString(R.string.deviceName600),
                this.context.getString(R.string.deviceName810),
                this.context.getString(R.string.deviceName800),
                this.context.getString(R.string.deviceName520)};
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    /**
     * Compares the name with each model string in turn and returns the RuloState constant paired
     * with it, so the 520 name gives STATE_CONNECTED. A null or unknown name falls through to
     * STATE_IDLE. Each call reads the strings from the context again.
     */
    public int getModelIndex(String name) {
        if (context.getString(R.string.deviceName520).equals(name))
            return RuloState.STATE_CONNECTED;
        if (context.getString(R.string.deviceName810).equals(name))
            return RuloState.STATE_SEARCHING;
        if (context.getString(R.string.deviceName800).equals(name))
            return RuloState.STATE_CONNECTING;
        if (context.getString(R.string.deviceName1000).equals(name))
            return RuloState.STATE_REGISTERING;
        if (context.getString(R.string.deviceName600).equals(name))
            return RuloState.STATE_REGISTERED;
        if (context.getString(R.string.deviceName700).equals(name))
            return RuloState.STATE_ERROR;
        return RuloState.STATE_IDLE;
    }
}
