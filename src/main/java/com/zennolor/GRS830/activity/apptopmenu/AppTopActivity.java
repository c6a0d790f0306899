/*
 * Runs the home screen for one selected device: a start screen, three area-selection screens, a
 * device body view and a realtime map view, all hosted as fragments and swapped with fragment
 * transactions and translationY animations. The RuloState singleton holds the shared device state:
 * target index, sequence number, pending count and device name. Almost every refresh path first
 * asks canRefresh2, which refuses while a dialog, a selection screen, an initial load or a device
 * change is active. One-shot timers started in onResume and cancelled in onPause drive polling.
 * Map-lock results reach onLockChanged, which acts on the code left in pendingAction by the method
 * that requested the lock.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.RuloApi;
import app.home.ActionCallback;
import app.home.ActionHandler;
import app.home.ActionListener;
import app.home.DismissListener;
import app.home.FinishListener;
import app.home.ItemSelectCallback;
import app.home.MapActionCallback;
import app.home.ReadyCallback;
import app.home.RefreshCallback;
import app.home.RuloBodyFragment;
import app.home.TopAreaEasyFragment;
import app.home.EasyFragment;
import app.home.ThoroughFragment;
import app.home.SelectListener;
import app.home.StartFragment;
import app.home.ThoroughSelectListener;
import app.home.ToolListener;
import app.home.UpdateCallback;
import app.home.VisibilityListener;
import app.home.ZoomListener;
import app.ui.cleaning.CleaningModeDialog;
import app.area.AbstractAreaFragment;
import app.area.Callback;
import app.exception.ChangeListener;
import app.exception.ChangeNotifier;
import connection.DeviceBusyException;
import app.exception.ScheduleException;
import app.ui.dialog.MannerDialog;
import app.ui.dialog.MessageDialog;
import app.lock.LockCallback;
import app.lock.MapLockTask;
import app.lock.TimerManager;
import mode.ModeOneClickListener;
import app.mode.ModeType;
import app.map.data.AreaSlot;
import app.map.data.CleaningCommand;
import app.map.data.MapPayload;
import app.map.data.RealtimeFrame;
import app.map.data.RuloMapData;
import app.api.ApiException;
import app.evvimex.ReadyListener;
import app.evvimex.EvviMexFragment;
import app.evvimex.UpdateListener;
import app.evvimex.ViewChangeListener;
import rulo.state.EntryRegistry;
import rulo.state.RuloState;
import app.model.AppSettings;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.apptopmenu.fragment.AppTopSideMenuFragment;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;
import com.zennolor.GRS830.activity.editarea.EditAreaActivity;
import com.zennolor.GRS830.activity.errormessage.ErrorWebViewActivity;
import com.zennolor.GRS830.activity.message.MessageActivity;
import com.zennolor.GRS830.activity.schedule.ScheduleSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The activity implements many callback interfaces so fragments, dialogs and tasks can call back
 * into it directly. Several of these callbacks (onFinish, onReady, onRefresh) only write a log
 * line.
 */
public class AppTopActivity extends BaseActivity implements DismissListener, ZoomListener, ActionListener, ToolListener, VisibilityListener, FinishListener, ItemSelectCallback, RefreshCallback, UpdateCallback, ActionHandler, ReadyCallback, ActionCallback, SelectListener, ThoroughSelectListener, MapActionCallback, LockCallback, ViewChangeListener, ReadyListener, UpdateListener {
    static final String TAG = "AppTopActivity";

    /**
     * Tells onLockChanged what to do after a lock succeeds: 1 opens the cleanup record, 3 or 4
     * runs animateAreaSelectExit, 5 opens the area editor, 6 opens schedule settings, and any
     * other value does nothing. onToolSelected sets 1, onEditAreaClicked sets 5 and onZoom sets 6.
     */
    int pendingAction;
    /**
     * sendOperationReport posts through this, and refreshWithType passes it to RuloStateLoadTask.
     */
    RuloApi reportSender;
    /**
     * 0 is the start screen; 1, 2 and 3 are the area, thorough and easy selection screens, as
     * getRuloBodyText and onVisibilityChanged map them. Any non-zero value makes canRefresh2 fail,
     * and onBackPressed sets it back to 0.
     */
    int selectMode;
    /**
     * Built in onAction. canRefresh2 returns false while it is showing.
     */
    Dialog cleaningModeDialog;
    /**
     * Its state and lastRequestTime fields are read and reset here. lastRequestTime is zeroed only
     * while state is REQUEST_DRIVE or REQUEST_RETURN.
     */
    AppTopAnimator requestHandler;
    /**
     * Cached by onItemSelected from calculateRuloDisplayType: 2 picks stop messages, 1 picks start
     * messages.
     */
    int ruloDisplayType;
    private Toolbar toolbar2;
    /**
     * At most one is kept, because showOperationConfirmDialog dismisses the previous one first. A
     * non-null value blocks onActionRequested and onItemSelected. A showing dialog also blocks
     * canRefresh2.
     */
    MessageDialog operationDialog;
    private int screenWidth;
    /**
     * Measured once in onCreate from the default display. The slide animations use the height as
     * their off-screen distance, and getBodyOffset and getScreenHeightUnit derive from it.
     */
    private int screenHeight;
    /**
     * Static, so every instance of this activity shares it. It drives the unread badge in
     * updateCleanUpUnreadCheck and is cleared when the cleanup record is opened through
     * pendingAction 1.
     */
    static boolean cleanUpUnread = false;
    /**
     * Read from the "TRANSITION_INTENT" extra in onCreate. onResume starts it once, nulls it, and
     * skips its usual resume work on that pass.
     */
    private Intent transitionIntent;
    RuloBodyFragment ruloBodyFragment;
    private FrameLayout fragmentContainer;
    private AppTopSideMenuFragment sideMenuFragment;
    StartFragment startFragment;
    EasyFragment selectAreaFragment;
    ThoroughFragment selectAreaThoroughFragment;
    TopAreaEasyFragment selectAreaEasyFragment;
    EvviMexFragment evviMexFragment;
    RuloState ruloManager;
    SwipeRefreshLayout swipeRefreshLayout = null;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshListener(this);
    /**
     * Shared by regular and operation polling, so starting either one cancels the other. Each
     * schedule call runs its task once after the delay; nothing here repeats it.
     */
    private Timer pollingTimer = null;
    /**
     * Carries only the realtime map poll, which is independent of pollingTimer.
     */
    private Timer realtimeTimer = null;
    /**
     * Both intervals stay 0 until onCreate reads them from integer resources.
     */
    private int pollingInterval = 0;
    private int highFrequencyInterval = 0;
    private boolean mapShown = false;
    private int displayState = 1;
    /**
     * isPending makes actions show the loading-error dialog and makes initRuloDisplayState return
     * early. resetForDeviceChange replaces it with a fresh gate, which drops the old pending and
     * suspended state.
     */
    RefreshGate refreshGate = new RefreshGate(this);

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so posted runnables run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Set true by onResume, when the side menu is visible and settings exist, and by
     * resetForDeviceChange. initRuloDisplayState clears it when it actually starts a load.
     */
    boolean pendingRefresh = false;
    private final ModeOneClickListener enabledCallback = new EnabledCallback(this);
    /**
     * onLockChanged and onActivityResult use the literal 100, which has the same value.
     */
    private final int requestCodeBase = 100;
    /**
     * Set by initRuloDisplayState. While it is true, canRefresh2 fails and onResume hides the
     * manner area.
     */
    boolean isInitRuloDisplay;
    /**
     * Set when onUpdate opens the manner dialog. While it is true, canRefresh2 fails.
     */
    boolean isMannerSelecting;
    boolean isDrawerOpen;
    private boolean isDeviceChanging;
    /**
     * Read once by applyCleaningMode, which resets it after choosing pending count 6.
     */
    boolean isCarefulMode;
    /**
     * Set by resetForDeviceChange. It makes resetOperationState clear the realtime map trace.
     */
    boolean needsMapRefresh;
    boolean isInitialState = true;
    /**
     * Set by animateAreaSelectExit before its animation starts. While it is true, onBackPressed
     * will not leave a selection screen.
     */
    boolean isTransitioning;
    /**
     * Cleared in onPause and onOperationPollingComplete. While it is true, resetOperationState
     * skips its UI refresh.
     */
    boolean isRequestingDrive;

