/*
 * Lets the user pick one cleaning area for a schedule entry received through the intent, and
 * returns the updated ScheduleData as the activity result. On the first resume it runs
 * AreaInfoLoadTask, whose callback reselects the page matching the schedule's stored area and
 * refreshes the OK button. Opening the area editor first runs a lock task, and EditAreaActivity
 * starts only when onLockChanged reports true. Area pages 0 to 7 are stored in ScheduleData as the
 * strings "11" to "18" via statusToIndex and indexToStatus.
 */
package com.zennolor.GRS830.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.exception.ScheduleUtil;
import app.lock.LockCallback;
import app.lock.MapLockTask;
import app.map.data.AreaSlot;
import app.map.data.ScheduleData;
import app.schedule.ui.AreaSelectFragment;
import app.schedule.ui.AreaSelectListener;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.editarea.EditAreaActivity;
import rulo.state.RuloState;

public class ScheduleAreaSelectActivity extends BaseActivity implements AreaSelectListener, LockCallback {

	private static final String TAG = ScheduleAreaSelectActivity.class.getSimpleName();

	private AreaSelectFragment areaFragment;

	private ScheduleData scheduleData;

	/**
	 * Starts true so the first onResume loads area info, then is cleared, so later resumes of this
	 * instance do not reload.
	 */
	private boolean loadPending = true;

