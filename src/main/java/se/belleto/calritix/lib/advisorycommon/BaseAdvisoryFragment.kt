/*
 * Base for the screens of an advisory flow: it binds the shared continue, cancel and error views,
 * wires continue to onSetup and cancel to onCancelled, and reacts to events from an
 * activity-scoped BaseAdvisoryViewModel. Subclasses supply the layout through layoutId, the header
 * title and createDirections. onViewCreated attaches the scroll view, sets the click listeners,
 * calls onViewBound and then starts observing events, in that order. Navigate events become
 * navigation-controller moves through createDirections, ErrorCancelled calls onCancelled, and
 * Complete calls onComplete, which by default finishes the activity.
 */
package se.belleto.calritix.lib.advisorycommon

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.activityViewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.common.view.ListenableScrollView
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.advisorycommon.viewmodel.BaseAdvisoryViewModel
import se.belleto.calritix.ui.button.OakButton

abstract class BaseAdvisoryFragment : AwesomeFragment() {

    /**
     * activityViewModels scopes the model to the host activity, so the screens of the flow in that
     * activity share one instance and its state.
     */
    open val viewModel: BaseAdvisoryViewModel by activityViewModels()

    /**
     * Filled by bindViews with findViewById, so these stay null when the layout lacks the matching
     * ids.
     */
    var continueButton: OakButton? = null
    var cancelButton: OakButton? = null
    /**
     * Not set by this class; whatever a subclass stores here, possibly null, is what onViewCreated
     * passes to attachScrollView.
     */
    var scrollView: ListenableScrollView? = null
    var errorText: TextView? = null

    var canNavigate = true

    abstract val headerTitle: String

    /** The layout of the screen. */
    open val layoutId: Int = 0

    /** The screen's name for tracking. */
    open val screenName: String
        get() = javaClass.name

    /** The tag the flow knows the screen by. */
    open val fragmentTag: String
        get() = javaClass.name

    /**
     * Final, so subclasses choose the layout by overriding layoutId; the default 0 is not a valid
     * resource id.
     */
    final override fun getLayoutResId(): Int = layoutId

    val isHeaderVisible: Boolean
        get() = true

    open fun createHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(headerTitle, 1, 0, false)
    }

    @CallSuper
    override fun bindViews(view: View) {
        continueButton = view.findViewById(R.id.continue_cancel_buttons_continue_button)
        cancelButton = view.findViewById(R.id.continue_cancel_buttons_cancel_button)
        view.findViewById<LinearLayout>(R.id.continue_cancel_buttons_container)
        errorText = view.findViewById(R.id.focused_fragment_general_error)
    }

    @CallSuper
    open fun bindClickListeners() {
        continueButton?.setOnClickListener { onSetup() }
        cancelButton?.setOnClickListener { onCancelled() }
    }

    /** Fills the bound views; runs after the click listeners are set. */
    open fun onViewBound() {
    }

    /**
     * onCreate is final so the view model is always registered; subclasses do their setup in
     * bindViews, bindClickListeners and onViewBound.
     */
    @CallSuper
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerViewModel(viewModel)
    }

    /**
     * The primary action runs the same onSetup as the continue button.
     */
    final override fun onPrimaryAction() = onSetup()

    final override fun onPause() {
        super.onPause()
        // Hides the soft keyboard each time the screen pauses.
        SoftwareKeyboardUtil.hideKeyboard(activity)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachScrollView(scrollView)

        bindClickListeners()
        onViewBound()

        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and added again for each new view.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                is BaseAdvisoryViewModel.Event.Navigate -> {
                    navigateToPage(event.viewId, event.extra)
                }
                is BaseAdvisoryViewModel.Event.ErrorCancelled -> {
                    onCancelled()
                }
                is BaseAdvisoryViewModel.Event.Complete -> {
                    onComplete()
                }
            }
        }
    }

    fun navigateToPage(viewId: String?, extra: String?) {
        // canNavigate is cleared on the view model before the directions are resolved, so it is
        // false even when no page exists for viewId.
        viewModel.canNavigate = false
        val navigation = findNavController()

        val directions = createDirections(viewId, extra)
        // A null result from createDirections means there is no page for this viewId; it is only
        // logged and no navigation happens.
        if (directions == null) {
            LogService.d(module = "Belleto.Mobile", message = "Page for viewId: $viewId has not been added yet")
            return
        }
        when (navigation.currentDestination) {
            directions -> LogService.d(module = "Belleto.Mobile", message = "Already there!")
            else -> navigation.navigate(directions)
        }
    }

    abstract fun createDirections(viewId: String?, extra: String?): ActionOnlyNavDirections?
    /** Sends what the screen asks for and goes on (its continue button). */
    abstract fun onSetup()
    abstract fun onContinue()
    abstract fun onCancelled()
    /** The advisory is done: its screens close. */
    open fun onComplete() {
        activity?.finish()
    }

    open fun isInputValid(): Boolean = true

    final override fun setButtonsEnabled(enabled: Boolean) {
        super.setButtonsEnabled(enabled)
        ViewUtil.setEnabled(enabled, continueButton, cancelButton)
    }

    final override fun showError(message: String?) {
        super.showError(message)

        // Matches only the literal text null in any letter case and replaces it with a generic
        // error string; an actual null message does not match.
        if ("null".equals(message, true)) {
            errorText?.text = getString(R.string.generic_advisory_unknown_error)
        }
    }
}
