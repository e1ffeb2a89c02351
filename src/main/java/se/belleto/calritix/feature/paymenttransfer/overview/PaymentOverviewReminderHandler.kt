/*
 * Rebuilds the reminders part of the payment overview list from a ReminderState each time it is
 * invoked. Counts are taken from toPayReminders by reminder subtype and default to 0. Each count,
 * together with feature switches, customer type and app configuration, decides which rows appear.
 * The rows go into a fresh list that replaces the section's contents in one update, so rows from
 * earlier states never build up.
 */
package se.belleto.calritix.feature.paymenttransfer.overview

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.reminders.model.DisplayableReminder
import se.belleto.calritix.lib.reminders.model.ReminderState
import se.belleto.calritix.ui.badge.OakBadgeConfig
import se.belleto.calritix.ui.badge.OakBadgeType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class PaymentOverviewReminderHandler(
    private val fragment: PaymentOverviewFragment,
    private val section: Section,
) : (ReminderState, Boolean) -> Unit {
    override fun invoke(reminderState: ReminderState, withAnimations: Boolean) {
        // Every rebuild starts with a spacer and a divider, so the section is never empty, even
        // when no reminder row qualifies.
        val listItems: MutableList<Item<*>> = mutableListOf(
            OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT),
            OakFullBleedDividerItem()
        )

        // Running inside with(fragment) gives access to resources and navigateToApproveList and
        // makes this the fragment when PaymentOverviewActions is built.
        with(fragment) {
            // Only the first reminder of the matching type is used, and a missing reminder gives
            // 0.
            val rejectedPaymentsCount: Int =
                reminderState.toPayReminders
                    .firstOrNull { it is DisplayableReminder.RejectedPaymentsOrTransfers }?.count ?: 0

            if (TdeLinkProvider.isFeatureEnabled("PaymentRejected")) {
                // The rejected row needs both the switch and a positive count. For example, a
                // RejectedPaymentsOrTransfers reminder with count 3 gives an urgent badge showing
                // 3 and the plural title chosen for 3.
                if (rejectedPaymentsCount > 0) {
                    listItems.add(
                        OakListItem(
                            leftBadgeConfig = OakBadgeConfig(
                                value = rejectedPaymentsCount,
                                type = OakBadgeType.URGENT,
                            ),
                            firstLineConfig = MaxTextConfig(
                                value = OakText(
                                    text = resources.getQuantityString(
                                        R.plurals.ptr_rejected_payments_page_title,
                                        rejectedPaymentsCount
                                    ),
                                ),
                            ),
                            onItemClick = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_REJECTED_PAYMENT_TRANSFERS)
                        ),
                    )
                }
            }

            if (TdeLinkProvider.isFeatureEnabled("PaymentRegistered")) {
                // A corporate configuration counts orders awaiting approval, and any other
                // configuration counts unsigned payments or transfers. The row is added even when
                // the count is 0.
                val unsignedPaymentsOrdersCount: Int =
                    if (AppConfigStore.get().isCorporate) {
                        reminderState.toPayReminders
                            .firstOrNull { it is DisplayableReminder.UnsignedPaymentsOrdersToApprove }?.count ?: 0
                    } else {
                        reminderState.toPayReminders
                            .firstOrNull { it is DisplayableReminder.UnsignedPaymentsOrTransfers }?.count ?: 0
                    }

                listItems.add(
                    OakListItem(
                        leftBadgeConfig = OakBadgeConfig(
                            value = unsignedPaymentsOrdersCount,
                            type = OakBadgeType.NORMAL,
                        ),
                        firstLineConfig = MaxTextConfig(OakText(R.string.payment_transfer_to_approve_generic_title)),
                        onItemClick = ::navigateToApproveList
                    ),
                )
            }

            val incomingEInvoicesCount: Int =
                reminderState.toPayReminders
                    .firstOrNull {
                        it is DisplayableReminder.IncomingEInvoices
                    }?.count ?: 0

            // The e-invoice row appears when internet payments are off in the configuration or
            // their switch is off, and never for YOUTH. It is also shown with a count of 0, and
            // its plural title is picked for that count.
            if (!AppConfigStore.get().isInternetPaymentsEnabled ||
                !TdeLinkProvider.isFeatureEnabled("ActivateInternetPayments")) {
                if (sessionStore.session.customerType != CustomerType.YOUTH) {
                    listItems.add(
                        OakListItem(
                            leftBadgeConfig = OakBadgeConfig(
                                value = incomingEInvoicesCount,
                                type = OakBadgeType.NORMAL,
                            ),
                            firstLineConfig = MaxTextConfig(
                                value = OakText(
                                    text = resources.getQuantityString(
                                        R.plurals.ptr_e_invoice_overview_title,
                                        incomingEInvoicesCount
                                    ),
                                ),
                            ),
                            onItemClick = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_EINVOICES)
                        ),
                    )
                }
            }

            val unsignedPaymentsToCounterSignCount: Int =
                reminderState.toPayReminders.firstOrNull {
                    it is DisplayableReminder.UnsignedPaymentsToCounterSign
                }?.count ?: 0

            // The counter-sign row depends on no switch, only on a positive count, and it opens
            // the same approval list as the unsigned row.
            if (unsignedPaymentsToCounterSignCount > 0) {
                listItems.add(
                    OakListItem(
                        leftBadgeConfig = OakBadgeConfig(
                            value = unsignedPaymentsToCounterSignCount,
                            type = OakBadgeType.NORMAL,
                        ),
                        firstLineConfig = MaxTextConfig(OakText(R.string.payment_transfer_title_to_counter_sign)),
                        onItemClick = ::navigateToApproveList
                    ),
                )
            }
        }

        // Replaces the section's contents with the new list and detects moves, so the fragment's
        // adapter reflects exactly this state.
        section.update(listItems, true)
    }
}
