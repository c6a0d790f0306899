/*
 * Builds the start screen of the top menu from RuloState and AppSettings: charging area, next
 * reservation text, notification line, error area and clean-up record area. onAttach picks up each
 * listener interface the host context implements, and onCreateView binds the views and their click
 * listeners. onResume and refreshViews then redraw from current state. The create methods return
 * fade and slide animators for callers to start, except in updateErrorArea, which starts its own.
 * onDestroyView drops the host listeners again.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.common.view.UnderlinedTextView;

import java.util.Map;

import app.area.BaseFragment;
import app.exception.ScheduleUtil;
import app.map.data.Notice;
import app.map.data.NoticeList;
import app.map.data.ScheduleData;
import app.model.AppSettings;
import app.util.AppLogger;
import rulo.state.RuloState;

public class StartFragment extends BaseFragment {

    private static final String TAG = StartFragment.class.getSimpleName();


    private StartFragment self = null;

    private View rootView;
    private ImageView chargeLevelImage;
    private FrameLayout informationArea;
    /**
     * Package-private so ErrorAreaAnimListener can clear its click listener after the hide fade.
     */
    FrameLayout errorInformationArea;
    private TextView notificationText;
    /**
     * Text set by updateMenuView; a tap on it runs toggleClickListener, bound in onCreateView.
     */
    UnderlinedTextView nextReservationTime;
    private RelativeLayout cleanUpRecordArea;

    /**
     * Each host listener below is set in onAttach only when the context implements that interface,
     * and is set to null in onDestroyView. So any of them may be null when used.
     */
    VisibilityListener visibilityListener;
    FinishListener finishListener;
    private AppTopActivity appTopActivity;
    DismissListener dismissListener;
    ZoomListener zoomListener;
    ActionListener actionListener;
    ToolListener toolListener;

    /**
     * showEndListener is attached to the hide-status set, and hideEndListener to the show-all and
     * show-status sets.
     */
    private AnimatorListenerAdapter showEndListener = new ShowEndListener(this);
    private AnimatorListenerAdapter hideEndListener = new HideEndListener(this);

    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    View.OnClickListener toggleClickListener = new ToggleClickListener(this);

    View.OnClickListener resetClickListener = new ResetClickListener(this);

    private View.OnClickListener confirmClickListener = new ConfirmClickListener(this);

    /**
     * With one value, the animator runs from the property's current value to it. Duration and
     * delay are in milliseconds, and a duration of 0 sets the value at once.
     */
    private ObjectAnimator createFloatAnimator(View view, String property, long duration, long startDelay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    private void updateCleanUpVisibility() {
        cleanUpRecordArea.setVisibility(
                AppSettings.isCleanUpEnabled(getContext()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the chosen unread notice's title and makes the information area clickable. With no
     * notice list or an empty one, it shows noNotification and removes the click handler. If
     * notices exist but all are null or read, allNotificationRead appears, still with the handler
     * bound.
     */
    private void updateNotification() {
        NoticeList noticeInfo = RuloState.getInstance().getStatusInfo();
        Notice info = null;
        if (noticeInfo == null || noticeInfo.getMessageInfos().size() <= 0) {
            notificationText.setText(getString(R.string.noNotification));
            notificationText.invalidate();

            if (informationArea == null) {
                return;
            }
            informationArea.setOnClickListener(null);
        } else {
            // Pick the first unread notice with non-zero importance, else the first unread one.
            for (int i = 0; i < noticeInfo.getMessageInfos().size(); i++) {
                if (noticeInfo.getMessageInfos().get(i) != null
                        && noticeInfo.getMessageInfos().get(i).readStatus != true) {
                    // importance is parsed as an integer on each pass, and a non-numeric value
                    // throws NumberFormatException out of the method. For example, unread notices
                    // with importance 0 then 2 pick the second and stop, while 0 then 0 keep the
                    // first.
                    if (Integer.parseInt(noticeInfo.getMessageInfos().get(i).importance) == 0) {
                        if (info == null) {
                            info = noticeInfo.getMessageInfos().get(i);
                        }
                    } else {
                        info = noticeInfo.getMessageInfos().get(i);
                        break;
                    }
                }
            }
            notificationText.setText(info != null ?
                    info.title :
                    getString(R.string.allNotificationRead));

            notificationText.invalidate();

            if (informationArea == null) {
                return;
            }
            informationArea.setOnClickListener(buttonClickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logVerbose(TAG, "onResume START");
        // onDestroyView sets toolListener to null while the fragment stays attached, so onAttach
        // doesn't run again; this reads it from the context once more. A context without
        // ToolListener throws ClassCastException here.
        if (this.toolListener == null) {
            this.toolListener = (ToolListener) getContext();
        }
        updateNotification();
        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.logVerbose(TAG, "onStart START");

        AppLogger.logVerbose(TAG, "onStart END");
    }

    /**
     * The translation has zero duration, so the charging area jumps down by the screen height unit
     * at once. The fade to full opacity runs over the animator's default duration.
     */
    public Animator createShowAllAnimator() {
        AnimatorSet animator = new AnimatorSet();
        Animator fadeIn = ObjectAnimator.ofFloat(
                this.rootView.findViewById(R.id.chargingArea), "alpha", 1.0F);
        animator.play(createTranslateAnimator())
                .with(fadeIn);
        animator.addListener(this.hideEndListener);
        return animator;
    }

    /**
     * Fades the status, charging, information and error areas to 0 together over 500 ms.
     */
    public Animator createFadeOutAllAnimator() {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                createFloatAnimator(this.rootView.findViewById(R.id.reservationStatusArea), "alpha", 500L, 0L, 0.0F),
                createFloatAnimator(this.rootView.findViewById(R.id.chargingArea), "alpha", 500L, 0L, 0.0F),
                createFloatAnimator(this.rootView.findViewById(R.id.informationArea), "alpha", 500L, 0L, 0.0F),
                createFloatAnimator(this.errorInformationArea, "alpha", 500L, 0L, 0.0F));
        return animator;
    }

    /**
     * Jumps the charging area's translationY back to 0 with zero duration, which undoes
     * createTranslateAnimator.
     */
    public Animator createResetTranslationAnimator() {
        return createFloatAnimator(
                this.rootView.findViewById(R.id.chargingArea), "translationY", 0, 0, 0.0F);
    }

    public Animator createTranslateAnimator() {
        // The offset, in pixels, comes from the AppTopActivity captured in onAttach.
        int heightUnit = this.appTopActivity.getScreenHeightUnit();
        return createFloatAnimator(
                this.rootView.findViewById(R.id.chargingArea), "translationY", 0, 0, heightUnit);
    }

    public ObjectAnimator createShowErrorAnimator() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.errorInformationArea, "alpha", new float[]{1.0F});
        alpha.setDuration(1000L);
        alpha.addListener(new RestoreListenerEnd(this));
        return alpha;
    }

    public ObjectAnimator createHideErrorAnimator() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.errorInformationArea, "alpha", new float[]{0.0F});
        alpha.setDuration(1000L);
        alpha.addListener(new ErrorAreaAnimListener(this));
        // Cleared when the animator is built and again at its end through ErrorAreaAnimListener,
        // so clicks stop even if the animator is never started.
        this.errorInformationArea.setOnClickListener(null);
        return alpha;
    }

    public ObjectAnimator createShowInformationAnimator() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(
                this.rootView.findViewById(R.id.informationArea), "alpha", new float[]{1.0F});
        alpha.setDuration(1000L);
        return alpha;
    }

    /**
     * Resets the charging translation at once, then fades the status and charging areas to opaque
     * over 1000 ms, plus the information and error areas when asked. For example, (true, false)
     * fades three areas in and leaves the error area's alpha unchanged.
     */
    public AnimatorSet createShowStatusAnimator(boolean showInfo, boolean showError) {
        AnimatorSet animator = new AnimatorSet();
        Animator status = ObjectAnimator.ofFloat(
                this.rootView.findViewById(R.id.reservationStatusArea), "alpha", new float[]{1.0F});
        status.setDuration(1000L);
        Animator charging = ObjectAnimator.ofFloat(
                this.rootView.findViewById(R.id.chargingArea), "alpha", new float[]{1.0F});
        charging.setDuration(1000L);
        // Each with() call makes that animator start together with the reset animator.
        AnimatorSet.Builder builder = animator.play(createResetTranslationAnimator()).with(status).with(charging);
        if (showInfo) {
            builder.with(createShowInformationAnimator());
        }

        if (showError) {
            builder.with(createShowErrorAnimator());
        }

        animator.addListener(new RestoreClickListener(this));
        animator.addListener(this.hideEndListener);
        return animator;
    }

    /**
     * Mirror of createShowStatusAnimator that fades to 0 with no translation reset. With hideError
     * set, createHideErrorAnimator clears the error area's click listener as soon as this set is
     * built.
     */
    public AnimatorSet createHideStatusAnimator(boolean hideInfo, boolean hideError) {
        AnimatorSet animator = new AnimatorSet();
        Animator status = ObjectAnimator.ofFloat(
                this.rootView.findViewById(R.id.reservationStatusArea), "alpha", new float[]{0.0F});
        status.setDuration(1000L);
        Animator charging = ObjectAnimator.ofFloat(
                this.rootView.findViewById(R.id.chargingArea), "alpha", new float[]{0.0F});
        charging.setDuration(1000L);
        AnimatorSet.Builder builder = animator.play(status).with(charging);
        if (hideInfo) {
            Animator info = ObjectAnimator.ofFloat(
                    this.rootView.findViewById(R.id.informationArea), "alpha", new float[]{0.0F});
            info.setDuration(1000L);
            builder.with(info);
        }
        if (hideError) {
            builder.with(createHideErrorAnimator());
        }

        animator.addListener(new ClearClickListenerStart(this));
        animator.addListener(this.showEndListener);
        return animator;
    }

    /**
     * Sum of the laid-out heights of topPadding and informationArea; both are 0 before the first
     * layout pass.
     */
    public int getHeaderHeight() {
        View topPadding = this.rootView.findViewById(R.id.topPadding);
        return topPadding.getHeight() + this.informationArea.getHeight();
    }

    /**
     * Reads toolListener from the context again after onDestroyView has set it to null, as
     * onResume does.
     */
    public void ensureActivityHost() {
        if (this.toolListener == null) {
            this.toolListener = (ToolListener) getContext();
        }
    }

    /**
     * Unlike clearView, this leaves the next reservation text unchanged.
     */
    public void refreshViews() {
        updateNotification();
        updateErrorArea();
        updateCleanUpVisibility();
    }

    /**
     * Redraws every area from RuloState, after the caller has cleared part of it.
     */
    public void clearView() {
        refreshViews();
        updateMenuView();
    }

    /**
     * A non-zero skip count fades the error area in, and zero fades it out, so a count of 3 shows
     * it. The animator starts on every call, even when the area already has the target alpha.
     */
    public void updateErrorArea() {
        int skipCount = RuloState.getInstance().getSkipCount();
        boolean showError = skipCount != 0;

        Animator animator = showError ? createShowErrorAnimator() : createHideErrorAnimator();
        animator.start();
    }

    /**
     * Shows the first schedule after the current time as its day text, a space, then its start
     * time joined with a colon. A null or empty schedule map, no next schedule, or a null day or
     * time text each shows next_reserve_none.
     */
    public void updateMenuView() {
        Map<Integer, ScheduleData> schedules = RuloState.getInstance().getCallbacks();
        if (schedules != null && !schedules.isEmpty()) {
            ScheduleData nextSchedule = ScheduleUtil.getNextScheduleData(schedules, System.currentTimeMillis());
            if (nextSchedule != null) {
                String dayText = ScheduleUtil.getDayOfWeekText(nextSchedule, getContext(), R.string.DayOfWeek_suffix);
                String timeText = ScheduleUtil.getStartTimeString(nextSchedule, ":");
                if (dayText != null && timeText != null) {
                    this.nextReservationTime.setText(dayText + " " + timeText);
                    return;
                }
            }

            this.nextReservationTime.setText(R.string.next_reserve_none);
        } else {
            this.nextReservationTime.setText(R.string.next_reserve_none);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppTopActivity) {
            this.appTopActivity = (AppTopActivity) context;
        }

        if (context instanceof VisibilityListener) {
            this.visibilityListener = (VisibilityListener) context;
        }

        if (context instanceof FinishListener) {
            this.finishListener = (FinishListener) context;
        }

        if (context instanceof DismissListener) {
            this.dismissListener = (DismissListener) context;
        }

        if (context instanceof ZoomListener) {
            this.zoomListener = (ZoomListener) context;
        }

        if (context instanceof ActionListener) {
            this.actionListener = (ActionListener) context;
        }

        if (context instanceof ToolListener) {
            this.toolListener = (ToolListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // Without a container no view is created, and every view field stays null.
        if (container == null) {
            return null;
        } else {
            this.rootView = inflater.inflate(R.layout.fragment_app_top_start, container, false);
            chargeLevelImage = (ImageView) this.rootView.findViewById(R.id.cleanerChargeLevelImg);
            this.informationArea = (FrameLayout) this.rootView.findViewById(R.id.informationArea);
            this.notificationText = (TextView) this.rootView.findViewById(R.id.informationText);
            this.errorInformationArea = (FrameLayout) this.rootView.findViewById(R.id.errorInformationArea);
            this.nextReservationTime = (UnderlinedTextView) this.rootView.findViewById(R.id.nextReservationTime);
            // These click listeners are bound here; informationArea's listener is bound later by
            // updateNotification, and only when notices exist.
            this.nextReservationTime.setOnClickListener(this.toggleClickListener);
            cleanUpRecordArea = (RelativeLayout) this.rootView.findViewById(R.id.cleanUpRecordArea);
            cleanUpRecordArea.setOnClickListener(this.confirmClickListener);
            // Sets the starting visibility before first display; refreshViews updates it after
            // that.
            updateCleanUpVisibility();

            self = this;

            AppLogger.logVerbose(TAG, "onCreateView END");
            return this.rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.visibilityListener = null;
        this.finishListener = null;
        this.dismissListener = null;
        this.zoomListener = null;
        this.actionListener = null;
        this.toolListener = null;
    }
}
