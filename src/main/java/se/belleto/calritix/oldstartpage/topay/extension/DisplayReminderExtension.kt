/*
 * Turns a list of reminders into the rows of the to-pay summary, choosing a row layout for each
 * reminder subtype and inserting a divider between neighbouring rows. Rejected and unsigned
 * reminders show a fixed first line with a pluralised payment count below it. E-invoices show a
 * pluralised count with the optional sum on the right, and any other reminder uses its title as a
 * plurals resource. Every row gets a badge whose type toBadgeType maps from the reminder's badge
 * type, and every tap goes to the one click listener with the tapped reminder.
 */
package se.belleto.calritix.oldstartpage.topay.extension

import android.content.res.Resources

import com.xwray.groupie.Item

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.reminders.model.DisplayableReminder
import se.belleto.calritix.lib.reminders.ui.OakBadgeType as ReminderBadgeType
import se.belleto.calritix.ui.badge.OakBadgeConfig
import se.belleto.calritix.ui.badge.OakBadgeType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal fun List<DisplayableReminder>.toListItems(
    context: Resources,
    einvoiceSum: String? = null,
    clickListener: (DisplayableReminder) -> Unit,
): ArrayList<Item<*>> {
    val summaryItems = ArrayList<Item<*>>()
    // Each reminder adds one row, and every reminder except the last also adds a divider. For
    // three reminders the result is row, divider 0, row, divider 1, row, five items in all, and an
    // empty list gives an empty result.
    this.forEachIndexed { index, reminder ->
        val onReminderClick = { clickListener(reminder) }
        val listItem = when (reminder) {
            is DisplayableReminder.RejectedPaymentsOrTransfers -> {
                // The accessibility text puts the count directly in front of the first-line
                // string, with nothing between them. The row id is the reminder's title value
                // widened to Long.
                OakListItem(
                    leftBadgeConfig = OakBadgeConfig(
                        value = reminder.count,
                        type = reminder.badgeType.toBadgeType()
                    ),
                    firstLineConfig = TextConfig(OakText(R.string.to_pay_rejected_payments_item_first_line)),
                    secondLineConfig = TextConfig(
                        OakText(
                            context.getQuantityString(
                                R.plurals.to_pay_item_text_payment_transfer,
                                reminder.count
                            )
                        )
                    ),
                    contentDescription = OakText(reminder.count.toString() + context.getString(R.string.to_pay_rejected_payments_item_first_line)),
                    itemId = reminder.title.toLong(),
                    onItemClick = { onReminderClick() }
                )
            }
                is DisplayableReminder.UnsignedPaymentsOrTransfers -> {
                    createApproveItem(reminder, context, onReminderClick)
                }
                is DisplayableReminder.UnsignedPaymentsOrdersToApprove -> {
                    // Same view
                    createApproveItem(reminder, context, onReminderClick)
                }
                is DisplayableReminder.IncomingEInvoices -> {
                    // The right-hand value is empty when no sum was passed, and the spoken
                    // description adds the sum sentence only when the sum is neither null nor
                    // empty. The id hashes the title together with the sum, so a new sum gives the
                    // row a new id.
                    OakListItem(
                        leftBadgeConfig = OakBadgeConfig(
                            value = reminder.count,
                            type = reminder.badgeType.toBadgeType()
                        ),
                        firstLineConfig = TextConfig(
                            OakText(
                                context.getQuantityString(
                                    R.plurals.to_pay_einvoice_text,
                                    reminder.count
                                )
                            )
                        ),
                        rightValueConfig = ValueConfig(
                            OakText(
                                einvoiceSum ?: ""
                            )
                        ),
                        contentDescription = if (einvoiceSum.isNullOrEmpty()) {
                            OakText(
                                reminder.count.toString() + context.getQuantityString(
                                    R.plurals.to_pay_einvoice_text,
                                    reminder.count
                                )
                            )

                        } else {
                            OakText(
                                reminder.count.toString() +
                                        context.getQuantityString(
                                            R.plurals.to_pay_einvoice_text,
                                            reminder.count
                                        ) +
                                        context.getString(
                                            R.string.to_pay_e_invoice_accessibility_text,
                                            einvoiceSum
                                        )
                            )
                        },
                        itemId = Objects.hash(reminder.title, einvoiceSum ?: "").toLong(),
                        onItemClick = { onReminderClick() }
                    )
                }
                else -> {
                    // Other subtypes use title as a plurals resource id, so getQuantityString
                    // picks the form that matches the count.
                    OakListItem(
                        leftBadgeConfig = OakBadgeConfig(
                            value = reminder.count,
                            type = reminder.badgeType.toBadgeType()
                        ),
                        firstLineConfig = TextConfig(
                            OakText(
                                context.getQuantityString(
                                    reminder.title,
                                    reminder.count
                                )
                            )
                        ),
                        itemId = reminder.title.toLong(),
                        onItemClick = { onReminderClick() }
                    )
                }
            }


        if (index != this.lastIndex) {
            // Divider ids hash a fixed tag with the position, so the divider at a given position
            // keeps its id across rebuilds whichever reminder sits above it.
            val id = Objects.hash("TO_PAY_DIVIDER", index).toLong()
            listOf(listItem, OakFullBleedDividerItem(id = id))
        } else {
            listOf(listItem)
        }.also {
            summaryItems.addAll(it)
        }
    }
    return summaryItems
}

/**
 * Builds the shared row for both unsigned subtypes: a fixed approve title, a pluralised payment
 * count below it, and a description made of the count followed by that title.
 */
private fun createApproveItem(
    reminder: DisplayableReminder,
    context: Resources,
    onReminderClick: () -> Unit
): OakListItem {
    return OakListItem(
        leftBadgeConfig = OakBadgeConfig(
            value = reminder.count,
            type = reminder.badgeType.toBadgeType()
        ),
        firstLineConfig = TextConfig(OakText(R.string.to_pay_approve_payments_item_first_line)),
        secondLineConfig = TextConfig(
            OakText(
                context.getQuantityString(
                    R.plurals.to_pay_item_text_payment_transfer,
                    reminder.count
                )
            )
        ),
        contentDescription = OakText(
            reminder.count.toString() +
                    context.getString(
                        R.string.to_pay_approve_payments_item_first_line
                    )
        ),
        itemId = reminder.title.toLong(),
        onItemClick = { onReminderClick() }
    )
}

/**
 * The when is an expression with no else branch, so the code compiles only while every badge type
 * has a mapping here.
 */
internal fun ReminderBadgeType.toBadgeType(): se.belleto.calritix.ui.badge.OakBadgeType {
    return when (this) {
        ReminderBadgeType.Attention -> se.belleto.calritix.ui.badge.OakBadgeType.NORMAL
        ReminderBadgeType.Urgent -> se.belleto.calritix.ui.badge.OakBadgeType.URGENT
        ReminderBadgeType.Info -> se.belleto.calritix.ui.badge.OakBadgeType.INFO
    }
}
