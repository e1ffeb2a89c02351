package se.belleto.calritix.loan.mortgagemore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Item
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.common.view.ListenableScrollView
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.loan.mortgagemore.view.MessagesViewModel
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.belleto.calritix.uicomponent.util.OperationalMessagesUtil

/**
 * A step of the Mortgage More flow: its layout ([getLayoutId]) in the focused frame under its header
 * ([getHeaderConfig]); the flow's shared [viewModel]; the bank's answers handed to [handleResponse], a refusal
 * shown in the frame's general error, the next step opened and the flow closed as the view model says.
 */
abstract class MortgageMoreFragment : AwesomeFragment() {

    val viewModel by activityViewModels<MortgageMoreViewModel>()

    fun viewModel() = viewModel

    fun mortgageMoreViewModel() = viewModel

    /** The bank's notices for the flow's pages, kept for the flow. */
    val messagesViewModel by activityViewModels<MessagesViewModel>()

    /** The exchanges with the bank still running. */
    val clientRequestIDs = mutableSetOf<String>()

    /** Whether all that the first step rests on is loaded, and the bank takes an application. */
    val isDataLoaded: Boolean
        get() = viewModel.applicationState.value != null && viewModel.collateralsState.value != null &&
            viewModel.loanSettingsState.value != null && !viewModel.hasPrerequisiteError()

    /** The step's own layout, put in the focused frame; 0 for a step whose [getLayoutResId] is all of it. */
    open fun getLayoutId(): Int = 0

    /** The flow's header (its title and close) unless the step has its own. */
    open fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig? =
        FocusedHeader.FocusedHeaderConfig(R.string.mortgage_more_default_toolbar_title, false, true)

    open fun getScreenTag(): String = javaClass.name

    open fun getPageName(): String = getScreenTag()

