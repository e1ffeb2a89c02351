/*
 * Builds the category block of a transaction's details: a spacer, a header, a divider and a
 * category row, then an optional note or confirm prompt, with a help link last. The transaction
 * status and the category id decide whether the row is tappable and what name it shows, and a few
 * ids are handled specially.
 */
package se.belleto.calritix.feature.periodtransactions.ui.sections

import androidx.fragment.app.Fragment
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import fragmentactions.FragmentClickAction
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.transactions.Category
import se.belleto.calritix.core.datamodels.transactions.Status
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.datamodels.transactions.iconResForCategoryId
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.AccountSelectionHandler
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder

public class CategorySection(private val onItemClick: (Category?) -> Unit) : Section() {
    public fun addCategoryItems(fragment: Fragment, transaction: Transaction?) {
        // A null transaction or missing details calls F() and returns before any rows are built or
        // update is called.
        if (transaction?.categorizationDetails == null) {
            F()
            return
        }

        val items = buildList<Item<*>> {
                val details = transaction?.categorizationDetails
                val category = details?.category

                val pending = transaction?.status == Status.PENDING
                val showFundConfirm = details?.confirmationRequired == true
                // Id 290 sets uncategorized: the row gets no icon, no reserved or confirm
                // follow-up is added, and resolveCategoryName swaps in its own text.
                val uncategorized = category?.id == 290
                // Hidden (210) and 213 categories cannot be changed
                val onItemClick = if (!pending && !uncategorized && category?.id.let { it != 210 && it != 213 }) {
                    { this@CategorySection.onItemClick(category) }
                } else {
                    null
                }

                add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                add(OakHeaderItem(headerRes = R.string.transaction_details_category))
                add(OakFullBleedDividerItem())

                // Both branches hand the builder and the row to ListItemAdder; the uncategorized
                // row differs only in having no icon.
                ListItemAdder.addItem(this, if (uncategorized) {
                    OakListItem(titleConfig = TextConfig(OakText(resolveCategoryName(category?.name, category?.id)), null), onClick = onItemClick,)
                } else {
                    OakListItem(titleConfig = TextConfig(OakText(resolveCategoryName(category?.name, category?.id)), null), icon = category?.parentId.iconResForCategoryId(), onClick = onItemClick,)
                })

                // Pending wins over confirmation: a pending transaction that also requires
                // confirmation shows only the reserved-amount note.
                if (!uncategorized) {
                    if (pending) {
                        add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                        add(OakCopyTextItem(title = OakText(R.string.transaction_details_category_reserved_amount),))
                    } else if (showFundConfirm) {
                        add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                        add(OakDetailHeaderItem(R.string.transaction_details_category_confirm_question))

                        add(OakButtonItem(type = Button.SECONDARY, text = OakText(R.string.transaction_details_category_confirm), onClick = AccountSelectionHandler(23, this@CategorySection, fragment, category)))
                    }
                }

                // The help link is added in every built case, after whichever follow-up applied.
                add(OakLinkItem(linkType = OakLink.LinkType.HELP, title = OakText(R.string.transaction_details_category_help_menu), onClick = FragmentClickAction(fragment, 6),))
            }
        update(items, true)
    }
      private companion object {
        /**
         * Ids 210 and 290 show fixed string resources. Any other id, including null, shows the
         * category's own name, which may itself be null.
         */
        private fun resolveCategoryName(categoryName: String?, categoryId: Int?) = when (categoryId) {
            210 -> ResourcesUtil.getString(R.string.transaction_details_category_hide_text)
            290 -> ResourcesUtil.getString(R.string.transaction_details_category_uncatgorised_text)
            else -> categoryName
        }
      }
}
