/*
 * Drives the top screen's animations from device state. startAnimation takes an AnimationState
 * directly, and startAnimationForRulo first maps a RuloState through parseAnimationState; both go
 * to runAnimation. runAnimation asks needAnimate whether to act, then uses isValidTransition to
 * choose between a short step animation and a full rebuild that begins with buildStartAnimator.
 * Each built animator gets listeners and is posted as a Message to an AnimatorQueueHandler, whose
 * queue isRunning reads under its lock. The field state holds the last state reached, and both
 * checks compare against it, so it is updated only after they run.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentManager;

import app.home.RuloBodyFragment;
import app.home.StartFragment;
import rulo.state.RuloState;
import app.util.AppLogger;
import app.util.AppUtils;

import java.util.List;

class AppTopAnimator {

    final AppTopActivity activity;
    final String tag;
    /**
     * Last state reached. It starts as INITIAL_STATE and changes only inside runAnimation: either
     * when an animator is built, or when a first non-animated state replaces INITIAL_STATE.
     */
    AnimationState state;
    /**
     * Wall-clock millis of the last REQUEST_DRIVE or REQUEST_RETURN that got past needAnimate's
     * same-state check; needAnimate measures its 3000 ms STOP window from this value.
     */
    protected long lastRequestTime = 0;

    public AppTopAnimator(AppTopActivity activity) {
        this.activity = activity;
        tag = AppTopAnimator.class.getSimpleName();
        lastRequestTime = 0;
        // The queue handler is given this animator. isRunning casts the field back to
        // AnimatorQueueHandler, so it must stay that type.
        this.handler = new AnimatorQueueHandler(this);
        state = AnimationState.INITIAL_STATE;
    }

    /**
     * Prefix used when a state is entered without its expected predecessor: it hides the start
     * status over 500 ms while fading out the whole body. Both fragments must be registered under
     * these tags, or the calls on them fail.
     */
    private Animator buildStartAnimator() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        StartFragment startFragment = (StartFragment) fragmentManager.findFragmentByTag("AppTopStartFragment");
        RuloBodyFragment ruloBodyFragment = (RuloBodyFragment) fragmentManager.findFragmentByTag("AppTopRuloBodyFragment");
        Animator animator = startFragment
                .createHideStatusAnimator(false, false).setDuration(500);
        Animator fadeOut = ruloBodyFragment.createFadeOutAllAnimator();
        return AppUtils.playTogether(animator, fadeOut);
    }

    /**
     * Returns false when needAnimate declines, and true otherwise. Example: state DRIVING plus a
     * user REQUEST_STOP gives needAnimate true, createStoppingAnimator is built, state becomes
     * REQUEST_STOP, and the animator is posted to the handler.
     */
    private boolean runAnimation(boolean isUserRequest, boolean clearDuration,
                                 AnimationState animationState, Runnable handler) {
        AppLogger.logVerbose(tag, "doAnimation try " + this.state + " --> " + animationState);
        if (!needAnimate(isUserRequest, animationState)) {
            // The first state seen without animation replaces INITIAL_STATE, so STOP_WITH_CHARGER
            // or OFF arriving at startup is recorded silently and later calls compare against it.
            // Any other current state is kept as it is.
            if (this.state == AnimationState.INITIAL_STATE) {
                this.state = animationState;
            }
            setClickable();
            setBackground();
            AppLogger.logVerbose(tag, "doAnimation return mLastAnimationState:" + this.state);
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        StartFragment startFragment = (StartFragment) fragmentManager.findFragmentByTag("AppTopStartFragment");
        RuloBodyFragment ruloBodyFragment = (RuloBodyFragment) fragmentManager.findFragmentByTag("AppTopRuloBodyFragment");

        Animator animator = null;
        // Only DRIVING, STOP, STOP_WITH_CHARGER and RETURNING read validOp. True means the
        // previous state leads here, so a short step animation plays; false means a full rebuild
        // after buildStartAnimator.
        boolean validOp = isValidTransition(animationState);
        switch (animationState) {
            case REQUEST_DRIVE:
                animator = AppUtils.playTogether(startFragment.createHideStatusAnimator(false, false),
                        ruloBodyFragment.createStartingAnimator());
                break;
            case DRIVING:
                if (validOp) {
                    animator = ruloBodyFragment.createStartOperationAnimator();
                } else {
                    animator = AppUtils.playSequentially(buildStartAnimator(),
                            ruloBodyFragment.createChargingStartAnimator());
                }
                break;
            case REQUEST_STOP:
                animator = ruloBodyFragment.createStoppingAnimator();
                break;
            case STOP:
                if (validOp) {
                    animator = ruloBodyFragment.createEnterStateAnimator();
                } else {
                    animator = AppUtils.playSequentially(buildStartAnimator(),
                            ruloBodyFragment.createExitAnimator());
                }
                break;
            case STOP_WITH_CHARGER:
                // From RETURNING the end animation plays, and from REQUEST_STOP_PAUSE the complete
                // animation. Either is followed by the status panel, then the manner-select fade
                // at 300 ms. The status panel fades in together with the cleaning-mode text only
                // when fadeInCleaningModeText returned an animator.
                if (validOp) {
                    if (this.state == AnimationState.RETURNING) {
                        AnimatorSet createChargingAnimator = ruloBodyFragment.createEndAnimator();
                        AnimatorSet showStatusAnimator = startFragment.createShowStatusAnimator(
                                false, false);
                        Animator mannerSelectAnimator = ruloBodyFragment.fadeInMannerSelect();
                        mannerSelectAnimator.setDuration(300L);
                        Animator cleaningModeTextAnimator = ruloBodyFragment
                                .fadeInCleaningModeText();
                        if (cleaningModeTextAnimator == null) {
                            animator = AppUtils.playSequentially(createChargingAnimator,
                                    showStatusAnimator, mannerSelectAnimator);
                        } else {
                            animator = AppUtils
                                    .playSequentially(
                                            createChargingAnimator,
                                            AppUtils.playTogether(showStatusAnimator,
                                                    cleaningModeTextAnimator),
                                            mannerSelectAnimator);
                        }
                    } else if (this.state == AnimationState.REQUEST_STOP_PAUSE) {
                        AnimatorSet finishAnimator = ruloBodyFragment.createCompleteAnimator();
                        AnimatorSet showStatusAnimator = startFragment.createShowStatusAnimator(
                                false, false);
                        Animator mannerSelectAnimator = ruloBodyFragment.fadeInMannerSelect();
                        mannerSelectAnimator.setDuration(300L);
                        Animator cleaningModeTextAnimator = ruloBodyFragment
                                .fadeInCleaningModeText();
                        if (cleaningModeTextAnimator == null) {
                            animator = AppUtils.playSequentially(finishAnimator,
                                    showStatusAnimator, mannerSelectAnimator);
                        } else {
                            animator = AppUtils
                                    .playSequentially(
                                            finishAnimator,
                                            AppUtils.playTogether(showStatusAnimator,
                                                    cleaningModeTextAnimator),
                                            mannerSelectAnimator);
                        }
                    }
                } else {
                    // Reached without RETURNING or REQUEST_STOP_PAUSE before it: rebuild first,
                    // then dock and show the status together.
                    AnimatorSet dockingAnimator = ruloBodyFragment.createDockAnimator();
                    AnimatorSet animatorSet = startFragment.createShowStatusAnimator(false, false);
                    animator = AppUtils.playSequentially(buildStartAnimator(),
                            AppUtils.playTogether(dockingAnimator, animatorSet));
                }
                break;
            case REQUEST_RETURN:
                animator = ruloBodyFragment.createReturningAnimator();
                break;
            case RETURNING:
                if (validOp) {
                    animator = ruloBodyFragment.createReturnOperationAnimator();
                } else {
                    animator = AppUtils.playSequentially(buildStartAnimator(),
                            ruloBodyFragment.createReturnAnimator());
                }
                break;
            case REQUEST_STOP_RETURNING:
                animator = ruloBodyFragment.createStopReturningAnimator();
                break;
            // PAUSE_CHARGING, PAUSE_STOP, OFF and ERROR_RECEIVED always start with the rebuild
            // prefix, because isValidTransition never approves them.
            case PAUSE_CHARGING:
                AnimatorSet pauseChargingAnimator = ruloBodyFragment.createPauseChargingAnimator();
                Animator showAllAnimator = startFragment.createShowAllAnimator();
                animator = AppUtils.playSequentially(buildStartAnimator(), AppUtils
                        .playTogether(pauseChargingAnimator, showAllAnimator));
                break;
            case REQUEST_STOP_PAUSE:
                Animator hideStatusAnimator = startFragment.createHideStatusAnimator(false,
                        false);
                Animator stopAnimator = ruloBodyFragment.createStopAnimator();
                animator = AppUtils.playSequentially(hideStatusAnimator, stopAnimator);
                break;
            case PAUSE_STOP:
                AnimatorSet pauseStopAnimator = ruloBodyFragment.createChargingAnimator();
                animator = AppUtils.playSequentially(buildStartAnimator(), pauseStopAnimator);
                break;
            case OFF:
                AnimatorSet returnToDockAnimator = ruloBodyFragment.createReturnToDockAnimator();
                AnimatorSet showStatusAnimator = startFragment.createShowStatusAnimator(false, false);
                animator = AppUtils.playSequentially(buildStartAnimator(),
                        AppUtils.playTogether(returnToDockAnimator, showStatusAnimator));
                break;
            case ERROR_RECEIVED:
                AnimatorSet finishAnimator = ruloBodyFragment.createFinishAnimator();
                ObjectAnimator showErrorAnimator = startFragment.createShowErrorAnimator();
                animator = AppUtils.playSequentially(buildStartAnimator(),
                        AppUtils.playTogether(finishAnimator, showErrorAnimator));
                // Only ERROR_RECEIVED gets a StopStateListener, added ahead of the listeners every
                // case receives below.
                animator.addListener(new StopStateListener(this));
                break;
            default:
                break;
        }

        // state changes only when an animator was built. All listeners are attached and durations
        // optionally zeroed before the animator is handed to the queue.
        if (animator != null) {
            this.state = animationState;
            addRunnableListener(animator, handler);
            addCompleteListener(animator);
            addFinishListener(animator);
            if (clearDuration) {
                clearDuration(animator);
            }
            postAnimatorMessage(animator);
        }
        AppLogger.logVerbose(tag, "doAnimation end mLastAnimationState:" + this.state);
        return true;
    }

    /**
     * True when the current state is an expected predecessor of the target; for example, target
     * RETURNING is valid from DRIVING or REQUEST_RETURN. Targets with no case (PAUSE_CHARGING,
     * PAUSE_STOP, OFF, ERROR_RECEIVED, INITIAL_STATE, UNKNOWN) always give false.
     */
    private boolean isValidTransition(AnimationState animationState) {
        boolean result = false;
        switch (animationState) {
            case REQUEST_DRIVE:
                if ((this.state == AnimationState.STOP) || (this.state == AnimationState.STOP_WITH_CHARGER)) {
                    result = true;
                }
                break;
            case DRIVING:
                if ((this.state == AnimationState.REQUEST_DRIVE)) {
                    result = true;
                }
                break;
            case REQUEST_STOP:
                if ((this.state == AnimationState.DRIVING) || (this.state == AnimationState.RETURNING)) {
                    result = true;
                }
                break;
            case STOP:
                if ((this.state == AnimationState.REQUEST_STOP) || (this.state == AnimationState.REQUEST_STOP_RETURNING)) {
                    result = true;
                }
                break;
            case STOP_WITH_CHARGER:
                if ((this.state == AnimationState.RETURNING) || (this.state == AnimationState.REQUEST_STOP_PAUSE)) {
                    result = true;
                }
                break;
            case REQUEST_RETURN:
                if ((this.state == AnimationState.STOP)) {
                    result = true;
                }
                break;
            case RETURNING:
                if ((this.state == AnimationState.DRIVING) || (this.state == AnimationState.REQUEST_RETURN)) {
                    result = true;
                }
                break;
            case REQUEST_STOP_RETURNING:
                if ((this.state == AnimationState.RETURNING)) {
                    result = true;
                }
                break;
            case REQUEST_STOP_PAUSE:
                if ((this.state == AnimationState.PAUSE_CHARGING) || (this.state == AnimationState.PAUSE_STOP)) {
                    result = true;
                }
                break;
        }
        AppLogger.logVerbose(tag, "isValidOperation result:" + result
                + " mLastAnimationState:" + this.state
                + " animationState:" + animationState);
        return result;
    }

    /**
     * A target equal to state is skipped unless the activity set needsMapRefresh, and that flag is
     * consumed whenever this check passes. Request states animate only for user requests. DRIVING,
     * RETURNING, the pause states and ERROR_RECEIVED always animate. UNKNOWN and INITIAL_STATE
     * have no case and give false.
     */
    private boolean needAnimate(boolean isUserRequest, AnimationState animationState) {
        boolean result = false;
        if (!(animationState == this.state) || (activity.needsMapRefresh)) {
            activity.needsMapRefresh = false;
            switch (animationState) {
                case REQUEST_DRIVE:
                case REQUEST_RETURN:
                    // No break here: after stamping the time, these two fall through so they share
                    // result = isUserRequest with the other request states.
                    this.lastRequestTime = System.currentTimeMillis();
                case REQUEST_STOP:
                case REQUEST_STOP_RETURNING:
                case REQUEST_STOP_PAUSE:
                    result = isUserRequest;
                    break;
                case DRIVING:
                case RETURNING:
                case PAUSE_CHARGING:
                case PAUSE_STOP:
                case ERROR_RECEIVED:
                    result = true;
                    break;
                case STOP:
                    // A STOP within 3000 ms of a drive or return request, with skip count 0,
                    // restarts polling instead of animating. Example: a request at time t and STOP
                    // at t+1200 ms gives no animation, while STOP at t+3500 ms animates.
                    if (((this.state == AnimationState.REQUEST_DRIVE) || (this.state == AnimationState.REQUEST_RETURN))
                            && (activity.ruloManager.getSkipCount() == 0)
                            && (System.currentTimeMillis() - this.lastRequestTime < 3000)) {
                        activity.startOperationPollingTimerTask();
                    } else {
                        result = true;
                    }
                    break;
                case STOP_WITH_CHARGER:
                case OFF:
                    // Skipped while still INITIAL_STATE, so runAnimation records these states
                    // silently at startup.
                    if (this.state != AnimationState.INITIAL_STATE) {
                        result = true;
                    }
                    break;
            }
        } else {
            AppLogger.logVerbose(tag, "needAnimate return. No need to animate.");
            return false;
        }
        AppLogger.logVerbose(tag, "needAnimate result:" + result
                + " isUserRequest:" + isUserRequest
                + " mLastAnimationState:" + this.state
                + " animationState:" + animationState);
        return result;
    }

    /**
     * Recurses through nested sets and zeroes duration and start delay only on leaf animators; the
     * set objects themselves are not changed.
     */
    private void clearDuration(Animator animator) {
        if (animator instanceof AnimatorSet) {
            AnimatorSet set = (AnimatorSet) animator;
            List<Animator> list = set.getChildAnimations();
            for (Animator children : list) {
                clearDuration(children);
            }
        } else {
            animator.setDuration(0);
            animator.setStartDelay(0);
        }
    }

    /**
     * Maps getTargetIndex to a state; getRetryCount is only logged. For a user request, 1–3 gives
     * REQUEST_DRIVE, 4 REQUEST_STOP, 5 REQUEST_STOP_RETURNING and 6–7 REQUEST_STOP_PAUSE.
     * Otherwise 0 gives OFF, 1 STOP, 2–3 STOP_WITH_CHARGER, 4 DRIVING, 5 RETURNING, 6
     * PAUSE_CHARGING and 7 PAUSE_STOP. Any other value, and 0 for a user request, stays UNKNOWN.
     * REQUEST_RETURN and ERROR_RECEIVED reach runAnimation only through startAnimation.
     */
    private AnimationState parseAnimationState(RuloState ruloState, boolean isUserRequest) {
        AnimationState result = AnimationState.UNKNOWN;
        int condition = ruloState.getTargetIndex();
        int requestStatus = ruloState.getRetryCount();
        AppLogger.logVerbose(tag, "parseAnimationState condition:" + condition
                + " requestStatus:" + requestStatus
                + " isUserRequest:" + isUserRequest
                + " mLastAnimationState:" + this.state);
        if (isUserRequest) {
            switch (condition) {
                case 1:
                case 2:
                case 3:
                    result = AnimationState.REQUEST_DRIVE;
                    break;
                case 4:
                    result = AnimationState.REQUEST_STOP;
                    break;
                case 5:
                    result = AnimationState.REQUEST_STOP_RETURNING;
                    break;
                case 6:
                case 7:
                    result = AnimationState.REQUEST_STOP_PAUSE;
                    break;
            }
        } else {
            switch (condition) {
                case 0:
                    result = AnimationState.OFF;
                    break;
                case 1:
                    result = AnimationState.STOP;
                    break;
                case 2:
                case 3:
                    result = AnimationState.STOP_WITH_CHARGER;
                    break;
                case 4:
                    result = AnimationState.DRIVING;
                    break;
                case 5:
                    result = AnimationState.RETURNING;
                    break;
                case 6:
                    result = AnimationState.PAUSE_CHARGING;
                    break;
                case 7:
                    result = AnimationState.PAUSE_STOP;
                    break;
            }
        }
        AppLogger.logVerbose(tag, "parseAnimationState result:" + result);
        return result;
    }

    private Handler handler;

    /**
     * The animator travels as the message object to the queue handler; it is not started in this
     * method.
     */
    private void postAnimatorMessage(Animator animator) {
        Message msg = Message.obtain();
        msg.obj = animator;
        this.handler.sendMessage(msg);
    }

    /**
     * The body background is on only for STOP_WITH_CHARGER and PAUSE_CHARGING. Within this class
     * it is called only on runAnimation's no-animation path.
     */
    private void setBackground() {
        AppLogger.logVerbose(tag, "setBackground mLastAnimationState:" + this.state);
        switch (this.state) {
            case STOP_WITH_CHARGER:
            case PAUSE_CHARGING:
                activity.ruloBodyFragment.setBodyBackground(true);
                break;
            default:
                activity.ruloBodyFragment.setBodyBackground(false);
                break;
        }
    }

    private void addFinishListener(Animator animator) {
        if (animator == null) {
            return;
        }
        animator.addListener(new DrivingStateListener(this));
    }

    /**
     * Body taps are blocked while a request is pending or the device is OFF. The home icon is
     * clickable only in STOP.
     */
    final void setClickable() {
        AppLogger.logVerbose(tag, "setClickable mLastAnimationState:" + this.state);
        switch (this.state) {
            case REQUEST_DRIVE:
            case REQUEST_STOP:
            case REQUEST_RETURN:
            case REQUEST_STOP_RETURNING:
            case REQUEST_STOP_PAUSE:
            case OFF:
                activity.ruloBodyFragment.setBodyClickable(false);
                break;
            default:
                activity.ruloBodyFragment.setBodyClickable(true);
                break;
        }

        switch (this.state) {
            case STOP:
                activity.ruloBodyFragment.setHomeIconClickable(true);
                break;
            default:
                activity.ruloBodyFragment.setHomeIconClickable(false);
                break;
        }
    }

    private void addCompleteListener(Animator animator) {
        if (animator == null) {
            return;
        }
        animator.addListener(new PanelAnimationListener(this));
    }

    /**
     * Skipped when either argument is null, so callers may pass a null Runnable.
     */
    private void addRunnableListener(Animator animator, Runnable handler) {
        if ((animator == null) || handler == null) {
            return;
        }
        animator.addListener(new RunnableAnimatorListener(this, handler));
    }

    /**
     * True while an animator handed to the queue has not ended yet.
     */
    public boolean isRunning() {
        AnimatorQueueHandler queueHandler = (AnimatorQueueHandler) this.handler;
        synchronized (queueHandler.lock) {
            return !queueHandler.queue.isEmpty();
        }
    }

    /**
     * Entry point for an explicit state; durations are never cleared on this path.
     */
    public boolean startAnimation(AnimationState animationState, boolean isUserRequest, Runnable handler) {
        AppLogger.logVerbose(tag, "startAnimation with animationState:" + animationState
                + " isUserRequest:" + isUserRequest);
        return runAnimation(isUserRequest, false, animationState, handler);
    }

    /**
     * Entry point for a device snapshot: it parses the snapshot first, and clearDuration lets the
     * caller zero every leaf duration and delay.
     */
    public boolean startAnimationForRulo(RuloState ruloState, boolean isUserRequest, boolean clearDuration, Runnable handler) {
        AppLogger.logVerbose(tag, "startAnimation with ruloState"
                + " isUserRequest:" + isUserRequest);
        AnimationState state = parseAnimationState(ruloState, isUserRequest);
        return runAnimation(isUserRequest, clearDuration, state, handler);
    }

}
