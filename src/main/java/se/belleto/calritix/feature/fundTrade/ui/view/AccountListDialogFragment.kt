/*
 * A dialog that lists accounts for the user to choose one. The account list and the selected
 * account come from fragment arguments. onViewCreated builds a title block followed by a divider
 * and a row for each account, and passes them to AccountListDialogAdapter. A row click goes
 * through adapter.onClick to the onItemClick callback given to the adapter, which closes the
 * dialog. In plain rows a checked radio icon marks the selected account.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.advisory.customerInventory.udf.BundleParcelables
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.feature.fundTrade.ui.adapter.AccountListDialogAdapter
import se.belleto.calritix.feature.fundTrade.ui.model.AccountUiData
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.utils.OakText

class AccountListDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout's root must be a RecyclerView, because onViewCreated casts the view to one.
        val view = inflater.inflate(R.layout.dialog_recycler_view, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the background color is set here rather than in
        // onCreateView.
        dialog?.window?.setBackgroundDrawableResource(R.color.alertdialog_background)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view as RecyclerView

        // The adapter gets onItemClick as its callback, and every row's click listener below
        // routes through adapter.onClick.
        val adapter = AccountListDialogAdapter(::onItemClick)
        recyclerView.adapter = adapter
        val accountsList: List<AccountUiData>? = arguments?.let {
            // On API 33 (TIRAMISU) and above, the BundleParcelables helper reads the list from the
            // bundle alone; below that, the keyed getParcelableArrayList is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BundleParcelables.getParcelableArrayList(it)
            } else it.getParcelableArrayList(KEY_ACCOUNTS_LIST)
        }
        val selectedAccount: AccountUiData? = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The helper's result is cast to a nullable AccountUiData, so a missing selection
                // stays null.
                BundleParcelables.getParcelable(it) as AccountUiData?
            } else it.getParcelable(KEY_SELECTED_ACCOUNT)
        }
        // Without arguments or an account list, data is null and the adapter gets an empty list,
        // with no title items either.
        val data = accountsList?.let { list ->
            val title = listOf(
                OakPageTitleItem(text = OakText(R.string.generic_select_account)),
                OakCopyTextItem(text = OakText(R.string.fund_trade_my_accounts)),
                OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
            )
            // Each account yields a divider and then its row, so n accounts give 2n items after
            // the three title items; for example, two accounts give 3 + 4 = 7 items.
            val listItems = list.flatMap { accountItemModel ->
                val divider = OakFullBleedDividerItem()
                // The selected account is matched by id, so a different object with the same id
                // still counts as selected.
                val isEnabledStyle = accountItemModel.id == selectedAccount?.id
                val onAccountClick = { adapter.onClick(accountItemModel) }
                // Defender accounts get a selection item while the feature flag is on
                val listItem = if (accountItemModel.isDefender() && featureFlags.isEnabled("spi_dime_defender")) {
                    // Selection rows show "-" as the amount and a left radio button, whose click
                    // runs the same adapter callback as plain rows.
                    withFormattedDescription(
                        OakSelectionItem(
                            selectionConfig = SelectionConfig(
                                selectionType = SelectionType.LEFT_RADIO_BUTTON,
                                clickListener = { onAccountClick() }
                            ),
                            nameTextConfig = accountItemModel.name.toOakText().toTextConfig(),
                            numberTextConfig = accountItemModel.fullyFormattedNumber.toOakText()
                                .toTextConfig(),
                            amountTextConfig = OakText("-").toTextConfig()
                        )
                    )
                } else {
                    val accountName = accountItemModel.name
                    val accountNumber = accountItemModel.fullyFormattedNumber
                    val amount = accountItemModel.formattedAmount()
                    // Plain rows carry their own screen-reader text, built from the name, the
                    // prefixed account number and the amount.
                    val description = generateAccessibilityDescription(accountName, accountNumber, amount)

                    // A plain row's icon is the checked radio button only for the selected
                    // account; all the other rows get the unchecked icon.
                    withFormattedDescription(
                        OakListItem(
                            iconRes = if (isEnabledStyle) {
                                R.drawable.oak_ic_radio_button_checked
                            } else {
                                R.drawable.oak_ic_radio_button_unchecked
                            },
                            nameTextConfig = accountName.toOakText().toTextConfig(),
                            numberTextConfig = accountNumber.toOakText().toTextConfig(),
                            amountTextConfig = OakText(
                                amount?.let {
                                    // A null amount skips formatting, so OakText receives null.
                                    ResourcesUtil.getFormattedString(R.string.generic_amount_sek_format, it)
                                }
                            ).toTextConfig(),
                            clickListener = onAccountClick,
                            defaultAccessibilityDesc = description.toOakText()
                        )
                    )
                }
                // The divider comes before each row, so the first account row is also separated
                // from the title block.
                listOf(divider, listItem)
            }
            title + listItems
        }
        // The full list is handed over at once; an empty list clears the adapter.
        adapter.update(data ?: emptyList())
    }

    private fun OakText.toTextConfig() = MaxTextConfig.fromText(this)

    /**
     * Every row click ends here, and the only thing done is closing the dialog.
     */
    private fun onItemClick(account: AccountUiData) {
        dismiss()
    }

    private fun generateAccessibilityDescription(
        accountName: String,
        accountNumber: String,
        amount: String?
    ): String {
        // Each part ends with a newline. For a name, number and amount the result is the name, the
        // number with the clearing-and-account prefix, then the formatted amount; with no amount
        // it ends after the number line.
        return buildString {
            append(accountName)
            append('\n')
            append(
                ContentDescription.formatWithPrefix(
                    value = accountNumber,
                    accessibilityPrefix = AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER
                )
            )
            append('\n')
            amount?.let {
                append(ContentDescription.formatAmount(it, true))
                append('\n')
            }
        }
    }

    companion object {
        /**
         * In the code shown, both keys are read only on API levels below 33.
         */
        private const val KEY_ACCOUNTS_LIST = "accountsList"
        private const val KEY_SELECTED_ACCOUNT = "selectedAccount"
    }
}
