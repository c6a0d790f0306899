package fragment;

import android.os.Bundle;

/**
 * Host of SmartSpeakerSettingFragment.
 */
public interface SmartSpeakerSettingListener {

    /**
     * The fragment's view is ready; the host fetches the link state.
     */
    void onViewCreated(Bundle savedInstanceState);

    /**
     * A row of the app list was tapped.
     * @param position row index (the app type)
     */
    void onAppListItemClick(int position);
}
