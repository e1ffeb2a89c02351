/*
 * Shows a prospectus link only when the offering has a non-blank prospectUrl, optionally with a
 * legacy explanatory text above it. Whether that text appears is fixed at construction. Tapping
 * the link passes the whole IpoOfferingLinkItems back to the caller.
 */
package se.belleto.calritix.feature.initialpublicoffering.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IpoOfferingLinkItems
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

class ProspectLinkSection(
    private val linkClickListener: (IpoOfferingLinkItems) -> Unit,
    private val showLegacyText: Boolean,
) : Section() {
    fun bindItems(items: IpoOfferingLinkItems) {
        val list: MutableList<Item<*>> = mutableListOf()

        // A null or blank URL leaves the list empty, so the update below clears any rows from an
        // earlier bind.
        items.prospectUrl?.let { url ->
            if (url.isBlank()) return@let

            if (showLegacyText) {
                list.add(
                    OakCopyTextItem(
                        text = OakText(R.string.ipo_prospect_legacy_text),
                    ),
                )
            }

            list.add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.ipo_prospect_link_label),
                    onClick = { linkClickListener.invoke(items) },
                ),
            )
        }

        // Passes a read-only copy so that later changes to the local list cannot reach the
        // section.
        update(list.toList())
    }
}
