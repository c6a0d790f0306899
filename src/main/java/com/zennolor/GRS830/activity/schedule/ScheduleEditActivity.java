/*
 * Edits one day's ScheduleData, taken from the intent or from saved state, and returns it as the
 * activity result. The fragment reports time, on/off and cleaning-mode changes through the
 * listener methods, and each one updates the held scheduleData. Modes 2 and 3 need map data and go
 * through ScheduleAreaSelectActivity, which is launched only after the lock task reports through
 * onLockChanged; its result updates just the area and cleaning mode. scheduleData and editFragment
 * are package-visible because ScheduleEditDismissListener reads them.
 */
package com.zennolor.GRS830.activity.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.exception.ScheduleUtil;
import app.lock.LockCallback;
import app.lock.MapLockTask;
import app.map.data.RuloMapData;
import app.map.data.ScheduleData;
import app.schedule.ui.ScheduleEditFragment;
import app.schedule.ui.ScheduleEditListener;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import rulo.state.RuloState;

public class ScheduleEditActivity extends BaseActivity implements ScheduleEditListener, LockCallback {

	private static final String TAG = ScheduleEditActivity.class.getSimpleName();

	ScheduleEditFragment editFragment;
	ScheduleData scheduleData;

    private Intent areaSelectIntent;

	/**
	 * One listener shared by both map warnings in onCleaningModeSelected.
	 */
	private DialogInterface.OnDismissListener dismissListener = new ScheduleEditDismissListener(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_schedule_edit;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_normal;
    }

	private void handleAreaSelectResult(int resultCode, Intent data) {
		AppLogger.logVerbose(TAG, "onBackFromScheduleAreaSelect resultCode:" + resultCode + " data:" + data);

		// A cancel, a null intent, or a missing or null extra leaves scheduleData untouched.
		if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("INTENT_EXTRA_KEY_RESULT_DATA_FROM_AREA_SELECT") || data.getSerializableExtra("INTENT_EXTRA_KEY_RESULT_DATA_FROM_AREA_SELECT") == null) {
			// 何もしない
			AppLogger.logDebug(TAG, "onBackFromScheduleAreaSelect return.");
			return;
		}

		// intent データからスケジュールデータ取得
		ScheduleData resultData = (ScheduleData)data.getSerializableExtra("INTENT_EXTRA_KEY_RESULT_DATA_FROM_AREA_SELECT");
		AppLogger.logVerbose(TAG, "onBackFromScheduleAreaSelect before updated mScheduleData:" + scheduleData);

		// 動作モードとエリア選択だけ更新
		scheduleData.setSelectArea(resultData.getSelectArea());
		scheduleData.setCleaningMode(resultData.getCleaningMode());
		AppLogger.logVerbose(TAG, "onBackFromScheduleAreaSelect updated mScheduleData:" + scheduleData);

