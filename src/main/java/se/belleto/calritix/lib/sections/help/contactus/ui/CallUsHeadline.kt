/*
 * Renders the call us title string as a list item's headline through the Text slot of the given
 * headline defaults.
 */
package se.belleto.calritix.lib.sections.help.contactus.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults

internal class CallUsHeadline {

    @Composable
    operator fun invoke(defaults: SeedOakListItemDefaults.HeadlineDefaults) {
        defaults.Text(
            text = stringResource(R.string.help_call_us),
            style = null,
        )
    }

    companion object {
        /**
         * A single stateless instance reused by all callers.
         */
        val instance: CallUsHeadline = CallUsHeadline()
    }

}
