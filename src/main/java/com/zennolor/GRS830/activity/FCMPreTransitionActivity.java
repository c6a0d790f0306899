/*
 * Turns a tapped push notification, delivered as intent extras keyed by push_id, into a screen
 * change. onCreate checks that push_id is present, logs every extra, and builds a list of
 * background jobs from the extras. A non-empty list runs in order through a SequentialTaskRunner
 * whose callback holds the original intent; an empty list goes straight to startTransition.
 * startTransition maps push_id to a target screen, wraps that intent inside a fresh AppTopActivity
 * task, and finishes this activity. A request error also finishes it, so it never stays on the
 * back stack.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import callback.BackgroundJob;
import app.exception.ScheduleException;
import app.map.data.MapHistorySeqList;
import app.map.data.RuloInfo;
import app.map.data.RuloInfoList;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;
import com.zennolor.GRS830.activity.errormessage.ErrorWebViewActivity;
import com.zennolor.GRS830.activity.message.MessageWebViewActivity;
import com.zennolor.GRS830.activity.schedule.ScheduleSettingActivity;
import rulo.state.RuloState;

import java.util.ArrayList;
import java.util.List;

public class FCMPreTransitionActivity extends BaseActivity {
    static final String TAG = FCMPreTransitionActivity.class.getSimpleName();

    /**
     * Only read when the PUSH03 target intent is built, where it is passed to
     * CleanupRecordActivity as EXTRA_KEY_MAP_INFO_SEQ_NUMBERS.
     */
    MapHistorySeqList mapInfoSeqNumbers;

    private BackgroundJob createRuloChangeStep(Context context, String ruloId) {
        return new PreTransitionTask(this, context, ruloId);
    }

    private BackgroundJob createPushTransitionStep(Context context) {
        return new ProfileSyncTask(this, context);
    }

    /**
     * Builds the jobs in run order. Example: push_id PUSH03 and a rulo_id that differs from the
     * current one gives three jobs, PreTransitionTask, DeviceSettingsTask, ProfileSyncTask; PUSH21
     * with a matching rulo_id gives an empty list.
     */
    private List<BackgroundJob> buildTransitionSteps(Intent data) {
        List<BackgroundJob> steps = new ArrayList<>();
        String ruloId = data.getStringExtra("rulo_id");
        // The rulo switch is added first, so each push-specific job runs after the current device
        // has been changed.
        if (needRuloChange(data)) {
            steps.add(createRuloChangeStep(this, ruloId));
        }

        try {
            String pushId= data.getStringExtra("push_id");
            // push_id is known to be non-empty here because onCreate returns early otherwise; a
            // null string in a switch would throw.
            switch (pushId) {
                default:
                    break;

                // PUSH11 and PUSH12 add one UserRefreshTask.
                case "PUSH11":
                case "PUSH12":
                    steps.add(createWaitStep(this));
                    break;
                // PUSH03 adds DeviceSettingsTask and then ProfileSyncTask, in that order.
                case "PUSH03":
                    steps.add(createPushAlertStep(this, ruloId));
                    steps.add(createPushTransitionStep(this));
                    break;
            }
        }
        catch(ScheduleException e) {
            // When a ScheduleException surfaces while the list is built, every job is dropped,
            // including the rulo switch, and onCreate then goes straight to startTransition.
            steps.clear();
        }
        return steps;
    }

    /**
     * Returns null only for a null intent; every push_id, known or not, yields an intent. It
     * always carries EXTRA_KEY_FROM_FCM and the CLEAR_TOP and RESET_TASK_IF_NEEDED flags.
     */
    private Intent createTransitionIntent(Intent data) {
        if (data == null) {
            AppLogger.logDebug(TAG, "createTransitionIntent invalid parameter");
            return null;
        }

        Intent transitionIntent = new Intent();
        switch (data.getStringExtra("push_id")) {
            // The default case has no break, so an unknown push_id logs and then falls through to
            // the AppTopActivity target below.
            default:
                AppLogger.logVerbose(TAG, "needMapLock:default-case");
            case "PUSH01":
            case "PUSH02":
            case "PUSH30":
            case "PUSH31":
            case "PUSH41":
            case "PUSH42":
                transitionIntent.setClassName(getPackageName(), AppTopActivity.class.getName());
                break;
            case "PUSH03":
                transitionIntent.setClassName(getPackageName(), CleanupRecordActivity.class.getName());
                transitionIntent.putExtra("EXTRA_KEY_MAP_INFO_SEQ_NUMBERS", mapInfoSeqNumbers);
                break;
            // Error pushes pass one-element lists: the error_code extra under EXTRA_IDS and the
            // url extra under EXTRA_URLS, matched by index.
            case "PUSH21":
            case "PUSH22":
            case "PUSH23":
            case "PUSH24":
                transitionIntent.setClassName(getPackageName(), ErrorWebViewActivity.class.getName());
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> urls = new ArrayList<>();
                ids.add(data.getStringExtra("error_code"));
                urls.add(data.getStringExtra("url"));
                transitionIntent.putStringArrayListExtra(ErrorWebViewActivity.EXTRA_IDS, ids);
                transitionIntent.putStringArrayListExtra(ErrorWebViewActivity.EXTRA_URLS, urls);
                break;
            case "PUSH11":
            case "PUSH12":
                transitionIntent.setClassName(getPackageName(), ScheduleSettingActivity.class.getName());
                break;
            // Both message groups, PUSH39/40 and PUSH32 to PUSH36, fill the same five
            // MessageWebViewActivity extras from notice_id, url, notice_datetime, body and
            // notice_id_branch.
            case "PUSH39":
            case "PUSH40":
                transitionIntent.setClassName(getPackageName(), MessageWebViewActivity.class.getName());
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_ID, data.getStringExtra("notice_id"));
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_URL, data.getStringExtra("url"));
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_NOTIFY_DATE, data.getStringExtra("notice_datetime"));
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_TITLE, data.getStringExtra("body"));
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_BRANCH_ID, data.getStringExtra("notice_id_branch"));
                break;
            case "PUSH32":
            case "PUSH33":
            case "PUSH34":
            case "PUSH35":
            case "PUSH36":
                transitionIntent.setClassName(getPackageName(), MessageWebViewActivity.class.getName());
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_ID, data.getStringExtra("notice_id"));
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_URL, data.getStringExtra("url"));
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_NOTIFY_DATE, data.getStringExtra("notice_datetime"));
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_TITLE, data.getStringExtra("body"));
                transitionIntent.putExtra(MessageWebViewActivity.EXTRA_BRANCH_ID, data.getStringExtra("notice_id_branch"));
                break;
        }

        transitionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        transitionIntent.putExtra("EXTRA_KEY_FROM_FCM", true);
        return transitionIntent;
    }

    private BackgroundJob createPushAlertStep(Context context, String ruloId) {
        return new DeviceSettingsTask(context, ruloId);
    }

    private BackgroundJob createWaitStep(Context context) {
        return new UserRefreshTask(context);
    }

    /**
     * The target screen is not started directly. AppTopActivity is started in a cleared new task
     * and given the target under TRANSITION_INTENT. finish runs even when no target could be
     * built.
     */
    final void startTransition(Intent data) {
        Intent transitionIntent = createTransitionIntent(data);
        if (transitionIntent != null) {
            Intent intent = new Intent(this, AppTopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("TRANSITION_INTENT", transitionIntent);
            try {
                startActivity(intent);
            }
            catch (Exception e) {
                // If the first launch throws, it is retried once with RESET_TASK_IF_NEEDED added
                // to the flags; a second failure propagates.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Zero animations here, together with FLAG_ACTIVITY_NO_ANIMATION, keep the hop through
            // this screen invisible.
            overridePendingTransition(0, 0);
        }

        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fcm_pre_transition;
    }

    private void logExtras(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object obj = bundle.get(key);
                AppLogger.logVerbose(TAG, "key:" + key + " value:" + obj);
            }
        }
    }

    /**
     * Returns the ruloRegistDatetime of the first entry whose ruloSelectStatus parses to 1, or
     * null when the list object is null or nothing matches. A non-numeric status makes
     * Integer.parseInt throw NumberFormatException.
     */
    final String findSelectedValue(RuloInfoList createRuloInfoList) {
        String candidate = null;

        if (createRuloInfoList != null) {
            List<RuloInfo> list = createRuloInfoList.getTreatRuloInfos();

            for (RuloInfo item: list) {
                int value = Integer.parseInt(item.ruloSelectStatus);
                if (value == 1) {
                    candidate = item.ruloRegistDatetime;
                    break;
                }
            }
        }

        return candidate;
    }

    /**
     * True only when rulo_id is non-empty and differs from RuloState's current id. Example: extra
     * "B" with current "A" gives true, while an empty or missing extra gives false.
     */
    private boolean needRuloChange(Intent intent) {
        boolean result = false;
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("rulo_id"))) {
                AppLogger.logVerbose(TAG, "needChangeRulo "
                        + RuloState.getInstance().getRuloId()
                        + " -> "
                        + intent.getStringExtra("rulo_id"));
                result = !TextUtils.equals(intent.getStringExtra("rulo_id"), RuloState.getInstance().getRuloId());
                AppLogger.logVerbose(TAG, "needChangeRulo result:" + result);
            }
            else {
                AppLogger.logDebug(TAG, "needChangeRulo invalid parameter");
            }
        }
        else {
            AppLogger.logDebug(TAG, "needChangeRulo invalid parameter");
        }
        return result;
    }

    @Override
    protected void onRequestError(Exception e) {
        super.onRequestError(e);

        AppLogger.logVerbose(TAG, "exceptionOk START. this:" + this);
        // After the base error handling, this screen is closed, so a failed job leaves no
        // half-finished transition screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logVerbose(TAG, "onCreate START. this:" + this);
        AppLogger.logVerbose(TAG, "onCreate START. savedInstanceState:" + savedInstanceState);

        // The do-while(false) lets each invalid-input check break out to the shared finish at the
        // end; the valid path returns from inside the loop.
        do {
            Intent intent = getIntent();
            if (intent == null) {
                break;
            }

            if (TextUtils.isEmpty(intent.getStringExtra("push_id"))) {
                break;
            }

            logExtras(intent);

            List<BackgroundJob> steps = buildTransitionSteps(intent);
            if (!steps.isEmpty()) {
                // The runner gets the jobs and a callback that keeps the original intent, so the
                // transition can still be built from the push extras after the jobs end.
                executeTask(new SequentialTaskRunner(this, null, steps, new FcmTransitionCallback(this, intent)));
            }
            else {
                startTransition(intent);
            }
            return;
        }
        while(false);

        // Reached only for a null intent or an empty push_id.
        finish();
        AppLogger.logVerbose(TAG, "onCreate return. Invalid parameter.");
    }
}
