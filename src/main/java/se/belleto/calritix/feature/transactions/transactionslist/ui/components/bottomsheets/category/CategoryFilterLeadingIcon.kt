/*
 * Supplies the leading-icon slot for a category row, falling back to the uncategorized drawable
 * when the category has no icon.
 */
package se.belleto.calritix.feature.transactions.transactionslist.ui.components.bottomsheets.category

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transactions.transactionslist.state.model.FilterType
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults.LeadingDefaults

/**
 * The function itself is not composable, so painterResource runs only when the returned lambda is
 * invoked during composition. The unspecified tint keeps the drawable's own colors.
 */
internal fun CategoryFilterLeadingIcon(
  category: FilterType.Category,
): @Composable LeadingDefaults.() -> Unit = {
  Icon(
    painter = painterResource(
      id = category.categoryIcon
        ?: R.drawable.oak_ic_uncategorized_circle,
    ),
    contentDescription = category.categoryName,
    tint = Color.Unspecified,
  )
}
