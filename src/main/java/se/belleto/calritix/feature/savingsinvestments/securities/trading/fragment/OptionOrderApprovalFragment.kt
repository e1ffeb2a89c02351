/*
 * Shows a review screen for an option order, built from the navigation arguments, and sends the
 * user's choices to a view model as actions. The view model's state drives the loading indicator
 * and the choice of dialog, while one-off effects go to an EffectCollector. On every state
 * emission the whole item list is rebuilt and handed to a ScrollViewAdapter. After that, at most
 * one of three things is shown: a confirmation dialog, a general error dialog or a network error
 * prompt. Taps on cancel, approve, the fact sheet, the confirmation dialog and the error dialog
 * each send a different action to the view model.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.securities.trading.listitems.EtiOrderCancelApproveButtonsItem
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionApprovalAction
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionApprovalError
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionApprovalState
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionApprovalViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.initToolbar
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.OptionTransactionType
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The network error branch of collectState calls showNetworkError, which it reaches through the
 * NetworkErrorDialogHost role.
 */
class OptionOrderApprovalFragment :
    Fragment(R.layout.fragment_scroll_view_with_toolbar),
    NetworkErrorDialogHost {

    /**
     * The delegate reads the fragment's arguments when it is first accessed. tradingArgs supplies
     * the transaction type, and approvalData supplies every value shown in the list.
     */
    private val navArgs: OptionOrderApprovalFragmentArgs by navArgs()

    /**
     * The view model is scoped to this fragment, so it outlives view recreation. Its state and
     * effects are collected anew each time the view starts.
     */
    private val viewModel: OptionApprovalViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view that is already inflated. The binding stays local and is passed on, so
        // nothing keeps it after the view is destroyed.
        val binding = FragmentScrollViewWithToolbarBinding.bind(view)
        initToolbar(
            binding.toolbar,
            resources.getString(
                when (navArgs.tradingArgs.optionTransactionType) {
                    // This when has no else branch. As an expression it must therefore cover every
                    // OptionTransactionType, and a new type will not compile here or at the
                    // dialog's content title until both get a string.
                    OptionTransactionType.ISSUE_COVERED_CALL -> R.string.trading_input_screen_title_issue
                    OptionTransactionType.CLOSE_COVERED_CALL -> R.string.trading_input_screen_title_close
                }
            )
        )

        // A new adapter is made on each view creation. Its content is then set only through
        // update, once per state emission.
        val adapter = ScrollViewAdapter()
        adapter.attachTo(binding.linearLayoutContent, false)

        // State and effects are collected in separate child coroutines because each collect
        // suspends until the view lifecycle drops below STARTED; collection restarts when it is
        // started again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectState(binding, adapter) }
                launch { collectEffect() }
            }
        }

        // setFragmentResultListener registers on parentFragmentManager, which is the same manager
        // the error dialog is shown in. The result bundle is ignored: any result returns to the
        // order.
        setFragmentResultListener(KEY_ERROR_DIALOG_RESULT) { _, _ ->
            viewModel.processAction(OptionApprovalAction.BackToOrder)
        }
    }

    /**
     * Suspends for as long as the surrounding lifecycle block keeps collecting. The list content
     * depends only on navArgs, so it is the same on every emission. Only loading visibility and
     * the dialog choice depend on the state.
     */
    private suspend fun collectState(
        binding: FragmentScrollViewWithToolbarBinding,
        adapter: ScrollViewAdapter
    ) {
        viewModel.state.collect { state: OptionApprovalState ->
            binding.loadingIndicator.isVisible = state.visible

            // Copied to a local so that the is checks below can smart-cast it. That cast is what
            // gives the general error branch access to title and message.
            val error = state.error
            // Items appear on screen in list order. Rate, order value, commission, order number,
            // account row and total get content descriptions that carry the transaction currency.
            // The button item's last argument is a Long hashed from the class's simple name, so it
            // is equal on every emission.
            val adapterItems = mutableListOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakHeaderItem(R.string.trading_confirmation2_order_details),
                denseListItem(
                    R.string.sni_generic_label_security,
                    navArgs.approvalData.securityName
                ),
                denseListItem(
                    R.string.sni_generic_label_quantity,
                    navArgs.approvalData.quantity
                ),
                denseListItem(
                    R.string.sni_generic_label_rate,
                    navArgs.approvalData.rate
                ).formatContentDescription(
                    FormatterConfigs(null, tttTransactionCurrency = navArgs.approvalData.currency)
                ),
                denseListItem(
                    R.string.sni_generic_label_valid_to,
                    navArgs.approvalData.validTo
                ),
                denseListItem(
                    R.string.trading_confirmation2_preliminary_order_value,
                    navArgs.approvalData.orderValue
                ).formatContentDescription(
                    FormatterConfigs(null, tttTransactionCurrency = navArgs.approvalData.currency)
                ),
                denseListItem(
                    R.string.trading_confirmation2_preliminary_broker_commission,
                    navArgs.approvalData.brokerCommission
                ).formatContentDescription(
                    FormatterConfigs(null, tttTransactionCurrency = navArgs.approvalData.currency)
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakCopyTextItem(
                    text = navArgs.approvalData.orderNumber.toText()
                ).formatContentDescription(
                    FormatterConfigs(null, tttTransactionCurrency = navArgs.approvalData.currency)
                ),
                OakHeaderItem(R.string.trading_confirmation2_account_details),
                OakFullBleedDividerItem(),
                OakListItem(
                    firstLineConfig = TextConfig(
                        navArgs.approvalData.accountName.toText(),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    secondLineConfig = TextConfig(
                        navArgs.approvalData.accountType.toText(),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    thirdLineConfig = navArgs.approvalData.accountSubtitle?.let {
                        // The account row gets a third line only when accountSubtitle is non-null.
                        // Otherwise the config is null.
                        TextConfig(it.toText(), maxLines = MaxLinesConfig(Int.MAX_VALUE))
                    },
                    rightValueConfig = ValueConfig(navArgs.approvalData.accountNumber.toText())
                ).formatContentDescription(
                    FormatterConfigs(null, tttTransactionCurrency = navArgs.approvalData.currency)
                ),
                OakFullBleedDividerItem(),
                OakSpaceItem(),
                OakHeaderItem(R.string.trading_confirmation2_information_about_the_security_title),
                OakCopyTextItem(
                    text = OakText(
                        R.string.trading_confirmation2_information_about_the_security_text_part_1
                    ),
                ),
                OakSpaceItem(),
                OakFullBleedDividerItem(),
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_pdf,
                    firstLineConfig = TextConfig(
                        R.string.option_trading_order_fact_sheet.toOakTextOrEmpty(),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    onItemClick = {
                        viewModel.processAction(OptionApprovalAction.ShowKeyInformationDocuments)
                    }
                ),
                OakFullBleedDividerItem(),
                OakSpaceItem(),
                OakSectionSummaryItem(
                    label = OakText(
                        R.string.trading_confirmation2_preliminary_total_value
                    ),
                    value = OakText(navArgs.approvalData.totalValue)
                ).formatContentDescription(
                    FormatterConfigs(null, tttTransactionCurrency = navArgs.approvalData.currency)
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE),
                EtiOrderCancelApproveButtonsItem(
                    cancelListener = {
                        viewModel.processAction(OptionApprovalAction.BackToOrder)
                    },
                    approveListener = {
                        viewModel.processAction(OptionApprovalAction.Approve)
                    },
                    Objects.hash(EtiOrderCancelApproveButtonsItem::class.simpleName).toLong()
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
            // Replaces the adapter's content with the freshly built list on each emission. This
            // happens before any dialog is considered.
            adapter.update(adapterItems)

            // Copied to a local so that the null check smart-casts it. The listener below then
            // captures this exact value.
            val confirmationData = state.confirmationData
            // The branches are checked in order, so a pending confirmation hides any error in the
            // same emission. When neither flag is set, nothing new is shown and dialogs already on
            // screen are left as they are.
            if (state.showConfirmation && confirmationData != null) {
                // Looked up by tag first, so a dialog that the fragment manager restored after
                // recreation is reused rather than a second one being created.
                var confirmationDialog = parentFragmentManager
                    .findFragmentByTag(OAK_CONFIRMATION_DIALOG)
                    // If the tag holds a fragment of another type, the cast yields null and a new
                    // dialog is built.
                    as? OakConfirmationDialog
                if (confirmationDialog == null) {
                    confirmationDialog = OakConfirmationDialog.newInstanceWithDefaults(
                        title = R.string.option_trading_confirmation_order_is_registered
                            .toOakTextOrEmpty(),
                        subtitle = resources.getString(
                            R.string.trading_confirmation2_dialog_preliminary_total_value,
                            confirmationData.preliminaryTotalValue
                        ).toText(),
                        contentTitle = when (navArgs.tradingArgs.optionTransactionType) {
                            OptionTransactionType.ISSUE_COVERED_CALL -> R.string.option_trading_confirmation_order_type_issue
                            OptionTransactionType.CLOSE_COVERED_CALL -> R.string.option_trading_confirmation_order_type_close
                        }.toOakTextOrEmpty(),
                        content = resources.getString(
                            R.string.option_trading_confirmation_order_order_details,
                            confirmationData.date,
                            confirmationData.time,
                            confirmationData.orderNumber
                        ).toText(),
                        buttonText = OakText(R.string.generic_done)
                    )
                }
                // Being not cancelable, the dialog cannot be dismissed by back or an outside tap.
                // The only way out is its button, which reaches DismissConfirmation.
                confirmationDialog.setCancelable(false)
                // Assigned on every emission, including for a reused dialog, because a restored
                // dialog does not keep the listener. The listener sends the confirmationData of
                // the current emission.
                confirmationDialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                    viewModel.processAction(
                        OptionApprovalAction.DismissConfirmation(confirmationData)
                    )
                }
                // Shown only while the dialog is not added, so a repeated state emission with
                // showConfirmation still true does not show it twice.
                if (!confirmationDialog.isAdded) {
                    confirmationDialog
                        .show(parentFragmentManager, OAK_CONFIRMATION_DIALOG)
                }
            } else if (state.showError && error is OptionApprovalError.GeneralError &&
                parentFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) == null
            ) {
                // The general error dialog uses KEY_ERROR_DIALOG_RESULT as its request key, the same key
                // the result listener in onViewCreated waits on, so acknowledging it sends
                // BackToOrder. One already shown (the state is collected anew on every start) is
                // not shown again.
                AlertDialogFragment.newInstance(
                    title = error.title.toText(),
                    message = error.message.toText(),
                    positiveButtonText = R.string.generic_ok.toOakTextOrEmpty(),
                    requestKey = KEY_ERROR_DIALOG_RESULT
                ).apply {
                    // Not cancelable, so the dialog closes only through its positive button. That
                    // button yields the fragment result that leads back to the order.
                    setCancelable(false)
                    showIn(parentFragmentManager)
                }
            } else if (state.showError && error is OptionApprovalError.NetworkError) {
                // Shown through childFragmentManager, unlike the other two dialogs, which use
                // parentFragmentManager.
                showNetworkError(childFragmentManager) {
                    // The retry callback sends the state object captured at this emission, not
                    // whatever state is current when the user retries.
                    viewModel.processAction(OptionApprovalAction.CheckNetworkAgain(state))
                }
            }
        }
    }

    /**
     * A new EffectCollector is created each time collection restarts and is tied to this fragment.
     * Like collectState, this suspends until the lifecycle block cancels it.
     */
    private suspend fun collectEffect() {
        viewModel.effects.collect(
            EffectCollector(fragment = this@OptionOrderApprovalFragment)
        )
    }

    /**
     * Holds the dialog tag, the result key and a helper that builds the plain label and value rows
     * in the list.
     */
    companion object {
        /**
         * Used both to look up and to show the confirmation dialog in parentFragmentManager. Both
         * uses must stay equal, or the lookup misses and the dialog can be stacked.
         */
        private const val OAK_CONFIRMATION_DIALOG = "OAK_CONFIRMATION_DIALOG"
        /**
         * The fragment result key the error dialog sends back.
         */
        private const val KEY_ERROR_DIALOG_RESULT = "errorDialog"

        // Label from a string resource, value shown as plain text
        private fun denseListItem(label: Int, value: String) = OakDenseListItem(
            OakTextConfig(label.toOakTextOrEmpty(), null),
            ValueTextConfig(OakTextConfig(value.toText(), null))
        )
    }

}
