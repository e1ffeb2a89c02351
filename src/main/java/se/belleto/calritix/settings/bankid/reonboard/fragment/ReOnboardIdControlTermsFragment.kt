/*
 * Drives the terms step of a BankID re-onboarding flow, where the user accepts terms and then
 * places an order. Most state comes from a view model shared across the navigation graph. The
 * fragment sends clicks to that view model, collects its UI state and turns each state into a
 * logout, a dialog, a navigation, an error message or an opened file. Dialog answers come back as
 * fragment results keyed by the companion constants. Analytics for the page are sent once, when
 * the view is first created.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.flowEventKey
import se.belleto.calritix.analytics.adobe.container.pageEventKey
import se.belleto.calritix.analytics.adobe.container.stepKeyName
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.AppLogoutHelper
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.util.AlertDialogFragment.ClickType
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.core.ui.extensions.setTitleAndNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.ErrorType
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.settings.bankid.analytics.OrderBankIdAnalyticsData
import se.belleto.calritix.settings.bankid.common.setOnBackPressed
import se.belleto.calritix.settings.bankid.common.showErrorMessage
import se.belleto.calritix.settings.bankid.reonboard.analytics.ReOnboardAnalyticsErrorTracking
import se.belleto.calritix.settings.bankid.reonboard.analytics.ReOnboardAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.reonboard.section.ReOnboardIdControlTermsSection
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlTermsViewModel
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardTermsUiState
import se.belleto.calritix.settings.databinding.FragmentReOnboardIdControlTermsBinding
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

class ReOnboardIdControlTermsFragment : Fragment(R.layout.fragment_re_onboard_id_control_terms), ManagedFragment {

    private val navArgs: ReOnboardIdControlTermsFragmentArgs by navArgs()

    /**
     * Built when the fragment is constructed, before any view exists. The checkbox lambda reads
     * viewModel only when it runs, so the nav-graph delegate is resolved on the first click and
     * not here.
     */
    private val termsSection = ReOnboardIdControlTermsSection(
        onGeneralTermsClicked = this::onGeneralTermsClicked,
        onPreContractInformationClicked = this::onPreContractInformationClicked,
        onIdControlCheckboxClicked = {
            viewModel.onTermsCheckboxClicked(it)
        }
    )

    /**
     * Scoped to the re-onboarding nav graph, so the same instance and its state outlive this
     * fragment's view and are shared with other destinations in that graph.
     */
    private val viewModel: ReOnboardIdControlTermsViewModel by navGraphViewModels(R.id.nav_graph_re_onboard_id_control) {
        defaultViewModelProviderFactory
    }

    internal var binding: FragmentReOnboardIdControlTermsBinding? = null

    override fun onViewCreated(view: View, viewCreatedBundle: Bundle?) {
        super.onViewCreated(view, viewCreatedBundle)

        // The shared state is reset only when no error argument was passed; when the fragment is
        // opened with an error, the existing view model state is kept.
        if (navArgs.error == null) {
            viewModel.reset()
        }

        with(FragmentReOnboardIdControlTermsBinding.bind(view)) {
            // Kept so later methods can reach views; onDestroyView clears it, and every later use
            // goes through a null check.
            binding = this

            toolbar.setTitleAndNavigation(OakText(R.string.re_onboard_bankid_title), ::onCloseOrBackPressed)

            flowProgressIndicator.showPercentage = false

            contentRecyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(termsSection)
            }

            errorMessageRecyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                // The error-message list is filled by bindErrorMessages, which receives the view
                // lifecycle owner, this adapter, the view model and the fragment manager.
                bindErrorMessages(viewLifecycleOwner, this, viewModel, parentFragmentManager)
            }
        }

        setOnBackPressed(::onCloseOrBackPressed)

        // Answer from the cancel dialog opened by onCloseOrBackPressed: the positive button logs
        // the user out, any other answer leaves them on this screen.
        setFragmentResultListener(CANCEL_ERROR_ALERT_REQ_KEY) { _, result ->
            if (result.getDialogResult().clickType == ClickType.POSITIVE) AppLogoutHelper.logOut()
        }

        // Answer from the too-many-BankIDs dialog: the positive button calls order again, and
        // cancel does nothing.
        setFragmentResultListener(TOO_MANY_BANK_IDS_ALERT_REQ_KEY) { _, result ->
            if (result.getDialogResult().clickType == ClickType.POSITIVE) viewModel.order()
        }

        collectUiState()

        // Both observers get this fragment and are bound to the view lifecycle, so they stop when
        // the view is destroyed.
        viewModel.panelItems.observe(viewLifecycleOwner, PanelItemsObserver(this))
        viewModel.actions.observe(viewLifecycleOwner, ActionsObserver(this))

        binding?.contentRecyclerView?.let { recyclerView ->
            val builder = OakItemDecoration.Builder(recyclerView.context)
            // The divider settings apply to rows built from the three layouts registered below.
            builder.decoration.showFirstDivider = true
            builder.addLayout(R.layout.oak_copy_text_layout)
            builder.addLayout(R.layout.oak_button_item_layout)
            builder.addLayout(R.layout.oak_selection_item)
            recyclerView.addItemDecoration(builder.decoration)
        }

        binding?.orderButton?.setOnClickListener {
            viewModel.order()
        }

        // Tracking runs only when no saved state bundle is passed, so a view restored from saved
        // state is not tracked twice.
        if (viewCreatedBundle == null) {
            trackAnalytics()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Does nothing when there is no view; while loading, the order button is disabled so the order
     * cannot be sent twice.
     */
    override fun setLoading(loading: Boolean) {
        val binding = binding ?: return

        binding.loadingIndicator.isVisible = loading
        binding.orderButton.isEnabled = !loading
    }

    /**
     * With no pending order, the terms link is opened if one exists and nothing else happens; with
     * a pending order, order is called instead.
     */
    fun handleBackPressed() {
        val viewModel = viewModel
        if (viewModel.pendingOrder == null) {
            viewModel.termsLink?.let { viewModel.openLink(it) }
            return
        }
        viewModel.order()
    }

    /**
     * The dialog result comes back under CANCEL_ERROR_ALERT_REQ_KEY to the listener set in
     * onViewCreated.
     */
    fun onCloseOrBackPressed() {
        AlertDialogFragment.newInstance(
            OakText(R.string.re_onboard_bankid_id_control_cancel_alert_header),
            OakText(R.string.re_onboard_bankid_id_control_cancel_alert_text),
            OakText(R.string.re_onboard_bankid_id_control_cancel_alert_log_out_button),
            OakText(R.string.logout_dialog_inactivity_action_stay),
            CANCEL_ERROR_ALERT_REQ_KEY
        ).show(parentFragmentManager, "javaClass")
    }

    private fun onGeneralTermsClicked() {
        viewModel.openGeneralTerms()
    }

    private fun onPreContractInformationClicked() {
        viewModel.openPreContractInformation()
    }

    private fun collectUiState() {
        // Collection is tied to the view's lifecycle scope and runs until the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(::handleUiStateChange)
        }
    }

    /**
     * Cases are checked in order: logout first, then the too-many-BankIDs alert, then an error
     * code, then the terms error, and at most one of them runs per state. The file check and the
     * section update after them run for every state.
     */
    private fun handleUiStateChange(uiState: ReOnboardTermsUiState) {
        val showTermsError = uiState.showTermsError
        val errorMessage = uiState.errorMessage

        if (uiState.shouldLogOut) {
            AppLogoutHelper.logOut()
        } else if (uiState.showTooManyBankIdsAlert) {
            AlertDialogFragment.newInstance(
                OakText(R.string.new_bankid_agreement_landing_too_many_bank_id_alert_title),
                OakText(errorMessage.orEmpty()),
                OakText(R.string.new_bankid_agreement_landing_too_many_bank_id_alert_positive_button),
                OakText(R.string.generic_cancel),
                TOO_MANY_BANK_IDS_ALERT_REQ_KEY
            ).also {
                // The dialog cannot be dismissed, so the user must pick one of its two buttons.
                it.isCancelable = false
                it.show(parentFragmentManager, "javaClass")
            }

            // The alert flag and message are cleared right after showing the dialog, so a later
            // state emission does not open it again.
            viewModel.uiState.update { it.copy(showTooManyBankIdsAlert = false, errorMessage = null) }
            viewModel.error.value = null

            ReOnboardAnalyticsErrorTracking.trackErrorMessage(
                "login/order-mbid-id-control/step2-semi-portal",
                "User can't order because they have the maximum number of Mobile BankIDs"
            )

        } else {
            val errorCode = uiState.errorCode
            if (errorCode != null) {
                // Navigates with the error code and message, then resets the shared state so the
                // same error code does not trigger navigation a second time.
                navigateTo(ReOnboardIdControlTermsFragmentDirections.toErrorFragment(errorCode, errorMessage))
                viewModel.reset()
            } else if (showTermsError) {
                showErrorMessage(getString(R.string.re_onboard_bankid_id_control_terms_error_text))

                ReOnboardAnalyticsErrorTracking.trackError(
                    "login/order-mbid-id-control/step2-semi-portal",
                    ErrorType.LOCAL_VALIDATION,
                    "User did not accept the General Terms"
                )
            }
        }

        val file = uiState.file
        // The file is opened once, and then cleared from the state so the next emission does not
        // open it again.
        if (file != null) {
            file.openFile(context)
            viewModel.uiState.update { it.copy(file = null) }
        }

        // Called for every state, so the section always shows the current terms error flag and
        // pre-contract checkbox value.
        termsSection.updateItems(showTermsError, uiState.isPreContractInformationChecked)
    }

    private fun trackAnalytics() {
        // When this flag is on, only the Adobe page event is sent and the method returns early;
        // otherwise only the older Analytics.trackState call runs.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            val count = 1
            val flowData = AdobeData()
            // The count of 1 is stored under the flow event key, with the "semi-portal" label as the
            // step's name.
            flowData[flowEventKey()] = AdobeValue(count)
            flowData[AdobeKey(stepKeyName)] = AdobeValue("semi-portal")
            flowData[pageEventKey()] = AdobeValue(count)

            // Adds the flow data built above to step 2 of the flow named by
            // ReOnboardAnalyticsFlowTracking.
            val pageData = AdobeStep.Step(2).withFlow(
                AdobeFlow(
                    ReOnboardAnalyticsFlowTracking.flowName(),
                    flowData
                )
            )
            AdobeTracker.trackPage(AdobePage("login/order-mbid-id-control/step2-semi-portal", pageData))
            return
        }

        Analytics.trackState(
            "login/order-mbid-id-control/step2-semi-portal",
            OrderBankIdAnalyticsData(
                Step.STEP_2,
                "semi-portal",
                ReOnboardAnalyticsFlowTracking.analyticsCompoundProduct,
                true
            )
        )
    }

    private companion object {
        /**
         * These keys must match the request keys given to AlertDialogFragment.newInstance, or the
         * result listeners in onViewCreated never fire.
         */
        const val CANCEL_ERROR_ALERT_REQ_KEY = "dialogCancelErrorMessage"
        const val TOO_MANY_BANK_IDS_ALERT_REQ_KEY = "DialogTooManyBankIdsAlert"
    }
}
