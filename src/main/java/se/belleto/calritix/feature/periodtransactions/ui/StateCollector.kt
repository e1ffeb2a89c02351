/*
 * Renders each TransactionDetailsState from the view model's flow into the lists of
 * TransactionDetailsFragment. Every emission sets the loading indicator. Once accounts are
 * present, it finds the account whose id matches the transaction's accountId. It then builds
 * either an aggregated-account section or a normal section, where a normal section can also carry
 * a Swish counterparty block, and that section replaces the content of accountsSection. Every
 * emission, whether or not accounts have arrived, ends by passing the transaction and the current
 * rixInstDetails to detailsSection.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import androidx.core.view.isVisible

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.periodtransactions.common.isSwish
import se.belleto.calritix.feature.periodtransactions.common.isWithdrawal
import se.belleto.calritix.feature.periodtransactions.model.Type
import se.belleto.calritix.feature.periodtransactions.ui.sections.AggregatedAccountSection
import se.belleto.calritix.feature.periodtransactions.ui.sections.HeaderSection
import se.belleto.calritix.feature.periodtransactions.ui.sections.NormalAccountSection
import se.belleto.calritix.feature.periodtransactions.ui.sections.SwishSection
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Holds no state of its own: it reads args, binding and the two sections straight from the
 * fragment on each emit, so one instance serves the whole collection.
 */
