package se.belleto.calritix.feature.home.sections.accounts.section.ui

import androidx.compose.runtime.Composable
import se.belleto.calritix.feature.home.model.HomeAction

/**
 * The accounts section's settings sheet (which accounts the section shows). Nothing in this build
 * opens it: the section has no settings action yet, so it composes nothing.
 */
@Composable
fun AccountsSectionBottomSheet(isSingleBankaccount: Boolean, onAction: (HomeAction) -> Unit) {
}
