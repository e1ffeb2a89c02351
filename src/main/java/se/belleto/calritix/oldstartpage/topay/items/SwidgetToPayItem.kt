/*
 * Renders the to-pay start-page widget as a nested RecyclerView with a progress bar, built from a
 * single ToPayState.ShowReminders snapshot. On the first bind, the item builds a GroupAdapter and
 * caches it in a field. The adapter holds an optional error row followed by one of three content
 * variants: a done notice, a single summary row with a reminder-count badge, or the full reminder
 * list. Later binds reuse that cached adapter, so a changed state needs a new item instance.
 * Reminder, retry and close clicks go to reminderListener, and a click on the summary row goes to
 * youthToAdultHandler.
 */
package se.belleto.calritix.oldstartpage.topay.items

import android.view.View
import androidx.annotation.VisibleForTesting
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.lib.reminders.model.DisplayableReminder
import se.belleto.calritix.oldstartpage.databinding.SwidgetItemToPayBinding
import se.belleto.calritix.oldstartpage.topay.ToPayActionListener
import se.belleto.calritix.oldstartpage.topay.ToPayNavigationListener
import se.belleto.calritix.oldstartpage.topay.ToPayState
import se.belleto.calritix.oldstartpage.topay.extension.toListItems
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.badge.OakBadgeConfig
import se.belleto.calritix.ui.badge.OakBadgeType
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.Locale

/**
 * SwidgetToPayItem holds the progressBar view and the recyclerView, that can show errors as well.
 *
 * To change the way the toPay item looks inside, go into the package
 * `se.belleto.calritix.oldstartpage.topay.extension`, there is where lies the extensions to modify the way
 * content is displayed.
 */
