package se.belleto.calritix.feature.home.sections.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults

/**
 * Holds only the headline lambda for a list item slot. The string is resolved during composition,
 * so it follows the current configuration.
 */
public object CardsSectionNoCardsTitle {
  // Headline of the list item shown when the user has no cards
  public val content: @Composable SeedOakListItemDefaults.HeadlineDefaults.() -> Unit = {
    Text(stringResource(R.string.cards_no_cards_title))
  }
}
