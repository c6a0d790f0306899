/*
 * Builds the registration page of one smart speaker service from the arguments set by newInstance
 * and hands both button taps to the attached host. The host is picked up in onAttach and dropped
 * in onDetach; between those calls taps and the view-created notice reach it, and outside them
 * nothing is sent. onCreateView keeps the link label, which updateLinkState rewrites later when
 * the host reports the state, and the host is told in onViewCreated, after that label exists.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import java.util.ArrayList;

import app.area.BaseFragment;

/**
 * Registration page of one smart speaker service: its link state, the models it supports (the
 * user's devices), a button that launches the assistant app and a link to the guide. Buttons go
 * to the host (SmartSpeakerRegisterListener).
 */
public class SmartSpeakerRegisterFragment extends BaseFragment {

    /**
     * Argument keys; the values travel in the fragment's arguments Bundle, which the framework
     * keeps when it recreates the fragment.
     */
    private static final String ARG_APP_TYPE = "arg_app_type";
    private static final String ARG_DEVICE_USER_CODES = "arg_device_user_codes";

    private SmartSpeakerRegisterListener listener;
    private TextView linkText;

    /**
     * @param appType         0 Google, 1 Amazon (as SmartSpeakerRegisterActivity reads it)
     * @param deviceUserCodes model names shown as the supported models
     */
    public static SmartSpeakerRegisterFragment newInstance(int appType, ArrayList<String> deviceUserCodes) {
        SmartSpeakerRegisterFragment fragment = new SmartSpeakerRegisterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_APP_TYPE, appType);
        args.putStringArrayList(ARG_DEVICE_USER_CODES, deviceUserCodes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface leaves listener null, and the click methods
        // and onViewCreated then do nothing.
        if (context instanceof SmartSpeakerRegisterListener) {
            listener = (SmartSpeakerRegisterListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a tap arriving after detach doesn't reach the old host.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_speaker_register, container, false);
        Bundle args = getArguments();
        // Without arguments the page falls back to type 0 and an empty model list.
        int appType = args != null ? args.getInt(ARG_APP_TYPE, 0) : 0;
        ArrayList<String> codes = args != null ? args.getStringArrayList(ARG_DEVICE_USER_CODES) : null;

        ImageView appImage = view.findViewById(R.id.appImage);
        TextView title = view.findViewById(R.id.tvTitle);
        // Any type other than 1, not only 0, shows the Google page; the Amazon page hides the icon
        // instead of setting one.
        if (appType != 1) {
            appImage.setImageResource(R.drawable.icon_google_assistant);
            title.setText(R.string.serviceNameGoogle);
        } else {
            appImage.setVisibility(View.GONE);
            title.setText(R.string.serviceNameAmazon);
        }
        TextView supportModels = view.findViewById(R.id.supportModels);
        // One model per line, e.g. ["A", "B"] becomes "A\nB"; a missing list leaves the field
        // empty.
        supportModels.setText(codes != null ? TextUtils.join("\n", codes) : "");

        // Kept in a field so updateLinkState can change the label after creation.
        linkText = view.findViewById(R.id.linkText);
        view.findViewById(R.id.launchAppButton).setOnClickListener(new LaunchClickListener(this));
        view.findViewById(R.id.helpTextView).setOnClickListener(new HelpClickListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewCreated(savedInstanceState);
        }
    }

    /**
     * Shows the link state (true: linked).
     */
    public void updateLinkState(Boolean link) {
        // A call made before onCreateView has run is dropped, not stored; a null state counts as
        // not linked.
        if (linkText != null) {
            linkText.setText(link != null && link ? R.string.smartSpeakerLinked : R.string.smartSpeakerNotLinked);
        }
    }

    final void onLaunchClick() {
        // Both conditions must hold; canClick() comes from BaseFragment.
        if (listener != null && canClick()) {
            listener.onLaunchAppButtonClick();
        }
    }

    final void onHelpClick() {
        if (listener != null && canClick()) {
            listener.onHelpButtonClick();
        }
    }

    /**
     * Static classes that only forward the tap to the fragment they were built with.
     */
    static class LaunchClickListener implements View.OnClickListener {
        final SmartSpeakerRegisterFragment fragment;

        LaunchClickListener(SmartSpeakerRegisterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.onLaunchClick();
        }
    }

    static class HelpClickListener implements View.OnClickListener {
        final SmartSpeakerRegisterFragment fragment;

        HelpClickListener(SmartSpeakerRegisterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.onHelpClick();
        }
    }
}
