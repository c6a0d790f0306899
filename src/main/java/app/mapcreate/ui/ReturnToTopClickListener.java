/*
 * Restarts MapCreateActivity from the map-range failure screen, using the same combined flags as
 * OpenMapCreateClickListener.
 */
package app.mapcreate.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

class ReturnToTopClickListener implements View.OnClickListener {
    final MapRangeFailureFragment fragment;

    ReturnToTopClickListener(MapRangeFailureFragment mapRangeFailureFragment) {
        this.fragment = mapRangeFailureFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), MapCreateActivity.class);
        // setFlags replaces any earlier flags on the intent with this combined value.
        intent.setFlags(335577088);
        this.fragment.startActivity(intent);
    }
}
