/*
 * Applies a model picked in the dialog. It shows the name on the select button, stores the model
 * index, and enables the next button for a valid model.
 */
package app.devicesetup;

import android.content.DialogInterface;
import android.widget.Button;

import com.zennolor.GRS830.R;

import rulo.state.RuloState;

class ModelSelectedClickListener implements DialogInterface.OnClickListener {
    final ModelSelectButtonListener fragment;
    final String[] models;

    ModelSelectedClickListener(ModelSelectButtonListener fragment, String[] models) {
        this.fragment = fragment;
        this.models = models;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An index outside the array is ignored, which leaves the button text and modelType
        // unchanged.
        if (which >= 0 && which < models.length) {
            String item = models[which];
            ((Button) fragment.rootView.findViewById(R.id.buttonSelectModel)).setText(item);
            // getModelIndex maps the display name back to the model type that the next button
            // later stores.
            fragment.fragment.modelType = fragment.fragment.modelRepository.getModelIndex(item);

            // Only an index above STATE_IDLE enables the next button. Otherwise the button's
            // enabled state is left as it was.
            if (fragment.fragment.modelType > RuloState.STATE_IDLE)
                fragment.rootView.findViewById(R.id.buttonNext).setEnabled(true);
        }
    }
}
