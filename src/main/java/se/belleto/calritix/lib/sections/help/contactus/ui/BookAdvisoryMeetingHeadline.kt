/*
 * Renders the advisory meeting title string as a list item's headline, using the Text slot of the
 * headline defaults passed in by the caller.
 */
package se.belleto.calritix.lib.sections.help.contactus.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults

internal class BookAdvisoryMeetingHeadline {

    @Composable
    operator fun invoke(defaults: SeedOakListItemDefaults.HeadlineDefaults) {
        defaults.Text(
            text = stringResource(R.string.help_book_advisory_meeting),
            style = null,
        )
    }

    companion object {
        /**
         * A single shared instance serves every caller, because the class holds no fields.
         */
        val instance: BookAdvisoryMeetingHeadline = BookAdvisoryMeetingHeadline()
    }

}
