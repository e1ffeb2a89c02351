package se.belleto.calritix.loan.mortgagemore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.ActionOnlyNavDirections
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.common.view.ListenableScrollView
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel

/**
 * A step of the Mortgage More flow: its layout ([getLayoutId]) in the focused frame under its header
 * ([getHeaderConfig]); the flow's shared [viewModel]; the bank's answers handed to [handleResponse], a refusal
 * shown in the frame's general error, the next step opened and the flow closed as the view model says.
 */
abstract class MortgageMoreFragment : AwesomeFragment() {

    val viewModel by activityViewModels<MortgageMoreViewModel>()

    /** The exchanges with the bank still running. */
    val clientRequestIDs = mutableSetOf<String>()

    /** Whether all that the first step rests on is loaded, and the bank takes an application. */
    val isDataLoaded: Boolean
        get() = viewModel.applicationState.value != null && viewModel.collateralsState.value != null &&
            viewModel.loanSettingsState.value != null && !viewModel.hasPrerequisiteError()

    /** The step's own layout, put in the focused frame; 0 for a step whose [getLayoutResId] is all of it. */
    open fun getLayoutId(): Int = 0

    open fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig? = null

    open fun getScreenTag(): String = javaClass.name

    open fun getPageName(): String = getScreenTag()

    override fun getLayoutResId(): Int = R.layout.fragment_mortgage_more_focused

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val frame = view?.findViewById<FrameLayout>(R.id.focused_fragment_content_frame)
        if (frame != null && getLayoutId() != 0) {
            inflater.inflate(getLayoutId(), frame, true)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = view.findViewById<FocusedHeader>(R.id.focused_fragment_header) ?: view.findViewById(R.id.focused_header)
        getHeaderConfig()?.let { config -> header?.applyConfig(requireContext(), config) }
        header?.listener = object : FocusedHeader.FocusedHeaderListener {
            override fun onBack() = onBackPressed()
            override fun onMinimize() = onBackPressed()
            override fun onClose() = this@MortgageMoreFragment.onClose()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event -> onEvent(event) }
            }
        }
    }

    private fun onEvent(event: MortgageMoreViewModel.Event) {
        when (event) {
            is MortgageMoreViewModel.Event.Response -> {
                clientRequestIDs.remove(event.exchangeId)
                setButtonsEnabled(true)
                handleResponse(null, event.exchangeId, Bundle())
            }
            is MortgageMoreViewModel.Event.Error -> {
                clientRequestIDs.remove(event.exchangeId)
                setButtonsEnabled(true)
                showError(event.message ?: getString(R.string.generic_unknown_error))
            }
            // A step that is out of the build has no action in the graph: the flow stays on the step.
            is MortgageMoreViewModel.Event.Navigate -> navigateSafely(ActionOnlyNavDirections(event.actionId))
            MortgageMoreViewModel.Event.Close -> onClose()
        }
    }

    /** The bank answered the exchange [exchangeId]; the step goes on with what it loaded. */
    open fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        showError(null)
    }

    fun loadApplication() = viewModel.loadApplication()

    fun loadLoanSettings() = viewModel.loadLoanSettings()

    /** The bank takes no application now: why is shown instead of the step. */
    fun showPrerequisiteError() = showError(viewModel.prerequisiteError())

    /** The scroll view of the step's content, for the header that follows it. */
    fun setScrollView(id: Int) {
        (view?.findViewById<View>(id) as? ListenableScrollView)?.let { attachScrollView(it) }
    }

    override fun onBackPressed() {
        @Suppress("DEPRECATION")
        activity?.onBackPressed()
    }

    /** The flow is left from the step's close. */
    open fun onClose() {
        activity?.finish()
    }
}
