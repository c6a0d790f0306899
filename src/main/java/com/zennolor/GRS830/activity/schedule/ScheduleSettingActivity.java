/*
 * Shows the week's schedules, lets the user edit one day at a time, and sends the list. schedules
 * is indexed by day-of-week number and read at indices 0 to 6. beforeEditSchedules is a snapshot
 * of the last loaded or sent list. After each edit the two lists are compared to set
 * hasUnsentSchedule, which makes leaving ask for confirmation. Loading runs ScheduleSettingTask on
 * the thread-pool executor, and sending runs ScheduleSaveTask on a copy of the list.
 */
package com.zennolor.GRS830.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.exception.ScheduleUtil;
import app.lock.LockCallback;
import app.lock.MapLockTask;
import app.map.data.ScheduleData;
import app.schedule.ui.ScheduleSettingFragment;
import app.schedule.ui.ScheduleSettingListener;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.api.ApiException;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import rulo.state.RuloState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleSettingActivity extends BaseActivity implements ScheduleSettingListener, LockCallback {

	private static final String TAG = ScheduleSettingActivity.class.getSimpleName();

	private List<ScheduleData> schedules = new ArrayList<ScheduleData>();

	// スケジュール設定が変更された画面に戻っててきた時、現在のスケジュールが送信前に編集済みか判定するためのメンバー
	private List<ScheduleData> beforeEditSchedules = new ArrayList<ScheduleData>();

	/**
	 * Set from the edit comparison and cleared after a successful send; saved and restored so the
	 * exit prompt survives re-creation.
	 */
	private boolean hasUnsentSchedule;

	private ScheduleSettingFragment settingFragment;
    
    private Intent editScheduleIntent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_schedule_settings;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_text_nobutton;
    }

	private void updateScheduleList() {}

	/**
	 * スケジュールのロード処理
	 */
	private void loadSchedules() {
        String methodName = "getSchedule";
        AppLogger.logVerbose(TAG, methodName + " START.");

        // Runs on AsyncTask's thread-pool executor instead of executeTask, with no progress
        // message.
        executeTaskOnExecutor(new ScheduleSettingTask(this, null, new ScheduleSettingEnableCallback(this)), AsyncTask.THREAD_POOL_EXECUTOR);
        
        AppLogger.logVerbose(TAG, methodName + " END.");
	}
	
	/**
	 * Runs the MapLockTask built with false. It is called on the exit path without unsent edits
	 * and before finishing on unhandled request errors.
	 */
	final void setDefaultResult() {
        executeTask(new MapLockTask(this, false), -1);
	}
	
	private void handleScheduleEditResult(int resultCode, Intent data) {
		AppLogger.logVerbose(TAG, "onBackFromScheduleEdit resultCode:" + resultCode + " data:" + data);

		if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA_EDIT_RESULT") || data.getSerializableExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA_EDIT_RESULT") == null) {
			// 何もしない
			AppLogger.logDebug(TAG, "onBackFromScheduleEdit return.");
			return;
		}

		// intent データからスケジュールデータ取得
		ScheduleData scheduleData = (ScheduleData)data.getSerializableExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA_EDIT_RESULT");
		
		// 指定曜日のリストを編集後のデータに置き換え
		int dayOfWeek = Integer.parseInt(scheduleData.getDayOfWeek());
		// dayOfWeek is the list index, so "3" replaces entry 3. The entry is replaced rather than
		// changed in place, so beforeEditSchedules still holds the old object.
		schedules.set(dayOfWeek, scheduleData);
        updateScheduleList();

		// スケジュールにオン/オフ状態に関係なく、何か変更があったか判定
		boolean isEdited = false;
		
		// Example: if the edited day no longer equals its snapshot entry, the loop stops with
		// isEdited true. Days invalid on both sides are skipped. Because the flag is recomputed
		// from scratch, an edit that makes every day equal its snapshot again clears it.
		for (int i = 0; i <= 6; i++) {
			ScheduleData beforeData = beforeEditSchedules.get(i);
			ScheduleData currentData = schedules.get(i);
			
			// どちらも有効なスケジュールでない場合は差分チェックしない
			if (!ScheduleUtil.isValidSchedule(beforeData) && !ScheduleUtil.isValidSchedule(currentData)) {
				continue;
			}		
		
			if (!beforeData.equals(currentData)) {
				// 現在のスケジュールと比較して、一回でも編集しているスケジュールがあったらフラグを立ててループ終了
				isEdited = true;
				break;
			}
		}

		AppLogger.logVerbose(TAG, "onBackFromScheduleEdit isEdited:" + isEdited);
		
		settingFragment.refreshView(schedules, isEdited);
		// 送信状態のフラグを更新
		hasUnsentSchedule = isEdited;
	}

	/**
	 * Replaces the list with schedules built from RuloState's callbacks and snapshots it. The
	 * ArrayList copy shares the element objects, which works because edits replace elements
	 * instead of mutating them.
	 */
	final void reloadSchedules() {
        // 現在表示しているスケジュールのリストクリア
        schedules.clear();
        // 再取得
        schedules = ScheduleUtil.fillScheduleList(RuloState.getInstance().getCallbacks());
        // 送信前スケジュールリストにコピー
        beforeEditSchedules = new ArrayList<ScheduleData>(schedules);
        updateScheduleList();

        // The fragment shows the list as unedited; hasUnsentSchedule is not changed here.
        settingFragment.refreshView(schedules, false);
    }

	final void onUpdateSucceeded() {
		AppLogger.logVerbose(TAG, "onSuccessUpdateSchedule START.");
		
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(getString(R.string.schedule_setting_send_complete_dialog_message));
		dialog.setPositiveButton(getString(R.string.schedule_setting_send_complete_dialog_button_ok));
		dialog.show();

		// A successful send clears the unsent state and, below, makes the sent list the new
		// comparison baseline.
		hasUnsentSchedule = false;
		
		settingFragment.refreshView(schedules, false);

		// 送信前スケジュールリストにコピー
		beforeEditSchedules = new ArrayList<ScheduleData>(schedules);
		updateScheduleList();

        // Each sent schedule is also added to RuloState's callbacks, the same source
        // reloadSchedules reads.
        for (ScheduleData data : schedules) {
			RuloState.getInstance().addCallback(data);
		}

		AppLogger.logVerbose(TAG, "onSuccessUpdateSchedule END.");
	}
	
	private void prepareScheduleEdit() {  
		// ロック ON にする
        executeTask(new MapLockTask(this, this), 7);
    }
	
	final void sendSchedules() {
		String methodName = "updateSchedule";
		AppLogger.logVerbose(TAG, methodName + " START.");

        updateScheduleList();
        // The task gets its own ArrayList, so later set() calls on schedules do not change which
        // entries are sent.
        executeTask(new ScheduleSaveTask(this, getString(R.string.schedule_setting_send_schedule_progress_message), new ArrayList<ScheduleData>(schedules), new ScheduleSettingDisableCallback(this)));

		AppLogger.logVerbose(TAG, methodName + " END.");
	}

    @Override
	protected void onRequestError(Exception exception) {
		// The listed error codes, matched by suffix, leave the screen open. A non-API exception, a
		// null code or any other code runs the lock task and finishes.
		if (exception instanceof ApiException) {
			String errorMsg = ((ApiException) exception).getErrorCode();
			if (errorMsg != null) {
				if (errorMsg.endsWith(getString(R.string.error_code_failed_with_rulo_device_conflict_1)) // 排他制御エラー
						|| errorMsg.endsWith(getString(R.string.error_code_failed_with_rulo_device_conflict_2)) // 排他制御エラー
						|| errorMsg.endsWith(getString(R.string.error_code_failed_with_rulo_device_conflict_3)) // 排他制御エラー
						|| errorMsg.endsWith(getString(R.string.error_code_failed_with_rulo_device_conflict_4)) // 排他制御エラー
						|| errorMsg.endsWith(getString(R.string.error_code_failed_with_rulo_device_conflict_5)) // 排他制御エラー
						|| errorMsg.endsWith(getString(R.string.error_code_failed_with_schedule_setting)) // スケジュール設定失敗
						|| errorMsg.endsWith(getString(R.string.error_code_failed_with_area_not_existing)) // エリアなし
						|| errorMsg.endsWith(getString(R.string.error_code_not_communicate_Rulo)) // クリーナ・クリーナ-基地局接続性不良
						) {
					return;
				}
			}
		}

		// リターンコード設定
		setDefaultResult();

        finish();
	}

    @Override
     public void onScheduleSelected(ScheduleData data) {
     	AppLogger.logVerbose(TAG, "onScheduleListItemSelected scheduleData:" + data);
         // スケジュール編集画面となるので、ロック ON にする
        prepareScheduleEdit();

         // スケジュール選択時の処理
         editScheduleIntent = new Intent(this, ScheduleEditActivity.class);        
         editScheduleIntent.putExtra("INTENT_EXTRA_KEY_SCHEDULE_DATA", data);
     }

    @Override
    protected void exitScreen() {
        AppLogger.logVerbose(TAG, "onBackButton mHasUnsentSchedule:" + hasUnsentSchedule);

        // Leaving with unsent edits asks first; both click listeners receive this activity and the
        // dialog to act on the answer.
        if (hasUnsentSchedule) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.schedule_setting_send_confirm_dialog_message_unsent));
            dialog.setPositiveButtonWithListener(getString(R.string.schedule_setting_send_confirm_dialog_button_ok), new ScheduleSettingDoneClickListener(this, dialog));
            dialog.setNegativeButtonWithListener(getString(R.string.schedule_setting_send_confirm_dialog_button_cancel), new ScheduleSettingDismissClickListener(this, dialog));
            dialog.show();
        } else {
            // リターンコード設定
            setDefaultResult();

            super.exitScreen();
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onViewCreated savedInstanceState:" + savedInstanceState);

        // A fresh start runs the load task; re-creation reuses the lists and flag restored in
        // onCreate.
        if (savedInstanceState == null) {
            loadSchedules();
        } else {
            settingFragment.refreshView(schedules, hasUnsentSchedule);
        }
    }

    @Override
    public void onSendClicked() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(getString(R.string.schedule_setting_send_confirm_dialog_message));
        dialog.setPositiveButtonWithListener(getString(R.string.schedule_setting_send_confirm_dialog_button_ok), new ScheduleSettingUpdateClickListener(this, dialog));
        // Cancel has no listener attached.
        dialog.setNegativeButton(getString(R.string.schedule_setting_send_confirm_dialog_button_cancel));
        dialog.show();
    }

	@Override
	public void onLockChanged(boolean locked) {
		if (locked) {
			// Request code 1 sends the edit screen's result to handleScheduleEditResult.
			startActivityForResult(editScheduleIntent, 1);
		} else {
            editScheduleIntent = null;
		}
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
			// スケジュール編集画面の戻り
			handleScheduleEditResult(resultCode, data);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	AppLogger.logVerbose(TAG, "onCreate START. savedInstanceState:" + savedInstanceState);

		super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // 画面表示
			settingFragment = new ScheduleSettingFragment();
            getSupportFragmentManager().beginTransaction()
            		.add(R.id.fragmentContainer, settingFragment, "ScheduleSettingFragment")
            		.commit();
            setToolBarTitle(getString(R.string.titleScheduleSetting));
        } else {
        	// Unchecked casts; these keys are written by onSaveInstanceState.
        	schedules = (List<ScheduleData>) savedInstanceState.getSerializable("SAVE_INSTANCE_KEY_SCHEDULE_DATA");
            beforeEditSchedules = (List<ScheduleData>) savedInstanceState.getSerializable("SAVE_INSTANCE_KEY_BEFORE_EDIT_SCHEDULE_DATA");
            updateScheduleList();

	    	hasUnsentSchedule = savedInstanceState.getBoolean("SAVE_INSTANCE_KEY_HAS_UNSENT_SCHEDULE");
	    	AppLogger.logVerbose(TAG, "onCreate mHasUnsentSchedule:" + hasUnsentSchedule);

            // The fragment manager restores the tagged fragment, so it is looked up instead of
            // added again.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("ScheduleSettingFragment");
            if (fragment instanceof ScheduleSettingFragment) {
            	settingFragment = (ScheduleSettingFragment) fragment;
			}
		}

        AppLogger.logVerbose(TAG, "onCreate END.");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// スケジュールデータは onCreate で読み込む
		super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The casts succeed only when the runtime list classes are Serializable, as the ArrayList
		// copies made in this class are.
		outState.putSerializable("SAVE_INSTANCE_KEY_SCHEDULE_DATA", (Serializable) schedules);
		outState.putSerializable("SAVE_INSTANCE_KEY_BEFORE_EDIT_SCHEDULE_DATA", (Serializable) beforeEditSchedules);
		outState.putBoolean("SAVE_INSTANCE_KEY_HAS_UNSENT_SCHEDULE", hasUnsentSchedule);
    }
}