	/**
	 * Built when the edit button is pressed and consumed by onLockChanged: launched when the lock
	 * reports true, dropped when it reports false.
	 */
	private Intent editAreaIntent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_schedule_area_select;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_normal;
    }

	/**
	 * Sets no activity result itself; it runs the MapLockTask built with false, and each exit path
	 * in this class calls it before leaving.
	 */
	private void setResultCode() {
        executeTask(new MapLockTask(this, false), -1);
    }

	private void handleAreaEditResult(int resultCode, Intent data) {
		AppLogger.logVerbose(TAG, "onBackFromAreaEdit resultCode:" + resultCode + " data:" + data);
		if (resultCode != Activity.RESULT_OK) {
			AppLogger.logDebug(TAG, "onBackFromAreaEdit return.");
			return;
		}

		// Only a RESULT_OK return reaches here; a cancelled edit leaves the view and OK button as
		// they were.
		areaFragment.refreshAreaView(false);

		updateEditEnabled();
	}

    /**
     * Called from AreaEditRefreshCallback after a successful load. It moves the fragment to the
     * page for the schedule's stored area, so "13" selects page 2, then re-evaluates the OK button
     * for that page.
     */
    final void updateAreaEditStatus() {
        if (areaFragment != null) {
			int currentArea = statusToIndex(scheduleData.getSelectArea());
            areaFragment.selectArea(false, currentArea);
			updateEditEnabled();
        }
    }

	private void openAreaEditor() {
		// ロック ON にする
		executeTask(new MapLockTask(this, this), 5);
	}

	/**
	 * 
	 * エリア編集ボタンの enable 状態の更新
	 */
	private void updateEditEnabled() {
		if (areaFragment != null) {
			AreaSlot channel = RuloState.getInstance().getChannelByIndex(areaFragment.getCurrentArea());
			// OK is enabled only when a slot exists for the current page and its clear flag is
			// false; a missing slot disables it.
			boolean enabled = channel != null ? !channel.getClearFlag() : false;
			areaFragment.setOkEnabled(enabled);
		}
	}
	
	/**
	 * 
	 * エリア編集状態をエリアインデックスに変換
	 */
	private int statusToIndex(String areaEditStatus) {
		int index = 0;
		try {
			// Example: "13" gives 2. Values outside "11" to "18" fall back to page 0, such as
			// "19", which gives 8. A null or non-numeric string throws, is logged, and also yields
			// 0.
			index = Integer.parseInt(areaEditStatus) - 11;
			if (index < 0 || index >= 8) index = 0;
		} catch (Exception e) {
			AppLogger.logError(TAG, e);
		}

		AppLogger.logVerbose(TAG, "convertAreaEditStatusToIndex areaEditStatus:" + areaEditStatus + " index:" + index);
		
		return index;
	}

	/**
	 * 
	 * エリアインデックスをエリア編集状態に変換
	 */
	private String indexToStatus(int index) {
		// Out-of-range pages are clamped to 0 first, so 3 gives "14" and 8 gives "11"; for pages 0
		// to 7 this inverts statusToIndex.
		if (index < 0 || index >= 8) index = 0;
		String areaEditStatus = String.valueOf(index + 11);

		AppLogger.logVerbose(TAG, "convertIndexToAreaEditStatus areaEditStatus:" + areaEditStatus + " index:" + index);
		return areaEditStatus;
	}

	/**
	 * 
	 * エリア情報ロード
	 */
	private void loadAreaInfo() {
		AppLogger.logVerbose(TAG, "getAreaInfo START.");

        // Runs with the app-lock flag true and no progress message; the callback acts only when
        // the task reports TRUE.
        executeTask(new AreaInfoLoadTask(this, true,  null, new AreaEditRefreshCallback(this)));

		AppLogger.logVerbose(TAG, "getAreaInfo END.");
	}

    @Override
    protected void onRequestError(Exception exception) {
    	// エラー発生下においては、いかなる状況においてもリターンコードを返却する
    	setResultCode();
        finish();
    }

	@Override
	protected void exitScreen() {
		// リターンコードを返す
		setResultCode();
		
		super.exitScreen();
	}

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
    	AppLogger.logVerbose(TAG, "onViewCreated START. savedInstanceState:" + savedInstanceState);

		if (areaFragment != null) {
			// Runs only when onCreate created or found the fragment. scheduleData comes from the
			// intent, so it shows the cleaning mode chosen on the edit screen.
			String cleaningModeText = ScheduleUtil.getCleaningModeText(scheduleData, this);
			areaFragment.setCleaningModeText(cleaningModeText);
		}

	}

	@Override
	public void onOkClicked() {
		// エリアを選択して OK した場合
		String selectArea = indexToStatus(areaFragment.getCurrentArea());
		
		// Writes into the ScheduleData read from the intent, so the returned object keeps every
		// other field the caller sent, including the cleaning mode.
		scheduleData.setSelectArea(selectArea);

		// スケジュールデータを intent のデータにセット
		Intent resultIntent = new Intent();
		// ScheduleEditActivity reads this same key in handleAreaSelectResult and takes only the
		// area and cleaning mode from it.
		resultIntent.putExtra("INTENT_EXTRA_KEY_RESULT_DATA_FROM_AREA_SELECT", scheduleData);
		setResult(Activity.RESULT_OK, resultIntent);
		setResultCode();
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		AppLogger.logVerbose(TAG, "onAreaPageSelected START. position:" + position);
		updateEditEnabled();
	}

	@Override
	public void onEditAreaClicked(int current) {
		openAreaEditor();
        // The intent is stored, not started; EditAreaActivity opens only from onLockChanged(true),
        // which launches whatever intent is stored at that moment.
        editAreaIntent = new Intent(this, EditAreaActivity.class);
        editAreaIntent.putExtra(EditAreaActivity.EXTRA_AREA_NO, areaFragment.getCurrentArea());
	}

	@Override
	public void onLockChanged(boolean locked) {
		if (locked) {
			// Request code 1 is matched in onActivityResult to send the editor's result to
			// handleAreaEditResult.
			startActivityForResult(editAreaIntent, 1);
		} else {
			editAreaIntent = null;
		}
	}

	@Override
	public void onAreasCleared() {
	}

    /**
     * アクティビティ戻りハンドル
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	AppLogger.logVerbose(TAG, "onActivityResult START. requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	switch (requestCode) {

    		case 1:
    			handleAreaEditResult(resultCode, data);
    			break;
    	}
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	AppLogger.logVerbose(TAG, "onCreate START. savedInstanceState:" + savedInstanceState);

		super.onCreate(savedInstanceState);
		
		// intent データからスケジュールデータ取得
		if (getIntent() == null || !getIntent().hasExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA") || getIntent().getSerializableExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA") == null) {
			AppLogger.logDebug(TAG, "onCreate finish. return.");
			setResultCode();
			finish();
			return;
		} 

        // On first creation the fragment is added under a tag. On re-creation the fragment manager
        // restores it, so it is looked up by that tag instead of being added twice.
        if (savedInstanceState == null) {
        	// 未保存の時

        	// スケジュールデータ読み込み
			scheduleData = (ScheduleData) getIntent().getSerializableExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA");
	    	AppLogger.logVerbose(TAG, "onCreate mScheduleData:" + scheduleData);
            // 画面表示
            areaFragment = new AreaSelectFragment();
            getSupportFragmentManager().beginTransaction()
            		.add(R.id.fragmentContainer, areaFragment, "ScheduleAreaSelectFragment")
            		.commit();
            setToolBarTitle(ScheduleUtil.getDayOfWeekText(scheduleData, this, R.string.DayOfWeek_suffix_full));
        } else {
			// 保存済みの時
			scheduleData = (ScheduleData) getIntent().getSerializableExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA");
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("ScheduleAreaSelectFragment");
            if (fragment instanceof AreaSelectFragment) {
            	areaFragment = (AreaSelectFragment) fragment;
			}
        }
		
		AppLogger.logVerbose(TAG, "onCreate END.");
	}

	@Override
	public void onResume() {
		super.onResume();

		if (loadPending) {
			loadAreaInfo();
			loadPending = false;
		}
	}
	
	
}
