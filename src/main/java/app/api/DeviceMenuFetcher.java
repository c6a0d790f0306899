/*
 * Loads the device menu by appending an item id to the menu-item endpoint and parsing the reply
 * into a ShopSelection. getMenu is the only public entry and passes an empty id, so it requests
 * the endpoint path unchanged.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import com.google.gson.Gson;
import app.model.ShopSelection;
import app.util.AppLogger;

public class DeviceMenuFetcher {

    private Context context;
    private static final String TAG = "c";

    public DeviceMenuFetcher(Context context) {
        this.context = context;
    }

    public ShopSelection getMenu() {
        return fetchMenuItem("");
    }

    private ShopSelection fetchMenuItem(String id) {
        AppLogger.logVerbose(TAG, "get START:" + id);
        BaseApiClient client = BaseApiClient.createPrimary();

        // The id is concatenated with no separator, so it must already carry whatever path or
        // query prefix the endpoint expects.
        ApiResponse response = client.get2(context, context.getString(R.string.api_device_menu_item) + id);

        ShopSelection object = new Gson().fromJson(response.getBody(), ShopSelection.class);
        AppLogger.logVerbose(TAG, "get END:" + object);
        return object;
    }
}