    open fun getFragmentTag(): String = getScreenTag()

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
        setupRecyclerView(view)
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
                onServiceResponse(null, event.exchangeId, Bundle())
            }
            is MortgageMoreViewModel.Event.Error -> {
                clientRequestIDs.remove(event.exchangeId)
                setButtonsEnabled(true)
                handleError(event.exchangeId, event.message)
            }
            // A step that is out of the build has no action in the graph: the flow stays on the step.
            is MortgageMoreViewModel.Event.Navigate -> navigateSafely(ActionOnlyNavDirections(event.actionId))
            is MortgageMoreViewModel.Event.NavigateTo -> navigateSafely(event.directions)
            MortgageMoreViewModel.Event.Close -> onClose()
        }
    }

    /** The bank answered the exchange [exchangeId]; the step goes on with what it loaded. */
    open fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        showError(null)
    }

    /** The bank's notices ([messages]) shown above the page's content, where its layout has room for them. */
    open fun showMessages(messages: ArrayList<OperationalMessage>?) {
        view?.findViewById<LinearLayout>(R.id.focused_fragment_operational_message)?.let { OperationalMessagesUtil.populateMessages(it, messages.orEmpty()) }
    }

    /** The page can't show what it is for (the bank's answer is missing): a general error instead. */
    fun showErrorState() = showError(getString(R.string.generic_unknown_error))

    /** The bank refused the exchange [exchangeId] or could not be reached: [message] says why. */
    open fun handleError(exchangeId: String, message: String?) {
        showError(message ?: getString(R.string.generic_unknown_error))
    }

    open fun onServiceResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) =
        handleResponse(response, exchangeId, bundledData)

    fun loadApplication() = viewModel.loadApplication()

    fun requestBaseInfo() = viewModel.requestBaseInfo()

    fun requestValidationRanges() = viewModel.requestValidationRanges()

    /** The step's answers go to the bank, which keeps or refuses them; kept, the flow goes on to the next step. */
    open fun showNextStep() = viewModel.showNextStep()

    /** The step's own check of its fields before it goes on; a step without one passes. */
    open fun saveAndValidateApplicationState() = true

    open fun validateAndShowNextStep() = showNextStep()

    /** The first step's answers are gone (the flow was begun anew): the customer is told to begin again. */
    fun showInvalidApplicationDialog() {
        AlertDialogFragment.newInstance(
            title = OakText(R.string.mortgage_more_invalid_application_title),
            message = OakText(R.string.mortgage_more_invalid_application_text),
            positiveButtonText = OakText(R.string.generic_ok),
            requestKey = "dialogInvalidApplication"
        ).show(parentFragmentManager, "dialogInvalidApplication")
    }

    fun loadLoanSettings() = viewModel.loadLoanSettings()

    /** Whether all that the verification shows is loaded, and the consent chosen is the one the bank keeps. */
    fun isContentLoaded() = viewModel.mortgageInfo.value != null && viewModel.savingsBanks.value != null &&
        viewModel.postApplicationResponse.value != null && viewModel.termsResponse.value != null &&
        !viewModel.shouldPostShareInfoConsent()

    fun fetchMortgageInfo() = loadApplication()

    fun fetchSavingsBanks() = viewModel.fetchSavingsBanks()

    /** The bank puts the application together from the steps' answers; with [reload] the one shown is dropped first. */
    fun postApplication(reload: Boolean) {
        if (reload) viewModel.postApplicationResponse.value = null
        viewModel.postApplication()
    }

    fun fetchTerms() = viewModel.fetchTerms()

    fun postShareInfoConsent() = viewModel.postShareInfoConsent()

    /**
     * The verification goes on: with [reload] the application is put together anew; after a choice of consent
     * ([consentChosen]) the bank keeps the one chosen; then the terms are offered.
     */
    fun continueApplication(reload: Boolean, consentChosen: Boolean) = when {
        reload -> postApplication(true)
        consentChosen && viewModel.shouldPostShareInfoConsent() -> postShareInfoConsent()
        else -> continueAfterTerms()
    }

    fun continueAfterTerms() = refreshTermsSection(true)

    /** The terms' buttons drawn anew, enabled where [enabled]. */
    open fun refreshTermsSection(enabled: Boolean) = Unit

    /** The application goes to the bank, the terms' buttons disabled until it answers. */
    fun sendApplication() {
        refreshTermsSection(false)
        viewModel.sendApplication()
    }

    open fun submitApplication() = sendApplication()

    open fun onRejectTermsClicked() = Unit

    fun trackPage(@StringRes nameResId: Int) = trackButtonClick(this, nameResId)

    /** The bank takes no application now: why is shown instead of the step. */
    fun showPrerequisiteError() = showError(viewModel.prerequisiteError())

    /** The scroll view of the step's content, for the header that follows it. */
    fun setScrollView(id: Int) {
        (view?.findViewById<View>(id) as? ListenableScrollView)?.let { attachScrollView(it) }
    }

    fun setErrorScrollView(id: Int) = setScrollView(id)

    /** A step whose content is a list finds it here, as its view is made. */
    open fun setupRecyclerView(view: View) = Unit

    /** The step's list laid out in the focused frame, one row under the other. */
    fun setupFocusMode(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /** The row that a screen reader is taken to after a check that failed; none clears it. */
    fun setErrorFocusItem(item: Item<*>?) {
        errorFocusItem = item
    }

    private var errorFocusItem: Item<*>? = null

    fun trackUserAction(@StringRes nameResId: Int) = trackButtonClick(this, nameResId)

    fun trackClick(@StringRes nameResId: Int) = trackButtonClick(this, nameResId)

    /** The application is left from a step's cancel. */
    fun onCancelApplication() = viewModel.onCancelButtonClick()

    /** A step shown again shows no refusal of before. */
    fun onStepResumed() = showError(null)

    /** The page that adds a mortgage on [applicationCollateral], the home of the accommodation page. */
    fun navigateToAddLoan(applicationCollateral: ApplicationCollateral) = navigateSafely(object : NavDirections {
        override val actionId = R.id.toAddMortgageFragment
        override val arguments = bundleOf("applicationCollateral" to applicationCollateral)
    })

    /** Back to the page the step was opened from; the flow is left from its first page. */
    fun navigateBack() {
        if (!findNavController().popBackStack()) activity?.finish()
    }

    override fun onBackPressed() {
        @Suppress("DEPRECATION")
        activity?.onBackPressed()
    }

    /** The flow is left from the step's close. */
    open fun onClose() {
        activity?.finish()
    }

    companion object {
        @JvmStatic
        fun trackButtonClick(fragment: Fragment, @StringRes nameResId: Int) =
            Analytics.trackClick(AnalyticsClickData(fragment.getString(nameResId), ClickType.BUTTON))

        /**
         * Shows under an income field why its amount is not taken: [messages] for empty, not digits, and outside
         * [range] (formatted with the range's least and most); none where [isValid].
         */
        fun showIncomeError(
            range: Pair<Long?, Long?>,
            input: EditText,
            layout: TextInputLayout,
            messages: Triple<Int, Int, Int>,
            isValid: Boolean,
        ) {
            val text = input.text.toString().filterNot { it.isWhitespace() }
            layout.error = when {
                text.isEmpty() -> layout.context.getString(messages.first)
                !text.all { it.isDigit() } -> layout.context.getString(messages.second)
                !isValid -> layout.context.getString(messages.third, range.first ?: 0L, range.second ?: 0L)
                else -> null
            }
        }
    }
}
