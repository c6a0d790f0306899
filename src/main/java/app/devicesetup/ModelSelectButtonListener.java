package app.devicesetup;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.s_2;
import androidx.appcompat.app.t_2;

class ModelSelectButtonListener implements View.OnClickListener {
    final ConnectionConfirmFragment fragment;
    final ViewGroup rootView;

    ModelSelectButtonListener(ConnectionConfirmFragment fragment, ViewGroup rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View view) {
        // The dialog is rebuilt on each click from getDeviceNames at that moment, and the listener
        // receives the same array it indexes into.
        String[] models = fragment.modelRepository.getDeviceNames();
        s_2 builder = new s_2(fragment.v());

        builder.f(models, new ModelSelectedClickListener(this, models));
        t_2 dialog = builder.a();
        dialog.show();
    }
}
