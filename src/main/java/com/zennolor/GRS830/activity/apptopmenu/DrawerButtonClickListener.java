/*
 * Opens the navigation drawer from its start edge when the button is tapped, unless the activity
 * currently disallows clicks.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zennolor.GRS830.R;

class DrawerButtonClickListener implements View.OnClickListener {
    final AppTopActivity activity;

    DrawerButtonClickListener(AppTopActivity o) {
        activity = o;
    }

    @Override
    public void onClick(View v) {
        // クリック不可の場合は何もしない
        if (activity.isClickAllowed() == false) {
            return;
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // START is the left edge in left-to-right layouts and the right edge in right-to-left
        // ones.
        drawer.openDrawer(Gravity.START);
    }
}