    private View.OnTouchListener touchGuardListener;
    private ChangeListener deviceStateListener;
    private View.OnClickListener dialogNoListener;
    private View.OnClickListener dialogYesListener;
    Callback errorDialogListener;
    private AnimatorListenerAdapter slideInListener;
    private AnimatorListenerAdapter slideOutListener;

    /**
     * Each listener is built once per activity and holds a reference to it. onResume and onPause
     * add and remove the same deviceStateListener instance, so the removal matches the
     * registration.
     */
    public AppTopActivity() {
        touchGuardListener = new ConsumeTouchListener();
        deviceStateListener = new AppTopEventListener(this);
        dialogNoListener = new AppTopRefreshClickListener(this);
        dialogYesListener = new AppTopStartClickListener(this);
        slideInListener = new AppTopAnimEndListener(this);
        slideOutListener = new AppTopFragmentSwapListener(this);
        errorDialogListener = new AppTopCallback(this);
    }

    /**
     * Maps the current screen to a pending count: area 2, thorough 3, easy 5, careful 6, otherwise
     * 1. The first fragment whose isVisible() is true wins, so the careful flag only counts when none of
     * them do.
     */
    private void applyCleaningMode() {
        AppLogger.logVerbose(TAG, "setCleaningMode start mode:" + ruloManager.getPendingCount());
        if (selectAreaFragment.isVisible()) {
            ruloManager.setPendingCount(2);
        } else if (selectAreaThoroughFragment.isVisible()) {
            ruloManager.setPendingCount(3);
        } else if (selectAreaEasyFragment.isVisible()) {
            ruloManager.setPendingCount(5);
        } else if (isCarefulMode) {
            ruloManager.setPendingCount(6);
            // Consumed here, so the next call falls back to 1 unless the flag is set again.
            isCarefulMode = false;
        } else {
            ruloManager.setPendingCount(1);
        }
        AppLogger.logVerbose(TAG, "setCleaningMode end mode:" + ruloManager.getPendingCount());
    }

    /**
     * Takes a View visibility constant, such as View.VISIBLE.
     */
    final void setIconLeftMenuVisibility(int i) {
        findViewById(R.id.iconLeftMenu).setVisibility(i);
    }

    /**
     * Sizes the realtime map container to fill its parent below the start fragment's header. With
     * a parent 1600 high and a header of 200, the container becomes 1400 high and is shifted down
     * 200, so its bottom meets the parent's bottom. It returns without change if the container or
     * its layout params are missing.
     */
    private void adjustEvviMexHeight() {
        FrameLayout frameLayout;
        ViewGroup.LayoutParams layoutParams;
        frameLayout = (FrameLayout) findViewById(R.id.fragmentContainerEvvimex);
        if (frameLayout == null) return;
        layoutParams = frameLayout.getLayoutParams();
        if (layoutParams == null) return;
        layoutParams.height = ((View) frameLayout.getParent()).getHeight() - startFragment.getHeaderHeight();
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setTranslationY(startFragment.getHeaderHeight());
    }

    /**
     * A zero-duration animator moves the body container to screenHeight, just off the bottom, at
     * once. onVisibilityChanged calls it before animateBodyIn so the slide starts from below.
     */
    private void resetBodyTranslation() {
        final int screenHeight = getScreenHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(fragmentContainer, "translationY", 0, screenHeight);
        animator.setDuration(0);
        animator.start();
    }

    /**
     * Slides the body container from screenHeight to 0 over 500 ms. slideInListener receives the
     * animator events.
     */
    private void animateBodyIn() {
        final int screenHeight = getScreenHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(fragmentContainer, "translationY", screenHeight, 0);
        animator.setDuration(500);
        animator.addListener(slideInListener);
        animator.start();
    }