		if (editFragment != null) {
			editFragment.showSchedule(scheduleData);
		}
	}

	private void prepareAreaSelect() {
		// ロック ON にする
		executeTask(new MapLockTask(this, this), 4);
	}

    private void setDefaultResult() {
        executeTask(new MapLockTask(this, false), -1);
    }

    @Override
    protected void exitScreen() {
        setDefaultResult();
        super.exitScreen();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
    	AppLogger.logVerbose(TAG, "onViewCreated savedInstanceState:" + savedInstanceState);

		if (editFragment != null) {
			editFragment.showSchedule(scheduleData);
		}
	}

	@Override
	public void onTimeChanged(int hour, int minute) {
		AppLogger.logVerbose(TAG, "onStartTimeChanged hourOfDay:" + hour + " minute:" + minute);
		// Seconds are always zero; for example, hour 7 and minute 5 give "07:05:00".
		scheduleData.setStartTime(String.format("%02d:%02d:00", hour, minute));
	}

	@Override
	public void onScheduleSwitched(boolean isChecked) {
		AppLogger.logVerbose(TAG, "onScheduleOnOffSwitchCheckedChanged isChecked:" + isChecked);
		ScheduleUtil.createDefaultScheduleData(Integer.parseInt(scheduleData.getDayOfWeek()));

		// 現在の設定を on/off の値に置き換え
		scheduleData.setAvailStatus(isChecked ? String.valueOf(1) : String.valueOf(0));

		if (!isChecked) {
			// OFF設定時はデフォルト設定を表示するか問い合わせる
			editFragment.setSwitchListenerEnabled(false);
			// ダイアログを出す
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(getString(R.string.schedule_edit_default_confirm_dialog_message));
			dialog.setPositiveButtonWithListener(getString(R.string.btnYes), new ScheduleEditSaveClickListener(this, dialog));
			dialog.setNegativeButtonWithListener(getString(R.string.btnNo), new ScheduleEditEnableClickListener(this, dialog));
			dialog.show();

		} else {
			// ON設定時は現在のスケジュール表示に戻す
			editFragment.showSchedule(scheduleData);
		}
    }

	@Override
	public void onOkClicked() {
		// OKボタンの場合
		AppLogger.logVerbose(TAG, "onOKButtonClicked");
		
		// An invalid schedule is replaced by the default for its day before returning. dayOfWeek
		// must parse as an integer, or this throws.
		if (!ScheduleUtil.isValidSchedule(scheduleData)) {
			scheduleData = ScheduleUtil.createDefaultScheduleData(Integer.parseInt(scheduleData.getDayOfWeek()));
		}

		// スケジュールデータを intent のデータにセット
		Intent resultIntent = new Intent();
		resultIntent.putExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA_EDIT_RESULT", scheduleData);
		setResult(Activity.RESULT_OK, resultIntent);

		// Runs the MapLockTask built with false before finishing, as the onCreate and exitScreen
		// paths also do.
		setDefaultResult();
		finish();
	}

	@Override
	public void onCleaningModeSelected(int cleaningMode, int position) {
		AppLogger.logVerbose(TAG, "onCleaningModeListItemClick cleaningMode:" + cleaningMode);
		// Modes 1 and 6 apply at once, modes 2 and 3 need a loaded map and go through the area
		// screen, and any other value is ignored.
		switch (cleaningMode) {

			case 1:
			case 6:
				// スケジュールデータのクリーニングモードを更新
				scheduleData.setCleaningMode(String.valueOf(cleaningMode));

				editFragment.setCleaningMode(cleaningMode);
				break;

			case 2:
			case 3:
				// 地図読み込み中は待ってくれ
                    RuloMapData data = RuloState.getInstance().getCurrentData();

                    // A map still being received is reported first; the no-map warning appears
                    // only when there is no map data or no garbage map. Either dialog's dismiss
                    // puts the fragment back on the stored mode, since scheduleData was not
                    // changed.
                    if (data != null && !data.isMapDataGet()) {
                        // 地図受信中の場合
                        showDialog(getString(R.string.warningCollectingMapData), null, dismissListener);
                    } else if (data == null || data.getGarbageMap() == null) {
                        // 地図データが無い場合
                        showDialog(getString(R.string.warningNoMapData), null, dismissListener);
                    } else {
                        // エリア選択画面へ
                        ScheduleData sourceData = ScheduleData.copyOf(scheduleData);

                        // The new mode goes on the object from ScheduleData.copyOf, not on
                        // scheduleData; scheduleData takes it only when the area screen returns OK
                        // through handleAreaSelectResult.
                        sourceData.setCleaningMode(String.valueOf(cleaningMode));
                        prepareAreaSelect();

                        areaSelectIntent = new Intent(this, ScheduleAreaSelectActivity.class);
                        areaSelectIntent.putExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA", sourceData);
                    }

				break;

			default:
				break;

		}
	}

	@Override
	public void onLockChanged(boolean locked) {
		if (locked) {
			// Request code 1 sends the area screen's result to handleAreaSelectResult.
			startActivityForResult(areaSelectIntent, 1);
		} else {
			areaSelectIntent = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String methodName = "onRestoreInstanceState";
    	AppLogger.logVerbose(TAG, methodName + " START.");
    	super.onRestoreInstanceState(savedInstanceState);
    	AppLogger.logVerbose(TAG, methodName + " END.");
	};

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	String methodName = "onSaveInstanceState";
    	AppLogger.logVerbose(TAG, methodName + " START.");
		super.onSaveInstanceState(outState);
		// onCreate reads this key back on re-creation, so unconfirmed edits survive.
		outState.putSerializable("SAVE_INSTANCE_KEY_SCHEDULE_DATA", scheduleData);
		AppLogger.logVerbose(TAG, methodName + " END.");
    }

	/**
	 * 
	 * アクティビティ戻りハンドル
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	AppLogger.logVerbose(TAG, "onActivityResult START. requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	switch (requestCode) {

    		case 1:
    			handleAreaSelectResult(resultCode, data);
    			break;
    	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	AppLogger.logVerbose(TAG, "onCreate START. savedInstanceState:" + savedInstanceState);

		super.onCreate(savedInstanceState);
		
		// intent データからスケジュールデータ取得
		if ((getIntent() == null || !getIntent().hasExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA") || getIntent().getSerializableExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA") == null)) {
			AppLogger.logDebug(TAG, "onCreate finish. return.");
            setDefaultResult();
			finish();
			return;
		}

        if (savedInstanceState == null) {
        	// 未保存の時

        	// スケジュールデータ取得
			scheduleData = ScheduleData.copyOf((ScheduleData) getIntent().getSerializableExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA"));
	    	AppLogger.logVerbose(TAG, "onCreate mScheduleData:" + scheduleData);

            // 画面表示
			editFragment = new ScheduleEditFragment();
            getSupportFragmentManager().beginTransaction()
            		.add(R.id.fragmentContainer, editFragment, "ScheduleEditFragment")
            		.commit();
            setToolBarTitle(ScheduleUtil.getDayOfWeekText(scheduleData, this, R.string.DayOfWeek_suffix_full));

        } else {
			// 保存済みの時
			scheduleData = (ScheduleData) savedInstanceState.getSerializable("SAVE_INSTANCE_KEY_SCHEDULE_DATA");

			// 画面表示復旧
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("ScheduleEditFragment");
            if (fragment instanceof ScheduleEditFragment) {
            	editFragment = (ScheduleEditFragment) fragment;
			}
        }
		
		AppLogger.logVerbose(TAG, "onCreate END.");
	}



}
