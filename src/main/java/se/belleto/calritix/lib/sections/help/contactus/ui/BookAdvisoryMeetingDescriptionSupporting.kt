/*
 * Renders the advisory meeting description string as a list item's supporting text, through the
 * Text slot of the defaults the caller hands in.
 */
package se.belleto.calritix.lib.sections.help.contactus.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults

internal class BookAdvisoryMeetingDescriptionSupporting {

    @Composable
    operator fun invoke(defaults: SeedOakListItemDefaults.SupportingDefaults) {
        defaults.Text(
            text = stringResource(R.string.help_book_advisory_meeting_description),
            style = null,
        )
    }

    companion object {
        /**
         * One shared instance is enough, since the class keeps no state and each call reads the
         * string resource anew.
         */
        val instance: BookAdvisoryMeetingDescriptionSupporting = BookAdvisoryMeetingDescriptionSupporting()
    }

}
