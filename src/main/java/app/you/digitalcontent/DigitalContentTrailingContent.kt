/*
 * Supplies the trailing and supporting slots of a list item from a digital content state. The
 * selector only decides which count goes in the trailing slot, paired with its own plurals
 * resource. The supporting text is the same for every selector.
 */
package app.you.digitalcontent

import androidx.compose.runtime.Composable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.you.sections.digitalcontent.state.DigitalContentState
import se.belleto.calritix.feature.you.sections.digitalcontent.ui.sectionItemCount
import se.belleto.calritix.feature.you.sections.digitalcontent.ui.sectionItemSubtitle
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults

private class DigitalContentTrailingContent(
    private val selector: Int,
    private val state: DigitalContentState
) {

    // Selector 0 counts new documents, selector 1 new messages.
    @Composable
    fun SeedOakListItemDefaults.TrailingDefaults.Content() {
        // Any selector other than 0, including negative values, shows the new-messages count.
        when (selector) {
            0 -> sectionItemCount(
                count = state.newDocumentsCount,
                pluralsId = R.plurals.digital_content_section_new_documents,
            )

            else -> sectionItemCount(
                count = state.newMessagesCount,
                pluralsId = R.plurals.digital_content_section_new_messages,
            )
        }
    }

    @Composable
    fun SeedOakListItemDefaults.SupportingDefaults.Content() {
        // The subtitle comes from state.supportingData through sectionItemSubtitle and does not
        // depend on the selector.
        supportingText(text = state.supportingData.sectionItemSubtitle())
    }
}
