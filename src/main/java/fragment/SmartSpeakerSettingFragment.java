/*
 * Shows the smart speaker services as rows with their link state and forwards the position of a
 * tapped row to the attached host. apps is the one list behind the adapter: refreshAppList and
 * updateAppItem change it in place and then notify the adapter, which redraws from that same
 * object. Because apps outlives the view, data given before onCreateView, or kept across a rebuilt
 * view, is shown once the adapter is created on it.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import java.util.ArrayList;
import java.util.List;

import app.area.BaseFragment;
import app.model.SmartSpeakerApp;

/**
 * The list of smart speaker services with their link state. Taps go to the host
 * (SmartSpeakerSettingListener).
 */
public class SmartSpeakerSettingFragment extends BaseFragment {

    private SmartSpeakerSettingListener listener;
    /**
     * Final and shared with AppListAdapter; ArrayAdapter keeps the List it is given, so assigning
     * a new list here would cut it off from the list view.
     */
    private final List<SmartSpeakerApp> apps = new ArrayList<>();
    /**
     * Null until onCreateView; the update methods check it before notifying.
     */
    private AppListAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only if the host implements the interface; otherwise taps are ignored.
        if (context instanceof SmartSpeakerSettingListener) {
            listener = (SmartSpeakerSettingListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_speaker_setting, container, false);
        ListView listView = view.findViewById(R.id.appListView);
        adapter = new AppListAdapter(requireContext(), apps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppItemClickListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewCreated(savedInstanceState);
        }
    }

    final void onItemClick(int position) {
        if (listener != null && canClick()) {
            // The row position is passed as is; it is also the index into apps.
            listener.onAppListItemClick(position);
        }
    }

    /**
     * Shows the given apps, replacing the list.
     */
    public void refreshAppList(List<SmartSpeakerApp> appList) {
        // Cleared and refilled rather than reassigned, so the adapter keeps seeing it; a null
        // argument leaves the list empty.
        apps.clear();
        if (appList != null) {
            apps.addAll(appList);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the app shown in one row.
     */
    public void updateAppItem(SmartSpeakerApp app, int position) {
        // Out-of-range positions are ignored: with two apps, position 2 or -1 changes nothing.
        if (position >= 0 && position < apps.size()) {
            apps.set(position, app);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    static class AppItemClickListener implements AdapterView.OnItemClickListener {
        final SmartSpeakerSettingFragment fragment;

        AppItemClickListener(SmartSpeakerSettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragment.onItemClick(position);
        }
    }

    static class AppListAdapter extends ArrayAdapter<SmartSpeakerApp> {

        AppListAdapter(Context context, List<SmartSpeakerApp> apps) {
            super(context, R.layout.adapter_smart_speaker_app, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; icon, title and link text are all set again
            // below, so nothing of its former app remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.adapter_smart_speaker_app, parent, false);
            SmartSpeakerApp app = getItem(position);
            ImageView icon = view.findViewById(R.id.appImage);
            icon.setImageResource(app.getIconResId());
            ((TextView) view.findViewById(R.id.tvTitle)).setText(app.getServiceName());
            ((TextView) view.findViewById(R.id.linkText)).setText(app.getLinked()
                    ? R.string.smartSpeakerLinked : R.string.smartSpeakerNotLinked);
            return view;
        }
    }
}
