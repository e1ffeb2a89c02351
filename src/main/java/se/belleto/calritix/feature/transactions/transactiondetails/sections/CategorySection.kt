/*
 * Builds the category block in a private transaction's details: spacing, a header, the category
 * row, then for some transactions a note or a confirm prompt, and finally a help link.
 * addCategoryItems takes the hosting fragment, its TransactionDetailsViewModel and the
 * transaction. From the transaction it derives two flags, reserved and uncategorized. These flags
 * decide whether the category row gets a recategorize click handler and which extra rows appear.
 * The whole list is set in one update call, so a second call replaces the block instead of
 * appending to it.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.sections

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.AnalysisItemClickListener
import se.belleto.calritix.feature.transactions.category.getCategory
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.feature.transactions.category.viewmodel.EMRecategorizeTransactionViewModel
import se.belleto.calritix.feature.transactions.transactiondetails.CategoryClickHandler
import se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsPrivateFragment
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.TransactionDetailsViewModel
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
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
import se.belleto.calritix.ui.utils.OakText

/**
 * Adds Category [Item]s.
 */
@StabilityInferred(parameters = 0)
class CategorySection : Section() {

    internal fun addCategoryItems(
        fragment: TransactionDetailsPrivateFragment,
        model: TransactionDetailsViewModel,
        transaction: MenigaTransaction,
    ) {

        // isReserved may return null, and comparing it with true treats null as not reserved.
        val isReservedAmount = transaction.isReserved() == true
        // Category id 290 is the same id that getCategoryName shows with the uncategorized text.
        val isUncategorized = transaction.categoryId == 290

        val categoryItems = ArrayList<Item<*>>()
        // Reserved and uncategorized transactions get no RecategorizeObserver as the click handler
        // of their category row.
        val recategorizeObserver = if (isReservedAmount || isUncategorized) {
            null
        } else {
            RecategorizeObserver(fragment, transaction, 0)
        }

        categoryItems += OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
        categoryItems += OakHeaderItem(ResourcesUtil.getString(R.string.transactions_details_category))
        categoryItems += OakFullBleedDividerItem()

        // Uncategorized rows are shown without an icon, and all other rows show the icon of their
        // category.
        categoryItems += if (isUncategorized) {
            OakListItem(
                firstLineConfig = MaxTextConfig(
                    OakText(getCategoryName(transaction))
                ),
                onItemClick = recategorizeObserver,
            )
        } else {
            OakListItem(
                leftDrawable = transaction.getCategory().getCategoryIcon(),
                firstLineConfig = MaxTextConfig(
                    OakText(getCategoryName(transaction))
                ),
                onItemClick = recategorizeObserver,
            )
        }

        // Uncategorized transactions skip both extra blocks. Reserved is tested first, so a
        // reserved transaction with an unconfirmed category shows only the reserved note and no
        // confirm button.
        if (!isUncategorized) {
            when {
                isReservedAmount -> {
                    categoryItems += OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT)
                    categoryItems += OakCopyTextItem(
                        text = OakText(
                            R.string.transactions_details_reserved_amount_can_not_be_recategorized
                        )
                    )
                }
                transaction.hasUnconfirmedCategory() -> {
                    categoryItems += OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT)

                    // The recategorization result is observed with the fragment's view as owner,
                    // replacing any earlier observer, so the observer is dropped with the view.
                    val categorizeTransactionModel =
                        fragment.getViewModel(EMRecategorizeTransactionViewModel::class.java).apply {
                            recategorizedTransactionLiveData.removeObservers(fragment.viewLifecycleOwner)
                            recategorizedTransactionLiveData.observe(
                                fragment.viewLifecycleOwner,
                                Observer(RecategorizationResultObserver(model, 0))
                            )
                        }

                    categoryItems += OakDetailHeaderItem(
                        text = OakText(R.string.transaction_details_confirm_categorization_question)
                    )

                    // The confirm button hands the recategorize view model and the transaction to
                    // the click listener. The outcome comes back through the observer registered
                    // just above, which passes it to the details view model.
                    categoryItems += OakButtonItem(
                        button = Button.SECONDARY,
                        text = OakText(R.string.transaction_details_confirm_categorization),
                        onClick = AnalysisItemClickListener(22, categorizeTransactionModel, transaction)
                    )
                }
            }
        }

        // The help link is added in every case, as the last row.
        categoryItems += OakLinkItem(
            linkType = OakLink.LinkType.HELP,
            text = OakText(R.string.categorising_help_menu_title),
            onClick = CategoryClickHandler(fragment, 2)
        )

        // Replaces the section's contents in one step. The true argument asks Groupie to detect
        // moved items when it diffs the old and new rows.
        update(categoryItems, true)
    }
}
