/*
 * Builds the form for buying according to an allocation as a Groupie adapter that holds a single
 * section. updateItems is called again whenever the selected state changes, and each call rebuilds
 * the groups from its arguments in a fixed order: allocation rows, amount input, transfer date
 * chips, a repeat checkbox with optional periodicity and note, the account to save row, the
 * withdraw account picker and a continue button. User input goes back only through the constructor
 * callbacks, so the caller updates its state and then calls updateItems again. The amount input is
 * the one item kept across calls.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.common.extension.appendPercent
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.BuyAccordingToAllocationSelectedState
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.groupie.ChipGroupItem
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Each callback is passed straight to one item; onTransferDateSelected receives the index of the
 * tapped chip, 0 or 1.
 */
class BuyAccordingToAllocationAdapter(
    private val onContinueClick: () -> Unit,
    private val onWithdrawAccountClick: () -> Unit,
    private val onPeriodicityClick: () -> Unit,
    private val onRepeatTransferChanged: (Boolean) -> Unit,
    private val onAmountChanged: (String) -> Unit,
    private val onTransferDateSelected: (Int) -> Unit,
    private val onNoteChanged: (String) -> Unit,
) : GroupAdapter<ViewHolder>() {
    /**
     * All rows live in this one section, which init adds once, so updateItems only has to update
     * the section and not the adapter.
     */
    private val contentSection = Section()
    /**
     * Null until the first updateItems call; after that it holds the same SniTextInputItem for the
     * adapter's lifetime.
     */
    private var amountInput: SniTextInputItem? = null

    init {
        add(contentSection)
    }

    fun updateItems(
        allocationUiState: AllocationsUiState?,
        withdrawAccountName: String?,
        withdrawAccountBalance: String?,
        selectedUiState: BuyAccordingToAllocationSelectedState,
    ) {
        val repeatTransferSelected = selectedUiState.repeatTransfer
        val withdrawAccount = selectedUiState.withdrawAccount
        val error = selectedUiState.amountError

        // The reused input is not rebuilt on later calls, so the current amount error has to be
        // pushed into it here. On the first call this does nothing because amountInput is still
        // null.
        amountInput?.setErrorText(error)

        val newItems = buildList<Group> {
            // A null state or a null list both give no allocation rows, and the rest of the form
            // is still built.
            val allocations = allocationUiState?.allocations.orEmpty()

            addAll(
                allocations.map { allocationEntry ->
                    val fundName = allocationEntry.fundName
                    val percentage = allocationEntry.percentage
                        ?.appendPercent()

                    OakListItem(
                        firstLineConfig = MaxTextConfig(OakText(fundName)),
                        rightValueConfig = MaxValueConfig(OakText(percentage))
                    ).withFormattedDescription()
                }
            )

            add(OakFullBleedDividerItem())
            add(OakSpaceItem())

            // The amount input is created once and reused on later updates
            val amountItem = amountInput ?: run {
                // selectedUiState.amount is read only when the input is created. Later values of
                // it are ignored here, so the field keeps its own text across updates.
                val amountText = selectedUiState.amount
                    ?: ResourcesUtil.getString(R.string.empty_label)

                SniTextInputItem(
                    amountText,
                    R.string.generic_amount,
                    onTextChanged = { newValue ->
                        onAmountChanged(newValue)
                    }
                ).apply {
                    setErrorText(error)
                }
            }
            // Storing the item makes every later call take the reuse branch above.
            amountInput = amountItem
            add(amountItem)
            add(OakSpaceItem())

            val transferDate = selectedUiState.transferDate
            val transferDateError = selectedUiState.transferDateError

            addAll(
                buildList<Group> {
                    add(OakSubHeaderItem(OakText(R.string.pension_transfer_date)))
                    add(OakFullBleedDividerItem())

                    val chipGroupTitle = ""
                    // Chip 0 is always the as-soon-as-possible label. Chip 1 shows the chosen
                    // transferDate, or the select-date label while no date is set.
                    val chips = listOf(
                        ResourcesUtil.getString(TransferDateChip.AS_SOON_AS_POSSIBLE_CHIP.text),
                        transferDate ?: ResourcesUtil.getString(TransferDateChip.SELECT_DATE_CHIP.text),
                    )
                    // The selection lambda marks chip 1 as selected once transferDate is set, and
                    // chip 0 otherwise. For example, with transferDate null, the first chip is
                    // selected and the second shows the select-date label.
                    val chipGroup = ChipGroupItem(
                        chipGroupTitle,
                        chips,
                        OakChip.Style.ENTRY,
                        { listOf(if (transferDate == null) 0 else 1) },
                        { null },
                        { index: Int, _: Boolean -> onTransferDateSelected(index) },
                    )
                    // The chip group is rebuilt on each call, so its error text always follows the
                    // current transferDateError.
                    chipGroup.updateErrorText(transferDateError)
                    add(chipGroup)
                }
            )

            // The checkbox state comes from selectedUiState.repeatTransfer. Toggling it only
            // reports through onRepeatTransferChanged, and the periodicity and note rows appear
            // only after the caller calls updateItems with the new value.
            add(
                OakSelectionItem(
                    SelectionConfig(
                        SelectionType.LEFT_CHECKBOX,
                        isSelected = repeatTransferSelected,
                        checkedListener = { isChecked ->
                            onRepeatTransferChanged(isChecked)
                        }
                    ),
                    firstLineConfig = MaxTextConfig(
                        OakText(R.string.pension_portfolio_buy_according_to_allocation_repeat_transfer)
                    ),
                    contentDescription = null,
                )
            )

            if (repeatTransferSelected) {
                val periodicity = selectedUiState.periodicity

                addAll(
                    buildList<Group> {
                        add(
                            OakSubHeaderItem(
                                OakText(R.string.pension_portfolio_buy_according_to_allocation_how_often)
                            )
                        )
                        add(OakFullBleedDividerItem())
                        add(
                            OakPickerItem(
                                title = OakText(),
                                subtitleConfig = TextConfig(OakText(periodicity.text)),
                                onClick = {
                                    onPeriodicityClick()
                                }
                            )
                        )
                    }
                )

                // Unlike the amount input, the note input is a new item on every call and starts
                // from selectedUiState.note.
                add(
                    SniTextInputItem(
                        selectedUiState.note ?: "",
                        R.string.sni_generic_note_to_self,
                        onTextChanged = { noteString ->
                            onNoteChanged(noteString)
                        }
                    )
                )
            }

            add(
                OakSpaceItem()
            )

            // This block shows withdrawAccountName and withdrawAccountBalance from the arguments,
            // not from selectedUiState.
            addAll(
                buildList<Group> {
                    add(OakSubHeaderItem(OakText(R.string.sni_generic_label_account_to_save)))
                    add(
                        OakFullBleedDividerItem()
                    )
                    add(
                        OakListItem(
                            firstLineConfig = MaxTextConfig(OakText(withdrawAccountName)),
                            rightValueConfig = MaxValueConfig(OakText(withdrawAccountBalance)),
                        ).withFormattedDescription()
                    )
                }
            )

            add(
                OakSpaceItem()
            )

            addAll(
                buildList<Group> {
                    add(
                        OakSubHeaderItem(
                            OakText(R.string.pension_portfolio_buy_according_to_allocation_withdraw_account)
                        )
                    )

                    add(
                        OakFullBleedDividerItem()
                    )

                    // With no account selected, the picker shows the select-account prompt and any
                    // withdrawAccountError. Once an account is selected, it shows the account's
                    // name, number and balance with no error line. Both variants open the picker
                    // through onWithdrawAccountClick.
                    if (withdrawAccount == null) {
                        val title = ResourcesUtil.getString(R.string.sni_generic_select_account)
                        val withdrawAccountError = selectedUiState.withdrawAccountError

                        add(
                            OakPickerItem(
                                title = OakText(title),
                                subtitleConfig = TextConfig(OakText()),
                                errorMessageConfig = withdrawAccountError?.let { TextConfig(OakText(it)) },
                                onClick = {
                                    onWithdrawAccountClick()
                                }
                            )
                        )
                    } else {
                        add(
                            OakPickerItem(
                                title = OakText(),
                                subtitleConfig = TextConfig(OakText(withdrawAccount.name)),
                                firstConfig = TextConfig(OakText(withdrawAccount.fullyFormattedNumber)),
                                secondConfig = TextConfig(OakText(withdrawAccount.balance)),
                                onClick = {
                                    onWithdrawAccountClick()
                                }
                            ).withFormattedDescription()
                        )
                    }
                }
            )

            add(
                OakSpaceItem()
            )

            // The continue button is always the last group and is added on every call, whatever
            // the error fields in selectedUiState hold.
            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.pension_continue),
                    onClick = onContinueClick
                )
            )
        }

        // update diffs the rebuilt list against the section's current groups with move detection
        // on, and the reused amount item is the same instance in both lists.
        contentSection.update(newItems, true)
    }
}