    /**
     * Checks each blocking condition in a fixed order and logs only the first one that holds.
     * dialogs and alertDialog are not declared in this class and come from the superclass.
     */
    final boolean canRefresh2() {
        String message;
        if (operationDialog != null && operationDialog.isShowing()) {
            message = "canRefresh result:false OperationConfirmDialog is showing.";
        } else if (cleaningModeDialog != null && cleaningModeDialog.isShowing()) {
            message = "canRefresh result:false CleaningModeSelectDialog is showing.";
        } else if (dialogs != null && !dialogs.isEmpty()) {
            message = "canRefresh result:false exceptionDialog is showing.";
        } else if (alertDialog != null && alertDialog.isShowing()) {
            message = "canRefresh result:false mErrorDialog is showing.";
        } else if (selectMode != 0) {
            message = "canRefresh result:false AreaSelect screen is showing.";
        } else if (isInitRuloDisplay) {
            message = "canRefresh result:false mIsInitRuloDisplayState is true.";
        } else if (isMannerSelecting) {
            message = "canRefresh result:false MannerSelect dialog is showing.";
        } else if (isDeviceChanging()) {
            message = "canRefresh result:false Device changing.";
        } else {
            AppLogger.logVerbose(TAG, "canRefresh result:true");
            return true;
        }
        AppLogger.logVerbose(TAG, message);
        return false;
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's layout space, so nearby views do not shift when
     * it toggles.
     */
    private void updateCleanUpUnreadCheck() {
        if (cleanUpUnread) {
            findViewById(R.id.cleanUpUnreadCheckImg).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cleanUpUnreadCheckImg).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing on the start screen. On a selection screen it hides the status of both
     * fragments together over 500 ms, then moves the body up. Pull-to-refresh is turned off while
     * this runs.
     */
    private void animateAreaSelectExit() {
        if (selectMode != 0) {
            isTransitioning = true;
            Animator hideAnim = startFragment.createHideStatusAnimator(true, true);
            hideAnim.setDuration(500);
            Animator selectHideAnim = ruloBodyFragment.createHideStatusAnimator(false);
            selectHideAnim.setDuration(500);
            Animator moveBody = ruloBodyFragment.moveBodyUp();
            Animator set = AppUtils.playSequentially(
                    AppUtils.playTogether(hideAnim, selectHideAnim),
                    moveBody);
            set.addListener(new AppTopDeviceAnimListener(this));
            set.start();
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Dismisses any earlier dialog first. The No button always gets dialogNoListener; only the Yes
     * action varies by caller. align=true left-aligns long stop messages.
     */
    private void showOperationConfirmDialog(String str, boolean align, View.OnClickListener yesClickListener) {
        cancelOperationDialog();
        operationDialog = new MessageDialog(this);
        operationDialog.setMessage(str);
        operationDialog.setPositiveButtonWithListener(getString(R.string.btnYes), yesClickListener);
        operationDialog.setNegativeButtonWithListener(getString(R.string.btnNo), dialogNoListener);
        if (align) {
            operationDialog.alignMessageLeft();
        }
        operationDialog.show();
    }

    /**
     * Returns at once when evviMexFragment.isVisible() is true. Trace, starting flag and height are
     * set before the transaction so the fragment enters with fresh state.
     */
    final void showEvviMex(boolean isStarting) {
        if (evviMexFragment.isVisible()) {
            return;
        }

        evviMexFragment.clearTrace();
        evviMexFragment.setStarting(isStarting);
        evviMexFragment.refreshOnVisible();

        adjustEvviMexHeight();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.realtime_map_enter, R.anim.realtime_map_exit);
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
        // activity's state has been saved, for example when a timer fires late.
        transaction.show(evviMexFragment).commitAllowingStateLoss();
        // Pull-to-refresh stays off while the map is shown. hideEvviMex turns it back on.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Clears the gate's pending flag and suspends it. clearRefreshRequest lifts the suspension
     * again.
     */
    final void resetRefreshState() {
        if (refreshGate != null) {
            refreshGate.clearPending();
            refreshGate.setSuspended(true);
        }
    }

    /**
     * A 40 ms jump from below the screen back to 0. createMenuExitAnimator runs it after the body
     * has slid out, so the container ends up in place for the start screen.
     */
    private Animator createBodyMoveInAnimator() {
        final int screenHeight = getScreenHeight();
        ObjectAnimator moveToMiddle = ObjectAnimator.ofFloat(fragmentContainer, "translationY", screenHeight, 0);
        moveToMiddle.setDuration(40);
        return moveToMiddle;
    }

    /**
     * Schedules one operation poll after highFrequencyInterval, cancelling any pending regular
     * poll because both use pollingTimer. It does nothing when isActivityResumed is false.
     */
    final void startOperationPollingTimerTask() {
        AppLogger.logVerbose(TAG, "startOperationPollingTimerTask START");
        if (isActivityResumed()) {
            stopPollingTimerTask();
            pollingTimer = new Timer();
            pollingTimer.schedule(new OperationPollingTimerTask(this), highFrequencyInterval);
            return;
        }
        AppLogger.logVerbose(TAG, "startOperationPollingTimerTask FAILED : Activity paused.");
    }

    /**
     * Slides the body container from 0 down to screenHeight over 500 ms. slideOutListener receives
     * the animator events.
     */
    private Animator createBodyMoveOutAnimator() {
        final int screenHeight = getScreenHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(fragmentContainer, "translationY", 0, screenHeight);
        animator.setDuration(500);
        animator.addListener(slideOutListener);
        return animator;
    }

    /**
     * Same as startOperationPollingTimerTask but with a caller-chosen delay. handleOperationError
     * passes 0 so the poll runs at once.
     */
    final void startOperationPollingWithDelay(int delayMs) {
        AppLogger.logVerbose(TAG, "startOperationPollingTimerTask START");
        if (isActivityResumed()) {
            stopPollingTimerTask();
            pollingTimer = new Timer();
            pollingTimer.schedule(new OperationPollingTimerTask(this), delayMs);
            return;
        }
        AppLogger.logVerbose(TAG, "startOperationPollingTimerTask FAILED : Activity paused.");
    }

    /**
     * Builds two steps. First the body slides into place, the container slides out and the toolbar
     * slides back in, all together. Then the container snaps back in over 40 ms.
     * TouchGuardAnimationListener is attached only to the body slide.
     */
    final Animator createMenuExitAnimator() {
        List<Animator> animators = new ArrayList<>();
        Animator animator = ruloBodyFragment.slideBodyIntoPlace();
        animator.addListener(new TouchGuardAnimationListener(this));
        Animator combined = AppUtils.playTogether(animator, createBodyMoveOutAnimator(), createToolbarSlideInAnimator());
        animators.add(combined);
        Animator playSequentially = createBodyMoveInAnimator();
        animators.add(playSequentially);
        return AppUtils.playSequentially(animators);
    }

    /**
     * Schedules one regular poll after pollingInterval. Callers such as onResume and
     * onOperationPollingComplete must call it again for the next round.
     */
    final void startPollingTimerTask() {
        AppLogger.logVerbose(TAG, "startPollingTimerTask START");
        if (isActivityResumed()) {
            stopPollingTimerTask();
            pollingTimer = new Timer();
            pollingTimer.schedule(new PollingTimerTaskOwner(this), pollingInterval);
            return;
        }
        AppLogger.logVerbose(TAG, "startPollingTimerTask FAILED : Activity paused.");
    }

    /**
     * Animates the toolbar from one toolbar-height above its place down to 0. If the toolbar has
     * not been laid out, its height is 0 and nothing visibly moves.
     */
    private Animator createToolbarSlideInAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(toolbar2, "translationY", -toolbar2.getHeight(), 0);
        animator.setDuration(500);
        return animator;
    }

    /**
     * Only acts when the realtime map setting is on. It shows the map as not starting and
     * schedules the first realtime poll 1000 ms later.
     */
    private void showEvviMexWithDelay() {
        if (AppSettings.isEvviMexEnabled(this)) {
            showEvviMex(false);
            startEvviMexPollingTimerTask(1000);
        }
    }

    /**
     * With a single value, the animation runs from the toolbar's current translation to minus its
     * height, hiding it above the screen.
     */
    private Animator createToolbarSlideOutAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(toolbar2, "translationY", -toolbar2.getHeight());
        animator.setDuration(500);
        return animator;
    }

    /**
     * Unlike the two polling starters above, it does not check isActivityResumed first. It
     * replaces any pending realtime poll.
     */
    final void startEvviMexPollingTimerTask(int delayMs) {
        AppLogger.logVerbose(TAG, "startEvviMexPollingTimerTask START");
        stopEvviMexPollingTimerTask();
        realtimeTimer = new Timer();
        realtimeTimer.schedule(new EvviMexPollingTimerTask(this), delayMs);
    }

    /**
     * Nulls the field after dismissing, so the non-null checks in onActionRequested and
     * onItemSelected stop blocking.
     */
    final void cancelOperationDialog() {
        if (operationDialog != null) {
            operationDialog.dismiss();
            operationDialog = null;
        }
    }

    /**
     * Runs SwitchDeviceTask with the operation type as its task parameter.
     */
    final void startRuloOperation(Integer operationType) {
        AppLogger.logVerbose(TAG, "startRuloOperation instruction:" + operationType);
        executeTask(new SwitchDeviceTask(this, this, false), operationType);
    }

    /**
     * Passes the realtime map's visibility at call time, and an ApplyModeRunnable carrying
     * driveType, to the animator.
     */
    final void sendDriveRequest(int driveType) {
        requestHandler.startAnimationForRulo(RuloState.getInstance(), true, evviMexFragment.isVisible(), new ApplyModeRunnable(this, driveType));
    }

    /**
     * The area edit status sent is the selected map index plus 11; for example, index 4 sends 15.
     */
    final void sendOperationReport(int instructionCode) {
        CleaningCommand data = new CleaningCommand();
        data.setAreaEditStatus(ruloManager.getStateCode() + 11);
        data.setCleaningMode(ruloManager.getPendingCount());
        // Pending counts 2, 3 and 5 are the selection modes. For these, the map timer is stopped
        // and MapLockTask(false) runs with -1, the same pair onBackPressed uses when leaving a
        // selection screen. Other counts send the report without touching the lock.
        switch (ruloManager.getPendingCount()) {
            case 2:
            case 3:
            case 5:
                TimerManager.getInstance().stop();
                MapLockTask task = new MapLockTask(this, false);
                executeTask(task, -1);
                break;
        }
        data.setRuloId(ruloManager.getRuloId());
        data.setInstructionStatus(instructionCode);
        data.setTermId(PreferenceStore.loadNotificationTermId(this));
        reportSender.postOperation(data);
    }

    /**
     * Lifts the suspension set by resetRefreshState but leaves the pending flag as it is.
     */
    final void clearRefreshRequest() {
        if (refreshGate != null) {
            refreshGate.setSuspended(false);
        }
    }


    final void runOperationStatusTask(MapPayload mapData) {
        GetAreaDataTask task = new GetAreaDataTask(this, mapData);
        executeTask(task);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the reference is dropped and each
     * starter builds a new Timer.
     */
    private void stopPollingTimerTask() {
        AppLogger.logVerbose(TAG, "stopPollingTimerTask START");
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }
    }

    /**
     * Posts ActivityResetRunnable to the UI thread, so it is safe to call from a timer or task
     * thread.
     */
    final void showCommunicationErrorOnUiThread() {
        runOnUiThread(new ActivityResetRunnable(this));
    }

    /**
     * When the map is already hidden, this returns without touching realtimeTimer, so a scheduled
     * realtime poll stays pending.
     */
    final void hideEvviMexAndStopTimer() {
        if (evviMexFragment.isVisible()) {
            hideEvviMex();
            stopEvviMexPollingTimerTask();
        }

    }

    /**
     * Returns "" on the start screen or any selectMode other than 1 to 3.
     */
    final String getRuloBodyText() {
        int resId;

        switch (selectMode) {
            case 1:
                resId = R.string.RULO_BodyTxtArea;
                break;
            case 2:
                resId = R.string.RULO_BodyTxtThorough;
                break;
            case 3:
                resId = R.string.RULO_BodyTxtEasy;
                break;
            default:
                return "";
        }

        return getString(resId);
    }

    final void stopEvviMexPollingTimerTask() {
        AppLogger.logVerbose(TAG, "stopEvviMexPollingTimerTask START");
        if (realtimeTimer != null) {
            realtimeTimer.cancel();
            realtimeTimer = null;
        }
    }

    /**
     * Posts HideEvviMexRunnable to the UI thread.
     */
    final void refreshOnUiThread() {
        runOnUiThread(new HideEvviMexRunnable(this));
    }

    /**
     * The area data is replaced only when it is non-null; the map payload always is. The selected
     * index is set one past the highest frame number, so the view starts on a frame that does not
     * exist yet.
     */
    final void applyMapData(MapPayload rulo, AreaSlot areaData) {
        if (areaData != null) {
            evviMexFragment.viewModel.getAreaDataLiveData().setValue(areaData);
        }
        evviMexFragment.viewModel.getEvviMexData().setValue(rulo);
        evviMexFragment.viewModel.setSelectedIndex(calculateNextMapIndex(rulo));
        evviMexFragment.resetStartingView();
    }

    /**
     * Frames numbered 1, 3 and 2 give 4. An empty list gives 1, and negative frame numbers never
     * raise the result because the maximum starts at 0.
     */
    private int calculateNextMapIndex(MapPayload data) {
        int maxIndex = 0;
        for (RealtimeFrame map : data.realtimeMaps) {
            maxIndex = Math.max(maxIndex, map.frameNo);
        }
        return maxIndex + 1;
    }

    /**
     * Turns pull-to-refresh back on regardless of which screen is shown.
     */
    private void hideEvviMex() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.realtime_map_enter, R.anim.realtime_map_exit);
        transaction.hide(evviMexFragment).commitAllowingStateLoss();
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * Stops the map's refresh indicator only while the map is visible.
     */
    final void resetEvviMex() {
        if (evviMexFragment.isVisible()) {
            evviMexFragment.stopRefreshing();
        }
    }

    /**
     * Resets the state code and the stored area-mode index to 0, then resets the area and thorough
     * fragments. The easy fragment is left as it is.
     */
    private void resetSelectedMapIndex() {
        ruloManager.setStateCode(0);
        PreferenceStore.saveSelectedMapIndex(getApplicationContext(), "LAST_SELECTED_MAP_INDEX_MODE_AREA", 0);

        selectAreaFragment.resetCurrentArea();
        selectAreaThoroughFragment.resetCurrentArea();
    }

    final boolean isDeviceBusyException(Exception ex) {
        return ex instanceof DeviceBusyException;
    }

    private boolean isRefreshInProgress() {
        return refreshGate != null && refreshGate.isPending();
    }

    /**
     * A target index of -1 counts as invalid; any other value is valid.
     */
    final boolean isRuloConditionValid() {
        boolean isValid = RuloState.getInstance().getTargetIndex() != -1;
        AppLogger.logVerbose(TAG, "isRuloConditionValid isValid:" + isValid);
        return isValid;
    }

    /**
     * Target index 2 or 6 shows the charging animation, 3 shows the charged image, and anything
     * else hides the image and clears the label. Index 4 or 5 selects background type 1 (grid),
     * others type 2 (line). Index 0 hides the manner controls. Otherwise device name "0" hides
     * them and "3" also shows the waiting image. A null device name leaves the manner views
     * unchanged.
     */
    final void updateCleanerStatusView() {
        final ImageView chargeImage = findViewById(R.id.cleanerChargeLevelImg);
        final TextView chargeLabel = findViewById(R.id.ChargeStateText);
        switch (ruloManager.getTargetIndex()) {
            case 2:
            case 6:
                chargeImage.setVisibility(View.VISIBLE);
                chargeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.charging_animation, null));
                ((AnimationDrawable) chargeImage.getDrawable()).start();
                chargeLabel.setText(R.string.ChargeState_Charging);
                break;
            case 3:
                chargeImage.setVisibility(View.VISIBLE);
                chargeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rap00011, null));
                chargeLabel.setText(R.string.ChargeState_Charged);
                break;
            default:
                chargeImage.setVisibility(View.INVISIBLE);
                chargeLabel.setText("");
                break;
        }

        switch (ruloManager.getTargetIndex()) {
            case 4:
            case 5:
                updateTopBackground(1);
                break;
            default:
                updateTopBackground(2);
                break;
        }

        View cleaningText = findViewById(R.id.cleaningModeText);
        View mannerArea = findViewById(R.id.mannerSelectArea);
        View waiterImage = findViewById(R.id.mannerStatus);
        View divider = findViewById(R.id.mannerSettingAreaSpc);
        if (ruloManager.getTargetIndex() == 0) {
            cleaningText.setVisibility(View.INVISIBLE);
            mannerArea.setVisibility(View.GONE);
            waiterImage.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cleaningText.setVisibility(View.VISIBLE);
            if (ruloManager.getDeviceName() != null) {
                if (!ruloManager.getDeviceName().equals("0")) {
                    divider.setVisibility(View.VISIBLE);
                    mannerArea.setVisibility(View.VISIBLE);

                    if (ruloManager.getDeviceName().equals("3")) {
                        waiterImage.setVisibility(View.VISIBLE);
                    } else {
                        waiterImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mannerArea.setVisibility(View.GONE);
                    waiterImage.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }
        }

        setToolBarTitle(ruloManager.getRuloCode());
    }

    /**
     * Refreshes only when this activity type is in front, the push is for the current device and
     * canRefresh2 allows it. For push ids "PUSH24", "PUSH21" and "PUSH23", the skip count is set
     * to 2 before the refresh.
     */
    final void onFcmReceived(Map<String, String> data) {
        PanaRuloApplication app = (PanaRuloApplication) getApplication();
        if (!(app.getForegroundActivity() instanceof AppTopActivity)) {
            AppLogger.logVerbose(TAG, "onFCMReceived, no need to refresh. reason:not foreground");
        } else if (!TextUtils.equals(data.get("rulo_id"), ruloManager.getRuloId())) {
            AppLogger.logVerbose(TAG, "onFCMReceived, no need to refresh. reason:other rulo");
        } else if (canRefresh2()) {

            String pushId = data.get("push_id");
            AppLogger.logVerbose(TAG, "onFCMReceived pushId:" + pushId);

            switch (pushId) {
                case "PUSH24":
                case "PUSH21":
                case "PUSH23":
                    ruloManager.setSkipCount(2);
                    break;
            }

            refreshView();
        } else {
            AppLogger.logVerbose(TAG, "onFCMReceived, no need to refresh. reason:can not refresh.");
        }
    }

    /**
     * Installs a listener that consumes touches on the guard view, then runs a type 1 refresh.
     * refreshWithType removes the listener again if the refresh is refused.
     */
    final void showTouchGuard() {
        findViewById(R.id.touchGuard).setOnTouchListener(touchGuardListener);
        refreshWithType(1);
    }

    final void refreshView() {
        refreshWithType(0);
    }

    /**
     * When a refresh is refused, the spinner, the map's refresh indicator and the touch guard are
     * all cleared so the screen does not stay stuck in a loading state. Otherwise
     * RuloStateLoadTask runs with the given type and a LoadCallback.
     */
    private void refreshWithType(int type) {
        if (!canRefresh2()) {
            AppLogger.logVerbose(TAG, "refresh return.");
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            resetEvviMex();
            findViewById(R.id.touchGuard).setOnTouchListener(null);
        } else {
            RuloStateLoadTask task = new RuloStateLoadTask(this, false, reportSender, type, new LoadCallback(this));
            executeTask(task);
        }
    }

    /**
     * Runs RemoveDeviceTask with the mode and instruction strings.
     */
    final void showStatusDialog(String mode, String instruction) {
        executeTask(new RemoveDeviceTask(this, this, mode, instruction));
    }

    /**
     * Leaves the selection screen that is current when its fragment's isVisible() holds. The area and
     * thorough modes do this through onBackPressed; easy mode hands the error to its fragment.
     */
    final void handleOperationError(Exception ex) {
        // The body fragment is looked up by the tag onCreate gave it.
        RuloBodyFragment frag = (RuloBodyFragment) getSupportFragmentManager().findFragmentByTag("AppTopRuloBodyFragment");
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        startFragment.ensureActivityHost();
        switch (selectMode) {
            case 1:
                if (selectAreaFragment.isVisible()) {
                    frag.hideRuloWarning();
                    onSelect();
                }
                break;
            case 2:
                if (selectAreaThoroughFragment.isVisible()) {
                    frag.hideRuloWarning();
                    onThoroughSelect();
                }
                break;
            case 3:
                if (selectAreaEasyFragment.isVisible()) {
                    frag.hideRuloWarning();
                    selectAreaEasyFragment.onError(ex);
                }
                break;
        }
        // If a drive or return request was in flight, lastRequestTime is zeroed and an operation
        // poll is started at once so the real state is fetched.
        if (requestHandler.state == AnimationState.REQUEST_DRIVE || requestHandler.state == AnimationState.REQUEST_RETURN) {
            requestHandler.lastRequestTime = 0;
            startOperationPollingWithDelay(0);
        }
        resetOperationState();

        // && binds tighter than ||, so the message comparison applies only to ScheduleException.
        // Any DeviceBusyException always notifies.
        if (ex instanceof DeviceBusyException || ex instanceof ScheduleException && ex.getMessage().equals(getString(R.string.msg_could_not_acquire))) {
            ChangeNotifier.notifyChanged(0);
        }

    }

    /**
     * The isVisible() value is taken now, not when the posted runnable runs.
     */
    private void postEvviMexRefresh() {
        boolean isVisible = evviMexFragment.isVisible();
        handler.post(new UpdateRunnable(this, isVisible));
    }


    /**
     * Runs DeviceListTask.
     */
    public void sendRuloCancel() {
        DeviceListTask deviceCheck = new DeviceListTask(this, this);
        executeTask(deviceCheck);
    }


    public void setDisplayState(int displayState) {
        this.displayState = displayState;
    }

    /**
     * Opens MessageActivity.
     */
    @Override
    public void onDismiss() {
        Intent activityIntent = new Intent(this, MessageActivity.class);
        startActivity(activityIntent);
    }

    public void setDeviceChanging(boolean isChanging) {
        this.isDeviceChanging = isChanging;
    }

    /**
     * Thorough-screen cancel goes through onBackPressed, so it uses the same unlock and exit
     * animation as the Back key.
     */
    @Override
    public void onThoroughSelect() {
        AppLogger.logVerbose(TAG, "onSelectAreaThoroughCancelButtonClick START");
        onBackPressed();
        AppLogger.logVerbose(TAG, "onSelectAreaThoroughCancelButtonClick END");
    }

    @Override
    public void onFinish() {
        AppLogger.logVerbose(TAG, "onMenuFadeinEnded START");
    }

    /**
     * Takes pending-count codes (2 area, 3 thorough, 5 easy), not selectMode values; onBackPressed
     * converts 1, 2 and 3 to 2, 3 and 5. requireView throws IllegalStateException if the fragment
     * has no view yet. Any code still makes the body unclickable.
     */
    public void setOperationDisabled(int operation) {
        AppLogger.logVerbose(TAG, "setOperationDisable : cleaningMode : " + operation);
        switch (operation) {
            case 2:
                if (selectAreaFragment != null) {
                    selectAreaFragment.switchToTouchMode();
                    selectAreaFragment.requireView().findViewById(R.id.cancelArea).setEnabled(false);
                    selectAreaFragment.requireView().findViewById(R.id.tvAreaEdit).setEnabled(false);
                }
                break;
            case 3:
                if (selectAreaThoroughFragment != null) {
                    selectAreaThoroughFragment.switchToTouchMode();
                    selectAreaThoroughFragment.requireView().findViewById(R.id.cancelArea).setEnabled(false);
                    selectAreaThoroughFragment.requireView().findViewById(R.id.tvAreaEdit).setEnabled(false);
                }
                break;
            case 5:
                if (selectAreaEasyFragment != null) {
                    selectAreaEasyFragment.requireView().findViewById(R.id.cancelArea).setEnabled(false);
                }
                break;
        }
        if (ruloBodyFragment != null) {
            ruloBodyFragment.setBodyClickable(false);
        }
    }

    /**
     * Mirror of setOperationDisabled. onResume calls it with the current pending count to undo a
     * disable left from before the pause.
     */
    public void setOperationEnabled(int operation) {
        AppLogger.logVerbose(TAG, "setOperationEnable : cleaningMode : " + operation);
        switch (operation) {
            case 2:
                if (selectAreaFragment != null) {
                    selectAreaFragment.switchToButtonMode();
                    selectAreaFragment.requireView().findViewById(R.id.cancelArea).setEnabled(true);
                    selectAreaFragment.requireView().findViewById(R.id.tvAreaEdit).setEnabled(true);
                }
                break;
            case 3:
                if (selectAreaThoroughFragment != null) {
                    selectAreaThoroughFragment.switchToButtonMode();
                    selectAreaThoroughFragment.requireView().findViewById(R.id.cancelArea).setEnabled(true);
                    selectAreaThoroughFragment.requireView().findViewById(R.id.tvAreaEdit).setEnabled(true);
                }
                break;
            case 5:
                if (selectAreaEasyFragment != null) {
                    selectAreaEasyFragment.requireView().findViewById(R.id.cancelArea).setEnabled(true);
                }
                break;
        }
        if (ruloBodyFragment != null) {
            ruloBodyFragment.setBodyClickable(true);
        }
    }


    /**
     * Goes on to the cleanup record through onToolSelected.
     */
    @Override
    public void onMapReady() {
        onToolSelected();
    }

    public void setMapShown(boolean isShowing) {
        this.mapShown = isShowing;
    }

    /**
     * Opens the error web view through onAction2.
     */
    @Override
    public void onMapUpdated() {
        onAction2();
    }

    /**
     * Shows the loading-error dialog while a refresh is pending. Body interaction is then switched
     * off before one of three paths is taken.
     */
    @Override
    public void onAction() {
        if (!isClickAllowed()) {
            return;
        }
        if (isRefreshInProgress()) {
            showDialogWithCallback(getString(R.string.dialogMsgErrorLoading), errorDialogListener);
            return;
        }
        ruloBodyFragment.setInteractive(false);
        RuloMapData mapData = ruloManager.getCurrentData();
        // When the map check is not skipped: a map not yet fetched shows a warning, and a missing
        // map or garbage map runs CleaningModeTask. If the check is skipped, or the map data is
        // complete, the cleaning mode dialog opens.
        if (!AppSettings.isMapCheckSkipped(this) && mapData != null && !mapData.isMapDataGet()) {
            showDialog(getString(R.string.warningCollectingMapData), new ErrorDialogCallback(this), new AppTopResumeDismissListener(this));
        } else if (!AppSettings.isMapCheckSkipped(this) && (mapData == null || mapData.getGarbageMap() == null)) {
            new CleaningModeTask(this, this).execute();
        } else {
            cleaningModeDialog = new CleaningModeDialog().createDialog(this, new AppTopModeChangeListener(this));
            cleaningModeDialog.setOnDismissListener(new AppTopDialogDismissListener(this));
        }
    }

    /**
     * Type 1 hides the line and shows the grid. The grid stays hidden when realtime map is on and
     * either target index 4 has a map status other than 4 or 7, or evviMexFragment.isVisible() holds.
     * Types other than 1 and 2 change nothing.
     */
    public void updateTopBackground(int type) {
        if (type == 1) {
            ImageView backgroundLine = (ImageView) ruloBodyFragment.getRootView().findViewById(R.id.topBackgroundLine);
            FrameLayout backgroundGrid = (FrameLayout) findViewById(R.id.topBackgroundGrid);
            boolean evviMexEnabled = AppSettings.isEvviMexEnabled(this);
            backgroundLine.setVisibility(View.INVISIBLE);
            if (evviMexEnabled) {
                if (ruloManager.getTargetIndex() == 4) {
                    int mapStatus = ruloManager.getSequenceNo();
                    if (mapStatus != 4 && mapStatus != 7) {
                        backgroundGrid.setVisibility(View.INVISIBLE);
                        return;
                    }
                } else if (evviMexFragment.isVisible()) {
                    backgroundGrid.setVisibility(View.INVISIBLE);
                    return;
                }
            }
            backgroundGrid.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            ((ImageView) ruloBodyFragment.getRootView().findViewById(R.id.topBackgroundLine)).setVisibility(View.VISIBLE);
            ((FrameLayout) findViewById(R.id.topBackgroundGrid)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Target index 4 to 7 gives display type 2, anything else gives 1. onItemSelected uses it
     * to choose stop messages over start messages.
     */
    public int calculateRuloDisplayType() {
        int state = RuloState.getInstance().getTargetIndex();
        int displayType = 1;
        switch (state) {
            case 4:
            case 5:
            case 6:
            case 7:
                displayType = 2;
                break;
            default:
                break;
        }
        return displayType;
    }

    /**
     * An ApiException whose error code ends with the removed-device code forces a full re-init. A
     * busy or could-not-acquire error, with the same precedence as in handleOperationError, sets
     * the target index to 0. handleOperationError runs in every case.
     */
    @Override
    protected void onRequestError(Exception e) {
        if (e instanceof ApiException && ((ApiException) e).getErrorCode()
                .endsWith(getString(R.string.error_code_cannot_change_removed_device))) {
            initRuloDisplayState(true);
        } else if (e instanceof DeviceBusyException || e instanceof ScheduleException
                && e.getMessage().equals(getString(R.string.msg_could_not_acquire))) {
            ruloManager.setTargetIndex(0);
        }
        handleOperationError(e);
    }

    /**
     * Returns early when acquireClickAction(1500) is false. It then calls onLockChanged(true)
     * directly, with no lock task in between.
     */
    @Override
    public void onToolSelected() {
        if (!acquireClickAction(1500)) {
            return;
        }
        pendingAction = 1;
        onLockChanged(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_top_menu;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_menu_switching;
    }

    /**
     * applyCleaningMode runs first so the pending count matches the screen before the return
     * confirmation is shown.
     */
    @Override
    public void onActionRequested() {
        AppLogger.logVerbose(TAG, "onHomeIconClicked START");
        if (!isClickAllowed()) {
            return;
        }
        if (operationDialog != null) {
            return;
        }
        if (isRefreshInProgress()) {
            showDialogWithCallback(getString(R.string.dialogMsgErrorLoading), errorDialogListener);
            return;
        }
        applyCleaningMode();
        showOperationConfirmDialog(getString(R.string.OperationStartReturning), false, new AppTopReturnClickListener(this));
    }

    /**
     * Checks the start-side drawer first, then the end-side one, and closes whichever is open. The
     * side menu fragment's own closeDrawer is called either way.
     */
    public void closeSideMenu() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 8388611 = Gravity.START, 8388613 = Gravity.END
        int gravity = 8388611;
        if (!drawerLayout.isDrawerOpen(8388611)) {
            gravity = 8388613;
            if (drawerLayout.isDrawerOpen(8388613)) {
                drawerLayout.closeDrawer(gravity);
                isDrawerOpen = true;
            }
        } else {
            drawerLayout.closeDrawer(gravity);
            isDrawerOpen = true;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_viewS);
        if (fragment instanceof AppTopSideMenuFragment) {
            ((AppTopSideMenuFragment) fragment).closeDrawer();
        }
    }

    /**
     * CAREFUL_MODE bypasses isClickAllowed. With display type 1, EVVIMEX returns before
     * applyCleaningMode, so nothing is disabled. For example, target index 5 gives type 2 and a
     * centred OperationStopReturning. Index 4 on a map model with sequence number 3 gives a
     * left-aligned OperationStopCleaning. Index 0 with pending count 6 gives
     * OperationStartCareful.
     */
    @Override
    public void onItemSelected(ModeType modeType) {
        AppLogger.logVerbose(TAG, "onRuloBodyClicked START");
        if (!isClickAllowed() && modeType != ModeType.CAREFUL_MODE) {
            return;
        }
        if (operationDialog != null) {
            return;
        }
        if (isRefreshInProgress()) {
            showDialogWithCallback(getString(R.string.dialogMsgErrorLoading), errorDialogListener);
            return;
        }
        int displayType = ruloDisplayType = calculateRuloDisplayType();
        boolean alignLeft = true;
        if (displayType == 1 && modeType == ModeType.EVVIMEX) {
            return;
        }
        String message = null;
        applyCleaningMode();
        setOperationDisabled(ruloManager.getPendingCount());
        if (ruloDisplayType != 1) {
            switch (ruloManager.getTargetIndex()) {
                case 4:
                case 6:
                case 7:
                    int mapStatus;
                    if (AppSettings.isMapModel(this) && (mapStatus = ruloManager.getSequenceNo()) != 4 && mapStatus != 7) {
                        message = getString(R.string.OperationStopCleaning);
                    } else {
                        message = getString(R.string.OperationStopCleaningNotMapModel);
                    }
                    break;
                case 5:
                    message = getString(R.string.OperationStopReturning);
                    alignLeft = false;
                    break;
                default:
                    alignLeft = false;
                    break;
            }
        } else {
            int resId;
            switch (ruloManager.getPendingCount()) {
                case 2:
                    resId = R.string.OperationStartArea;
                    break;
                case 3:
                    resId = R.string.OperationStartThorough;
                    break;
                case 5:
                    resId = R.string.OperationStartEasy;
                    break;
                case 6:
                    resId = R.string.OperationStartCareful;
                    break;
                default:
                    resId = R.string.OperationStartAuto;
                    break;
            }
            message = getString(resId);
            alignLeft = false;
        }
        showOperationConfirmDialog(message, alignLeft, dialogYesListener);
    }

    /**
     * May be called off the UI thread, so the work is posted.
     */
    @Override
    protected void onCommunicationFailed() {
        AppLogger.logVerbose(TAG, "httpExceptionCanNotCommunicateRulo Start");
        showCommunicationErrorOnUiThread();
        AppLogger.logVerbose(TAG, "httpExceptionCanNotCommunicateRulo End");
    }

    /**
     * Shows the illegal-map-data message through the shared error callback.
     */
    @Override
    public void onAreasCleared() {
        showDialogWithCallback(getString(R.string.errorIllegalMapData), errorDialogListener);
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean isDrawerOpen() {
        return isDrawerOpen;
    }

    /**
     * Opens schedule settings through onLockChanged(true) directly, with no lock task.
     */
    @Override
    public void onZoom() {
        pendingAction = 6;
        onLockChanged(true);
    }

    @Override
    public void onReady() {
        AppLogger.logVerbose(TAG, "onRuloMoveRotateEnded START");
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Integer division: a height of 1925 gives 192.
     */
    public int getScreenHeightUnit() {
        return screenHeight / 10;
    }

    @Override
    public void onSelect() {
        AppLogger.logVerbose(TAG, "onSelectAreaCancelButtonClick START");
        onBackPressed();
        AppLogger.logVerbose(TAG, "onSelectAreaCancelButtonClick END");
    }

    /**
     * Divides before multiplying: 1920 and 1925 both give 192 * 3 = 576, so both return -576.
     */
    public int getBodyOffset() {
        return -(screenHeight / 10 * 3);
    }

    /**
     * Device name "3" opens the manner dialog in its waiting variant. isMannerSelecting stays true
     * until something else clears it, and until then canRefresh2 refuses.
     */
    @Override
    public void onUpdate() {
        if (!isClickAllowed()) {
            return;
        }
        isMannerSelecting = true;
        boolean isWaiting = "3".equals(ruloManager.getDeviceName());
        new MannerDialog().show(this, isWaiting, new DialogResultListener(this));
    }

    /**
     * Disables the controls of the visible selection screen using its pending-count code.
     * pendingAction is set to 5 before MapLockTask runs, so onLockChanged opens the area editor
     * once it is called with success.
     */
    @Override
    public void onEditAreaClicked(int i) {
        AppLogger.logVerbose(TAG, "linkEditAreaClickListener START");
        if (getSelectMode() == 1) {
            if (selectAreaFragment != null) {
                setOperationDisabled(2);
            }
        } else if (getSelectMode() == 2 && selectAreaThoroughFragment != null) {
            setOperationDisabled(3);
        }
        applyCleaningMode();
        pendingAction = 5;
        executeTask(new MapLockTask(this, this), 5);
        AppLogger.logVerbose(TAG, "linkEditAreaClickListener END");
    }

    /**
     * On failure only the start fragment's host is ensured. For case 5, the current area comes
     * from the fragment matching selectMode; for selectMode 3 or 0 the index stays 0.
     */
    @Override
    public void onLockChanged(boolean success) {
        AppLogger.logInfo(TAG, "onMapLockCallTaskEnd");
        if (!success) {
            startFragment.ensureActivityHost();
            return;
        }
        switch (pendingAction) {
            case 1:
                cleanUpUnread = false;
                updateCleanUpUnreadCheck();
                overridePendingTransition(R.anim.vertical_slide_in, R.anim.fadeout);
                Intent recordIntent = new Intent(this, CleanupRecordActivity.class);
                recordIntent.putExtra("EXTRA_KEY_FROM_APP_TOP", true);
                startActivity(recordIntent);
                break;
            case 3:
            case 4:
                animateAreaSelectExit();
                break;
            case 5:
                FragmentManager fragmentManager = getSupportFragmentManager();
                int selectedIndex = 0;
                AbstractAreaFragment areaFragment;
                if (selectMode == 1) {
                    areaFragment = (EasyFragment) fragmentManager.findFragmentByTag("SelectAreaFragment");
                    selectedIndex = areaFragment.getCurrentArea();
                } else if (selectMode == 2) {
                    areaFragment = (ThoroughFragment) fragmentManager.findFragmentByTag("SelectAreaThoroughFragment");
                    selectedIndex = areaFragment.getCurrentArea();
                }
                Intent editIntent = new Intent(this, EditAreaActivity.class);
                editIntent.putExtra(EditAreaActivity.EXTRA_AREA_NO, selectedIndex);
                editIntent.putExtra(EditAreaActivity.EXTRA_AREA_MODE, selectMode);
                startActivityForResult(editIntent, 100);
                break;
            case 6:
                startActivity(new Intent(this, ScheduleSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Forces the load when the gate reports resumed, or when there is no gate.
     */
    public void initRuloDisplayStateIfNeeded() {
        RefreshGate gate = refreshGate;
        initRuloDisplayState(gate != null ? gate.isResumed() : true);
    }

    /**
     * Refused when canRefresh2 fails or a gate refresh is pending. isInitRuloDisplay is set before
     * the task, and while it stays true every later canRefresh2 check fails.
     */
    public void initRuloDisplayState(boolean force) {
        if (!canRefresh2()) {
            AppLogger.logVerbose(TAG, "initRuloDisplayState, no need to refresh. reason:can not refresh.");
            return;
        }
        if (refreshGate != null && refreshGate.isPending()) {
            AppLogger.logVerbose(TAG, "initRuloDisplayState, already refresh.");
            return;
        }
        isInitRuloDisplay = true;
        pendingRefresh = false;
        executeTask(new InitRuloDisplayTask(this, this, force));
    }

    /**
     * Blocks touches and refreshes with type 1.
     */
    @Override
    public void onViewChanged() {
        showTouchGuard();
    }

    public boolean isDeviceChanging() {
        return isDeviceChanging;
    }

    /**
     * True when the foreground activity is any AppTopActivity, not necessarily this instance.
     */
    public boolean isActivityResumed() {
        Activity activity = ((PanaRuloApplication) getApplication()).getForegroundActivity();
        if (activity == null) {
            return false;
        }
        return activity instanceof AppTopActivity;
    }

    /**
     * Same path as the Back key.
     */
    @Override
    public void onMapClick() {
        onBackPressed();
    }

    public boolean isMapShown() {
        return mapShown;
    }

    @Override
    public void onAction2() {
        Intent intent = new Intent(this, ErrorWebViewActivity.class);
        intent.putExtra(ErrorWebViewActivity.EXTRA_CHANNEL, 1);
        startActivity(intent);
    }

    public boolean isCleanUpUnread() {
        return cleanUpUnread;
    }

    /**
     * Only an OK result from the area editor (request 100) is handled. It refreshes the fragment
     * matching selectMode; other modes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            AbstractAreaFragment areaFragment;
            if (selectMode == 1) {
                areaFragment = selectAreaFragment;
            } else {
                if (selectMode != 2) {
                    return;
                }
                areaFragment = selectAreaThoroughFragment;
            }
            areaFragment.refreshAreaView(false);
        }
    }

    /**
     * An open drawer is closed first. On the start screen the default Back runs. On a selection
     * screen, a press during isTransitioning is ignored.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (!drawerLayout.isDrawerOpen(8388611) && !drawerLayout.isDrawerOpen(8388613)) {
            if (selectMode != 0) {
                if ((selectMode == 1 || selectMode == 2 || selectMode == 3) && !isTransitioning) {
                    if (selectMode == 1) {
                        setOperationDisabled(2);
                    } else if (selectMode == 2) {
                        setOperationDisabled(3);
                    } else {
                        setOperationDisabled(5);
                    }
                    // Cleared before the exit animation, so canRefresh2 no longer reports the
                    // selection screen while it plays.
                    selectMode = 0;
                    TimerManager.getInstance().stop();
                    executeTask(new MapLockTask(this, false), -1);
                    Animator animator = createMenuExitAnimator();
                    animator.addListener(new AnimationEndListener(this));
                    animator.start();
                    swipeRefreshLayout.setEnabled(true);
                    setIconLeftMenuVisibility(View.VISIBLE);
                }
            } else {
                super.onBackPressed();
            }
        } else {
            closeSideMenu();
        }
    }

    /**
     * Restored fragments are removed before fresh ones are added under the same tags, so no tag
     * exists twice. Selection and map fragments start hidden. The body fragment goes into its own
     * container in a separate transaction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logVerbose(TAG, "onCreate START. savedInstanceState:" + savedInstanceState);
        setDisplayState(1);
        selectMode = 0;
        ruloManager = RuloState.getInstance();
        setToolBarTitle(ruloManager.getRuloCode());
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        if (savedInstanceState != null) {
            // drop fragments restored by the system before adding new instances
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragmentManager.findFragmentByTag("AppTopStartFragment"));
            transaction.remove(fragmentManager.findFragmentByTag("SelectAreaFragment"));
            transaction.remove(fragmentManager.findFragmentByTag("SelectAreaThoroughFragment"));
            transaction.remove(fragmentManager.findFragmentByTag("SelectAreaEasyFragment"));
            transaction.remove(fragmentManager.findFragmentByTag("AppTopRuloBodyFragment"));
            transaction.remove(fragmentManager.findFragmentByTag(EvviMexFragment.getTAG()));
            // commit is asynchronous. This removal is queued ahead of the add transaction below,
            // and queued transactions run in order.
            transaction.commit();
        }
        selectAreaFragment = new EasyFragment();
        selectAreaFragment.setCheckBox(enabledCallback);
        selectAreaThoroughFragment = new ThoroughFragment();
        selectAreaThoroughFragment.setCheckBox(enabledCallback);
        selectAreaEasyFragment = new TopAreaEasyFragment();
        startFragment = new StartFragment();
        evviMexFragment = EvviMexFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContainer, startFragment, "AppTopStartFragment");
        transaction.add(R.id.fragmentContainer, selectAreaFragment, "SelectAreaFragment");
        transaction.add(R.id.fragmentContainer, selectAreaThoroughFragment, "SelectAreaThoroughFragment");
        transaction.add(R.id.fragmentContainer, selectAreaEasyFragment, "SelectAreaEasyFragment");
        transaction.add(R.id.fragmentContainerEvvimex, evviMexFragment, EvviMexFragment.getTAG());
        transaction.hide(selectAreaFragment);
        transaction.hide(selectAreaThoroughFragment);
        transaction.hide(selectAreaEasyFragment);
        transaction.hide(evviMexFragment);
        transaction.commit();
        ruloBodyFragment = new RuloBodyFragment();
        fragmentManager.beginTransaction().add(R.id.fragmentContainerBody, ruloBodyFragment, "AppTopRuloBodyFragment").commit();
        sideMenuFragment = (AppTopSideMenuFragment) fragmentManager.findFragmentById(R.id.nav_viewS);
        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        reportSender = new RuloApi(this);
        requestHandler = new AppTopAnimator(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        pollingInterval = getResources().getInteger(R.integer.polling_interval_regular);
        highFrequencyInterval = getResources().getInteger(R.integer.polling_interval_high_frequency);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // gray scrim, drawer locked closed
        drawerLayout.setScrimColor(-7829368);
        drawerLayout.setDrawerLockMode(1);
        findViewById(R.id.deviceSwitchingArea).setVisibility(View.INVISIBLE);
        if (getIntent() != null) {
            // The stored intent is started on the next onResume instead of now.
            transitionIntent = (Intent) getIntent().getParcelableExtra("TRANSITION_INTENT");
        }
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    /**
     * Wires the drawer listener and the toolbar's menu and device-switching buttons.
     */
    @Override
    public void onCreateCustomActionBarLayout(View view) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).addDrawerListener(new AppTopSwipeListener(this));
        view.findViewById(R.id.iconLeftMenu).setOnClickListener(new DrawerButtonClickListener(this));
        view.findViewById(R.id.deviceSwitchingLeft).setOnClickListener(new PrevButtonClickListener(this));
        view.findViewById(R.id.deviceSwitchingRight).setOnClickListener(new NextButtonClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logVerbose(TAG, "onPause START");
        // Pairs with addListener in onResume; the regular, operation and realtime timers stop too.
        ChangeNotifier.removeListener(deviceStateListener);
        stopPollingTimerTask();
        stopEvviMexPollingTimerTask();
        // A drive request cannot stay pending across a pause.
        isRequestingDrive = false;
        AppLogger.logVerbose(TAG, "onPause END");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppLogger.logVerbose(TAG, "onRestart START");
        AppLogger.logVerbose(TAG, "onRestart END");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logVerbose(TAG, "onResume START");
        Intent intent = transitionIntent;
        // On this pass, listener registration, polling and re-init are all skipped. They happen on
        // the next resume.
        if (intent != null) {
            startActivity(intent);
            transitionIntent = null;
        } else {
            // When sideMenuFragment.isVisible() is true and a device is selected, the init is only marked
            // as pending.
            if (!sideMenuFragment.isVisible()) {
                initRuloDisplayStateIfNeeded();
            } else if (AppSettings.getSettings(this) == null) {
                AppLogger.logVerbose(TAG, "onResume searchSelectDevice is null");
                initRuloDisplayState(true);
            } else {
                pendingRefresh = true;
            }
            setOperationEnabled(ruloManager.getPendingCount());
            if (startFragment != null) {
                startFragment.updateMenuView();
            }
            ChangeNotifier.addListener(deviceStateListener);
            // Registration happens before polling starts, so state changes from the first poll
            // onward reach deviceStateListener.
            startPollingTimerTask();
            if (evviMexFragment.isVisible()) {
                showEvviMexWithDelay();
            }
            findViewById(R.id.touchGuard).setOnTouchListener(null);
            if (isInitRuloDisplay) {
                findViewById(R.id.mannerSelectArea).setVisibility(View.INVISIBLE);
            }
        }
        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stops the realtime poll, hides the device switcher and zeroes any in-flight request time. A
     * fresh gate replaces the old pending state. The next refresh and map trace clear are marked,
     * and counters and the selected area reset.
     */
    public void resetForDeviceChange() {
        stopEvviMexPollingTimerTask();
        findViewById(R.id.deviceSwitchingArea).setVisibility(View.INVISIBLE);
        if (requestHandler != null && (requestHandler.state == AnimationState.REQUEST_DRIVE || requestHandler.state == AnimationState.REQUEST_RETURN)) {
            requestHandler.lastRequestTime = 0L;
        }
        refreshGate = new RefreshGate(this);
        pendingRefresh = true;
        ruloManager.resetCounters();
        needsMapRefresh = true;
        resetSelectedMapIndex();
    }

    /**
     * Target index 5 hides the map and stops its poll. The view then refreshes and the regular
     * poll starts again.
     */
    public void onOperationPollingComplete() {
        AppLogger.logVerbose(TAG, "onOperationPollingComplete");
        isRequestingDrive = false;
        if (ruloManager.getTargetIndex() == 5) {
            hideEvviMexAndStopTimer();
        }
        resetOperationState();
        startPollingTimerTask();
    }

    @Override
    public void onRefresh() {
        AppLogger.logVerbose(TAG, "onRuloInnerTextFadeoutEnded START");
    }

    /**
     * Posts ClearStateRunnable to the UI thread.
     */
    public void showRuloInnerText() {
        runOnUiThread(new ClearStateRunnable(this));
    }

    /**
     * Only acts on a selection screen. The toolbar slides out, the body jumps below the screen,
     * the start fragment is swapped for the selection fragment, and the body slides back in. A
     * selectMode outside 1 to 3 only hides the start fragment.
     */
    @Override
    public void onVisibilityChanged() {
        AppLogger.logVerbose(TAG, "onMenuFadeoutEnded START");
        if (selectMode != 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            createToolbarSlideOutAnimator().start();
            resetBodyTranslation();
            transaction.hide(startFragment);
            switch (selectMode) {
                case 1:
                    transaction.show(selectAreaFragment);
                    break;
                case 2:
                    transaction.show(selectAreaThoroughFragment);
                    break;
                case 3:
                    transaction.show(selectAreaEasyFragment);
                    break;
            }
            transaction.commit();
            animateBodyIn();
        }
    }

    /**
     * Skipped while the activity is finishing, canRefresh2 fails or a drive request is in flight;
     * the reason is logged.
     */
    public void resetOperationState() {
        String message;
        if (isFinishing()) {
            message = "refreshView return. isFinishing.";
        } else if (!canRefresh2()) {
            message = "refreshView return because canRefresh() is false.";
        } else if (isRequestingDrive) {
            message = "refreshView return Requesting Drive.";
        } else {
            if (needsMapRefresh) {
                evviMexFragment.clearTrace();
            }
            int mapStatus = RuloState.getInstance().getSequenceNo();
            int state = ruloManager.getTargetIndex();
            // With realtime map on and a map status other than 4 or 7: states 4, 6 and 7 show the
            // map, and 0 to 3 hide it. State 5 only acts when isVisible() is true, and then it mainly
            // restarts the realtime poll.
            if (AppSettings.isEvviMexEnabled(this) && mapStatus != 4 && mapStatus != 7) {
                if (state != 4 && state != 6 && state != 7) {
                    if (state == 1 || state == 2 || state == 3 || state == 0) {
                        hideEvviMexAndStopTimer();
                    } else if (evviMexFragment.isVisible() && state == 5) {
                        showEvviMexWithDelay();
                    }
                } else {
                    showEvviMexWithDelay();
                }
            } else {
                hideEvviMexAndStopTimer();
            }
            // Rebuilds the side menu and device info, then the start fragment's views.
            if (sideMenuFragment != null) {
                sideMenuFragment.makeMenuList();
                sideMenuFragment.refreshDeviceInfo();
            }
            if (startFragment != null) {
                startFragment.refreshViews();
            }
            updateCleanUpUnreadCheck();
            if (startFragment != null) {
                startFragment.updateMenuView();
            }
            postEvviMexRefresh();
            setToolBarTitle(ruloManager.getRuloCode());
            // The device switcher is shown only when more than one entry is registered; zero or
            // one hides it.
            if (EntryRegistry.getInstance().getEntries().size() <= 1) {
                findViewById(R.id.deviceSwitchingArea).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.deviceSwitchingArea).setVisibility(View.VISIBLE);
            }
            return;
        }
        AppLogger.logVerbose(TAG, message);
    }
}
