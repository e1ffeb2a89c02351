/*
 * Fills a list item's trailing slot with a priority badge only when the given ContactUsState has
 * showPriority set. The badge text comes from a string resource and its colours from the theme's
 * priority accent tokens.
 */
package se.belleto.calritix.lib.sections.help.contactus.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sections.help.ContactUsState
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme

/**
 * Unlike the stateless slot classes beside it, this one is built with a state, so it has no shared
 * instance.
 */
internal class ContactUsPriorityTrailing(
    private val state: ContactUsState,
) {

    @Composable
    operator fun invoke(defaults: SeedOakListItemDefaults.TrailingDefaults) {
        // When showPriority is false nothing is emitted, and the trailing slot stays empty.
        if (state.showPriority) {
            defaults.Badge(
                text = stringResource(R.string.help_call_us_priority),
                textColor = SeedOakTheme.tokens().colors.accent.priority.content,
                backgroundColor = SeedOakTheme.tokens().colors.accent.priority.container,
            )
        }
    }

}
