/*
 * Builds the category block of a transaction details list as a Groupie Section that replaces its
 * own children on each call. The children are a spacer, a header, a divider, a category row, an
 * optional status block and a help link. Three inputs decide whether the row is clickable, whether
 * the header offers a change action and which extra items appear: the transaction status, the
 * needsConfirmation flag and the category id. A category confirmation goes back through
 * onCategoryAction, and resolveCategoryName supplies the shown name for the special ids.
 */
package se.belleto.calritix.feature.transactiondetails.sections

import accountclick.CategoryRowClickHandler
import androidx.fragment.app.Fragment
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import fragmentaction.FragmentClickAction
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.transactions.Category
import se.belleto.calritix.core.datamodels.transactions.Status
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.datamodels.transactions.iconResForCategoryId
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Receives a ConfirmCategory action carrying the current category when the confirm button is
 * tapped.
 */
class CategorySection(
    val onCategoryAction: ((TransactionDetailsAction) -> Unit),
) : Section() {
    /**
     * Replaces the section's whole content on each call. With a null transaction or no
     * categorization details, the section is cleared and nothing is built.
     */
    fun buildCategoryItems(fragment: Fragment, transaction: Transaction?) {
        // A safe call on a null transaction also yields null, so this one check covers both cases,
        // and transaction is non-null from here on.
        if (transaction?.categorizationDetails == null) {
            this.clear()
            return
        }

        val items: MutableList<Item<*>> = mutableListOf()
        val category: Category? = transaction?.categorizationDetails?.category
        val isPending = transaction?.status == Status.PENDING
        val isAdjusted = transaction?.categorizationDetails?.needsConfirmation == true
        // Category id 290 is the "uncategorised" category
        val isUncategorized = category?.categoryId == 290

        // The row is only clickable for a transaction that is not pending, is categorised and has
        // an id other than 210 or 213. For example, a pending transaction in category 500 gets
        // null, so tapping its row does nothing.
        val changeAction: CategoryRowClickHandler? =
                if(isPending || isUncategorized) {
                    null
                } else {
                    val categoryId: Int? = transaction?.categorizationDetails?.category?.categoryId

                    // Categories 210 and 213 cannot be changed
                    if (categoryId != 210 &&
                            categoryId != 213) {
                        CategoryRowClickHandler(29, this, category)
                    } else {
                        null
                    }
                }

        items.add(
                OakSpaceItem(size = OakSpacingSize.DOUBLE)
        )
        // needsConfirmation must be exactly false to get the change action, since true or null
        // both give a plain header. This is independent of changeAction, so a category 213
        // transaction with the flag false shows the header action while its row stays inert.
        val canChangeCategory = transaction?.categorizationDetails?.needsConfirmation == false
        items.add(
                if (!canChangeCategory) {
                    OakHeaderItem(R.string.transaction_details_category)
                } else {
                    OakHeaderActionItem(
                            headerText = OakText(R.string.transaction_details_category),
                            actionText = OakText(R.string.generic_change),
                            onClickListener = FragmentClickAction(fragment, 2)
                    )
                }
        )
        items.add(OakFullBleedDividerItem())
        // Uncategorised rows get no left icon, while every other row takes its drawable from the
        // main category id rather than the category id.
        if (isUncategorized) {
            items.add(
                    OakListItem(
                            firstLineConfig = TextConfig(
                                    OakText(
                                        resolveCategoryName(
                                                category?.name,
                                                category?.categoryId
                                        )
                                    ),
                                    null),
                            onItemClick = changeAction
                    )
            )
        } else {
            items.add(
                    OakListItem(
                            leftDrawable = category?.mainCategoryId.iconResForCategoryId(),
                            firstLineConfig = TextConfig(
                                      OakText(
                                      resolveCategoryName(
                                      category?.name,
                                      category?.categoryId
                                      ),
                            ), null),
                            onItemClick = changeAction
                    )
            )
        }

        // Status is checked first, so a pending transaction gets the reserved-amount note even
        // when needsConfirmation is true. Only a non-pending adjusted one gets the confirm
        // question and button.
        if (!isUncategorized) {
            if (isPending) {
                items.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
                items.add(
                        OakCopyTextItem(
                                text = OakText(R.string.transaction_details_category_reserved_amount)
                        )
                )
            } else if (isAdjusted) {
                items.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
                items.add(OakDetailHeaderItem(
                        text = OakText(R.string.transaction_details_category_confirm_question)
                ))
                items.add(OakButtonItem(
                        button = Button.SECONDARY,
                        text = OakText(R.string.transaction_details_category_confirm),
                        onClick = { onCategoryAction(TransactionDetailsAction.ConfirmCategory(category)) })
                )
            }
        }

        // The help link is appended for every transaction that passed the guard above.
        items.add(
                OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.transaction_details_category_help_menu),
                        onClick = FragmentClickAction(fragment, 1)
                )
        )

        // Passing true lets Groupie detect moved items while diffing the new list against the
        // previous contents.
        this.update(items.toList(), true)
    }

    companion object {
        /**
         * Returns a fixed string for ids 210 and 290 and the given name otherwise, so for id 213 a
         * null name stays null.
         */
        fun resolveCategoryName(name: String?, categoryId: Int?): String? {
            return when (categoryId) {
                210 ->
                    ResourcesUtil.getString(R.string.transaction_details_category_hide_text)
                290 ->
                    ResourcesUtil.getString(R.string.transaction_details_category_uncatgorised_text)

                else -> name
            }
        }
    }
}
