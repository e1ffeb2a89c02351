/*
 * Shows the verify-and-approve step of opening a fixed-rate account as one Groupie list: page
 * title and account highlight, a summary of the selected account, then the optional terms, the
 * approval checkboxes and the buttons. The summary is built once per view from the
 * nav-graph-scoped view model. The last three sections are fields that UpdateTermsCollector,
 * ObserveAgreementApprovalCollector and addActionButtons rewrite as view-model data arrives.
 * Approval success starts the next account step through activityLauncher, each sign link starts
 * signing through signLauncher, and the signing result code goes back to the view model. Back, the
 * toolbar action and a restored confirmation flag all leave the flow through
 * OpenAccountConfirmationView.showAccountManagerAndFinish.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.analytics.trackEvent
import se.belleto.calritix.feature.accountmanager.common.OpenAccountConfirmationView
import se.belleto.calritix.feature.accountmanager.common.PageTitleStepWithBackground
import se.belleto.calritix.feature.accountmanager.common.createOpenAccountIntent
import se.belleto.calritix.feature.accountmanager.common.formatCompactDate
import se.belleto.calritix.feature.accountmanager.common.formatDecimalAmount
import se.belleto.calritix.feature.accountmanager.common.formatPeriodInMonthsOrYears
import se.belleto.calritix.feature.accountmanager.common.formatRate
import se.belleto.calritix.feature.accountmanager.common.onDialogExternalAppNavigationRequest
import se.belleto.calritix.feature.accountmanager.model.TermDetails
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OnOpenFixedRateApprovalSuccess
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OpenFixedRateAccountViewModel
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class VerifyAndApproveFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment, OpenAccountConfirmationView {

    /**
     * Does nothing when the view is gone, because binding is null after onDestroyView.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * Written to the saved state and read back in onViewCreated, where true sends the user
     * straight out of the flow.
     */
    internal var confirmationDialogShown = false

    /**
     * It is shared by the destinations of the open-fixed-rate graph and kept while that graph is
     * on the back stack, so data chosen in earlier steps can be read here.
     */
    val viewModel: OpenFixedRateAccountViewModel by navGraphViewModels(
        navGraphId = R.id.nav_graph_open_fixed_rate_account
    )

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started; results go to FixedRateResultHandler.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        FixedRateResultHandler(this, 1)
    )

    /** The signing of the opening; a signed opening is read back from the bank. */
    private val signLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only the result code is passed on, and the returned intent is not read.
        viewModel.onSigned(it.resultCode)
    }

    /** Approve: with every approval given the opening is signed, else the missing ones are shown. */
    fun onApproveClicked() {
        OpenFixedRateVerifyFunction(this, 0).invoke()
    }

    /**
     * Called when approvalState reports OnOpenFixedRateApprovalSuccess. It builds the open-account
     * intent with the step 3 and step 4 resource ids and the generic account label, lower-cased in
     * the device locale.
     */
    fun launchAccountStep() {
        val targetAccount = context?.let { context ->
            context.createOpenAccountIntent(
                R.integer.ptr_account_manager_step_3,
                R.integer.ptr_account_manager_step_4,
                getString(R.string.generic_account).lowercase(Locale.getDefault())
            )
        }
        activityLauncher.launch(targetAccount)
        trackEvent(3)
    }


    /**
     * Retry reloads the view model's data, and the sections follow from its new emissions.
     */
    override fun onRetry() {
        viewModel.reload()
    }

    /**
     * Replaced by the new page section on each onViewCreated, so it always refers to the group in
     * the current adapter.
     */
    internal var contentSection = Section()

    /**
     * These sections are created once per fragment instance and kept when the view is recreated.
     * Their contents are only replaced whole by update or emptied by clear.
     */
    val optionalTermsSection = Section()
    val approvalSection = Section()

    val buttonSection = Section()

    /**
     * Set in onViewCreated and nulled in onDestroyView so that the destroyed view is not kept;
     * callers reach it with safe calls.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Stores only the confirmation flag, under SAVED_CONFIRMATION_DIALOG_STATE.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SAVED_CONFIRMATION_DIALOG_STATE, confirmationDialogShown)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(FragmentRecyclerViewWithToolbarBinding.bind(view)) {
        super.onViewCreated(view, savedInstanceState)
        binding = this

        toolbar.setupToolbar(OakText(R.string.ptr_open_account)) {
            OpenAccountConfirmationView.showAccountManagerAndFinish(this@VerifyAndApproveFragment)
        }

        // A restored true flag leaves at once through showAccountManagerAndFinish, but the rest of
        // the setup below still runs.
        if (savedInstanceState?.getBoolean(
                SAVED_CONFIRMATION_DIALOG_STATE,
            ) == true
        ) {
            OpenAccountConfirmationView.showAccountManagerAndFinish(this@VerifyAndApproveFragment)
        }

        // The hardware back callback is bound to the view's lifecycle, not the fragment's own
        requireActivity().onBackPressedDispatcher.apply {
            // Registered on every onViewCreated with the view as owner, so it is removed when
            // the view is destroyed.
            addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        OpenAccountConfirmationView.showAccountManagerAndFinish(this@VerifyAndApproveFragment)
                    }
                }
            )
        }

        // A new adapter is made for each view and is attached to the RecyclerView only after all
        // sections have been added.
        val groupieAdapter = GroupAdapter<GroupieViewHolder>()

        // Hands the view lifecycle, the adapter, the view model and the parent fragment manager to
        // the ManagedFragment setup.
        setUpManagedFragment(
            viewLifecycleOwner,
            groupieAdapter,
            viewModel,
            parentFragmentManager
        )


        // The order of children sets adapter positions: title, highlight, verify summary, optional
        // terms, approval, buttons. This keeps the buttons last, which is where the approval
        // collector scrolls.
        val pageSection = Section()
        pageSection.add(
            PageTitleStepWithBackground(
                resources.getInteger(R.integer.ptr_account_manager_step_4),
                resources.getInteger(R.integer.ptr_account_manager_step_4),
                OakText(R.string.ptr_verify_approve_header)
            )
        )
        // Reads selectedAccountData once; later changes to the selected account do not update
        // this header or the verify list.
        pageSection.add(
            OakHighlightAreaItem(
                OakText(viewModel.selectedAccountData.accountName),
                OakText(viewModel.selectedAccountData.accountTitle),
            )
        )

        // Each row's value is read now, and a null field gives OakText(null). Missing months count
        // as 0, a missing context leaves the binding time empty, and the starting date is the
        // device's current date formatted year-month-day in the default locale.
        val verifySection = Section (
            null,
            with(viewModel.selectedAccountData) {
                listOf(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakHeaderItem(R.string.ptr_account_manager_verify_account_details_header),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.generic_amount)),
                        rightValueConfig = MaxValueConfig(OakText(amount?.formatDecimalAmount()))
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_interest_rate)),
                        rightValueConfig = MaxValueConfig(OakText(interestFixingPeriod?.rate?.formatRate()))
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_binding_time)),
                        rightValueConfig = MaxValueConfig(OakText(context?.let { formatPeriodInMonthsOrYears(interestFixingPeriod?.months ?: 0, it) }))
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_starting_date)),
                        rightValueConfig = MaxValueConfig(OakText(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())))
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_due_date)),
                        rightValueConfig = MaxValueConfig(OakText(interestFixingPeriod?.dueDate?.let(::formatCompactDate)))
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_from_account)),
                        rightValueConfig = MaxValueConfig(OakText(fromAccount?.name)),
                        rightSubValueConfig = MaxValueConfig(OakText(fromAccount?.fullyFormattedNumber)),
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_yield_account)),
                        rightValueConfig = MaxValueConfig(OakText(yieldAccount?.name)),
                        rightSubValueConfig = MaxValueConfig(OakText(yieldAccount?.fullyFormattedNumber)),
                    ),
                    OakFullBleedDividerItem()
                )
            }
        )

        pageSection.add(verifySection)
        pageSection.add(optionalTermsSection)
        pageSection.add(approvalSection)
        pageSection.add(buttonSection)
        contentSection = pageSection
        groupieAdapter.add(contentSection)

        // Sets the buttons from whether optionalTerms is present; UpdateTermsCollector does the
        // same for each emission, so both paths agree.
        viewModel.termDetails.observe(viewLifecycleOwner) { value: TermDetails ->
            addActionButtons(value.optionalTerms != null)
        }

        // updateTerms suspends for as long as the view lifecycle scope lives, so it needs its own
        // coroutine.
        viewLifecycleOwner.lifecycleScope.launch {
            updateTerms()
        }

        // Only the success state acts here, and any other approval state is ignored.
        viewModel.approvalState.observe(viewLifecycleOwner) {
            when (it) {
                is OnOpenFixedRateApprovalSuccess -> launchAccountStep()
            }
        }

        // Each emitted link starts one signing activity, whose result comes back to signLauncher.
        viewModel.signLink.onEach { link ->
            signLauncher.launch(SigningNavigation.createIntent(requireContext(), SigningInitiationArgs.TdeArgs(link)))
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // These collections stop with the view lifecycle scope, and each value goes to a
        // VerifyAndApproveCallbacks built with its own number.
        viewModel.registerAccountResponse.onEach { VerifyAndApproveCallbacks(this@VerifyAndApproveFragment, 1)(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.viewState.observe(viewLifecycleOwner) { VerifyAndApproveCallbacks(this@VerifyAndApproveFragment, 2)(it) }

        // A null progress value hides the indicator.
        viewModel.progress.observe(viewLifecycleOwner) {
            setProgressVisible(it ?: false)
        }

        recyclerView.adapter = groupieAdapter

        recyclerView.applyWindowInsets()

        // Bundles posted under this key are handled by onDialogExternalAppNavigationRequest.
        setFragmentResultListener("dialogExternalAppNavigation") { _, bundle ->
            onDialogExternalAppNavigationRequest(bundle)
        }
    }


    /**
     * LiveData turned into a flow delivers the current value first, so the terms section is filled
     * as soon as collection starts.
     */
    private suspend fun updateTerms() {
        viewModel.termDetails.asFlow().collect(UpdateTermsCollector(this))
    }

    /**
     * Suspends until its job is cancelled or the view scope ends, and each call collects into a
     * new ObserveAgreementApprovalCollector.
     */
    suspend fun observeAgreementApproval() {
        viewModel.agreementApproval.asFlow().collect(ObserveAgreementApprovalCollector(this))
    }

    /**
     * true gives a space, Approve and Cancel, while false gives a space and Cancel only. Approve
     * goes through onApproveClicked, and Cancel through OpenFixedRateVerifyFunction with 1.
     */
    fun addActionButtons(approvalNeeded: Boolean) {
        buttonSection.update(
            buildList<Group> {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                if (approvalNeeded) {
                    add(
                        OakButtonItem(
                            button = Button.PRIMARY,
                            text = OakText(R.string.generic_approve),
                            onClick = { onApproveClicked() }
                        )
                    )
                }


                add(
                    OakButtonItem(
                        button = Button.TEXT,
                        text = OakText(R.string.generic_cancel),
                        onClick = { OpenFixedRateVerifyFunction(this@VerifyAndApproveFragment, 1).invoke() }
                    )
                )
            },
            true
        )
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {

        /**
         * The bundle key under which confirmationDialogShown is saved and restored.
         */
        private const val SAVED_CONFIRMATION_DIALOG_STATE = "SavedConfirmationDialogState"
    }
}