internal class StateCollector<T>(private val fragment: TransactionDetailsFragment) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The smart cast means every value emitted must be a TransactionDetailsState; any other
        // type throws ClassCastException before anything is drawn.
        value as TransactionDetailsState

        // binding is null once the view is destroyed, so the safe calls skip the indicator instead
        // of failing.
        fragment.binding?.loadingIndicator?.isVisible = value.isLoading

        val accounts = value.accounts
        // May still be null here; the creditor rows below and addDetailItems both accept that.
        val rixInstDetails = value.rixInstDetails

        // While accounts is null, accountsSection keeps whatever it last showed and only the
        // details are appended.
        if (accounts != null) {
            // Yields null when the list is null or no account id equals the transaction's
            // accountId; a null account falls through to the normal branch with null-valued rows.
            val account = accounts.accounts?.firstOrNull {
                it.financemgmtAccountId == fragment.args.transaction.details?.accountId
            }
            val isWithdrawal = fragment.args.transaction.isWithdrawal

            // The aggregated layout is chosen only when a matching account exists and its type is
            // AGGREGATED_ACCOUNT; every other case, including no match, uses NormalAccountSection.
            val accountSection: Section = when {
                (account != null && account.accountType == Type.AGGREGATED_ACCOUNT) -> AggregatedAccountSection().apply {
                    // Rows are gathered in a plain list first so the header can be built from them
                    // in one go.
                    val items = arrayListOf<Group>(
                        OakListItem(
                            prefix = TextConfig(text = OakText(R.string.transaction_details_account_bank)),
                            suffix = TextConfig(text = OakText(account.institute))
                        ),
                        OakListItem(
                            prefix = TextConfig(text = OakText(R.string.generic_account_info_name)),
                            suffix = TextConfig(text = OakText(account.name))
                        )
                    )
                    // The clearing number row is added only when one exists, so an account without
                    // it shows name, account number and amount directly.
                    account.clearingNumber?.let { clearingNumber ->
                        items.add(
                            OakListItem(
                                prefix = TextConfig(text = OakText(R.string.generic_account_info_clearingnumber)),
                                suffix = TextConfig(text = OakText(clearingNumber))
                            )
                        )
                    }
                    items.add(
                        OakListItem(
                            prefix = TextConfig(text = OakText(R.string.generic_account_info_accountnumber)),
                            suffix = TextConfig(text = OakText(account.accountNumber))
                        )
                    )
                    // This row goes into the header items, after the account number.
                    items.add(
                        OakListItem(
                            prefix = TextConfig(text = OakText(R.string.transaction_details_account_available_amount)),
                            suffix = TextConfig(text = OakText(account.availableAmount))
                        ).formatContentDescription()
                    )
                    // takeIf drops an empty alias as well as a null one, so no row with a blank
                    // value is shown.
                    rixInstDetails?.creditor?.creditorAlias?.takeIf { it.length > 0 }?.let { creditorAlias ->
                        items.add(
                            OakListItem(
                                prefix = TextConfig(text = OakText(R.string.recipients_alias)),
                                suffix = TextConfig(text = OakText(creditorAlias))
                            )
                        )
                    }
                    // Same rule as the alias: a null or empty creditor agent adds no row.
                    rixInstDetails?.creditor?.creditorAgent?.takeIf { it.length > 0 }?.let { creditorAgent ->
                        items.add(
                            OakListItem(
                                prefix = TextConfig(text = OakText(R.string.reference_party)),
                                suffix = TextConfig(text = OakText(creditorAgent))
                            )
                        )
                    }
                    // Added to the section itself, not to items, so it sits outside the header
                    // block.
                    add(
                        OakExplanationCopyItem(
                            6,
                            0L,
                            OakText(
                                ResourcesUtil.getString(
                                    R.string.transaction_details_account_last_updated_with_date,
                                    account.lastUpdate
                                )
                            ),
                            null
                        )
                    )
                    // Puts the header first, ahead of the last-updated item added above.
                    add(0, HeaderSection(items, isWithdrawal))
                }
                else -> NormalAccountSection().apply {
                    // In this branch account may be null, so every value read from it uses a safe
                    // call.
                    val accountInfoHeaderItem = OakListItem(
                        prefix = TextConfig(
                            text = OakText(R.string.generic_account_info_name)
                        ),
                        suffix = TextConfig(
                            text = OakText(account?.name)
                        )
                    )
                    // Starts the list with the name row; the optional rows follow in a fixed
                    // order.
                    val items = arrayListOf<Group>(accountInfoHeaderItem)
                    // Skipped when account or its clearing number is null.
                    account?.clearingNumber?.let { clearingNumber ->
                        items += OakListItem(
                            prefix = TextConfig(
                                text = OakText(R.string.generic_account_info_clearingnumber)
                            ),
                            suffix = TextConfig(
                                text = OakText(clearingNumber)
                            )
                        )
                    }
                    // Always added, even when account is null and the value is empty.
                    items += OakListItem(
                        prefix = TextConfig(
                            text = OakText(R.string.generic_account_info_accountnumber)
                        ),
                        suffix = TextConfig(
                            text = OakText(account?.accountNumber)
                        )
                    )
                    // Unlike the aggregated branch, this row uses the
                    // transaction_details_available_amount label.
                    items += OakListItem(
                        prefix = TextConfig(
                            text = OakText(R.string.transaction_details_available_amount)
                        ),
                        suffix = TextConfig(
                            text = OakText(account?.availableAmount)
                        )
                    ).formatContentDescription()
                    // A null or empty alias adds no row, as in the aggregated branch.
                    rixInstDetails?.creditor?.creditorAlias?.takeIf { it.length > 0 }?.let { creditorAlias ->
                        items += OakListItem(
                            prefix = TextConfig(text = OakText(R.string.recipients_alias)),
                            suffix = TextConfig(text = OakText(creditorAlias))
                        )
                    }
                    // A null or empty creditor agent adds no row.
                    rixInstDetails?.creditor?.creditorAgent?.takeIf { it.length > 0 }?.let { creditorAgent ->
                        items += OakListItem(
                            prefix = TextConfig(text = OakText(R.string.reference_party)),
                            suffix = TextConfig(text = OakText(creditorAgent))
                        )
                    }

                    val headerSection =
                        HeaderSection(items, isWithdrawal)
                    // Non-Swish transactions get null here, which listOfNotNull below drops, so
                    // only the header is shown.
                    val swishSection = if (fragment.args.transaction.isSwish) {
                        SwishSection().apply {
                            val swishItems = arrayListOf<Group>()
                            // For a withdrawal the counterparty is the receiver, so the to fields
                            // are shown; for a deposit the from fields are shown.
                            if (isWithdrawal) {
                                // Each counterparty row is added only when its value is non-null;
                                // a Swish deposit with a sender name but no phone gets one row.
                                fragment.args.transaction.details?.swishInfo?.toName?.let {
                                    swishItems.add(
                                        OakListItem(
                                            prefix = TextConfig(text = OakText(R.string.generic_name)),
                                            suffix = TextConfig(text = OakText(it))
                                        )
                                    )
                                }
                                fragment.args.transaction.details?.swishInfo?.toPhone?.let {
                                    swishItems.add(
                                        OakListItem(
                                            prefix = TextConfig(text = OakText(R.string.transaction_details_swish_phone_number)),
                                            suffix = TextConfig(text = OakText(it))
                                        )
                                    )
                                }
                            } else {
                                fragment.args.transaction.details?.swishInfo?.fromName?.let {
                                    swishItems.add(
                                        OakListItem(
                                            prefix = TextConfig(text = OakText(R.string.generic_name)),
                                            suffix = TextConfig(text = OakText(it))
                                        )
                                    )
                                }
                                fragment.args.transaction.details?.swishInfo?.fromPhone?.let {
                                    swishItems.add(
                                        OakListItem(
                                            prefix = TextConfig(text = OakText(R.string.transaction_details_swish_phone_number)),
                                            suffix = TextConfig(text = OakText(it))
                                        )
                                    )
                                }
                            }
                            // When no counterparty value is present, the Swish section is emptied
                            // instead of showing a header with no rows.
                            if (!swishItems.isEmpty()) {
                                // The header gets the opposite of isWithdrawal from the one passed
                                // to the account header.
                                update(listOf(HeaderSection(swishItems, !isWithdrawal)))
                            } else {
                                // Clears the section so that no rows are shown.
                                update(emptyList())
                            }
                        }
                    } else null
                    // Order is fixed: account header first, then the Swish block when there is
                    // one.
                    update(listOfNotNull(headerSection, swishSection))
                }
            }
            // update swaps the content instead of appending, so repeated emissions leave exactly
            // one account section.
            fragment.accountsSection.update(listOf(accountSection))
        }
        // Append details
        fragment.detailsSection.addDetailItems(
            fragment.args.transaction,
            rixInstDetails
        )
    }
}
