package se.belleto.calritix.feature.expensecontrol.ui.budget.util

import com.xwray.groupie.Group
import se.belleto.calritix.core.datamodels.transactions.iconResForCategoryId
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The category as a row with its icon and name; a tap hands it to [onClick]. */
internal fun MenigaCategory.toOakListItem(onClick: (MenigaCategory) -> Unit): OakListItem = OakListItem(
    leftDrawable = id.iconResForCategoryId(),
    firstLineConfig = TextConfig(OakText(name)),
    itemId = id.toLong(),
    onItemClick = { onClick(this) },
)

internal fun List<MenigaCategory>.toOakListItemsList(onClick: (MenigaCategory) -> Unit): List<Group> = map { it.toOakListItem(onClick) }
