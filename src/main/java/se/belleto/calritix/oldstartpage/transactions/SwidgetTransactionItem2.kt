/*
 * Shows one transaction as a Groupie list row, in one of two layouts picked by isCategorized. The
 * two layouts are bound the same way, except that only the categorized one has a category icon.
 * bind first applies the rounded-corners styling if the feature flag is on. It then sets the
 * loading placeholder, the divider, the transaction text and the click target, which is the inner
 * item under the flag and the whole row otherwise.
 */
package se.belleto.calritix.oldstartpage.transactions

import android.view.View
import androidx.viewbinding.ViewBinding
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.datamodels.transactions.iconResForCategory
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.oldstartpage.databinding.SwidgetItemCategorizedTransactionBinding
import se.belleto.calritix.oldstartpage.databinding.SwidgetItemUncategorizedTransactionBinding
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.swidgets.applyRoundedCorners
import se.belleto.calritix.swidgets.applyRoundedCornersToLayout
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * The id hashes both layout ids, isCategorized and position, so it stays the same when
 * transaction, isLoading or action change.
 */
@LocalUiComponent
data class SwidgetTransactionItem2(
        val position: Int,
        val transaction: Transaction? = null,
        val isLoading: Boolean = false,
        val showDivider: Boolean = false,
        val isCategorized: Boolean = false,
        val action: SwidgetAction? = null
) : SwidgetItem(
        id = Objects.hash(R.layout.swidget_item_categorized_transaction, R.layout.swidget_item_uncategorized_transaction, isCategorized, position).toLong()
) {
    override fun getLayout(): Int =
            if (isCategorized)
                R.layout.swidget_item_categorized_transaction
            else
                R.layout.swidget_item_uncategorized_transaction

    /**
     * featureFlagStore is read once per check here, so a flag that flips during bind can style and
     * wire the row differently.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {

        val root = viewHolder.itemView
        // Under the flag, the whole row gets this background. SwidgetTransactionMessageItem sets
        // the same drawable only when the flag is off.
        if (featureFlagStore.isEnabled("sb-2241_SwidgetRoundedCorners")) {
            root.setBackgroundResource(R.drawable.acf_swidget_background_selector_turquoise_deprecated)
        }

        if (isCategorized) {
            val categorizedItemBinding = SwidgetItemCategorizedTransactionBinding.bind(root)

            if (featureFlagStore.isEnabled("sb-2241_SwidgetRoundedCorners")) {
                applyRoundedCorners(categorizedItemBinding.swidgetItemCategorizedTransactionLoading.root)
                applyRoundedCornersToLayout(categorizedItemBinding.swidgetItemCategorizedTransactionItem.root)
            }

            // INVISIBLE rather than GONE keeps the placeholder's space in the layout while it is
            // hidden.
            categorizedItemBinding.swidgetItemCategorizedTransactionLoading
                    .root.visibility = if (isLoading) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            // GONE removes the divider's space entirely, so rows without a divider are shorter.
            categorizedItemBinding.swidgetItemCategorizedTransactionDivider.visibility = if (showDivider) {
                View.VISIBLE
            } else {
                View.GONE
            }

            categorizedItemBinding.swidgetItemCategorizedTransactionItem.apply {
                title.text = transaction?.title
                secondary.text = transaction?.subtitle
                value.text = transaction?.amount?.value?.formatAmount()
                // The icon is still set when transaction is null, so iconResForCategory is called
                // on a null category.
                image.setImageResource(transaction?.categorizationDetails?.category.iconResForCategory())
                // A null transaction leaves the item invisible but still taking space. Its text
                // fields have just been set to null.
                root.visibility = if (transaction != null) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }

            // with rounded corners only the inner item is the clickable view
            val clickableBinding: ViewBinding = when (featureFlagStore.isEnabled("sb-2241_SwidgetRoundedCorners")) {
                true -> categorizedItemBinding.swidgetItemCategorizedTransactionItem
                // Without the flag, the outer binding's root, meaning the whole row, takes the
                // click and description.
                false -> categorizedItemBinding
            }

            clickableBinding.root.apply {
                // set content description for the clickable view
                contentDescription = action?.context?.getString(
                        R.string.start_page_transactions_item_content_description,
                        transaction?.title,
                        transaction?.subtitle,
                        transaction?.amount?.value?.formatAmount()
                )

                // define action callback
                setOnClickListener(ActionCallback(transaction, action, 0))
            }

        } else {

            // This mirrors the categorized branch, but it uses the subtitle view and has no image
            // to set.
            val uncategorizedItemBinding = SwidgetItemUncategorizedTransactionBinding.bind(root)

            if (featureFlagStore.isEnabled("sb-2241_SwidgetRoundedCorners")) {
                applyRoundedCorners(uncategorizedItemBinding.swidgetItemUncategorizedTransactionLoading.root)
                applyRoundedCornersToLayout(uncategorizedItemBinding.swidgetItemUncategorizedTransactionItem.root)
            }

            uncategorizedItemBinding.swidgetItemUncategorizedTransactionLoading
                    .root.visibility = if (isLoading) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            uncategorizedItemBinding.swidgetItemUncategorizedTransactionDivider.visibility = if (showDivider) {
                View.VISIBLE
            } else {
                View.GONE
            }

            uncategorizedItemBinding.swidgetItemUncategorizedTransactionItem.apply {
                title.text = transaction?.title
                subtitle.text = transaction?.subtitle
                value.text = transaction?.amount?.value?.formatAmount()
                root.visibility = if (transaction != null) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }

            // with rounded corners only the inner item is the clickable view
            val clickableBinding: ViewBinding = when (featureFlagStore.isEnabled("sb-2241_SwidgetRoundedCorners")) {
                true -> uncategorizedItemBinding.swidgetItemUncategorizedTransactionItem
                false -> uncategorizedItemBinding
            }

            clickableBinding.root.apply {
                // set content description for the clickable view
                contentDescription = action?.context?.getString(
                        R.string.start_page_transactions_item_content_description,
                        transaction?.title,
                        transaction?.subtitle,
                        transaction?.amount?.value?.formatAmount()
                )

                // define action callback
                setOnClickListener(ActionCallback(transaction, action, 1))
            }
        }
    }

    companion object
}
