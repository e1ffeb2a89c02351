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
import se.belleto.calritix.savingsinvestments.extensions.asAccessibleListItem
import se.belleto.calritix.savingsinvestments.extensions.asAccessiblePickerItem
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
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

/**
 * Adapter for the buy-according-to-allocation form: fund split, amount, transfer date, optional
 * repeat settings, accounts and the continue button.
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
     * All rows sit in one section, which is added once in init and then replaced in full on each
     * update.
     */
    private val contentSection = Section()
    /**
     * Kept so the same input item is reused across updates and typed text is not reset by
     * rebuilding.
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

        // The error is applied to the existing input first, because a reused item never runs the
        // apply block below.
        amountInput?.setErrorText(error)

        val newItems = buildList<Group> {
            val allocations = allocationUiState?.allocations.orEmpty()

            addAll(
                allocations.map { allocationEntry ->
                    val fundName = allocationEntry.fundName
                    val percentage = allocationEntry.percentage
                        ?.appendPercent()

                    OakListItem(
                        leading = MaxTextConfig(OakText(fundName)),
                        trailing = MaxTextConfig(OakText(percentage))
                    ).asAccessibleListItem()
                }
            )

            add(OakFullBleedDividerItem())
            add(OakSpaceItem())

            // The amount input is created once and reused on later updates
            val amountItem = amountInput ?: run {
                // The starting text is read only when the input is first created; later changes to
                // selectedUiState.amount do not reach the field.
                val amountText = selectedUiState.amount
                    ?: ResourcesUtil.getString(R.string.empty_label)

                SniTextInputItem(
                    amountText,
                    R.string.generic_amount,
                    helperTextRes = R.string.pension_portfolio_buy_according_to_allocation_minimum_amount,
                    onTextChanged = { newValue ->
                        onAmountChanged(newValue)
                    }
                ).apply {
                    setErrorText(error)
                }
            }
            // Stored even when already set, so the first build saves the new item for later reuse.
            amountInput = amountItem
            add(amountItem)
            add(OakSpaceItem())

            val transferDate = selectedUiState.transferDate
            val transferDateError = selectedUiState.transferDateError

            addAll(
                buildList<Group> {
                    add(OakSubHeaderItem(title = OakText(R.string.pension_transfer_date)))
                    add(OakFullBleedDividerItem())

                    val chipGroupTitle = ResourcesUtil.getString(R.string.empty_label)
                    // There are always exactly two chips: index 0 means as soon as possible, index
                    // 1 is the chosen date or the prompt to pick one.
                    val chips = listOf(
                        ResourcesUtil.getString(TransferDateChip.AS_SOON_AS_POSSIBLE_CHIP.text),
                        transferDate ?: ResourcesUtil.getString(TransferDateChip.SELECT_DATE_CHIP.text),
                    )
                    val chipGroup = ChipGroupItem(
                        chipGroupTitle,
                        chips,
                        OakChip.Style.ENTRY,
                        { index: Int -> if (transferDate == null) index == 0 else index == 1 },
                        { chip: String -> chip },
                        { index: Int -> onTransferDateSelected(index) },
                    )
                    chipGroup.setErrorText(transferDateError)
                    add(chipGroup)
                }
            )

            add(
                OakSelectionItem(
                    SelectionConfig(
                        SelectionType.LEFT_CHECKBOX,
                        isSelected = repeatTransferSelected,
                        onSelectedChanged = { isChecked ->
                            onRepeatTransferChanged(isChecked)
                        }
                    ),
                    leading = MaxTextConfig(
                        OakText(R.string.pension_portfolio_buy_according_to_allocation_repeat_transfer)
                    )
                )
            )

            // Periodicity and note rows exist only while repeat transfer is checked, and they
            // disappear when it is unchecked.
            if (repeatTransferSelected) {
                val periodicity = selectedUiState.periodicity

                addAll(
                    buildList<Group> {
                        add(
                            OakSubHeaderItem(
                                title = OakText(R.string.pension_portfolio_buy_according_to_allocation_how_often)
                            )
                        )
                        add(OakFullBleedDividerItem())
                        add(
                            OakPickerItem(
                                label = OakText(),
                                trailing = OakPickerItem.TextConfig(OakText(periodicity.text), Int.MAX_VALUE),
                                onClick = {
                                    onPeriodicityClick()
                                }
                            )
                        )
                    }
                )

                // Unlike the amount input, the note input is created anew on every update,
                // starting from selectedUiState.note or an empty string.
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

            addAll(
                buildList<Group> {
                    add(OakSubHeaderItem(title = OakText(R.string.sni_generic_label_account_to_save)))
                    add(
                        OakFullBleedDividerItem()
                    )
                    // Name and balance are shown as given; null values go straight to OakText.
                    add(
                        OakListItem(
                            leading = MaxTextConfig(OakText(withdrawAccountName)),
                            trailing = MaxTextConfig(OakText(withdrawAccountBalance)),
                        ).asAccessibleListItem()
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
                            title = OakText(R.string.pension_portfolio_buy_according_to_allocation_withdraw_account)
                        )
                    )

                    add(
                        OakFullBleedDividerItem()
                    )

                    // With no withdraw account chosen, a prompt picker is shown that can carry the
                    // account error; otherwise the picker lists the name, number and balance.
                    if (withdrawAccount == null) {
                        val title = ResourcesUtil.getString(R.string.sni_generic_select_account)
                        val withdrawAccountError = selectedUiState.withdrawAccountError

                        add(
                            OakPickerItem(
                                title = OakText(title),
                                errorMessage = withdrawAccountError?.let { OakText(it) },
                                itemId = Objects.hash(R.layout.oak_picker_item).toLong(),
                                onClick = {
                                    onWithdrawAccountClick()
                                }
                            )
                        )
                    } else {
                        add(
                            OakPickerItem(
                                label = OakText(),
                                trailing = OakPickerItem.TextConfig(
                                    OakText(withdrawAccount.name), Int.MAX_VALUE
                                ),
                                suffix = OakPickerItem.TextConfig(
                                    OakText(withdrawAccount.fullyFormattedNumber), Int.MAX_VALUE
                                ),
                                detail = OakPickerItem.TextConfig(
                                    OakText(withdrawAccount.balance), Int.MAX_VALUE
                                ),
                                itemId = Objects.hash(R.layout.oak_picker_item).toLong(),
                                onClick = {
                                    onWithdrawAccountClick()
                                }
                            ).asAccessiblePickerItem()
                        )
                    }
                }
            )

            add(
                OakSpaceItem()
            )

            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.pension_continue),
                    onClick = onContinueClick
                )
            )
        }

        // Passing true asks Groupie to detect moved items when comparing the new list with the old
        // one.
        contentSection.update(newItems, true)
    }
}
