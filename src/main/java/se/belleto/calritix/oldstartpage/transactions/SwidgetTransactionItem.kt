/*
 * Start-page list row for one transaction slot, drawn with a categorized or uncategorized layout
 * depending on isCategorized. bind toggles the loading and divider views and applies
 * rounded-corner styling when a feature flag is on. It then fills the title, secondary text, value
 * and category icon from the transaction, or hides the content when there is no transaction.
 * Clicks go through action's clickListener to either a pending popup or a details screen. The item
 * id comes from layout and position, while equals and hashCode cover all content, so a list diff
 * treats a slot as the same row with changed content.
 */
package se.belleto.calritix.oldstartpage.transactions

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.transactions.category.fromTransaction
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.swidgets.applyRoundedItemStyle
import se.belleto.calritix.swidgets.applyRoundedLoadingStyle
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * The id hashes both layout ids together with isCategorized and position only, so a slot keeps its
 * id when its transaction changes. For example, position 2 in categorized mode always maps to the
 * same id.
 */
@LocalUiComponent
class SwidgetTransactionItem(
    val position: Int,
    private val transaction: MenigaTransaction? = null,
    val isLoading: Boolean = false,
    val showDivider: Boolean = false,
    private val isCategorized: Boolean = false,
    private val action: SwidgetAction? = null
) : SwidgetItem(
    Objects.hash(
        // CHECKSTYLE:OFF
        R.layout.swidget_item_categorized_transaction,
        R.layout.swidget_item_uncategorized_transaction,
        // CHECKSTYLE:ON
        isCategorized,
        position
    ).toLong()
) {
    companion object {
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Compares every constructor property, so any change in transaction, loading, divider or
     * action marks the row's content as changed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwidgetTransactionItem) return false

        if (position != other.position) return false
        if (transaction != other.transaction) return false
        if (isLoading != other.isLoading) return false
        if (showDivider != other.showDivider) return false
        if (isCategorized != other.isCategorized) return false
        if (action != other.action) return false

        return true
    }

    /**
     * The view ids looked up in bind must come from the same isCategorized branch as this layout.
     */
    override fun getLayout(): Int = if (isCategorized) {
        R.layout.swidget_item_categorized_transaction
    } else {
        R.layout.swidget_item_uncategorized_transaction
    }

    /**
     * Mirrors equals with the usual 31-multiplier fold. A null transaction hashes to 0 through
     * Kotlin's nullable hashCode, and a null action adds DEFAULT_VALUE.
     */
    override fun hashCode(): Int {
        var result = position
        result = 31 * result + transaction.hashCode()
        result = 31 * result + isLoading.hashCode()
        result = 31 * result + showDivider.hashCode()
        result = 31 * result + isCategorized.hashCode()
        result = 31 * result + (action?.hashCode() ?: DEFAULT_VALUE)
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val isCategorized = isCategorized
            val isLoading = isLoading
            val showDivider = showDivider
            // When not wanted, the divider is made invisible rather than gone, so the row height
            // stays the same with or without it.
            if (isCategorized) {
                findViewById<View>(R.id.swidget_item_categorized_transaction_loading).isVisible = isLoading
                findViewById<View>(R.id.swidget_item_categorized_transaction_divider).isInvisible = !showDivider
            } else {
                findViewById<View>(R.id.swidget_item_uncategorized_transaction_loading).isVisible = isLoading
                findViewById<View>(R.id.swidget_item_uncategorized_transaction_divider).isInvisible = !showDivider
            }
            val transactionItemView = if (isCategorized) {
                findViewById<View>(R.id.swidget_item_categorized_transaction_item)
            } else {
                findViewById<View>(R.id.swidget_item_uncategorized_transaction_item)
            }

            // With the rounded-corners flag on, the inner transaction view receives the content
            // description and clicks. Without the flag, the whole row root receives them.
            val targetView = if (featureFlags.isFlagEnabled("sb-2241_SwidgetRoundedCorners")) {
                transactionItemView
            } else {
                this
            }

            // Rounded styling goes on the loading and item views, while the root gets the selector
            // background.
            if (featureFlags.isFlagEnabled("sb-2241_SwidgetRoundedCorners")) {
                when (isCategorized) {
                    true -> {
                        findViewById<View>(R.id.swidget_item_categorized_transaction_loading)
                    }
                    else -> {
                        findViewById<View>(R.id.swidget_item_uncategorized_transaction_loading)
                    }
                }.applyRoundedLoadingStyle()
                transactionItemView.applyRoundedItemStyle()
                setBackgroundResource(R.drawable.acf_swidget_background_selector_turquoise_deprecated)
            }

            val transaction = transaction
            val action = action
            // The description is built only when action carries a context; otherwise it is set to
            // null.
            targetView.contentDescription = action?.context?.let { context ->
                context.getString(
                    R.string.start_page_transactions_item_content_description,
                    transaction?.displayTitle(),
                    transaction?.displaySubtitle(),
                    transaction?.displayValue(),
                )
            }
            // The categorized layout shows the subtitle in its secondary view, while the
            // uncategorized layout uses its subtitle view.
            if (transaction != null) {
                transactionItemView.isVisible = true
                transactionItemView.findViewById<AppCompatTextView>(R.id.title).text = transaction.displayTitle()
                val secondaryTextView = if (isCategorized) {
                    transactionItemView.findViewById<AppCompatTextView>(R.id.secondary)
                } else {
                    transactionItemView.findViewById<AppCompatTextView>(R.id.subtitle)
                }
                secondaryTextView.text = transaction.displaySubtitle()
                transactionItemView.findViewById<AppCompatTextView>(R.id.value).text = transaction.displayValue()
                // Pending transactions open a popup instead of the details screen. With no action
                // or no clickListener, the click does nothing.
                targetView.setOnClickListener {
                    if (transaction.isPending) {
                        action?.clickListener?.showPendingTransactionPopup()
                    } else {
                        action?.clickListener?.showTransactionDetailsScreen(transaction)
                    }
                }
                // Only the categorized layout shows a category icon, which is derived from the
                // transaction.
                if (isCategorized) {
                    val categoryIcon = fromTransaction(transaction).getCategoryIcon()
                    transactionItemView.findViewById<ImageView>(R.id.image).setImageResource(categoryIcon)
                }
            } else {
                // Hide the visible transaction
                transactionItemView.isInvisible = true
                // Views are recycled, so the listener left by an earlier bind is cleared here. The
                // content is made invisible rather than gone, which keeps the slot's space.
                targetView.setOnClickListener(null)
            }
        }
    }

    /**
     * Lists every property, matching the fields that equals compares.
     */
    override fun toString(): String {
        return "SwidgetTransactionItem(" +
            "position=$position, " +
            "transaction=$transaction, " +
            "isLoading=$isLoading, " +
            "showDivider=$showDivider, " +
            "isCategorized=$isCategorized, " +
            "action=$action" +
            ")"
    }
}
