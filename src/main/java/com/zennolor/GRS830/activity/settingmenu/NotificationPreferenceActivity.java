/*
 * Notification settings screen with a master switch and, for each category, switches for its
 * items. onCreate loads the state from local storage and onResume draws it; unless a server load
 * is already recorded, onResume also starts a fetch task. Pressing back posts the state to the
 * server, or just finishes when no state exists. The loaded flag survives recreation through the
 * saved instance state.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import app.model.IdNamePair;
import app.model.InfoItem;
import app.model.NotificationState;
import app.util.AppLogger;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationPreferenceActivity extends BaseActivity {
    /**
     * Intent extra key built from the class name plus a suffix; onCreate reads it into
     * applianceId.
     */
    public static final String EXTRA_SELECTED_APPLIANCE_ID = (NotificationPreferenceActivity.class.getName() + "selectApplianceId");
    static final String TAG = NotificationPreferenceActivity.class.getSimpleName();
    String applianceId;
    Switch allStatusSwitch;
    LinearLayout baseLayout;
    /**
     * When true, onResume skips the server fetch; it is saved and restored under the key
     * "LoadedServerNotificationState".
     */
    boolean loadedServerState = false;
    NotificationState notificationState = null;
    /**
     * Replaced by a new empty list on each buildView call that has a state.
     */
    ArrayList<NotificationSwitchItem> settingRows = null;

    /**
     * With no state there is nothing to send, so the screen closes at once. Otherwise the post
     * task runs, and this method itself does not finish the screen.
     */
    final void postNotificationState() {
        AppLogger.logVerbose(TAG, "postNotificationState START");
        if (this.notificationState != null) {
            executeTask(new NotificationPostStateTask(this, this));
        } else {
            finish();
        }
        AppLogger.logVerbose(TAG, "postNotificationState END");
    }

    private void fetchNotificationState() {
        AppLogger.logVerbose(TAG, "getNotificationState START");
        executeTask(new NotificationPreferenceLoadTask(this, this));
        AppLogger.logVerbose(TAG, "getNotificationState END");
    }

    /**
     * Writes the current state to local storage; a null state is skipped.
     */
    final void saveNotificationState() {
        AppLogger.logVerbose(TAG, "saveNotificationState START");
        NotificationState notificationState = this.notificationState;
        if (notificationState != null) {
            notificationState.save(this);
        }
        AppLogger.logVerbose(TAG, "saveNotificationState END");
    }

    /**
     * Needs allStatusSwitch and baseLayout to be set already. The master switch mirrors
     * allEnabled, and when it is off the category area is set INVISIBLE, which keeps its space.
     * Existing views are removed first so repeated calls from onResume do not stack duplicates.
     */
    final void buildView() {
        AppLogger.logVerbose(TAG, "makeView START");
        if (this.notificationState != null) {
            this.settingRows = new ArrayList<>();
            this.allStatusSwitch.setChecked(this.notificationState.allEnabled);
            if (this.notificationState.allEnabled) {
                this.baseLayout.setVisibility(View.VISIBLE);
            } else {
                this.baseLayout.setVisibility(View.INVISIBLE);
            }
            this.baseLayout.removeAllViews();
            Iterator<IdNamePair> categoryIterator = this.notificationState.categories.iterator();
            while (true) {
                if (categoryIterator.hasNext()) {
                    IdNamePair idNamePair = categoryIterator.next();
                    // A category header is shown only when at least one of its items is displayed
                    boolean hasVisibleItem = false;
                    Iterator<InfoItem> itemIterator = this.notificationState.items.iterator();
                    while (true) {
                        if (itemIterator.hasNext()) {
                            InfoItem infoItem = itemIterator.next();
                            if (idNamePair.id.equals(infoItem.categoryId) && infoItem.displayOrder != 0) {
                                hasVisibleItem = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (hasVisibleItem) {
                        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.adapter_notification_preference_bar, this.baseLayout, false);
                        textView.setText(idNamePair.name);
                        this.baseLayout.addView(textView);
                        // Every item of the category is collected, hidden ones with displayOrder 0
                        // included, and makeSettingRow filters them out. For a category whose
                        // items have displayOrder 0 and 2, the header shows and one switch is
                        // drawn.
                        ArrayList<InfoItem> arrayList = new ArrayList<>();
                        for (InfoItem infoItem2 : this.notificationState.items) {
                            if (idNamePair.id.equals(infoItem2.categoryId)) {
                                arrayList.add(infoItem2);
                            }
                        }
                        this.baseLayout.addView(makeSettingRow(arrayList));
                    }
                } else {
                    break;
                }
            }
        }
        AppLogger.logVerbose(TAG, "makeView END");
    }

    /**
     * Builds a horizontal row padded 24dp left and right and 12dp top and bottom. The row holds a
     * vertical column of item views taken from NotificationAdapter.
     */
    private View makeSettingRow(ArrayList<InfoItem> arrayList) {
        AppLogger.logVerbose(TAG, "makeSettingRow START");
        // The values -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height; the same params
        // object is given to both layouts.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(0);
        int pxFromDp = AppUtils.getPxFromDp(this, 24);
        int pxFromDp2 = AppUtils.getPxFromDp(this, 12);
        linearLayout.setPadding(pxFromDp, pxFromDp2, pxFromDp, pxFromDp2);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setLayoutParams(layoutParams);
        linearLayout2.setOrientation(1);
        NotificationAdapter notificationAdapter = new NotificationAdapter(this, this, arrayList);
        // Adapter positions line up with list indices because the adapter wraps this same list;
        // passing a null convertView makes each view new.
        for (int i = 0; i < notificationAdapter.getCount(); i++) {
            if (arrayList.get(i).displayOrder != 0) {
                linearLayout2.addView(notificationAdapter.getView(i, null, linearLayout2));
            }
        }
        linearLayout.addView(linearLayout2);
        AppLogger.logVerbose(TAG, "makeSettingRow END");
        return linearLayout;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notification_preference;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_switch;
    }

    /**
     * Any request error closes the screen.
     */
    @Override
    protected void onRequestError(Exception exc) {
        finish();
    }

    /**
     * Does not call super, so back closes the screen only through postNotificationState.
     */
    @Override
    public void onBackPressed() {
        AppLogger.logVerbose(TAG, "onBackPressed START");
        postNotificationState();
        AppLogger.logVerbose(TAG, "onBackPressed END");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(bundle);
        this.baseLayout = findViewById(R.id.baseLinearLayout);
        this.applianceId = getIntent().getStringExtra(EXTRA_SELECTED_APPLIANCE_ID);
        // If the app's notifications are off, the system app-details settings page is opened on
        // top, and setup continues either way.
        if (!AppUtils.isNotificationEnabled(this)) {
            startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName())));
        }
        this.notificationState = NotificationState.load(this);
        // The bundle is null on first creation, so the flag stays false and onResume fetches from
        // the server.
        if (bundle != null) {
            this.loadedServerState = bundle.getBoolean("LoadedServerNotificationState", false);
        }
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public void onCreateCustomActionBarLayout(View view) {
        AppLogger.logVerbose(TAG, "onCreateCustomActionBarLayout START");
        Switch statusSwitch = view.findViewById(R.id.switchAllStatus);
        this.allStatusSwitch = statusSwitch;
        statusSwitch.setOnCheckedChangeListener(new NotificationActivityCheckedListener(this));
        view.findViewById(R.id.btnBack).setOnClickListener(new NotificationPreferenceClickListener(this));
        AppLogger.logVerbose(TAG, "onCreateCustomActionBarLayout END");
    }

    /**
     * Draws from the locally loaded state before any fetch, so stored settings appear without
     * waiting for the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        buildView();
        if (!this.loadedServerState) {
            fetchNotificationState();
        }
    }

    /**
     * Stores the loaded flag so a recreated screen does not fetch again.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("LoadedServerNotificationState", this.loadedServerState);
        super.onSaveInstanceState(bundle);
    }
}
