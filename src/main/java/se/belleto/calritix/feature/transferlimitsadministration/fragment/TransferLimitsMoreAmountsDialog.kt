/*
 * Shows a full-screen dialog where the user picks one amount from a list passed in navigation
 * arguments, with a link whose text, copy and action depend on the dialog type. Choosing an amount
 * posts it as a fragment result and pops the back stack, so the screen below reads it through the
 * same request key. The link opens the temporary-limit screen, opens the increase-more bottom
 * sheet or runs the customer-support handler, as chosen by getLinkClickListener. The dialog draws
 * edge to edge and applies insets to its toolbar and content itself.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.transferlimitsadministration.analytics.AnalyticsSource
import se.belleto.calritix.feature.transferlimitsadministration.databinding.FragmentTransferLimitsMoreAmountsDialogBinding
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.IncreaseMoreBottomSheetLaunchingPlace
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.MoreAmountsDialogType
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class TransferLimitsMoreAmountsDialog : DialogFragment(
    R.layout.fragment_transfer_limits_more_amounts_dialog
) {
    private val navArgs: TransferLimitsMoreAmountsDialogArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here in onCreate, before DialogFragment builds the dialog in
        // onCreateDialog, or the full-screen theme is not applied.
        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentTransferLimitsMoreAmountsDialogBinding.bind(view)

        with(binding) {
            toolbar.setToolbarTitleAndNavigation(
                OakText(R.string.transfer_limits_more_amounts_dialog_toolbar_title)
            ) { dismiss() }

            val adapter = GroupAdapter<GroupieViewHolder>()
            // Each amount goes through toInt before it is formatted, compared with selectedAmount
            // and returned, so a button is checked only when the integer values match: with
            // amounts 5000, 10000 and selectedAmount 10000, the second button is checked.
            val availableAmounts = navArgs.args.availableAmounts
            val selectedAmount = navArgs.args.selectedAmount
            adapter.add(
                OakRadioGroupItem(
                    availableAmounts.map { amount ->
                        RadioButtonConfig(
                            onClick = { handleRadioButtonClickListener(amount.toInt()) },
                            text = OakText(amount.toInt().formatAmount()),
                            isChecked = amount.toInt() == selectedAmount
                        )
                    },
                    null
                )
            )
            radioButtonRecyclerView.adapter = adapter

            val type = navArgs.args.type
            // This branch sets the copy text and the link text; both daily types share the same
            // texts.
            when (type) {
                MoreAmountsDialogType.DAILY,
                MoreAmountsDialogType.DAILY_MAXIMUM_POSSIBLE -> {
                    copyText.setText(OakText(R.string.transfer_limits_more_amounts_dialog_daily_limit_text))
                    link.setText(R.string.transfer_limits_more_amounts_dialog_daily_limit_button_text)
                    link.setOakLinkClickListener { handleTemporaryAmountLinkClick() }
                }

                MoreAmountsDialogType.TEMPORARY -> {
                    mainCopyText(binding)
                    link.setText(R.string.transfer_limits_generic_call_customer_center)
                    link.setOakLinkClickListener { handleCallCustomerSupportClick() }
                }
            }
            // This replaces the listener set inside the when above, so getLinkClickListener alone
            // decides the link action: for DAILY_MAXIMUM_POSSIBLE the link opens the increase-more
            // bottom sheet although its text matches DAILY.
            link.setOakLinkClickListener(getLinkClickListener(type))

            // Insets
            toolbar.applyToolbarEdgeToEdge()
            content.applyWindowInsets()
            // With decor fitting turned off, the window draws behind the system bars, which is why
            // the toolbar and content apply the insets themselves.
            dialog?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
        }
    }

    private fun mainCopyText(binding: FragmentTransferLimitsMoreAmountsDialogBinding) {
        binding.copyText.setText(OakText(R.string.transfer_limits_more_amounts_dialog_temporary_limit_text))
    }

    /**
     * The when is an expression with no else, so it must cover every MoreAmountsDialogType, and a
     * new type will not compile until it gets a link action here.
     */
    private fun getLinkClickListener(type: MoreAmountsDialogType): () -> Unit = when (type) {
        MoreAmountsDialogType.DAILY -> ::handleTemporaryAmountLinkClick
        MoreAmountsDialogType.DAILY_MAXIMUM_POSSIBLE -> ::openIncreaseMoreBottomSheet
        MoreAmountsDialogType.TEMPORARY -> ::handleCallCustomerSupportClick
    }

    /**
     * The same constant serves as request key and bundle key, so the caller registers a listener
     * for BUNDLE_KEY_SELECTED_AMOUNT and reads the Int under that same key; the dialog then pops
     * itself off the back stack.
     */
    private fun handleRadioButtonClickListener(amount: Int) {
        setFragmentResult(
            requestKey = BUNDLE_KEY_SELECTED_AMOUNT,
            result = bundleOf(BUNDLE_KEY_SELECTED_AMOUNT to amount)
        )
        findNavController().popBackStack()
    }

    /**
     * Opens the increase-more bottom sheet and marks it as launched from AUTOMATIC_INCREASE.
     */
    private fun openIncreaseMoreBottomSheet() {
        findNavController().navigate(
            TransferLimitsMoreAmountsDialogDirections.toIncreaseMoreBottomSheet(
                IncreaseMoreBottomSheetLaunchingPlace.AUTOMATIC_INCREASE
            )
        )
    }

    /**
     * Opens the temporary-limit screen and tags the visit with MORE_AMOUNTS_DIALOG as its
     * analytics source.
     */
    private fun handleTemporaryAmountLinkClick() {
        findNavController().navigate(
            TransferLimitsMoreAmountsDialogDirections.toTransferLimitsTemporaryLimitFragment(
                AnalyticsSource.MORE_AMOUNTS_DIALOG
            )
        )
    }

    private fun handleCallCustomerSupportClick() {

    }

    private companion object {
        /**
         * The companion is private, so a listener on another screen has to repeat this exact
         * string to receive the selected amount.
         */
        private const val BUNDLE_KEY_SELECTED_AMOUNT = "TransferLimitsSelectedAmountRequestKey"
    }
}
