/*
 * Handles the start button. It closes any operation dialog and syncs the operation state with the
 * manager's pending count. For counts 2 and 3 it stores the chosen area in the manager and in
 * preferences. For count 5 it refuses to start if the next map has no marked cells. With
 * selectMode 0 the drive request is sent at once; otherwise the mode is reset and the request is
 * sent when the menu exit animation ends.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.util.Base64;
import android.view.View;

import app.area.AbstractAreaFragment;
import app.map.data.RuloMapData;
import app.util.PreferenceStore;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.common.MapDataUtil;
import rulo.state.RuloState;

class AppTopStartClickListener implements View.OnClickListener {
    final AppTopActivity activity;

    AppTopStartClickListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelOperationDialog();
        activity.setOperationEnabled(activity.ruloManager.getPendingCount());
        AbstractAreaFragment selectFrag;
        if (activity.ruloManager.getPendingCount() == 2) {
            selectFrag = activity.selectAreaFragment;
            int selectedMapIndex = selectFrag.getCurrentArea();
            // 選択マップをPreferenceにも保存する。
            activity.ruloManager.setStateCode(selectedMapIndex);
            // Both counts save under the same preference key, so a normal-area selection and a
            // thorough-area selection overwrite each other.
            PreferenceStore.saveSelectedMapIndex(activity.getApplicationContext(), "LAST_SELECTED_MAP_INDEX_MODE_AREA", selectedMapIndex);
        } else if (activity.ruloManager.getPendingCount() == 3) {
            selectFrag = activity.selectAreaThoroughFragment;
            int selectedMapIndex = selectFrag.getCurrentArea();
            // 選択マップをPreferenceにも保存する。
            activity.ruloManager.setStateCode(selectedMapIndex);
            PreferenceStore.saveSelectedMapIndex(activity.getApplicationContext(), "LAST_SELECTED_MAP_INDEX_MODE_AREA", selectedMapIndex);
        }
        if (activity.ruloManager.getPendingCount() == 5) {
            boolean hasError = false;
            RuloMapData data = RuloState.getInstance().getNextData();
            // The garbage map is Base64 text without line wraps, and it is decoded to bytes before
            // the marked cells are counted.
            byte[] map = Base64.decode(data.getGarbageMap(), Base64.NO_WRAP);
            long cleanCount = MapDataUtil.countMarkCells(map, activity.getApplicationContext());
            // A count of 0 means no cell is marked, so an error dialog is shown and no request is
            // sent.
            if (cleanCount == 0) {
                hasError = true;
            }
            if (hasError) {
                activity.showDialogWithCallback(activity.getString(R.string.StartEasyModeCleaningError), activity.errorDialogListener);
                return;
            }
        }
        if (activity.selectMode == 0) {
            activity.sendDriveRequest(activity.ruloDisplayType);
        } else {
            // モード終了処理
            activity.selectMode = 0;
            Animator fadeOutAnim = activity.createMenuExitAnimator();
            fadeOutAnim.addListener(new AppTopStartAnimListener(this));
            fadeOutAnim.start();
            activity.swipeRefreshLayout.setEnabled(true);
            // Display type 1 clears isInitialState, so the next time the fragment swap ends the
            // body fade-in is skipped once.
            if (activity.ruloDisplayType == 1) {
                activity.isInitialState = false;
            }
            activity.setIconLeftMenuVisibility(View.VISIBLE);
        }
    }
}
