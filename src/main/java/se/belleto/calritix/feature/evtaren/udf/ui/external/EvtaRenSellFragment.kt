/*
 * Shows the sell step of a holdings transfer, where the user picks funds to sell and optionally
 * chooses to close the account. Each user action is turned into an EvtaRenTransferSellAction and
 * sent to a view model shared across the transfer navigation graph. The screen is redrawn from
 * that model's state flow, and a separate effect flow drives navigation and the feedback activity.
 * When the state carries an external transfer response, the screen shows one confirmation dialog
 * whose confirm button dispatches the transfer itself.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setToolbarNavigation
import se.belleto.calritix.feature.evtaren.databinding.FragmentEvtaRenTransferSellBinding
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.closeAccountDetailsMessage
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.sellOfFundsMessage
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class EvtaRenSellFragment : Fragment(R.layout.fragment_transfer_holdings_transfer_sell) {

    /**
     * The fragment outlives its view, so the binding is cleared here; state collection uses
     * binding?.apply, so nothing touches views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private val navArgs by navArgs<EvtaRenTransferTypeFragmentArgs>()

    /**
     * Scoped to the nav_graph_transfer_holdings back stack entry, so every destination in that
     * graph that asks for this model gets the same instance and its state survives moving between
     * them.
     */
    private val viewModel by navGraphViewModels<EvtaRenSellViewModel>(
        R.id.nav_graph_transfer_holdings,
        factoryProducer = { EvtaRenSellViewModel.Factory }
    )

    private var binding: FragmentEvtaRenTransferSellBinding? = null

    /**
     * Created with the fragment rather than the view, so the same adapters are reattached each
     * time onViewCreated runs.
     */
    private val chosenFundsAdapter = GroupAdapter<GroupieViewHolder>()
    private val errorAdapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sent on every view creation, including when the user returns from another destination,
        // so the model receives the navigation arguments before any button can dispatch.
        viewModel.dispatch(
            EvtaRenTransferSellAction.SetTransferDetails(
                accountType = navArgs.accountType,
                accountId = navArgs.accountId,
                ownerName = navArgs.accountName,
                accountNumber = navArgs.accountNumber,
                fundName = navArgs.fundName
            )
        )

        binding = FragmentEvtaRenTransferSellBinding.bind(view).apply {

            setToolbarNavigation(
                toolbar,
                OakText(R.string.transfer_holdings_overview_toolbar_title),
                { viewModel.dispatch(EvtaRenTransferSellAction.NavigateBack) }
            )

            // showLastDivider(true) also draws a divider under the final fund row.
            val builder = OakItemDecoration.Builder(requireContext()).apply {
                showLastDivider(true)
            }.build()

            chosenFundsToSellRecyclerView.addItemDecoration(builder)

            chosenFundsToSellRecyclerView.adapter = chosenFundsAdapter
            errorRecyclerView.adapter = errorAdapter

            addFundChip.setOnClickListener {
                viewModel.dispatch(EvtaRenTransferSellAction.ShowSearchFundDialog)
            }

            linkCantFindFund.setOakLinkClickListener {
                viewModel.dispatch(EvtaRenTransferSellAction.ShowCustomerFeedback)
            }

            // The close-account views become visible only when this flag is on; when it is off
            // they keep whatever visibility the layout gives them.
            if (featureFlags.isEnabled("spi_transfer_holdings_close_account")) {
                closeAccountHeader.visibility = View.VISIBLE
                closeAccountRadioGroup.visibility = View.VISIBLE
                closeAccountExplanationDetail.visibility = View.VISIBLE
            }

            // Each radio button reports its own checked state together with which button sent it,
            // so the model can tell a yes from a no.
            radioButtonYes.setOnClickListener {
                viewModel.dispatch(
                    EvtaRenTransferSellAction.CloseAccountRadioButtonsCheck(
                        isChecked = radioButtonYes.isChecked,
                        caller = EvtaRenTransferSellAction.CloseAccountRadioButtonsCaller.YES_BUTTON
                    )
                )
            }
            radioButtonNo.setOnClickListener {
                viewModel.dispatch(
                    EvtaRenTransferSellAction.CloseAccountRadioButtonsCheck(
                        isChecked = radioButtonNo.isChecked,
                        caller = EvtaRenTransferSellAction.CloseAccountRadioButtonsCaller.NO_BUTTON
                    )
                )
            }

            approveButton.setOnClickListener {
                viewModel.dispatch(EvtaRenTransferSellAction.ApproveFundSelection)
            }
            cancelButton.setOnClickListener {
                viewModel.dispatch(EvtaRenTransferSellAction.NavigateBack)
            }
        }

        // Launched in the view lifecycle scope, so both collections are cancelled when the view is
        // destroyed and started again for the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Both flows never complete, so each is collected in its own coroutine
            launch { collectTransferState() }
            launch { collectTransferEffect() }
        }
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * Renders the full screen from each emitted state; every visibility is set on each emission,
     * so the screen always matches the latest state.
     */
    private suspend fun collectTransferState() {
        viewModel.state.collect { state ->

            binding?.apply {

                val loading = state.isLoading
                val chosenFunds = state.chosenFunds
                val networkError = state.networkError

                loadingIndicator.isVisible = loading

                // The loading indicator and the scroll view are mutually exclusive: while loading
                // is true, only the indicator shows.
                scrollView.isVisible = !loading

                errorRecyclerView.isVisible = networkError.hasError

                // All error messages go into a single banner, separated by blank lines; for
                // example, two messages become one text with two line breaks between them.
                if (networkError.hasError) {
                    val messages = networkError.messages
                    errorAdapter.updateAsync(
                        listOf(
                            OakBannerItem(
                                type = OakBanner.OakBannerType.ERROR,
                                text = OakText(messages.joinToString("\n\n")),
                                onDismiss = {

                                }
                            )
                        )
                    )

                    // Scrolls the content back to its top whenever an error is present, which
                    // happens again on every emission that still carries the error.
                    scrollView.smoothScrollTo(0, 0)
                }

                val isNoFundsErrorVisible = state.linkInfo.isVisible
                noFundsError.isVisible = isNoFundsErrorVisible

                if (isNoFundsErrorVisible) {
                    scrollView.smoothScrollTo(0, 0)
                }

                // With no chosen funds, the header, the count text and the list are all hidden,
                // and the action text is set to null.
                chosenFundsToSellHeader.isVisible = chosenFunds.isNotEmpty()

                chosenFundsHeader.setActionText(
                    if (chosenFunds.isNotEmpty()) {
                        // The count comes from the list size, so three chosen funds format the
                        // string with 3.
                        getString(R.string.transfer_holdings_transfer_type_amount_variable, chosenFunds.size)
                    } else {
                        null
                    }
                )

                chosenFundsToSellRecyclerView.isVisible = chosenFunds.isNotEmpty()

                // Each row's trash icon captures that row's fund, so pressing it dispatches a
                // removal keyed by that fund's isin.
                chosenFundsAdapter.update(
                    chosenFunds.map { funds ->
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(funds.name), null),
                            secondLineConfig = TextConfig(OakText(getString(R.string.transfer_holdings_transfer_type_selected_fund_isin_variable, funds.isin)), null),
                            rightDrawableConfig = DrawableConfig(
                                id = R.drawable.oak_ic_trash,
                                contentDescription = OakText(R.string.transfer_holdings_transfer_type_remove_item_desc),
                                listener = {
                                    viewModel.dispatch(EvtaRenTransferSellAction.RemoveFundSelection(funds.isin))
                                }
                            )
                        )
                    }
                )

                // This runs on every state emission where externalTransferResponse is non-null, and
                // a confirmation dialog is only created and shown when none with the same tag is
                // already attached.
                state.externalTransferResponse?.takeIf {
                    parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") == null
                }?.let {
                    requireContext().apply {
                        val fragmentManager = parentFragmentManager
                        // Every dialog text is built from this confirmation object: the message,
                        // the account details heading, and the close-account details.
                        val confirmation = it.confirmationDetails
                        val onConfirmListener: () -> Unit = {
                            viewModel.dispatch(EvtaRenTransferSellAction.PerformExternalTransfer())
                        }

                        // When the transfer list is null, a count of 0 is passed to the message
                        // builder.
                        val transferCount = confirmation.transfers?.size ?: 0

                        val heading = OakConfirmationDialog.newInstanceWithDefaults(
                            titleText = OakText(
                                R.string.transfer_holdings_transfer_type_confirmation_dialog_title
                            ),
                            dialogText = OakText(
                                sellOfFundsMessage(
                                    transferCount,
                                    this,
                                    transferCount,
                                    confirmation
                                )
                            ),
                            defaultDetailHeading = OakText(
                                getString(
                                    R.string.transfer_holdings_transfer_type_confirmation_dialog_account_details,
                                    confirmation.bankName,
                                    confirmation.externalInvestmentAccount,
                                    confirmation.investmentAccountName,
                                    confirmation.investmentAccount
                                )
                            ),
                            defaultDetailTextContent = OakText(
                                closeAccountDetailsMessage(this, confirmation)
                            ),
                        )
                        // isCancelable false stops the back button and outside touches from
                        // dismissing the dialog.
                        heading.isCancelable = false
                        heading.setConfirmListener { onConfirmListener() }
                        // The tag used here must match the one checked in takeIf above, or a new
                        // dialog would open on every emission.
                        heading.show(fragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }
                }
            }
        }
    }

    /**
     * Effects are handled once as they arrive; each branch either changes the navigation
     * destination or starts the feedback activity.
     */
    private suspend fun collectTransferEffect() {
        viewModel.effect.collect { effect ->
            when (effect) {
                is EvtaRenTransferSellEffect.NavigateBack ->
                    findNavController().popBackStack()

                is EvtaRenTransferSellEffect.NavigateToOverview -> {
                    val direction = EvtaRenSellFragmentDirections.toEvtaRenOverview()
                    navigate(direction)
                }

                is EvtaRenTransferSellEffect.ToSearchFundDialog -> {
                    // The search dialog is reached by a bare action id with no arguments; the
                    // chosen fund comes back through the shared view model's state.
                    navigate(ActionOnlyNavDirections(R.id.to_evtaRenSearchSellFundFragment))
                }

                is EvtaRenTransferSellEffect.NavigateToFeedback -> {
                    // The hosting activity is used as the context for building the feedback
                    // intent.
                    val context = requireActivity()
                    val feedbackText = getString(
                        R.string.transfer_holdings_transfer_type_confirmation_dialog_feedback_text
                    )

                    startCustomerFeedbackActivity(
                        context = context,
                        accountType = "SAVINGS_AND_INVESTMENTS_TRANSFER_IN",
                        contentTag = "CES_Transfer_In_FNZ",
                        defaultFeedback = feedbackText
                    )
                }
            }
        }
    }

    /**
     * Parameters map onto CustomerFeedbackNavigation.createIntent, where accountType is passed as
     * the feedback origin.
     */
    private fun startCustomerFeedbackActivity(
        context: Context,
        accountType: String,
        contentTag: String,
        defaultFeedback: String?,
    ) {
        val intent = CustomerFeedbackNavigation.createIntent(
            context = context,
            feedbackOrigin = accountType,
            contentTag = contentTag,
            headingResId = 0,
            defaultFeedback = defaultFeedback,
            isOpenRequired = false
        )

        feedbackLauncher.launch(intent)
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, which
     * registerForActivityResult requires.
     */
    private val feedbackLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }
}
