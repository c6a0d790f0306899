/*
 * Checks the four map-range inputs before confirming. Blank fields show the error dialog, any
 * value over 30 shows the invalid dialog, and otherwise the range dialog opens.
 */
package app.mapcreate.ui;

import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

class MapRangeConfirmListener implements View.OnClickListener
{
    final MapRangeFragment fragment;

    MapRangeConfirmListener(MapRangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.canClick()) {
            return;
        }
        if (fragment.activity instanceof MapCreateActivity) {
            // Emptiness is checked on the EditText text, but the limit is checked on the separate
            // upValue, downValue, leftValue and rightValue fields.
            if ((!fragment.upEdit.getText().toString().isEmpty()) &&
                (!fragment.downEdit.getText().toString().isEmpty()) &&
                (!fragment.leftEdit.getText().toString().isEmpty()) &&
                (!fragment.rightEdit.getText().toString().isEmpty())) {
                // A value of 30 is accepted; for example, up=30 with down=31 shows the invalid
                // dialog.
                if ((fragment.upValue <= 30) &&
                    (fragment.downValue <= 30) &&
                    (fragment.leftValue <= 30) &&
                    (fragment.rightValue <= 30)) {
                    fragment.showRangeDialog();
                }
                else {
                    fragment.showRangeInvalidDialog();
                }
            }
            else {
                fragment.showRangeErrorDialog();
            }
        }
    }
}
