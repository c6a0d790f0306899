/*
 * Drives a screen that first plays a starting animation on two circle images and a center point,
 * then slides them onto a body view inside an EvviMexView and reveals the main container. Text and
 * state come from EvviMexViewModel LiveData observed in onCreate, and each condition code sent to
 * updateViewState decides which labels, progress bar and stop-button state apply. Animators are
 * loaded and bound to views in onViewCreated, so the methods that start them rely on that having
 * run. Hiding or pausing the fragment cancels running animations and puts the starting view away.
 * User actions go to the host activity through listener interfaces it may implement.
 */
package app.evvimex

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.ItemSelectCallback
import app.ids.ViewIds
import app.mode.ModeType
import com.zennolor.GRS830.R
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity
import com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex.EvviMexView
import com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex.RuloView
import com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex.TraceView
import com.zennolor.GRS830.common.view.UnderlinedTextView

/**
 * Implements OnDismissListener so the fragment can be passed to GuideDialog and clear its own
 * dialog reference in onDismiss.
 */
class EvviMexFragment : Fragment(), OnDismissListener {

    companion object {
        @JvmStatic val TAG: String = EvviMexFragment::class.java.simpleName
        @JvmStatic fun newInstance() = EvviMexFragment()
        /**
         * Stores the reference time that updateStartingView compares against its 2000 ms window.
         */
        @JvmStatic fun setStartTime(fragment: EvviMexFragment, startTime: Long) {
            fragment.startTimeMillis = startTime
        }

        /**
         * Gives outside code access to the private showMapTransition.
         */
        @JvmStatic fun startMapTransition(fragment: EvviMexFragment) {
            fragment.showMapTransition()
        }
    }

    /**
     * Read only by startCircleAnimation: true plays the circle animation, false skips straight to
     * the main container.
     */
    var starting = false

    /**
     * One instance for the fragment's lifetime; startCircleAnimation adds its children and
     * listener only once, on first use.
     */
    private val circleAnimatorSet = AnimatorSet()
    private lateinit var circleInnerAnimator: Animator
    private lateinit var circleOuterAnimator: Animator
    /**
     * Stays 0 until setStartTime is called, which makes the elapsed time in updateStartingView
     * very large, so only the running check decides there.
     */
    private var startTimeMillis: Long = 0L

    private lateinit var circleInnerAlphaDownAnimator: Animator
    private lateinit var circleOuterAlphaDownAnimator: Animator
    private lateinit var centerPointAnimator: Animator
    private var mapTransitionSet: AnimatorSet? = null

    /**
     * Kept so cancelErrorIconAnimation can stop a fade that is still running when the fragment is
     * hidden.
     */
    private var errorIconAnimator: Animator? = null
    /**
     * The running state last shown by the error icon; updateErrorIcon animates only when the view
     * model's value differs from it.
     */
    private var errorState = false

    /**
     * Non-null while a dialog is open, which stops showHelpDialog from stacking a second one.
     */
    private var helpDialog: GuideDialog? = null

    private var textFadeInSet: AnimatorSet? = null
    private lateinit var modeAlphaUpAnimator: Animator
    private lateinit var operationAlphaUpAnimator: Animator
    private lateinit var mannerStatusAlphaUpAnimator: Animator
    /**
     * Makes the text fade-in one-shot: startTextFadeIn clears it, and only onHiddenChanged sets it
     * back.
     */
    private var textFadeReady = true

    private val pendingAnimatorSet = AnimatorSet()

