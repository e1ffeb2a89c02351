/*
 * Renders the call us description string as a list item's supporting text, using the Text slot of
 * the supporting defaults the caller supplies.
 */
package se.belleto.calritix.lib.sections.help.contactus.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults

internal class CallUsDescriptionSupporting {

    @Composable
    operator fun invoke(defaults: SeedOakListItemDefaults.SupportingDefaults) {
        defaults.Text(
            text = stringResource(R.string.help_call_us_description),
            style = null,
        )
    }

    companion object {
        /**
         * Shared stateless instance, so callers need not construct their own.
         */
        val instance: CallUsDescriptionSupporting = CallUsDescriptionSupporting()
    }

}
