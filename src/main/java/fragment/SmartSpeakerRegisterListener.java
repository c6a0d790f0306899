package fragment;

import android.os.Bundle;

/**
 * Host of SmartSpeakerRegisterFragment.
 */
public interface SmartSpeakerRegisterListener {

    void onViewCreated(Bundle savedInstanceState);

    /** The launch button: open the assistant app (or its store page). */
    void onLaunchAppButtonClick();

    /** The help link: open the smart speaker guide. */
    void onHelpButtonClick();
}
