/*
 * Screen that lists smart speaker apps with their link state inside SmartSpeakerSettingFragment.
 * appList is built locally in onCreate, and onViewCreated starts a SmartSpeakerLinkTask that
 * reports through SmartSpeakerSettingCallback. updateAppListData sets each app's linked flag from
 * a SmartSpeakerAppResolver, matching on service name. Tapping an entry opens
 * SmartSpeakerRegisterActivity for that position, and the result it returns updates the same list
 * item and fragment row.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import fragment.SmartSpeakerSettingFragment;
import fragment.SmartSpeakerSettingListener;
import app.model.SmartSpeakerApp;
import app.model.SmartSpeakerAppResolver;
import app.lock.SmartSpeakerLinkTask;
import app.util.AppLogger;

public class SmartSpeakerSettingActivity extends BaseActivity implements SmartSpeakerSettingListener {
    private static final String TAG = "SmartSpeakerSettingActivity";
    // 表示するフラグメント
    SmartSpeakerSettingFragment settingFragment = null;
    // スマートスピーカーアプリリスト
    List<SmartSpeakerApp> appList = null;

    @Override
    protected int getLayoutResId() {
        return (R.layout.activity_toolbar);
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return (R.layout.toolbar_normal);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onViewCreated START. savedInstanceState:" + savedInstanceState);
        // リンク状態取得
        executeTask(new SmartSpeakerLinkTask(this, new SmartSpeakerSettingCallback(this)));
        AppLogger.logVerbose(TAG, "onViewCreated END.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START. savedInstanceState:" + savedInstanceState);
        super.onCreate(savedInstanceState);

        setToolBarTitle(getString(R.string.smartSpeakerSettingTitle));
        // The list is rebuilt on every creation, including recreation, so each linked flag starts
        // as false until the link task or a returned result changes it.
        this.appList = createAppList();

        // First creation adds a new fragment; after recreation the restored fragment is found by
        // tag, so no second copy is added.
        if (savedInstanceState == null) {
            this.settingFragment = new SmartSpeakerSettingFragment();
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragmentContainer, this.settingFragment, "SmartSpeakerSettingFragment");
            transaction.commit();
        } else {
            Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("SmartSpeakerSettingFragment");
            if (fragment instanceof SmartSpeakerSettingFragment) {
                this.settingFragment = (SmartSpeakerSettingFragment)fragment;
            }
        }
        AppLogger.logVerbose(TAG, "onCreate END.");
    }

    @Override
    protected void onRequestError(Exception exception) {
        AppLogger.logVerbose(TAG, "exceptionOk START. exception:" + exception);
        finish();
        AppLogger.logVerbose(TAG, "exceptionOk END.");
    }

    @Override
    public void onAppListItemClick(int position) {
        AppLogger.logVerbose(TAG, "onAppListItemClick START.");
        // Only positions 0 and 1 are forwarded, and the position is sent as the app type. In
        // SmartSpeakerRegisterActivity, 1 selects one service and any other value selects the
        // other, so row order must follow those values. Other positions are only logged.
        if (position == 0 || position == 1) {
            Intent intent = new Intent(this, SmartSpeakerRegisterActivity.class);
            // パラメータのセット
            intent.putExtra("extra_app_type", position);
            // The current linked flag is passed so the register screen starts from the known
            // state.
            intent.putExtra("extra_link", this.appList.get(position).getLinked());
            // Request code 0 is the value onActivityResult checks below.
            startActivityForResult(intent, 0);
        } else{
            AppLogger.logDebug(TAG, "onAppListItemClick ERROR invalid value. position:" + position);
        }
        AppLogger.logVerbose(TAG, "onAppListItemClick END.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logVerbose(TAG, "onActivityResult START. requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 0 is applied; SmartSpeakerRegisterActivity sets RESULT_OK
        // with both extras on its error and exit paths.
        if (resultCode == RESULT_OK && requestCode == 0) {
            // パラメータ取得
            int appType = data.getIntExtra("extra_app_type", 0);
            Boolean link = data.getBooleanExtra("extra_link", false);

            // リンク状態更新
            SmartSpeakerApp app = this.appList.get(appType);
            // The returned app type indexes appList directly; for example, type 0 updates the
            // first entry, and the fragment row at the same index is refreshed.
            app.setLinked(link);
            this.settingFragment.updateAppItem(app, appType);
        }
        AppLogger.logVerbose(TAG, "onActivityResult END");
    }

    /**
     * アプリリストのリンク状態を更新します
     */
    final void updateAppListData(List<SmartSpeakerApp> appList, SmartSpeakerAppResolver resolver) {
        AppLogger.logVerbose(TAG, "updateAppListData START.");
        // A null list is skipped; otherwise each app's flag is replaced with what the resolver
        // reports for its service name.
        if (appList != null) {
            for (SmartSpeakerApp app : appList) {
                app.setLinked(resolver.isLinked(app.getServiceName()));
            }
        }
        AppLogger.logVerbose(TAG, "updateAppListData END.");
    }

    /**
     * アプリリストを作成します
     */
    private List<SmartSpeakerApp> createAppList() {
        // One unlinked entry is placed at index 0, using the same service-name string that
        // SmartSpeakerRegisterActivity.setUp picks for any appType other than 1, such as position
        // 0.
        List<SmartSpeakerApp> appList = new ArrayList<>();
        SmartSpeakerApp app = new SmartSpeakerApp();
        app.setServiceName(getString(R.string.serviceNameGoogle));
        app.setIconResId(R.drawable.icon_google_assistant);
        app.setLinked(false);
        appList.add(0, app);
        return appList;
    }

}
