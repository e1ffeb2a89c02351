/*
 * Builds the headline and leading-icon slot contents for a category row in the transaction filter
 * bottom sheet. Each function returns a lambda that renders inside the list item's defaults scope.
 */
package se.belleto.calritix.feature.transactions.transactionslist.ui.components.bottomsheets.category

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transactions.transactionslist.state.model.FilterType
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults.HeadlineDefaults
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults.LeadingDefaults

/**
 * A null categoryName renders as empty text rather than failing.
 */
@Composable
internal fun CategoryFilterHeadline(
  category: FilterType.Category,
): @Composable HeadlineDefaults.() -> Unit = {
  Text(
    text = category.categoryName.orEmpty(),
  )
}

/**
 * A category without an icon falls back to the uncategorized drawable, and an unspecified tint
 * keeps the drawable's own colors.
 */
@Composable
internal fun CategoryFilterItemLeadingIcon(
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
