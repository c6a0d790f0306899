/*
 * Area-selection fragment that inflates its select layout through the base class, wires the cancel
 * area to report a selection, and keeps an optional checkbox's enabled state opposite to area
 * notifications. The hosting context becomes the listener on attach if it implements
 * SelectListener, and the reference is cleared on detach, so outside that window the cancel click
 * does nothing.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.area.AbstractAreaFragment;
import com.zennolor.GRS830.R;
import mode.ModeOneClickListener;
import app.util.AppLogger;

public class EasyFragment extends AbstractAreaFragment {
    private static final String TAG = EasyFragment.class.getSimpleName();
    /**
     * Optional checkbox: notifyAdapterArea(true) disables it and notifyAdapterArea(false) enables
     * it.
     */
    private ModeOneClickListener checkBox = null;
    /**
     * Created once per fragment instance, so each recreated view gets the same listener.
     */
    private View.OnClickListener cancelClickListener = new CancelClickListener(this);
    SelectListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_top_area_select;
    }

    @Override
    protected void notifyAdapterArea(boolean z) {
        super.notifyAdapterArea(z);
        if (this.checkBox != null) {
            this.checkBox.setEnabled(!z);
        }
    }

    public void setCheckBox(ModeOneClickListener brushCheckbox) {
        this.checkBox = brushCheckbox;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectListener) {
            this.listener = (SelectListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // When the base class returns no view, the wiring is skipped and null is passed through.
        if (onCreateView != null) {
            onCreateView.findViewById(R.id.cancelArea).setOnClickListener(this.cancelClickListener);
        }
        return onCreateView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is no longer referenced; CancelClickListener checks for
        // null before calling it.
        this.listener = null;
    }
}
