/*
 * Top screen of device registration. onAttach keeps the host activity when it is a
 * MyDeviceRegistrationActivity. onCreateView inflates the layout and binds four buttons: Next to
 * ActivityNavigateClickListener, End to NextClickListener, and the step two and three info buttons
 * to listeners that open explanation dialogs. Those dialog listeners build their dialogs on the
 * activity field, so the fragment must be attached to that activity type before they are tapped.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.util.AppLogger;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

/**
 * Rulo登録トップ画面
 */
public class MyDeviceTopFragment extends BaseFragment {

    private static final String TAG = MyDeviceTopFragment.class.getSimpleName();

    /**
     * Null when the host is another activity type.
     */
    MyDeviceRegistrationActivity activity = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        if (context instanceof MyDeviceRegistrationActivity)
            activity = (MyDeviceRegistrationActivity) context;
        AppLogger.logVerbose(TAG, "onAttach END");
    }

    /**
     * Rulo登録画面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_device_registration_top, container, false);

        View nextButton = rootView.findViewById(R.id.buttonNext);
        nextButton.setOnClickListener(new ActivityNavigateClickListener(this));

        // The same variable is reused for the End button; each button keeps its own listener.
        nextButton = rootView.findViewById(R.id.buttonEnd);
        nextButton.setOnClickListener(new NextClickListener(this));

        View infoButton2 = rootView.findViewById(R.id.buttonInfoStep2);
        infoButton2.setOnClickListener(new WifiInfoClickListener(this));

        View infoButton3 = rootView.findViewById(R.id.buttonInfoStep3);
        infoButton3.setOnClickListener(new MyKadenInfoClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }

}
