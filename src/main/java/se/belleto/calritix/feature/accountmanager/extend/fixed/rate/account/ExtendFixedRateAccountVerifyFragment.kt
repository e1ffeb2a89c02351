/*
 * Builds and drives the screen where the user reviews and approves extending a fixed-rate account:
 * an account summary, detail rows, term documents with three checkboxes, and an approve button,
 * all inside one Groupie adapter. Data comes from a view model shared across the navigation graph,
 * and the section's user actions return as events to handleEvent, which either updates the view
 * model's terms state or navigates. Each flow is collected only while the view is at least
 * STARTED. Saved state keeps the validation flag and whether the extension finished, so a screen
 * recreated after completion closes the activity instead.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.accountmanager.analytics.trackEvent
import se.belleto.calritix.feature.accountmanager.common.OpenAccountConfirmationView
import se.belleto.calritix.feature.accountmanager.common.addPreContractTerms
import se.belleto.calritix.feature.accountmanager.common.formatCompactDate
import se.belleto.calritix.feature.accountmanager.common.formatRate
import se.belleto.calritix.feature.accountmanager.common.onDialogExternalAppNavigationRequest
import se.belleto.calritix.feature.accountmanager.common.prefixPdfLabel
import se.belleto.calritix.feature.accountmanager.common.showExternalAppDialog
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.event.ExtendFixedRateAccountVerificationEvent
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.ExtendFixedRateAccountVerifySection
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.FixedRateAccountVerificationData
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendFixedRateAccountViewModel
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

class ExtendFixedRateAccountVerifyFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment,
    OpenAccountConfirmationView {

    /**
     * Scoped to the navigation graph, so every destination in that graph gets the same instance,
     * built by the Factory.
     */
    val viewModel by navGraphViewModels<ExtendFixedRateAccountViewModel>(
        R.id.nav_graph_extend_fixed_rate_account
    ) { ExtendFixedRateAccountViewModel.Factory }
    /**
     * Lazy, so one section lives as long as the fragment instance and outlives view recreation;
     * its validationActive is read in onSaveInstanceState, and its events are routed back through
     * handleEvent.
     */
    private val verifySection by lazy { ExtendFixedRateAccountVerifySection(::handleEvent) }

    /**
     * Set in onViewCreated and cleared in onDestroyView; code that runs while it is null, such as
     * setProgressVisible, does nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * Set once completedData emits and saved with the instance state, so a recreated view finishes
     * the activity rather than showing the approval form again.
     */
    private var isExtensionCompleted: Boolean = false

    /**
     * Safe calls make this a no-op when no view exists.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * Single entry point for toolbar back, system back and every action coming from the verify
     * section.
     */
    fun handleEvent(event: ExtendFixedRateAccountVerificationEvent) {
        when (event) {
            is ExtendFixedRateAccountVerificationEvent.CheckBoxEvent -> {
                // Each checkbox event changes only its own flag through copy, leaving the other
                // two flags and the term details untouched.
                val termsState = viewModel.mutableTermsState
                when (event) {
                    is ExtendFixedRateAccountVerificationEvent.CheckBoxEvent.FirstCheckBoxChange ->
                        termsState.update { it.copy(firstChecked = event.isChecked) }
                    is ExtendFixedRateAccountVerificationEvent.CheckBoxEvent.SecondCheckBoxChange ->
                        termsState.update { it.copy(secondChecked = event.isChecked) }
                    is ExtendFixedRateAccountVerificationEvent.CheckBoxEvent.ThirdCheckBoxChange ->
                        termsState.update { it.copy(thirdChecked = event.isChecked) }
                }
            }
            is ExtendFixedRateAccountVerificationEvent.AccessibilityFocusOnDocumentError -> {
                // Events that arrive after the view is destroyed are dropped.
                val recyclerView = binding?.recyclerView ?: return
                // Scrolling happens only when accessibility is on; post runs it on a later pass of
                // the main thread's message queue, not inside the current event.
                if (recyclerView.context.isAccessibilityEnabled()) {
                    recyclerView.post { recyclerView.scrollToPosition(event.position) }
                }
            }
            is ExtendFixedRateAccountVerificationEvent.OnDocumentSelected ->
                showExternalAppDialog(event.document)
            // Approval is handled entirely by the view model; its outcome arrives later through
            // uiEvents and completedData.
            ExtendFixedRateAccountVerificationEvent.Approve -> viewModel.onApprove()
            // The view model is told first, then the back stack is popped one step inside the
            // graph.
            ExtendFixedRateAccountVerificationEvent.NavigateBack -> {
                viewModel.onNavigateBack()
                findNavController().navigateUp()
            }
            // Cancel closes the whole activity, not just this destination.
            ExtendFixedRateAccountVerificationEvent.Cancel ->
                requireActivity().finish()
        }
    }

    // region Fragment lifecycle
    override fun onDestroyView() {
        // Cleared before super so nothing holds the old view's binding after it is destroyed.
        binding = null
        super.onDestroyView()
    }

    /**
     * Both flags are read back in onViewCreated from the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(
            SAVED_VALIDATION_ACTIVE_KEY,
            verifySection.validationActive
        )
        outState.putBoolean(SAVED_EXTENSION_COMPLETED, isExtensionCompleted)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar's back action raises the same NavigateBack event as the system back button.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setupToolbar(OakText(R.string.ptr_extend_fixed_rate_account_title)) {
                handleEvent(ExtendFixedRateAccountVerificationEvent.NavigateBack)
            }
        }

        this.binding = binding

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed;
        // system back takes the same path as the toolbar back event.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleEvent(ExtendFixedRateAccountVerificationEvent.NavigateBack)
                }
            }
        )

        // False on a fresh start; the restored value is captured by the terms collector below and
        // only ever used to raise the section's flag.
        val validationActive = savedInstanceState?.getBoolean(
            SAVED_VALIDATION_ACTIVE_KEY,
            false
        ) ?: false

        val adapter = GroupAdapter<GroupieViewHolder>()
        binding.recyclerView.adapter = adapter

        bindAdapter(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        // The verify section is the adapter's only group; all its subsections are filled in by the
        // collectors below.
        adapter.add(verifySection)

        // Every emission rebuilds the highlight and detail rows from scratch, so the screen always
        // shows the latest selection.
        viewModel.selectedDataState.flowWithLifecycle(
            viewLifecycleOwner.lifecycle,
            Lifecycle.State.STARTED
        ).onEach { data ->
            with(verifySection) {
                // The highlight shows the account name and number; if accountInformation is null
                // both texts get null.
                highlightSection.replaceWith(
                    OakHighlightAreaItem(
                        OakText(data.accountInformation?.accountName),
                        OakText(data.accountInformation?.accountNumber),
                    )
                )

                // Diffed against the current rows with move detection on; missing data gives rows
                // with null values rather than dropping them. The start date row uses the
                // account's own dueDate, and the due date row uses the interest fixing period's
                // dueDate.
                detailsSection.update(
                    listOf<Group>(
                        ExtendFixedRateAccountVerifySection.createRow(
                            titleId = R.string.generic_amount,
                            value = data.accountInformation?.amountToExtend,
                            subtitle = null
                        ),
                        ExtendFixedRateAccountVerifySection.createRow(
                            titleId = R.string.ptr_extend_fixed_rate_account_preliminary_interest_rate_text,
                            value = data.interestFixingPeriod?.rate?.formatRate(),
                            subtitle = null
                        ),
                        ExtendFixedRateAccountVerifySection.createRow(
                            titleId = R.string.ptr_starting_date,
                            value = data.accountInformation?.dueDate?.let(::formatCompactDate),
                            subtitle = null
                        ),
                        ExtendFixedRateAccountVerifySection.createRow(
                            titleId = R.string.ptr_due_date,
                            value = data.interestFixingPeriod?.dueDate?.let(::formatCompactDate),
                            subtitle = null
                        ),
                        ExtendFixedRateAccountVerifySection.createRow(
                            titleId = R.string.ptr_yield_account,
                            value = data.account?.name,
                            subtitle = data.account?.fullyFormattedNumber
                        ),
                        OakFullBleedDividerItem(),
                    ),
                    true
                )
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Carries both the checkbox flags and the term details; the branch on
        // confirmSection.itemCount decides whether to build the terms UI or only refresh the
        // checkboxes.
        viewModel.termsState
            .flowWithLifecycle(
                viewLifecycleOwner.lifecycle,
                Lifecycle.State.STARTED
            ).onEach { state ->
                val tempVerificationData = FixedRateAccountVerificationData(
                    validationActive = validationActive,
                    firstChecked = state.firstChecked,
                    secondChecked = state.secondChecked,
                    thirdChecked = state.thirdChecked,
                )
                // validationActive in tempVerificationData is the value restored at view creation,
                // not the section's current one.
                with(verifySection) {
                    val termDetails = state.termDetails
                    val documentsSection = documentsSection
                    val confirmSection = confirmSection

                    // Terms are built once; later emissions only refresh the checkboxes
                    if (confirmSection.itemCount > 0) {
                        updateTerms(
                            tempVerificationData.firstChecked,
                            tempVerificationData.secondChecked,
                            tempVerificationData.thirdChecked
                        )
                    } else {
                        // First-build path. If optionalTerms is null or yields no terms, termItems
                        // is empty and nothing is added, so confirmSection stays empty and the
                        // next emission tries again here.
                        val optionalTerms = termDetails.optionalTerms

                        // Each term becomes a PDF row whose accessibility label is the term name
                        // passed through prefixPdfLabel; a null name gives a null label.
                        val termItems =
                            optionalTerms?.let(::addPreContractTerms)?.terms?.map { term ->
                                OakListItem(
                                    leftDrawable = R.drawable.oak_ic_pdf,
                                    firstLineConfig = MaxTextConfig(OakText(term.name)),
                                    contentDescription = OakText(term.name?.let(::prefixPdfLabel)),
                                    onItemClick = {
                                        onDocumentSelected(term, 0)
                                    }
                                )
                            } ?: emptyList()

                        if (termItems.isNotEmpty()) {
                            documentsSection.update(
                                listOf<Group>(
                                    OakHeaderItem(title = OakText(R.string.ptr_extend_fixed_rate_account_terms_documents_header))
                                ) + termItems,
                                true
                            )

                            // Adding this header makes confirmSection.itemCount greater than zero,
                            // which sends every later emission to the updateTerms branch.
                            confirmSection.add(
                                OakHeaderItem(R.string.ptr_confirm_and_accept_terms)
                            )

                            // The restored value can only switch validation on. For example,
                            // restored false leaves the section's flag as it is, while restored
                            // true sets it to true; this step never turns it off.
                            if (!this.validationActive) {
                                this.validationActive = tempVerificationData.validationActive
                            }

                            // Applies the current flags right after the terms UI is built, so the
                            // first emission's checkbox state is not lost.
                            updateTerms(
                                tempVerificationData.firstChecked,
                                tempVerificationData.secondChecked,
                                tempVerificationData.thirdChecked
                            )

                            // The approve button is placed only once documents exist, so it never
                            // appears before the terms are shown.
                            buttonSection.replaceWith(
                                OakButtonItem(
                                    button = Button.PRIMARY,
                                    text = OakText(R.string.generic_approve),
                                    onClick = {
                                        onApproveClicked()
                                    }
                                )
                            )
                        }
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)

        // On completion the event is tracked, the done dialog is shown without the
        // open-new-account option, and the flag is set for saved state.
        viewModel.completedData
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach {
                trackEvent(2)
                showDoneDialog(
                    fragment = this@ExtendFixedRateAccountVerifyFragment,
                    message = OakText(
                        getString(
                            R.string.ptr_extend_fixed_rate_account_confirmation_message,
                            it.accountName,
                            it.accountNumber
                        )
                    ),
                    openNewAccount = false
                )
                isExtensionCompleted = true
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // uiEvents is observed as LiveData and drives the loading indicator and error dialogs
        // through setUiState.
        viewModel.uiEvents.observe(viewLifecycleOwner) { setUiState(it) }

        // Called on every view creation, including after rotation or process recreation.
        viewModel.load()

        // When the extension had already completed before recreation, the activity is closed once
        // the collectors and the load have been set up.
        if (savedInstanceState != null && savedInstanceState.getBoolean(SAVED_EXTENSION_COMPLETED)) {
            handleEvent(ExtendFixedRateAccountVerificationEvent.Cancel)
        }

        // Listens on the parent fragment manager for results under this key and forwards the
        // bundle as is.
        setFragmentResultListener("dialogExternalAppNavigation") { _, bundle ->
            onDialogExternalAppNavigationRequest(bundle)
        }
    }
    // endregion

    override fun onRetry() {
        // Retry is delegated to the view model; its progress and errors come back through
        // uiEvents.
        viewModel.onRetry()
    }

    /** The approval's progress, and the bank's refusal of it. */
    private fun setUiState(state: ManagedViewState) {
        // Any state other than Loading hides the indicator, including Error.
        setProgressVisible(state == ManagedViewState.Loading)
        // An error that does not ask for a dialog shows an alert with the server's message, or the
        // refused text when that message is null. An error with showDialog set shows the generic
        // network error dialog instead.
        if (state is ManagedViewState.Error && !state.showDialog) {
            AlertDialogFragment.newInstance(
                title = null,
                message = OakText(state.errorMessage ?: getString(R.string.ptr_extend_fixed_rate_account_refused_error)),
                positiveButtonText = OakText(R.string.generic_ok)
            ).show(childFragmentManager, "ExtendFixedRateAccountRefused")
        } else if (state is ManagedViewState.Error) {
            showNetworkErrorDialog(parentFragmentManager)
        }
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onViewCreated.
         */
        private const val SAVED_VALIDATION_ACTIVE_KEY = "savedValidationActiveState"
        private const val SAVED_EXTENSION_COMPLETED = "savedExtensionCompleted"
    }
}
