/*
 * Builds the account and date step of the monthly savings flow from three sections added in order:
 * header, content and a button row. The content holds a title, an amount input in approve mode, a
 * savings account picker, a from-account picker shown only once a savings account is set, a date
 * picker, and a note item in approve mode. Four user data values are observed through
 * AccountDataObserver with the fragment as lifecycle owner, and each rebuildItems call replaces
 * the content from the current values. The button row calls onContinue only when no validation
 * errors are present.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toErrorText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.fragments.AccountAndDateFragment
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.AmountInputItem
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.DatePickerItem
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.UsersOwnNoteItem
import se.belleto.calritix.feature.monthlysavings.model.RequestCache
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

class AccountAndDateAdapter(
    val fragment: AccountAndDateFragment,
    val approveMode: Boolean,
    val onContinue: () -> Unit
) : GroupAdapter<ViewHolder>() {

    private val headerSection = Section()
    private val contentSection = Section()
    /**
     * Both stay null when no activity singleton is found, and every later use goes through a safe
     * call.
     */
    private val userData: UserData?
    private val requestCache: RequestCache?

    init {
        // This block must stay above the second init: Kotlin runs initializers in declaration
        // order, and rebuildItems and the observers below read userData.
        val singleton = monthlySavingsActivitySingleton(fragment.context)
        userData = singleton?.userData
        requestCache = singleton?.requestCache
    }

    private val viewModel = fragment.context.monthlySavingsViewModel()
    /**
     * Error keys tried in order for the from-account picker; the first key with a field error
     * supplies the message.
     */
    private val fromAccountFieldNames = listOf("fromAccount", "fromAccountId")
    /**
     * Error keys tried in the same way for the savings account picker.
     */
    private val recipientFieldNames = listOf("recipientAccount", "recipientId")

    init {
        // Approve mode gets the cancel/approve row, otherwise cancel/continue; both route clicks
        // to onContinueClicked.
        val buttonSection: Section = if (approveMode) {
            ButtonsCancelApproveSection(fragment) { onContinueClicked() }
        } else {
            ButtonsCancelContinueSection(fragment) { onContinueClicked() }
        }

        add(headerSection)
        add(contentSection)
        add(buttonSection)

        // Content is built once from the current values before the observers are attached.
        rebuildItems()

        // Each observer gets this adapter and its own index, 0 to 3, one per observed value, and
        // observation stops with the fragment's lifecycle.
        userData?.availableAccounts?.observe(fragment, AccountDataObserver(this, 0))
        userData?.savingsAccount?.observe(fragment, AccountDataObserver(this, 1))
        userData?.fromAccount?.observe(fragment, AccountDataObserver(this, 2))
        userData?.validationErrors?.observe(fragment, AccountDataObserver(this, 3))
    }

    private fun onContinueClicked() {
        // Missing user data or an unset value gives null, which counts as no errors, so continue
        // goes ahead; one entry blocks it.
        val errors = userData?.validationErrors?.value

        // Continue only when there are no validation errors
        if (errors == null || errors.isEmpty()) {
            onContinue()
        }
    }

    /**
     * Builds the full content list from the current live data values and puts it into the content
     * section; the header and button sections are left untouched.
     */
    fun rebuildItems() {
        val contentItems = mutableListOf<Group>()

        if (approveMode) {
            contentItems += OakPageTitleItem(OakText(R.string.sni_monthly_savings_account_header))

            contentItems += AmountInputItem(layout = R.layout.item_monthly_saving_amount)
        } else {
            contentItems += OakPageTitleItem(OakText(R.string.sni_monthly_savings_account_fund_header))
        }

        val savingsAccount = userData?.savingsAccount?.value
        val savingsAccountLabel = ResourcesUtil.getString(R.string.sni_monthly_savings_account_savings_account_label)
        // Without a chosen account the picker shows the generic select-account text and no number
        // or amount.
        val savingsAccountName = savingsAccount?.name ?: ResourcesUtil.getString(R.string.generic_select_account)
        val savingsAccountNumber = savingsAccount?.fullyFormattedNumber
        val savingsAccountAmount = savingsAccount?.amount?.value

        // The screen-reader text has the label, then the number with its account-number prefix,
        // then the amount with currency, one per line, each skipped when null.
        val savingsAccountDescription = buildString {
            appendLine(savingsAccountLabel)
            if (savingsAccountNumber != null) appendLine(ContentDescription.withPrefix(savingsAccountNumber, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER))
            if (savingsAccountAmount != null) appendLine(ContentDescription.formatAmount(savingsAccountAmount, includeCurrency = true))
        }

        val savingsAccountItem = OakPickerItem(
            title = savingsAccountLabel.toOakText(),
            value = OakPickerItem.TextConfig(
                text = savingsAccountName.toOakText(),
                maxLines = Integer.MAX_VALUE
            ),
            hint = OakPickerItem.TextConfig(
                text = savingsAccountNumber.toOakText(),
                maxLines = Integer.MAX_VALUE
            ),
            subHint = OakPickerItem.TextConfig(
                text = OakText(savingsAccountAmount?.let { ResourcesUtil.getFormattedString(R.string.generic_amount_sek_format, it) }),
                maxLines = Integer.MAX_VALUE
            ),
            errorMessage = userData?.let { data ->
                recipientFieldNames.firstNotNullOfOrNull { key -> data.fieldError(key) }?.let { error ->
                    OakErrorMessage.TextConfig(error.toErrorText(), null)
                }
            },
            contentDescription = savingsAccountDescription.toOakText(),
            onClick = AccountSelectionAction(this, 0)
        )

        contentItems += OakSpaceItem(size = OakSpacingSize.DOUBLE)
        contentItems += savingsAccountItem

        // The from-account picker is added only once a savings account is set, so the savings
        // account is chosen first.
        if (savingsAccount != null) {
            val fromAccount = userData?.fromAccount?.value
            val fromAccountLabel = ResourcesUtil.getString(R.string.sni_monthly_savings_from_account_label)
            val fromAccountName = fromAccount?.name ?: ResourcesUtil.getString(R.string.generic_select_account)
            val fromAccountNumber = fromAccount?.fullyFormattedNumber
            // The from account shows availableAmount, where the savings account shows amount.
            val fromAccountAmount = fromAccount?.availableAmount?.value

            val fromAccountDescription = buildString {
                appendLine(fromAccountLabel)
                if (fromAccountNumber != null) appendLine(ContentDescription.withPrefix(fromAccountNumber, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER))
                if (fromAccountAmount != null) appendLine(ContentDescription.formatAmount(fromAccountAmount, includeCurrency = true))
            }

            val fromAccountItem = OakPickerItem(
                title = fromAccountLabel.toOakText(),
                value = OakPickerItem.TextConfig(
                    text = fromAccountName.toOakText(),
                    maxLines = Integer.MAX_VALUE
                ),
                hint = OakPickerItem.TextConfig(
                    text = fromAccountNumber.toOakText(),
                    maxLines = Integer.MAX_VALUE
                ),
                subHint = OakPickerItem.TextConfig(
                    text = OakText(fromAccountAmount?.let { ResourcesUtil.getFormattedString(R.string.generic_amount_sek_format, it) }),
                    maxLines = Integer.MAX_VALUE
                ),
                errorMessage = userData?.let { data ->
                    fromAccountFieldNames.firstNotNullOfOrNull { key -> data.fieldError(key) }?.let { error ->
                        OakErrorMessage.TextConfig(error.toErrorText(), null)
                    }
                },
                contentDescription = fromAccountDescription.toOakText(),
                onClick = AccountSelectionAction(this, 1)
            )

            contentItems += OakSpaceItem(size = OakSpacingSize.TRIPLE)
            contentItems += fromAccountItem
        }

        contentItems += DatePickerItem()

        if (approveMode) {
            contentItems += UsersOwnNoteItem()
        }

        // Groupie's Section.update diffs this list against the current items and applies the
        // changes.
        contentSection.update(contentItems)
    }
}
