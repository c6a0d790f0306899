/*
 * Drives the view of the cleaner body: its image, two side brushes, status texts, elapsed time,
 * home icon, guide text, progress bar, balloon message and warning panel. onCreateView finds these
 * views and starts most of them at alpha 0. Small factory methods each build one ObjectAnimator
 * for a single view property, and the public create...Animator methods combine them, in order or
 * together, into sets for callers to play. Status and elapsed-time texts are read from the
 * RuloState singleton. onAttach must run before any method that reads the activity, and
 * onCreateView must run before any method that touches rootView or the cached views.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.area.BaseFragment;
import app.map.data.RuloMapData;
import app.model.AppSettings;
import app.util.AppLogger;
import app.util.AppUtils;
import rulo.state.RuloState;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.common.view.UnderlinedTextView;

import java.util.ArrayList;
import java.util.List;

public class RuloBodyFragment extends BaseFragment {
    private static final String TAG = RuloBodyFragment.class.getSimpleName();

    /**
     * Optional interfaces the host may implement. onAttach fills each one only when the context
     * implements it, and onDetach clears them all, so any of them may be null.
     */
    ActionCallback actionCallback;
    UpdateCallback updateCallback;
    ActionHandler actionHandler;
    ReadyCallback readyCallback;
    RefreshCallback refreshCallback;
    ItemSelectCallback itemSelectCallback;

    private boolean ready = false;

    private ImageView bodyImage;
    private ImageView homeIcon;
    ImageView leftBrushImage;
    ImageView rightBrushImage;
    UnderlinedTextView mannerSelectText;
    private TextView operationGuide;
    View rootView;
    FrameLayout bodyImageArea;
    private FrameLayout noHomeLabelArea;
    private FrameLayout homeIconArea;
    FrameLayout mannerSelectArea;
    private FrameLayout ruloWarningSelectArea;

    private TextView elapsedTimeValue;
    private View elapsedTimeArea;
    View balloonMessageArea;
    private TextView balloonMessageText;
    private ProgressBar progressBar;

    /**
     * Text color of the operation view as inflated. It is read once in onCreateView so that
     * applyEnabledState can restore it after showing the disabled color.
     */
    private int operationTextColor;

    /**
     * Views that createFadeOutAllAnimator fades. It stays null until collectAnimatedViews runs in
     * onCreateView.
     */
    private List<View> animatedViews;
    UnderlinedTextView cleaningModeText;

    /**
     * Each click listener is built once, while the fragment is constructed, and onCreateView hands
     * it to its view.
     */
    private View.OnClickListener bodyClickListener = new RuloClickListener(this);

    private View.OnClickListener homeClickListener = new SaveClickListener(this);
    View.OnClickListener mannerClickListener = new DeleteClickListener(this);

    private View.OnClickListener warningClickListener = new OpenClickListener(this);

    /**
     * One shared instance is added to both the operation and manner animators in
     * createShowStatusAnimator, so it gets callbacks from each of them when both are played.
     */
    private AnimatorListenerAdapter operationAnimatorListener = new ShowEndListenerB(this);

    /**
     * Attached to every animator spinBody builds, so every body spin reports to this same
     * instance.
     */
    private AnimatorListenerAdapter rotationEndListener = new HideEndListenerB(this);
    /**
     * Starts true and is changed through setInteractive, which resetButtons calls with true.
     */
    boolean interactive = true;

    /**
     * Endless rotation animators for the brushes. onCreateView starts them, and onDestroyView
     * cancels and clears them.
     */
    private Animator leftBrushRotation;
    private Animator rightBrushRotation;

    /**
     * Builds one ObjectAnimator for a float property such as alpha, rotation or translationY. With
     * a single value, the animator runs from the view's current value to that value, so every fade
     * here works wherever the view starts. With two values, as in the rotations, it runs from the
     * first value to the second. Every caller passes a delay of 0.
     */
    private ObjectAnimator createFloatAnimator(View target, String property, long duration, long delay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        return animator;
    }

    /**
     * Finds the cleaning mode text by id in rootView on each call and fades it to 0 over 1000 ms,
     * with a ClearListenerStart bound to this fragment attached.
     */
    public Animator fadeOutCleaningModeText() {
        Animator animator = createFloatAnimator(this.rootView.findViewById(R.id.cleaningModeText), "alpha", 1000L, 0L, 0f);
        animator.addListener(new ClearListenerStart(this));
        return animator;
    }

    /**
     * Fades the guide out in 500 ms, half the 1000 ms fade-in, so a hide followed by a show in one
     * sequence takes 1.5 s.
     */
    private Animator fadeOutOperationGuide() {
        return createFloatAnimator(operationGuide, "alpha", 500L, 0L, 0f);
    }

    /**
     * The string resource goes to the StatusTextAnimListener and is not set here, so building the
     * animator leaves the current guide text unchanged.
     */
    private Animator fadeInOperationGuide(int guideMessageResource) {
        Animator animator = createFloatAnimator(this.operationGuide, "alpha", 1000L, 0L, 1f);
        animator.addListener(new StatusTextAnimListener(this, guideMessageResource));
        return animator;
    }

    /**
     * The home icon and no-home label fades use 300 ms, shorter than the 1000 ms body and status
     * fades.
     */
    private Animator fadeInNoHomeLabel() {
        return createFloatAnimator(this.noHomeLabelArea, "alpha", 300L, 0L, 1f);
    }

    private Animator fadeOutNoHomeLabel() {
        return createFloatAnimator(this.noHomeLabelArea, "alpha", 300L, 0L, 0f);
    }

    private Animator fadeOutElapsedTime() {
        return createFloatAnimator(this.elapsedTimeArea, "alpha", 1000L, 0L, 0f);
    }

    /**
     * Fades the elapsed-time area in over 1000 ms, with a PanelStartListener bound to this
     * fragment.
     */
    private Animator fadeInElapsedTime() {
        Animator animator = createFloatAnimator(this.elapsedTimeArea, "alpha", 1000L, 0L, 1f);
        animator.addListener(new PanelStartListener(this));
        return animator;
    }

    private Animator fadeInHomeIcon() {
        return createFloatAnimator(this.homeIconArea, "alpha", 300L, 0L, 1f);
    }

    private Animator fadeOutHomeIcon() {
        return createFloatAnimator(this.homeIconArea, "alpha", 300L, 0L, 0f);
    }

    /**
     * Only alpha is animated here. The spin comes from leftBrushRotation, which runs from
     * onCreateView on, so the fade-in reveals a brush that is already turning.
     */
    private Animator fadeInLeftBrush() {
        ObjectAnimator animator = createFloatAnimator(leftBrushImage, "alpha", 1000L, 0L, 1f);
        animator.addListener(new OperationStateStartListener(this));
        return animator;
    }

    private Animator fadeOutLeftBrush() {
        return createFloatAnimator(leftBrushImage, "alpha", 1000L, 0L, 0f);
    }

    /**
     * One full turn every 100 ms, repeated without end. It runs until it is cancelled or ended,
     * which onDestroyView does through cancel.
     */
    private Animator rotateLeftBrush() {
        ObjectAnimator animator = createFloatAnimator(leftBrushImage, "rotation", 100L, 0L, 0f, 360f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    /**
     * Same as fadeInLeftBrush, for the right brush, with its own start listener.
     */
    private Animator fadeInRightBrush() {
        ObjectAnimator animator = createFloatAnimator(rightBrushImage, "alpha", 1000L, 0L, 1f);
        animator.addListener(new OperationStateStartListener2(this));
        return animator;
    }

    private Animator fadeOutRightBrush() {
        return createFloatAnimator(rightBrushImage, "alpha", 1000L, 0L, 0f);
    }

    private Animator rotateRightBrush() {
        ObjectAnimator animator = createFloatAnimator(rightBrushImage, "rotation", 100L, 0L, 0f, 360f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    /**
     * Only alpha changes here. The body's translationY is set by the separate move and slide
     * animators that run before or alongside it.
     */
    private Animator fadeInBody() {
        return createFloatAnimator(this.bodyImageArea, "alpha", 1000L, 0L, 1f);
    }

    /**
     * Fades the manner select area in, with a ClickRestoreListener attached. mannerSelectArea is
     * not in animatedViews, so createFadeOutAllAnimator adds fadeOutMannerSelect itself.
     */
    public Animator fadeInMannerSelect() {
        ObjectAnimator animator = createFloatAnimator(mannerSelectArea, "alpha", 1000L, 0L, 1f);
        animator.addListener(new ClickRestoreListener(this));
        return animator;
    }

    public Animator fadeOutMannerSelect() {
        ObjectAnimator animator = createFloatAnimator(mannerSelectArea, "alpha", 1000L, 0L, 0f);
        animator.addListener(new ClearClickListenerEnd(this));
        return animator;
    }

    public Animator fadeInCleaningModeText() {
        Animator animator = createFloatAnimator(this.rootView.findViewById(R.id.cleaningModeText), "alpha", 1000L, 0L, 1f);
        animator.addListener(new ClearListenerEnd(this));
        return animator;
    }

    private Animator fadeInProgressBar() {
        return createFloatAnimator(this.progressBar, "alpha", 1000L, 0L, 1f);
    }

    private Animator fadeOutProgressBar() {
        return createFloatAnimator(this.progressBar, "alpha", 500L, 0L, 0f);
    }

    /**
     * Animates translationY to the activity's screen height unit, read when the animator is built,
     * so onAttach must have run. Most callers apply setDuration(0) to place the body there at once
     * before fading it in. createStartOperationAnimator uses the full 1000 ms instead.
     */
    private Animator moveBodyOffScreen() {
        int heightUnit = this.activity.getScreenHeightUnit();
        return createFloatAnimator(bodyImageArea, "translationY", 1000L, 0L, heightUnit);
    }

    /**
     * Returns translationY to 0, the layout position, which undoes moveBodyOffScreen or
     * moveBodyUp.
     */
    public Animator slideBodyIntoPlace() {
        return createFloatAnimator(bodyImageArea, "translationY", 300L, 0L, 0f);
    }

    /**
     * Animates translationY over 300 ms to the activity's body offset, read when the animator is
     * built.
     */
    public Animator moveBodyUp() {
        int bodyOffset = this.activity.getBodyOffset();
        return createFloatAnimator(bodyImageArea, "translationY", 300L, 0L, bodyOffset);
    }

    /**
     * One full turn of the whole body area over 1000 ms, not repeated.
     */
    private Animator spinBody() {
        ObjectAnimator animator = createFloatAnimator(bodyImageArea, "rotation", 1000L, 0L, 0f, 360f);
        animator.addListener(rotationEndListener);
        return animator;
    }

    /**
     * Fades the balloon out in 300 ms. createEndAnimator and createFinishAnimator add a 1500 ms
     * start delay, so when its turn comes in their sequence the balloon holds its alpha for 1.5 s
     * before fading.
     */
    private Animator fadeOutBalloon() {
        ObjectAnimator animator = createFloatAnimator(balloonMessageArea, "alpha", 300L, 0L, 0f);
        animator.addListener(new BottomStartListener(this));
        return animator;
    }

    /**
     * Must run after every listed view has been found, because it stores the references as they
     * are at that moment. The list holds 11 views; mannerSelectArea and the four status text views
     * are not in it.
     */
    private void collectAnimatedViews() {
        animatedViews = new ArrayList<>();
        animatedViews.add(bodyImageArea);
        animatedViews.add(leftBrushImage);
        animatedViews.add(rightBrushImage);
        animatedViews.add(ruloWarningSelectArea);
        animatedViews.add(operationGuide);
        animatedViews.add(elapsedTimeArea);
        animatedViews.add(homeIconArea);
        animatedViews.add(noHomeLabelArea);
        animatedViews.add(balloonMessageArea);
        animatedViews.add(progressBar);
        animatedViews.add(cleaningModeText);
    }

    /**
     * Set in onAttach and read by moveBodyOffScreen, moveBodyUp and createHideStatusAnimator.
     */
    private AppTopActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException unless the fragment is attached to an
        // AppTopActivity. Each callback below is optional.
        this.activity = (AppTopActivity) context;
        if (context instanceof ItemSelectCallback) {
            this.itemSelectCallback = (ItemSelectCallback) context;
        }
        if (context instanceof RefreshCallback) {
            this.refreshCallback = (RefreshCallback) context;
        }
        if (context instanceof ActionHandler) {
            this.actionHandler = (ActionHandler) context;
        }
        if (context instanceof UpdateCallback) {
            this.updateCallback = (UpdateCallback) context;
        }
        if (context instanceof ReadyCallback) {
            this.readyCallback = (ReadyCallback) context;
        }
        if (context instanceof ActionCallback) {
            this.actionCallback = (ActionCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // With no container, the fragment gets no view. rootView and all cached views then stay
        // null, and the bodyImage and homeIconArea null checks in the setters skip their work.
        if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_app_top_rulo_body, container, false);

        // The root is made focusable in touch mode so it can hold focus, which a view needs before
        // its key listener receives key events. showRuloWarning requests that focus and
        // hideRuloWarning clears it.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new BackKeyListener(this));
        bodyImage = (ImageView) rootView.findViewById(R.id.cleanerBodyImg);
        bodyImageArea = (FrameLayout) rootView.findViewById(R.id.cleanerBodyImgArea);
        bodyImage.setOnClickListener(bodyClickListener);
        leftBrushImage = (ImageView) rootView.findViewById(R.id.cleanerLeftBrushImg);
        // The brushes start invisible but already spinning, so later fade-ins show them in motion.
        leftBrushImage.setAlpha((float) 0.0);
        leftBrushRotation = rotateLeftBrush();
        leftBrushRotation.start();
        rightBrushImage = (ImageView) rootView.findViewById(R.id.cleanerRightBrushImg);
        rightBrushImage.setAlpha((float) 0.0);
        rightBrushRotation = rotateRightBrush();
        rightBrushRotation.start();
        ruloWarningSelectArea = (FrameLayout) rootView.findViewById(R.id.ruloWarningSelectArea);
        ruloWarningSelectArea.setOnClickListener(warningClickListener);
        operationGuide = (TextView) rootView.findViewById(R.id.operationGuide);
        operationGuide.setAlpha((float) 0.0);
        elapsedTimeValue = (TextView) rootView.findViewById(R.id.ElapsedTimeValue);
        elapsedTimeArea = rootView.findViewById(R.id.ElapsedTimeArea);
        elapsedTimeArea.setAlpha(0.0f);
        homeIcon = (ImageView) rootView.findViewById(R.id.homeIconImg);
        homeIconArea = (FrameLayout) rootView.findViewById(R.id.homeIconArea);
        homeIconArea.setAlpha(0.0f);
        homeIconArea.setOnClickListener(homeClickListener);
        mannerSelectArea = (FrameLayout) rootView.findViewById(R.id.mannerSelectArea);
        mannerSelectText = (UnderlinedTextView) rootView.findViewById(R.id.mannerSelectText);
        mannerSelectText.setOnClickListener(mannerClickListener);
        noHomeLabelArea = (FrameLayout) rootView.findViewById(R.id.no_home_label_area);
        noHomeLabelArea.setAlpha(0.0f);
        balloonMessageText = (TextView) rootView.findViewById(R.id.balloonMessageText);
        balloonMessageArea = rootView.findViewById(R.id.balloonMessageArea);
        balloonMessageArea.setAlpha(0.0f);
        // Read here, before applyEnabledState can change it, so it holds the color from the
        // layout.
        operationTextColor = ((TextView) rootView.findViewById(R.id.operation)).getCurrentTextColor();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setAlpha(0.0f);
        cleaningModeText = (UnderlinedTextView) rootView.findViewById(R.id.cleaningModeText);
        // cleaningModeClickListener is declared further down, but all field initializers run when
        // the fragment is constructed, so it is already set here.
        cleaningModeText.setOnClickListener(cleaningModeClickListener);
        // Runs last so that every view it stores has been assigned.
        collectAnimatedViews();
        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // The brush rotations repeat without end and keep running until cancelled. Cancelling them
        // here keeps them from outliving the view, and nulling them lets a later onDestroyView
        // skip this step.
        if (leftBrushRotation != null) {
            leftBrushRotation.cancel();
            leftBrushRotation = null;
        }
        if (rightBrushRotation != null) {
            rightBrushRotation.cancel();
            rightBrushRotation = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears every callback so the fragment keeps no reference to the detached context through
        // them.
        this.itemSelectCallback = null;
        this.refreshCallback = null;
        this.actionHandler = null;
        this.updateCallback = null;
        this.readyCallback = null;
        this.actionCallback = null;
    }

    /**
     * All members of the AnimatorSet start together through play and with, and each fades its view
     * to alpha 1 over 1000 ms. For example, with isEasyCleaning false only the operation state and
     * cleaning mode texts fade in. With true, the operation and manner texts join them, each
     * carrying the shared operationAnimatorListener. Every caller in this class passes true.
     */
    public Animator createShowStatusAnimator(boolean isEasyCleaning) {
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(createFloatAnimator(this.rootView.findViewById(R.id.operationState), "alpha", 1000L, 0L, 1f));
        builder.with(createFloatAnimator(this.rootView.findViewById(R.id.cleaningMode), "alpha", 1000L, 0L, 1f));
        if (isEasyCleaning) {
            ObjectAnimator operationAnimator = createFloatAnimator(this.rootView.findViewById(R.id.operation), "alpha", 1000L, 0L, 1f);
            operationAnimator.addListener(this.operationAnimatorListener);
            builder.with(operationAnimator);
            ObjectAnimator mannerAnimator = createFloatAnimator(this.rootView.findViewById(R.id.mannerStatus), "alpha", 1000L, 0L, 1f);
            mannerAnimator.addListener(this.operationAnimatorListener);
            builder.with(mannerAnimator);
        }
        animatorSet.addListener(new PanelAnimListener(this));
        return animatorSet;
    }

    /**
     * With isEasyCleaning false, only the operation state text fades out. With true, the cleaning
     * mode, operation and manner texts fade out with it.
     */
    public Animator createHideStatusAnimator(boolean isEasyCleaning) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(createFloatAnimator(this.rootView.findViewById(R.id.operationState), "alpha", 1000L, 0L, 0f));
        if (isEasyCleaning) {
            builder.with(createFloatAnimator(this.rootView.findViewById(R.id.cleaningMode), "alpha", 1000L, 0L, 0f));
            builder.with(createFloatAnimator(this.rootView.findViewById(R.id.operation), "alpha", 1000L, 0L, 0f));
            builder.with(createFloatAnimator(this.rootView.findViewById(R.id.mannerStatus), "alpha", 1000L, 0L, 0f));
        }

        // This runs while the animator is being built, not when it plays. For a select mode other
        // than 3 or 0, the body is disabled at once, and the clear flag of the channel indexed by
        // the state code decides whether the texts turn to the disabled color.
        int selectMode = this.activity.getSelectMode();
        if (selectMode != 3 && selectMode != 0) {
            RuloState rulo = RuloState.getInstance();
            applyEnabledState(false, rulo.getChannelByIndex(rulo.getStateCode()).getClearFlag());
        }
        return set;
    }

    /**
     * Does nothing before onCreateView, while bodyImage is still null. For example, enabled false
     * with showDisabledColor true gives colorTextDisable, while enabled true, or showDisabledColor
     * false, gives operationTextColor. The same color goes to all four status texts.
     */
    public void applyEnabledState(boolean enabled, boolean showDisabledColor) {
        if (this.bodyImage != null) {
            this.bodyImage.setEnabled(enabled);
            int textColor = enabled || !showDisabledColor ? this.operationTextColor :
                    ContextCompat.getColor(getContext(), R.color.colorTextDisable);

            TextView textView = (TextView) this.rootView.findViewById(R.id.operation);
            textView.setTextColor(textColor);

            textView = (TextView) this.rootView.findViewById(R.id.mannerStatus);
            textView.setTextColor(textColor);

            textView = (TextView) this.rootView.findViewById(R.id.operationState);
            textView.setTextColor(textColor);

            textView = (TextView) this.rootView.findViewById(R.id.cleaningMode);
            textView.setTextColor(textColor);
        }
    }

    /**
     * Declared here but assigned at construction like the other listener fields, before
     * onCreateView attaches it to cleaningModeText.
     */
    View.OnClickListener cleaningModeClickListener = new ForwardingClickListener(this);

    /**
     * Picks the panel text by warning type, then shows the panel at full alpha. Types 1 and 2 each
     * have two strings, chosen by whether the current map data has a top-left coordinate; with no
     * map data, the string without NewVersion is used. Type 3 has a single string. Any other type
     * leaves the text empty but still shows the panel.
     */
    public void showRuloWarning(int warningType) {
        TextView warningTextView = (TextView) this.rootView.findViewById(R.id.ruloWarningSelectAreaTxt);
        RuloMapData currentData = RuloState.getInstance().getCurrentData();
        boolean newMapVersion = false;
        if (currentData != null) {
            newMapVersion = currentData.hasTopLeftCoordinate();
        }

        String warningText = "";
        switch (warningType) {
            case 1:
                int resId = newMapVersion ? R.string.areaModeDescriptionTextMapNewVersion : R.string.areaModeDescriptionText;
                warningText = getString(resId);
                break;
            case 2:
                int resId2 = newMapVersion ? R.string.thoroughModeDescriptionTextMapNewVersion : R.string.thoroughModeDescriptionText;
                warningText = getString(resId2);
                break;
            case 3:
                int resId3 = R.string.esyModeDescriptionText;
                warningText = getString(resId3);
                break;
            default:
                break;
        }

        warningTextView.setText(warningText);
        this.ruloWarningSelectArea.setVisibility(View.VISIBLE);
        this.ruloWarningSelectArea.setAlpha(1f);
        // Gives focus to the root so its key listener receives key events while the panel is
        // shown.
        this.rootView.requestFocus();
    }

    public void hideRuloWarning() {
        // The panel goes to GONE only when it is VISIBLE; an INVISIBLE panel is left as it is.
        // Focus is cleared in both cases.
        if (this.ruloWarningSelectArea.getVisibility() == View.VISIBLE) {
            this.ruloWarningSelectArea.setVisibility(View.GONE);
        }
        this.rootView.clearFocus();
    }

    /**
     * A negative count from RuloState is logged and leaves the previous text on screen.
     */
    public void updateElapsedTime() {
        AppLogger.logVerbose(TAG, "setElapsedTime START.");
        RuloState rulo = RuloState.getInstance();
        int elapsedTime = rulo.getRescueCount();
        if (elapsedTime < 0) {
            AppLogger.logDebug(TAG, "setElapsedTime elapsedTime is invalid!!");
            return;
        }
        AppLogger.logVerbose(TAG, "setElapsedTime elapsedTime:" + elapsedTime);
        // shown as hh:mm
        String minutes = String.format("%02d", Integer.valueOf((elapsedTime / 60) % 60));
        // The count is treated as seconds. For example, 3725 gives 3725 / 60 = 62 whole minutes,
        // which shows as 02 after % 60, and 62 / 60 = 1 hour, so the text reads 01:02. Hours are
        // not wrapped, so 100 hours shows as 100.
        String hours = String.format("%02d", Integer.valueOf((elapsedTime / 60) / 60));
        this.elapsedTimeValue.setText(hours + ":" + minutes);
    }

    /**
     * Fills the four status texts from RuloState in two steps. The sequence number picks a mode
     * name, then the target index picks the state and operation texts and decides whether that
     * mode name is shown. The method also refreshes the elapsed time.
     */
    public void updateStatusText() {
        String modeText;
        RuloState rulo = RuloState.getInstance();
        TextView operationStateView = (TextView) rootView.findViewById(R.id.operationState);
        TextView cleaningModeView = (TextView) rootView.findViewById(R.id.cleaningMode);
        TextView operationView = (TextView) rootView.findViewById(R.id.operation);
        TextView mannerView = (TextView) rootView.findViewById(R.id.mannerStatus);
        // The manner text is set to the same string on every call, whatever the state.
        mannerView.setText(R.string.mannerStatusOn);

        String displayedModeText = "";
        // Sequence numbers 1 to 7 each map to a mode name; any other value gives an empty name.
        switch (rulo.getSequenceNo()) {
            case 1:
                modeText = getString(R.string.RULO_BodyTxtAuto);
                break;
            case 2:
                modeText = getString(R.string.RULO_BodyTxtArea);
                break;
            case 3:
                modeText = getString(R.string.RULO_BodyTxtThorough);
                break;
            case 4:
                modeText = getString(R.string.RULO_BodyTxtSpot);
                break;
            case 5:
                modeText = getString(R.string.RULO_BodyTxtEasy);
                break;
            case 6:
                modeText = getString(R.string.RULO_BodyTxtCareful);
                break;
            case 7:
                modeText = getString(R.string.RULO_BodyTxtOtomo);
                break;
            default:
                modeText = "";
                break;
        }

        updateElapsedTime();

        String stateText;
        String operationText;

        // For example, target index 2 shows the stop condition and the start operation, and always
        // names the auto mode whatever the sequence number chose. Index 5 shows the stop_returning
        // condition with the sequence's mode name. Any index outside 1 to 7 shows the off
        // condition with empty operation and mode texts.
        switch (rulo.getTargetIndex()) {
            case 1:
            case 2:
            case 3:
                stateText = getString(R.string.RULO_Condition_stop);
                operationText = getString(R.string.operationStart);
                modeText = getString(R.string.RULO_BodyTxtAuto);
                displayedModeText = modeText;
                break;
            case 4:
                stateText = getString(R.string.RULO_Condition_stop_driving);
                operationText = getString(R.string.operationStop);
                displayedModeText = modeText;
                break;
            case 5:
                stateText = getString(R.string.RULO_Condition_stop_returning);
                operationText = getString(R.string.operationStop);
                displayedModeText = modeText;
                break;
            case 6:
            case 7:
                stateText = getString(R.string.RULO_Condition_pause);
                operationText = getString(R.string.operationStop);
                displayedModeText = modeText;
                break;
            default:
                stateText = getString(R.string.RULO_Condition_Off);
                operationText = "";
                break;
        }

        operationStateView.setText(stateText);
        cleaningModeView.setText(displayedModeText);
        operationView.setText(operationText);
    }

    /**
     * Before onCreateView, animatedViews is null and an empty set is returned. Otherwise each
     * listed view fades to 0 in 500 ms, except cleaningModeText, which uses
     * fadeOutCleaningModeText so its 1000 ms fade and its listener apply. mannerSelectArea is
     * added separately. Only alpha changes, so visibility and translation stay as they are.
     */
    public Animator createFadeOutAllAnimator() {
        AnimatorSet set = new AnimatorSet();
        if (animatedViews != null) {
            List<Animator> animators = new ArrayList<>();
            for (View view : animatedViews) {
                Animator animator;
                if (view == cleaningModeText) {
                    animator = fadeOutCleaningModeText();
                } else {
                    animator = createFloatAnimator(view, "alpha", 500L, 0L, 0f);
                }
                animators.add(animator);
            }
            animators.add(fadeOutMannerSelect());
            set.playTogether(animators);
        }
        return set;
    }

    /**
     * The first group places the body at the screen height offset at once, using duration 0, while
     * the body and status fade in. The second group fades in the elapsed time and both brushes.
     * Both groups go to AppUtils.playAllTogether.
     */
    public AnimatorSet createChargingStartAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(AppUtils.playTogether(this.moveBodyOffScreen().setDuration(0), this.fadeInBody(), this.createShowStatusAnimator(true)));
        animatorList.add(AppUtils.playTogether(this.fadeInElapsedTime(), this.fadeInLeftBrush(), this.fadeInRightBrush()));
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * Uses the same placement step as createChargingStartAnimator, followed by the body, status
     * and pause-charging guide fading in together.
     */
    public AnimatorSet createPauseChargingAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.moveBodyOffScreen().setDuration(0));
        animatorList.add(AppUtils.playTogether(this.fadeInBody(), this.createShowStatusAnimator(true),
                this.fadeInOperationGuide(R.string.OperationGuidePauseCharging)));
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * Four steps passed in order to AppUtils.playSequentially. First, hide the guide, status and
     * brushes. Second, slide the body back to translationY 0 over 1000 ms instead of the usual 300
     * ms. Third, show the status again. Fourth, after a 1500 ms delay, fade out the balloon.
     */
    public AnimatorSet createEndAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(AppUtils.playTogether(this.fadeOutOperationGuide(), this.createHideStatusAnimator(true), this.fadeOutLeftBrush(), this.fadeOutRightBrush()));
        Animator slideAnimator = slideBodyIntoPlace();
        slideAnimator.setDuration(1000);
        animatorList.add(slideAnimator);
        animatorList.add(AppUtils.playTogether(this.createShowStatusAnimator(true)));
        Animator balloonHideAnimator = this.fadeOutBalloon();
        balloonHideAnimator.setStartDelay(1500);
        animatorList.add(balloonHideAnimator);
        return AppUtils.playSequentially(animatorList);
    }

    /**
     * Like createChargingStartAnimator, but the second group shows the returning guide instead of
     * the elapsed time.
     */
    public AnimatorSet createReturnAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(AppUtils.playTogether(this.moveBodyOffScreen().setDuration(0), this.fadeInBody(), this.createShowStatusAnimator(true)));
        animatorList.add(AppUtils.playTogether(this.fadeInOperationGuide(R.string.OperationGuideReturning), this.fadeInLeftBrush(), this.fadeInRightBrush()));
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * Places the body at once, then fades in the body, status, home icon and no-home label
     * together, then fades the balloon out after a 1500 ms delay.
     */
    public AnimatorSet createFinishAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.moveBodyOffScreen().setDuration(0));
        animatorList.add(AppUtils.playTogether(this.fadeInBody(), this.createShowStatusAnimator(true), this.fadeInHomeIcon(), this.fadeInNoHomeLabel()));
        Animator hideAnimator = this.fadeOutBalloon();
        hideAnimator.setStartDelay(1500L);
        animatorList.add(hideAnimator);
        return AppUtils.playSequentially(animatorList);
    }

    /**
     * Sets translationY to 0 at once, then fades in the body, status, manner select and cleaning
     * mode text.
     */
    public AnimatorSet createDockAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.slideBodyIntoPlace().setDuration(0));
        animatorList.add(AppUtils.playTogether(this.fadeInBody(), this.createShowStatusAnimator(true),
                this.fadeInMannerSelect(), this.fadeInCleaningModeText()));
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * All fade animators are built before the branch, and only the cleaning mode text differs. It
     * fades in when AppSettings reports the cleaning mode as selectable and fades out otherwise.
     */
    public AnimatorSet createExitAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.moveBodyOffScreen().setDuration(0));
        Animator bodyFade = this.fadeInBody();
        Animator statusFade = this.createShowStatusAnimator(true);
        Animator homeFade = this.fadeInHomeIcon();
        Animator fadeInNoHomeLabel = this.fadeInNoHomeLabel();
        Animator mannerFade = this.fadeInMannerSelect();
        if (AppSettings.isCleaningModeSelectable(getContext())) {
            animatorList.add(AppUtils.playTogether(bodyFade, statusFade, homeFade, fadeInNoHomeLabel, mannerFade, fadeInCleaningModeText()));
        } else {
            animatorList.add(AppUtils.playTogether(bodyFade, statusFade, homeFade, fadeInNoHomeLabel, mannerFade, fadeOutCleaningModeText()));
        }
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * First clears the guide, progress bar and brushes, then shows the home icon, no-home label,
     * status and manner select. Calling setDuration(300) on the status AnimatorSet sets all its
     * children to 300 ms in place of their 1000 ms. The cleaning mode text fades in only when it
     * is selectable; otherwise its alpha is left unchanged.
     */
    public AnimatorSet createEnterStateAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(AppUtils.playTogether(this.fadeOutOperationGuide(), this.fadeOutProgressBar(), this.fadeOutLeftBrush(), this.fadeOutRightBrush()));
        Animator homeFade = this.fadeInHomeIcon();
        Animator noHomeFade = this.fadeInNoHomeLabel();
        Animator statusFade = this.createShowStatusAnimator(true).setDuration(300);
        Animator mannerFade = this.fadeInMannerSelect().setDuration(300);
        if (AppSettings.isCleaningModeSelectable(getContext())) {
            Animator cleaningFade = this.fadeInCleaningModeText().setDuration(300);
            animatorList.add(AppUtils.playTogether(homeFade, noHomeFade, statusFade, mannerFade, cleaningFade));
        } else {
            animatorList.add(AppUtils.playTogether(homeFade, noHomeFade, statusFade, mannerFade));
        }
        return AppUtils.playSequentially(animatorList);
    }

    /**
     * Four steps in order. First, fade out the guide and progress bar. Second, move the body to
     * the screen height offset over 1000 ms while the started guide fades in. Third, spin the body
     * once. Fourth, hide the guide while the status, elapsed time and brushes fade in.
     */
    public AnimatorSet createStartOperationAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(AppUtils.playTogether(this.fadeOutOperationGuide(), this.fadeOutProgressBar()));

        Animator moveOffScreen = this.moveBodyOffScreen();
        Animator fadeInGuide = this.fadeInOperationGuide(R.string.OperationGuideStarted);
        animatorList.add(AppUtils.playTogether(moveOffScreen, fadeInGuide));

        Animator bodySpin = this.spinBody();
        animatorList.add(bodySpin);

        Animator guideFade = this.fadeOutOperationGuide();
        Animator statusFade = this.createShowStatusAnimator(true);
        Animator elapsedFade = this.fadeInElapsedTime();
        Animator leftBrushFade = this.fadeInLeftBrush();
        Animator rightBrushFade = this.fadeInRightBrush();
        animatorList.add(AppUtils.playTogether(guideFade, statusFade, elapsedFade, leftBrushFade, rightBrushFade));

        return AppUtils.playSequentially(animatorList);
    }

    /**
     * First hides the home icon, no-home label, status, manner select and cleaning mode text. Then
     * shows the starting guide and the progress bar, with 400 ms set on their combined animator.
     */
    public AnimatorSet createStartingAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(AppUtils.playTogether(this.fadeOutHomeIcon(), this.fadeOutNoHomeLabel(), this.createHideStatusAnimator(true),
                this.fadeOutMannerSelect(), this.fadeOutCleaningModeText()));
        animatorList.add(AppUtils.playTogether(this.fadeInOperationGuide(R.string.OperationGuideStarting), this.fadeInProgressBar())
                .setDuration(400L));
        return AppUtils.playSequentially(animatorList);
    }

    /**
     * The guide fade-out, a 1000 ms slide back to translationY 0, the progress bar fade-out and
     * the status fade-in are all passed to AppUtils.playAllTogether.
     */
    public AnimatorSet createCompleteAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.fadeOutOperationGuide());
        Animator slideAnimator = this.slideBodyIntoPlace();
        slideAnimator.setDuration(1000);
        animatorList.add(slideAnimator);
        animatorList.add(this.fadeOutProgressBar());
        animatorList.add(this.createShowStatusAnimator(true));
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * Fades in the progress bar and the stopping guide while the elapsed time, status and manner
     * select fade out. createHideStatusAnimator may also disable the body while it is built.
     */
    public AnimatorSet createStoppingAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.fadeInProgressBar());
        animatorList.add(this.fadeOutElapsedTime());
        animatorList.add(this.createHideStatusAnimator(true));
        animatorList.add(this.fadeInOperationGuide(R.string.OperationGuideStopping));
        animatorList.add(this.fadeOutMannerSelect());
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * Like createStoppingAnimator, but leaves the elapsed time and manner select as they are.
     */
    public AnimatorSet createStopAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.fadeInProgressBar());
        animatorList.add(this.createHideStatusAnimator(true));
        animatorList.add(this.fadeInOperationGuide(R.string.OperationGuideStopping));
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * Hides the home icon, no-home label, status, cleaning mode text and manner select while the
     * returning guide and progress bar fade in.
     */
    public AnimatorSet createReturningAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.fadeOutHomeIcon());
        animatorList.add(this.fadeOutNoHomeLabel());
        animatorList.add(this.createHideStatusAnimator(true));
        animatorList.add(this.fadeOutCleaningModeText());
        animatorList.add(this.fadeInOperationGuide(R.string.OperationGuideReturning));
        animatorList.add(this.fadeInProgressBar());
        animatorList.add(this.fadeOutMannerSelect());
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * The guide fades out first, then fades in again with the stop-returning string while the
     * progress bar appears and the status hides. Running these steps in order keeps the two guide
     * fades from overlapping on the same view.
     */
    public AnimatorSet createStopReturningAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.fadeOutOperationGuide());
        animatorList.add(AppUtils.playTogether(this.fadeInProgressBar(), this.fadeInOperationGuide(R.string.OperationGuideStopReturning),
                this.createHideStatusAnimator(true)));
        return AppUtils.playSequentially(animatorList);
    }

    /**
     * Resets translationY to 0 at once, then fades in the body and status.
     */
    public AnimatorSet createReturnToDockAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.slideBodyIntoPlace().setDuration(0));
        animatorList.add(AppUtils.playTogether(this.fadeInBody(), this.createShowStatusAnimator(true)));
        return AppUtils.playAllTogether(animatorList);
    }

    /**
     * Fades the progress bar out first. Then the status, both brushes and the returning guide fade
     * in while the elapsed time fades out.
     */
    public AnimatorSet createReturnOperationAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.fadeOutProgressBar());
        animatorList.add(AppUtils.playTogether(this.createShowStatusAnimator(true), this.fadeInLeftBrush(),
                this.fadeInRightBrush(), this.fadeInOperationGuide(R.string.OperationGuideReturning), this.fadeOutElapsedTime()));
        return AppUtils.playSequentially(animatorList);
    }

    /**
     * Places the body at the screen height offset at once, then fades in the body and status.
     */
    public AnimatorSet createChargingAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(this.moveBodyOffScreen().setDuration(0));
        animatorList.add(AppUtils.playTogether(this.fadeInBody(), this.createShowStatusAnimator(true)));
        return AppUtils.playAllTogether(animatorList);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Only the drawable changes, and nothing happens before onCreateView.
     */
    public void setBodyBackground(boolean isCharging) {
        if (this.bodyImage != null) {
            int resourceId = isCharging ? R.drawable.rap00002 : R.drawable.rap00027;
            this.bodyImage.setImageResource(resourceId);
            AppLogger.logVerbose(TAG, "setRuloBodyBackground isCharging:" + isCharging);
        }
    }

    /**
     * setClickable(false) stops the body from reacting to taps while its click listener stays
     * attached. Nothing happens before onCreateView.
     */
    public void setBodyClickable(boolean clickable) {
        if (this.bodyImage != null) {
            this.bodyImage.setClickable(clickable);
            AppLogger.logVerbose(TAG, "setRuloBodyClickable clickable:" + clickable);
        }
    }

    /**
     * Returns the body, home icon and cleaning-mode taps to the state they have after
     * onCreateView.
     */
    public void resetButtons() {
        setBodyClickable(true);
        setHomeIconClickable(true);
        setInteractive(true);
    }

    /**
     * Like setBodyClickable, for the home icon area, and skipped before onCreateView.
     */
    public void setHomeIconClickable(boolean clickable) {
        if (this.homeIconArea != null) {
            this.homeIconArea.setClickable(clickable);
            Log.d(TAG, "setHomeIconClickable clickable:" + clickable);
        }
    }

    /**
     * Sets the text directly, without the fade that fadeInOperationGuide uses.
     */
    public void setOperationGuideText(String s) {
        this.operationGuide.setText(s);
    }

    /**
     * findViewById returns null when the id is absent from rootView, and the text is then left
     * unset.
     */
    public void setCleaningModeText(String s) {
        TextView textView = (TextView) this.rootView.findViewById(R.id.cleaningMode);
        if (textView != null) {
            textView.setText(s);
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Returns without any change if the operation state, operation or cleaning mode view is not
     * found. Charging clears all four status texts, dims the body to alpha 0.3 over 1000 ms and
     * shows the progress bar at once. Not charging restores the body to alpha 1 over 1000 ms and
     * hides the progress bar at once. The body fade uses ViewCompat.animate, apart from the
     * ObjectAnimator sets above.
     */
    public void setChargingState(boolean isCharging) {
        TextView operationStateView = (TextView) this.rootView.findViewById(R.id.operationState);
        TextView operationView = (TextView) this.rootView.findViewById(R.id.operation);
        TextView mannerStatusView = (TextView) this.rootView.findViewById(R.id.mannerStatus);
        TextView cleaningModeView = (TextView) this.rootView.findViewById(R.id.cleaningMode);

        if (operationStateView == null || operationView == null || cleaningModeView == null) {
            return;
        }

        if (isCharging) {
            operationStateView.setText("");
            operationView.setText("");
            mannerStatusView.setText("");
            cleaningModeView.setText("");

            ViewCompat.animate(this.bodyImage).alpha(0.3f).setDuration(1000).start();
            this.progressBar.setAlpha(1f);
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            ViewCompat.animate(this.bodyImage).alpha(1f).setDuration(1000).start();
            this.progressBar.setAlpha(0.0f);
            this.progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Passes showDisabledColor as true, so disabling always greys the four status texts.
     * createHideStatusAnimator instead lets the clear flag decide.
     */
    public void setControlsEnabled(boolean enabled) {
        this.applyEnabledState(enabled, true);
    }
}