@LocalUiComponent
class SwidgetToPayItem(
    @get:VisibleForTesting
    val state: ToPayState.ShowReminders,
    id: Long,
    private val reminderListener: ToPayActionListener,
    private val clickListener: ToPayNavigationListener,
    private val youthToAdultHandler: ToPayNavigationListener,
    private val dismissListener: ToPayNavigationListener,
) : SwidgetItem(id) {

    /**
     * Built lazily in bind and then kept for the item's lifetime. It is null until the first bind.
     */
    private var adapter: GroupAdapter<ViewHolder>? = null

    override fun getLayout(): Int {
        return R.layout.swidget_item_to_pay
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.let { view ->

            val binding = SwidgetItemToPayBinding.bind(view)

            // With the rounded-corners flag on, the root clips its content to its outline.
            // Otherwise the root gets an explicit to-pay background drawable instead.
            if (featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")) {
                view.clipToOutline = true
            } else {
                view.setBackgroundResource(R.drawable.swidget_to_pay_background)
            }
            val recyclerView = binding.recyclerView
            // Reuses the cached adapter if one exists. Otherwise it builds the rows once from
            // state, fills a new adapter and stores it, so this instance never reflects a later
            // state.
            adapter
                ?: GroupAdapter<ViewHolder>().let { groupAdapter ->
                    val resource = recyclerView.resources
                    val items = mutableListOf<Item<*>>()
                    // The error row is added first so it sits above any content. Its retry sends
                    // DisplayableReminder.Info to reminderListener, the same action as the done
                    // row's close icon.
                    if (state.hasError) {
                        items += SwidgetToPayErrorItem {
                            reminderListener.onReminderActionClicked(DisplayableReminder.Info)
                        }
                    }
                    when {
                        // Branch order matters: a complete server status wins even when
                        // enhanceContent is also set. The full reminder list is shown only when
                        // neither holds.
                        state.serverStatus.isComplete -> {
                            val oakListItem = OakListItem(
                                firstLineConfig = TextConfig(
                                    text = OakText(resource.getString(R.string.to_pay_done_text))
                                ),
                                secondLineConfig = TextConfig(
                                    text = OakText(resource.getString(R.string.to_pay_all_reminders_handled_text)),
                                ),
                                rightDrawableConfig = DrawableConfig(
                                    drawableRes = R.drawable.oak_ic_close,
                                    contentDescription = OakText(resource.getString(R.string.to_pay_done_close_accessibility_text)),
                                    clickListener = {
                                        reminderListener.onReminderActionClicked(DisplayableReminder.Info)
                                    }
                                )
                            )
                            items += oakListItem
                        }
                        state.enhanceContent -> {
                            // The badge value is the sum of all reminder counts, e.g. reminders
                            // with counts 2 and 3 give a badge of 5.
                            var numberOfReminders = 0
                            state.reminders.forEach { reminder ->
                                numberOfReminders += reminder.count
                            }

                            // Only the first reminder shapes the second line, while the others
                            // count toward the badge alone. An empty reminder list yields null
                            // here.
                            val firstListItemText = when (val reminder = state.reminders.firstOrNull()) {
                                is DisplayableReminder.RejectedPaymentsOrTransfers -> {
                                    // A rejected reminder reads as the fixed first-line text
                                    // followed by the pluralised payment/transfer text with its
                                    // first letter lowered. The plural form is picked by that
                                    // reminder's count.
                                    String.format(
                                        "%s %s",
                                        resource.getString(R.string.to_pay_rejected_payments_item_first_line),
                                        resource.getQuantityString(
                                            R.plurals.to_pay_item_text_payment_transfer,
                                            reminder.count
                                        ).decapitalize()
                                    )
                                }
                                is DisplayableReminder.UnsignedPaymentsOrTransfers,
                                is DisplayableReminder.UnsignedPaymentsOrdersToApprove -> {
                                    // Unsigned reminders reverse the order: the pluralised count
                                    // text comes first, then the approve text with its first
                                    // letter lowered.
                                    String.format(
                                        "%s %s",
                                        resource.getQuantityString(
                                            R.plurals.to_pay_item_text_payment_transfer,
                                            reminder.count
                                        ),
                                        resource.getString(R.string.to_pay_approve_payments_item_first_line).decapitalize()
                                    )
                                }
                                is DisplayableReminder.IncomingEInvoices -> {
                                    resource.getQuantityString(R.plurals.to_pay_einvoice_text, reminder.count)
                                }
                                else -> {
                                    if (reminder != null) {
                                        // Other reminder types use their own title as a plurals
                                        // resource id, with their count choosing the form.
                                        resource.getQuantityString(reminder.title, reminder.count)
                                    } else {
                                        null
                                    }
                                }
                            }

                            // A null first-line text is formatted into the second line as an empty
                            // string. The content description puts the badge total before the
                            // title, e.g. 5 followed by the summary title.
                            val oakListItem = OakListItem(
                                leftBadgeConfig = OakBadgeConfig(
                                    value = numberOfReminders,
                                    type = OakBadgeType.URGENT,
                                ),
                                firstLineConfig = TextConfig(
                                    text = OakText(R.string.to_pay_summary_title)
                                ),
                                secondLineConfig = TextConfig(
                                    text = OakText(resource.getString(R.string.to_pay_summary_second_line, firstListItemText ?: ""))
                                ),
                                contentDescription = OakText(String.format(
                                    "%s %s",
                                    numberOfReminders.toString(),
                                    resource.getString(R.string.to_pay_summary_title)
                                )),
                                onItemClick = youthToAdultHandler
                            )
                            items += oakListItem
                        }
                        else -> {
                            // Default case: toListItems turns each reminder into its own row, and
                            // clicks forward the tapped reminder to reminderListener.
                            items += state.reminders.toListItems(
                                context = resource,
                                clickListener = { reminder ->
                                    reminderListener.onReminderActionClicked(reminder)
                                }
                            )
                        }
                    }
                    groupAdapter.apply {
                        // Submits the built rows to the new adapter, which happens only once per
                        // item.
                        update(items)
                    }
                }.also { adapter ->
                    this@SwidgetToPayItem.adapter = adapter
                }
            // Skips setAdapter when the cached adapter is already attached, so rebinding the same
            // item does not reset the nested list.
            if (recyclerView.adapter != adapter) {
                recyclerView.adapter = adapter
            }

            // Evaluated on every bind, unlike the rows, but it reads the same fixed state.
            binding.progressBar.visibility = if (state.showProgressBar) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0

        /**
         * Lowercases only the first character, using the device's default locale, e.g. "Abc"
         * becomes "abc". An empty string is returned unchanged, and DEFAULT_VALUE serves as the
         * index of the first character.
         */
        private fun String.decapitalize(): String {
            return if (this.isNotEmpty()) {
                this[DEFAULT_VALUE].lowercase(Locale.getDefault()) + this.substring(1)
            } else this
        }
    }
}
