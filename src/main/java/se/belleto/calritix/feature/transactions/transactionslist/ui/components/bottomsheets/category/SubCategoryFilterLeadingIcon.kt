/*
 * Supplies the leading-icon slot for a subcategory row, falling back to the uncategorized drawable
 * when there is no icon.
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
 * It takes the same Category type and has the same body as CategoryFilterLeadingIcon. Resource
 * lookup happens only when the returned lambda runs inside composition.
 */
internal fun SubCategoryFilterLeadingIcon(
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
