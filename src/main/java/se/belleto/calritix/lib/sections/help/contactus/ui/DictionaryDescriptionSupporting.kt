/*
 * Renders the dictionary description string as a list item's supporting text, using the Text slot
 * of the supporting defaults the caller passes in.
 */
package se.belleto.calritix.lib.sections.help.contactus.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults

internal class DictionaryDescriptionSupporting {

    @Composable
    operator fun invoke(defaults: SeedOakListItemDefaults.SupportingDefaults) {
        defaults.Text(
            text = stringResource(R.string.help_dictionary_description),
            style = null,
        )
    }

    companion object {
        /**
         * One shared instance is enough, as the class carries no state.
         */
        val instance: DictionaryDescriptionSupporting = DictionaryDescriptionSupporting()
    }

}