    lateinit var viewModel: EvviMexViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.realtime_map_fragment, container, false)
        return view
    }

    /**
     * Binds every animator to the views of this layout, so it must run before any callback that
     * starts them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties a GlobalLayoutListener that holds this fragment to measureView's layout passes.
        requireView().findViewById<View>(ViewIds.measureView).viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))
        activity?.run {
            // Reads the theme's colorBackground; the hex value is only the fallback getColor
            // returns when the attribute is missing.
            val attrs = theme.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground))
            val defColor = 0xfffafafa.toInt()
            val colorBackground = attrs.getColor(0, defColor)
            // TypedArray must be recycled after use, so this comes after the color is read.
            attrs.recycle()
            view.setBackgroundColor(colorBackground)
        }
        requireView().findViewById<ImageView>(ViewIds.stopButton).setOnClickListener { v -> onStopButtonClicked(v) }
        requireView().findViewById<UnderlinedTextView>(ViewIds.cleanUpRecordText).setOnClickListener { v -> onCleanUpClicked(v) }
        requireView().findViewById<ImageView>(ViewIds.evviMexHelpIcon).setOnClickListener { v -> showHelpDialog(v) }
        requireView().findViewById<ImageView>(ViewIds.errorSupportIcon).setOnClickListener{ v->onErrorSupportClicked(v) }
        // Loaded only once because circleAnimatorSet keeps these instances as its children after
        // the first start; loading new ones on a recreated view would leave the set playing the
        // old ones. Only the target is rebound to the new view.
        if (!::circleInnerAnimator.isInitialized) circleInnerAnimator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.realtime_start_circle_inner)
        circleInnerAnimator.setTarget(requireView().findViewById<ImageView>(ViewIds.circleInner))
        if (!::circleOuterAnimator.isInitialized) circleOuterAnimator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.realtime_start_circle_outer)
        circleOuterAnimator.setTarget(requireView().findViewById<ImageView>(ViewIds.circleOuter))

        // Unlike the circle animators, these are loaded fresh on each view creation, because
        // showMapTransition builds a new set around them every time.
        circleInnerAlphaDownAnimator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.realtime_alpha_down)
        circleInnerAlphaDownAnimator.setTarget(requireView().findViewById<ImageView>(ViewIds.circleInner))
        circleOuterAlphaDownAnimator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.realtime_alpha_down)
        circleOuterAlphaDownAnimator.setTarget(requireView().findViewById<ImageView>(ViewIds.circleOuter))
        centerPointAnimator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.realtime_center_point)
        centerPointAnimator.setTarget(requireView().findViewById<ImageView>(ViewIds.centerPoint))

        // The same animator resource is loaded three times, because an Animator instance can drive
        // only one target.
        modeAlphaUpAnimator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.realtime_on_driving)
        modeAlphaUpAnimator.setTarget(requireView().findViewById<TextView>(ViewIds.mode))
        operationAlphaUpAnimator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.realtime_on_driving)
        operationAlphaUpAnimator.setTarget(requireView().findViewById<TextView>(ViewIds.operation))
        mannerStatusAlphaUpAnimator = AnimatorInflater.loadAnimator(requireActivity(), R.animator.realtime_on_driving)
        mannerStatusAlphaUpAnimator.setTarget(requireView().findViewById<TextView>(ViewIds.mannerStatus))
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener { onSwipeRefresh() }
    }

    /**
     * Only hiding does work here; becoming visible again is handled through the public refresh
     * methods.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Forced, so the circle set is cancelled whatever its elapsed time; the lines below
            // then hide the starting view themselves, because the forced branch changes no
            // visibility.
            updateStartingView(true)
            cancelMapTransit()
            stopRefreshing()
            cancelTextFadeIn()
            // Cancelling before errorState is reset below means a new fade cannot be started
            // against the old state.
            cancelErrorIconAnimation()
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexStartingView).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(ViewIds.cleanUpUnreadCheckImg).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(ViewIds.errorSupportIcon).visibility = View.INVISIBLE
            helpDialog?.dismiss()

            // Resetting both flags makes the next show replay the text fade-in and, together with
            // the icon hidden above, lets updateErrorIcon fade the icon in again if the view model
            // reports running.
            textFadeReady = true
            errorState =false
        }
    }

    override fun onDismiss() {
        helpDialog = null
    }

    fun stopRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        // Undoes the disabling done in onSwipeRefresh.
        setStopButtonEnabled(true)
    }

    fun clearTrace() {
        viewModel.reset()
        requireView().findViewById<TraceView>(ViewIds.traceView).clearTrace()
    }

    /**
     * The view model is scoped to this fragment, and each observer hands LiveData values to a
     * setter or to updateViewState. LiveData delivers only while the fragment is at least started,
     * and it redelivers the latest value when the fragment becomes active again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(EvviMexViewModel::class.java)
        viewModel.operationText.observe(this) { text -> setModeText(text) }
        viewModel.conditionText.observe(this) { text -> setOperationConditionText(text) }
        viewModel.elapsedTimeText.observe(this) { text -> setElapsedTimeText(text) }
        viewModel.conditionCode.observe(this) { code -> updateViewState(code) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here as well as in onDismiss, so that no dialog tied to the old view stays
        // referenced.
        helpDialog?.dismiss()
        helpDialog = null
    }

    override fun onResume() {
        super.onResume()
        // isVisible is false for a hidden fragment, so a fragment that is resumed while hidden
        // does no refresh.
        if (isVisible) {
            refreshAllViews()
        }
    }

    /**
     * Same reset as on hiding, except that the text fade flag and error state are kept, so
     * resuming does not replay those animations.
     */
    override fun onPause() {
        super.onPause()
        updateStartingView(true)
        cancelMapTransit()

        requireView().findViewById<ConstraintLayout>(ViewIds.evviMexStartingView).visibility = View.INVISIBLE
    }

    private fun resetRealtimeState() {
        viewModel.updateRuloStatus()
    }

    /**
     * None of these set views directly apart from the clean-up check and the error icon; text
     * changes appear only if the view model publishes new values to the observers registered in
     * onCreate.
     */
    fun refreshAllViews() {
        refreshElapsedText()
        refreshOperationText()
        refreshModeText()
        updateCleanUpCheck()
        updateErrorIcon()
    }

    /**
     * The view model call here is not the one the method name suggests; change the name or the
     * call with care, since refreshAllViews and refreshOnVisible depend on which update runs.
     */
    private fun refreshModeText() {
        viewModel.updateElapsedTime()
    }

    private fun refreshOperationText() {
        viewModel.updatePauseStatus()
    }

    private fun refreshElapsedText() {
        viewModel.updateConditionText()
    }

    private fun setStopButtonEnabled(enabled: Boolean) {
        requireView().findViewById<ImageView>(ViewIds.stopButton).isEnabled = enabled
    }

    private fun cancelMapTransit() {
        mapTransitionSet?.cancel()
        mapTransitionSet = null
    }

    /**
     * mannerModeState holds a View visibility constant; with no value yet, the label stays
     * invisible.
     */
    private fun getMannerVisibility(): Int {
        return viewModel.mannerModeState.value ?: View.INVISIBLE
    }

    private fun setModeText(text: String?) {
        requireView().findViewById<TextView>(ViewIds.mode).text = text
    }

    private fun setOperationConditionText(text: String?) {
        requireView().findViewById<TextView>(ViewIds.operationCondition).text = text
    }

    private fun setElapsedTimeText(text: String?) {
        requireView().findViewById<TextView>(ViewIds.elapsedTime).text = text
    }

    /**
     * A null code falls to else. Codes 1 to 3 show the starting view, codes 5 to 7 show only the
     * operation label, code 4 also starts the text fade-in, and any other code shows all labels.
     * Only the first branch touches the container and the help icon.
     */
    private fun updateViewState(code: Int?) {
        when (code) {
            1,
            2,
            3 -> {
                setStopButtonEnabled(false)
                requireView().findViewById<TextView>(ViewIds.mode).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(ViewIds.operation).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(ViewIds.mannerStatus).visibility = View.INVISIBLE
                requireView().findViewById<ConstraintLayout>(ViewIds.evviMexViewContainer).visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(ViewIds.evviMexHelpIconArea).visibility = View.INVISIBLE
                requireView().findViewById<ConstraintLayout>(ViewIds.evviMexStartingView).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
                // This can undo the lines above: with starting false, startCircleAnimation hides
                // the starting view again and shows the container and help icon, so code 2 then
                // leaves the main container visible.
                startCircleAnimation()

                requireView().findViewById<TextView>(ViewIds.elapsedTimeTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.elapsedTime).visibility = View.VISIBLE
            }
            5,
            6,
            7-> {
                setStopButtonEnabled(true)
                requireView().findViewById<TextView>(ViewIds.mode).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(ViewIds.operation).visibility = View.VISIBLE
                // In this branch and the two below, the manner label follows the view model, not a
                // fixed visibility.
                requireView().findViewById<TextView>(ViewIds.mannerStatus).visibility = getMannerVisibility()

                requireView().findViewById<TextView>(ViewIds.elapsedTimeTitle).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(ViewIds.elapsedTime).visibility = View.INVISIBLE
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.INVISIBLE
            }
            4 -> {
                setStopButtonEnabled(true)
                requireView().findViewById<TextView>(ViewIds.mode).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.operation).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.mannerStatus).visibility = getMannerVisibility()
                // Plays only once per show because of textFadeReady, so repeated code 4 values do
                // not restart the fade.
                startTextFadeIn()
                requireView().findViewById<TextView>(ViewIds.elapsedTimeTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.elapsedTime).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.INVISIBLE
            }
            else -> {
                setStopButtonEnabled(true)
                requireView().findViewById<TextView>(ViewIds.mode).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.operation).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.mannerStatus).visibility = getMannerVisibility()

                requireView().findViewById<TextView>(ViewIds.elapsedTimeTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.elapsedTime).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.INVISIBLE
            }
        }
    }

    private fun showHelpDialog(v: View?) {
        // Does nothing without a context; a tap while helpDialog is set leaves the open dialog as
        // it is.
        context?.run {
            if (helpDialog == null) {
                helpDialog = GuideDialog(this@run, this@EvviMexFragment).apply {
                    show()
                }
            }
        }
    }

    /**
     * This click handler and the three below do nothing when the host activity does not implement
     * the cast interface.
     */
    private fun onErrorSupportClicked(v: View){
        (activity as? UpdateListener)?.onMapUpdated()
    }
    /**
     * The stop button stays disabled until stopRefreshing runs.
     */
    private fun onSwipeRefresh() {
        setStopButtonEnabled(false)
        (activity as? ViewChangeListener)?.onViewChanged()
    }

    private fun onStopButtonClicked(v: View?) {
        (activity as? ItemSelectCallback)?.onItemSelected(ModeType.EVVIMEX)
    }

    private fun onCleanUpClicked(v: View?) {
        (activity as? ReadyListener)?.onMapReady()
    }

    /**
     * The icon fades in over 500 ms when isRuloRunning becomes true and fades out when it becomes
     * false. Equal values return early, so repeated refreshes do not restart the fade.
     * ErrorIconAnimatorListener gets the state the fade was started with, and it can compare that
     * with shouldHideErrorIcon when the fade ends.
     */
    private fun updateErrorIcon() {
        val checked = viewModel.isRuloRunning
        if (checked == errorState) {
            return
        }
        errorState = checked
        errorIconAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.errorSupportIcon), "alpha", *floatArrayOf((if (errorState) 0.0f else 1.0f), (if (errorState) 1.0f else 0.0f))).apply {
            duration = 500L
            addListener(ErrorIconAnimatorListener(errorState,this@EvviMexFragment))
            start()
        }
    }

    /**
     * Read by ErrorIconAnimatorListener when a show animation ends: the icon is hidden again when
     * the running state went back to false meanwhile.
     */
    fun shouldHideErrorIcon() = !errorState

    private fun cancelErrorIconAnimation() {
        errorIconAnimator?.cancel()
        errorIconAnimator = null
    }

    private fun updateCleanUpCheck() {
        // Shows the unread mark only when the host is an AppTopActivity and isCleanUpUnread()
        // returns true; any other host hides it.
        val unread = activity is AppTopActivity && (activity as? AppTopActivity)?.isCleanUpUnread() ?: false
        requireView().findViewById<ImageView>(ViewIds.cleanUpUnreadCheckImg).visibility = if (unread) View.VISIBLE else View.INVISIBLE
    }

    private fun startTextFadeIn() {
        if (!textFadeReady) {
            return
        }
        textFadeInSet = AnimatorSet().apply {
            // All three labels fade together, using the animators bound in onViewCreated.
            playTogether(modeAlphaUpAnimator, operationAlphaUpAnimator, mannerStatusAlphaUpAnimator)
            start()
        }
        textFadeReady = false
    }

    private fun cancelTextFadeIn() {
        textFadeInSet?.cancel()
        textFadeInSet = null
    }

    /**
     * Without starting set, no animation plays and the main container is revealed instead.
     */
    private fun startCircleAnimation() {
        if (starting) {
            // Building the set only when it has no children also stops the listener from being
            // added a second time on later starts.
            if (circleAnimatorSet.childAnimations.size == 0) {
                circleAnimatorSet.playTogether(circleInnerAnimator, circleOuterAnimator)
                circleAnimatorSet.addListener(StartTimeAnimatorListener(this))
            }
            circleAnimatorSet.start()
            // Restores full opacity on the center point, since the map transition also animates it
            // with centerPointAnimator.
            requireView().findViewById<ImageView>(ViewIds.centerPoint).alpha = 1.0f
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexStartingView).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexViewContainer).visibility = View.INVISIBLE
            requireView().findViewById<FrameLayout>(ViewIds.evviMexHelpIconArea).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexStartingView).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexViewContainer).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(ViewIds.evviMexHelpIconArea).visibility = View.VISIBLE
        }
    }

    /**
     * Read by StartTimeAnimatorListener when the circle animation ends.
     */
    fun isCircleOuterAlphaDownRunning() = circleOuterAlphaDownAnimator.isRunning

    /**
     * AnimatorSet.cancel also reports the end to its listeners, so StartTimeAnimatorListener runs
     * after this.
     */
    private fun cancelCircleAnimation() {
        circleAnimatorSet.cancel()
    }

    /**
     * With no selected point there is no animation and the main container is shown at once. With a
     * point whose visibility check fails, nothing changes at all, since the block then yields
     * Unit, not null, and the elvis branch is skipped.
     */
    private fun showMapTransition() {
        viewModel.selectedPoint.value?.run {
            if (isVisible) {
                val centerPointPos = IntArray(2)
                requireView().findViewById<ImageView>(ViewIds.centerPoint).getLocationOnScreen(centerPointPos)
                val ruloPos = IntArray(2)
                (requireView().findViewById<EvviMexView>(ViewIds.evviMexView).findCachedView(ViewIds.ruloView) as RuloView).findCachedView(ViewIds.ruloBody).getLocationOnScreen(ruloPos)
                // Offset from the center point to the body view in screen pixels. For example, a
                // body at (540, 900) and a center point at (500, 1000) give diffX 40 and diffY
                // -100, and all three images translate by that much.
                val diffX = (ruloPos[0] - centerPointPos[0]).toFloat()
                val diffY = (ruloPos[1] - centerPointPos[1]).toFloat()
                // Only the six translation animators use this duration; the three alpha and
                // center-point animators keep the durations from their own resources.
                val duration: Long = resources.getInteger(R.integer.rtm_transit_map_animation_duration).toLong()
                val centerPointTranslateXAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.centerPoint), "translationX", *floatArrayOf(diffX)).apply {
                    setDuration(duration)
                }
                val centerPointTranslateYAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.centerPoint), "translationY", *floatArrayOf(diffY)).apply {
                    setDuration(duration)
                }
                val circleInnerTranslateXAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.circleInner), "translationX", *floatArrayOf(diffX)).apply {
                    setDuration(duration)
                }
                val circleInnerTranslateYAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.circleInner), "translationY", *floatArrayOf(diffY)).apply {
                    setDuration(duration)
                }
                val circleOuterTranslateXAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.circleOuter), "translationX", *floatArrayOf(diffX)).apply {
                    setDuration(duration)
                }
                val circleOuterTranslateYAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.circleOuter), "translationY", *floatArrayOf(diffY)).apply {
                    setDuration(duration)
                }
                // Kept in mapTransitionSet so that onPause and onHiddenChanged can cancel it while
                // it runs.
                mapTransitionSet = AnimatorSet().apply {
                    playTogether(centerPointTranslateXAnimator, centerPointTranslateYAnimator, circleInnerTranslateXAnimator, circleInnerTranslateYAnimator, circleOuterTranslateXAnimator, circleOuterTranslateYAnimator, centerPointAnimator, circleInnerAlphaDownAnimator, circleOuterAlphaDownAnimator)
                }
                mapTransitionSet?.addListener(ResetAnimatorListener(this@EvviMexFragment))
                mapTransitionSet?.start()
                // The container appears as the transition starts, not when it ends.
                requireView().findViewById<ConstraintLayout>(ViewIds.evviMexViewContainer).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(ViewIds.evviMexHelpIconArea).visibility = View.VISIBLE
            }
        } ?: run {
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexStartingView).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexViewContainer).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(ViewIds.evviMexHelpIconArea).visibility = View.VISIBLE
        }
    }

    fun resetStartingView() {
        updateStartingView(false)
    }

    /**
     * Cancels the circle set when forced, or when it is still running 2000 ms or more after
     * startTimeMillis. Otherwise it swaps to the main container directly. For example, with
     * startTimeMillis 10000, a call at 11500 takes the swap path, while a call at 12500 with the
     * set running cancels it.
     */
    private fun updateStartingView(forceReset: Boolean) {
        if ((forceReset) || ((System.currentTimeMillis() - startTimeMillis) >= 2000L && circleAnimatorSet.isRunning)) {
            cancelCircleAnimation()
        } else {
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexStartingView).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.evviMexViewContainer).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(ViewIds.evviMexHelpIconArea).visibility = View.VISIBLE
        }
    }

    /**
     * Unlike refreshAllViews, this first asks the view model to update its rulo status and does
     * not call updateConditionText.
     */
    fun refreshOnVisible() {
        resetRealtimeState()
        refreshOperationText()
        refreshModeText()
        updateCleanUpCheck()
        updateErrorIcon()
    }
}
