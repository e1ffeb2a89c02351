/*
 * Shows a read-only summary of an offering application, built from the navigation argument's view
 * data, followed by an approval checkbox and an approve button. A click on approve passes the
 * checkbox value held by the fragment to the view model, which answers through two flows. The
 * state flow refreshes the error section and re-creates the checkbox row with any approval error.
 * The effects flow navigates back, shows a non-cancelable confirmation dialog, or shows a network
 * error dialog with retry. Confirming the dialog leads to onCompletionDialogDismiss, and the
 * dialog's listener is found by tag and set again when the view is re-created.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.legacy

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addSpace
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.ConfirmationViewData
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.InitialPublicOfferingLegacyConfirmationViewModel
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.LegacyIpoConfirmationEffect
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.groupie.IpoTickerSection
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import java.util.Locale
import java.util.Objects

class ConfirmationLegacyFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), NetworkErrorDialogHost {

    /**
     * Holds exactly one row, the approval checkbox, which addApprovalSelection replaces on each
     * call so the rest of the list stays untouched.
     */
    private val selectionSection = Section()
    /**
     * Checkbox state lives only in this fragment instance and starts as false; the view model sees
     * it only when approve is clicked.
     */
    private var selected = false
    private val errorSection: GeneralErrorSection = GeneralErrorSection()
    private val args: ConfirmationLegacyFragmentArgs by navArgs()

    /**
     * The factory reads viewData, which in turn reads the navigation arguments, so both are
     * resolved only on first access to viewModel.
     */
    private val viewModel: InitialPublicOfferingLegacyConfirmationViewModel by viewModels {
        InitialPublicOfferingLegacyConfirmationViewModel.Factory(viewData)
    }

    /**
     * Rebuilds the checkbox row from the current value of selected, so a re-created row keeps the
     * user's tick; a null errorMessage gives an empty error list and no error is shown.
     */
    private fun addApprovalSelection(errorMessage: String?) {
        val item = OakSelectionItem(config = SelectionConfig(
                type = SelectionType.LEFT_CHECKBOX,
                isSelected = selected,
                layoutEnabled = true,
                action = { _, newSelection ->
                    selected = newSelection
                }),
            title = TextConfig(text = OakText(R.string.ipo_legacy_approve_text),
                style = MaxLinesConfig(Int.MAX_VALUE)),
            errorMessages = listOfNotNull(errorMessage?.let { OakText(it) }),
            // Stable id so the selection row is updated in place
            id = Objects.hash(ConfirmationLegacyFragment::class.simpleName, R.layout.oak_selection_item).toLong()
        )

        // Groupie diffs the new list against the old one, and the stable id makes the row update
        // in place instead of being removed and added.
        selectionSection.update(listOf(item), true)
    }

    private val viewData: ConfirmationViewData by lazy {
        args.viewData
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentScrollViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(OakText(R.string.ipo_toolbar_tile)) {
            findNavController().navigateUp()
        }

        // Fills selectionSection before the section is placed in the list, so the checkbox is
        // present on the first adapter update.
        addApprovalSelection(null)

        val adapter = ScrollViewAdapter()

        val items = mutableListOf<Group>().apply {
            add(errorSection)

            // The ticker section is added only when view data carries a ticker; otherwise the list
            // starts with the error section and text items.
            viewData.ipoTicker?.let {
                val ipoTickerSection = IpoTickerSection().apply { this.bindTicker(it) }
                this.add(ipoTickerSection)
            }

            viewData.infoText?.let { this.add(OakCopyTextItem(OakText(it))) }

            add(OakCopyTextItem(OakText(R.string.ipo_applied_vs_assigned_difference)))

            add(OakHeaderItem(R.string.ipo_your_application_header))

            add(createDenseRow(R.string.ipo_toolbar_tile, viewData.offeringName))
            add(createDenseRow(R.string.sni_generic_label_quantity, viewData.quantity))
            add(createDenseRow(R.string.ipo_subscription_price_absolute, viewData.subscriptionPrice))

            // Commission is a two-line row: the amount as primary text and its detail as secondary
            // text.
            add(createListRow(R.string.ipo_broker_commission_label, viewData.commission, viewData.commissionDetail))

            add(createDenseRow(R.string.ipo_settlement_date, viewData.settlementDate))

            add(OakCopyTextItem(OakText(R.string.ipo_think_about_ringfencing_day)))

            add(createListRow(R.string.sni_generic_label_to_account, viewData.toAccountName,
                viewData.toAccountNumber))

            add(createDenseRow(R.string.ipo_settlement_account_label, viewData.settlementAccount))
            add(createDenseRow(R.string.ipo_phone_number, viewData.phoneNumber))

            addSpace()

            add(selectionSection)

            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            add(OakButtonsItem(
                    combination = Combination.PRIMARY,
                    rightButtonConfig = ButtonConfig(
                            title = OakText(R.string.generic_approve),
                            onClickListener = View.OnClickListener {
                                // Sends the current tick state; an unticked box comes back as
                                // approvalError in state and is shown under the checkbox.
                                viewModel.approve(selected)
                            }
                    )
            ))

            addSpace(OakSpacingSize.DOUBLE)
        }

        adapter.update(items)

        adapter.attachTo(binding.linearLayoutContent, false)

        // Each flow is collected in its own child coroutine so that neither collect call blocks
        // the other; both stop when the view lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }
            launch { collectEffect() }
        }

        //Handle reused Oak confirmation dialog on back stack state restore
        val dialog = parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
        // The tag must match the one used in dialog.show in collectEffect, or the restored dialog
        // is not found and confirming it does nothing here.
        dialog?.confirmListener = {
            onCompletionDialogDismiss()
        }
    }

    /**
     * With more than one entry on the parent back stack, for example a count of 2, it goes to the
     * offering list and pops up to and including nav_content; with a count of 0 or 1 it navigates
     * straight to nav_content.
     */
    private fun onCompletionDialogDismiss() {
        if (parentFragmentManager.backStackEntryCount > 1) {
            findNavController().navigate(R.id.nav_ipo_list, null, navOptions {
                popUpTo(R.id.nav_content) {
                    inclusive = true
                }
            })
        } else {
            findNavController().navigate(R.id.nav_content)
        }
    }

    private suspend fun collectState(binding: FragmentScrollViewWithToolbarBinding) {
        // Every emission runs both steps, so the checkbox row is rebuilt even when only the
        // general error changed; the current selection is kept either way.
        viewModel.state.collect { state ->
            errorSection.update(state.error)
            addApprovalSelection(state.approvalError)
        }
    }

    private suspend fun collectEffect() {
        viewModel.effects.collect { effect: LegacyIpoConfirmationEffect ->
            when (effect) {
                LegacyIpoConfirmationEffect.NavigateBack -> {
                    // Goes through the activity's back dispatcher, so any registered back
                    // callbacks run as they do for a hardware back press.
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
                is LegacyIpoConfirmationEffect.NavigateToConfirmation -> {
                    // The footnote joins two lines with a newline: quantity, the lowercased price
                    // label and the price, then the settlement date label with its date.
                    val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                        title = OakText(R.string.ipo_confirmation_title),
                        message = OakText(viewData.offeringName),
                        middleContent = OakText(
                            requireContext().getString(
                                R.string.ipo_preliminary_value,
                                effect.data.preliminaryValue
                            )
                        ),
                        footNote = OakText(
                            getString(
                                R.string.ipo_confirmation_second_line,
                                effect.data.quantity,
                                getString(R.string.ipo_subscription_price_absolute).lowercase(Locale.ROOT),
                                effect.data.price
                            ) + "\n" +

                                    "${requireContext().getString(R.string.ipo_settlement_date)}: ${effect.data.settlementDate}"
                        )
                    )

                    // Not cancelable, so the dialog can be left only through its confirm action,
                    // which leads to onCompletionDialogDismiss.
                    dialog.isCancelable = false
                    dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    // The listener is set after show and is set again by tag in onViewCreated when
                    // the view is re-created.
                    dialog.confirmListener = {
                        onCompletionDialogDismiss()
                    }
                }
                is LegacyIpoConfirmationEffect.NavigateToNetworkError -> {
                    showNetworkErrorDialog(parentFragmentManager) {
                        // The failed effect is handed back so the view model can repeat the
                        // request that produced it.
                        viewModel.retry(effect)
                    }
                }
            }
        }
    }

    /**
     * A row with a string-resource label and a plain-text value; the item is passed through
     * withFormattedDescription before it is returned.
     */
    private fun createDenseRow(labelTextRes: Int, text: String): Item<*> {
        return withFormattedDescription(OakDenseListItem(
                label = OakTextConfig(OakText(labelTextRes), null),
                value = ValueTextConfig(OakTextConfig(OakText(text), null))
        ))
    }

    /**
     * All three texts have no line limit, so long account names or commission details wrap instead
     * of being cut off.
     */
    private fun createListRow(labelTextRes: Int, itemNameText: String,
                              itemDetailText: String): Item<*> {
        return withFormattedDescription(OakListItem(
                title = TextConfig(text = OakText(labelTextRes),
                    style = MaxLinesConfig(Int.MAX_VALUE)),
                primaryTextArea = ValueConfig(value = OakText(itemNameText),
                    style = MaxLinesConfig(Int.MAX_VALUE)),
                secondaryTextArea = ValueConfig(value = OakText(itemDetailText),
                    style = MaxLinesConfig(Int.MAX_VALUE))))
    }

    /**
     * Each lifecycle override first passes this fragment and a fixed code to the instrumentation
     * runtime, then runs the superclass handling.
     */
    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }
}
