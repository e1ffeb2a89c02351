package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Builds a form section for choosing an organisation, rebuilt in full on each updateSection call
 * from three inputs. It shows a header and copy, a picker whose subtitle is the chosen
 * organisation name, a switch for supporting all organisations, and an external link. The picker,
 * switch and link forward to the constructor callbacks. The section keeps no state of its own, so
 * the caller must call updateSection again to show a new choice, switch value or error.
 */
internal class HumanfondenSection(
    private val onOrganisationClick: () -> Unit,
    private val onLinkClick: () -> Unit,
    private val onSupportAllChanged: (Boolean) -> Unit,
) : Section() {
    fun updateSection(
        selectedOrganisationName: String?,
        supportAllOrganisations: Boolean,
        showOrganisationNotSelectedError: Boolean,
    ) {
        val items = buildList {
            add(OakSpaceItem())
            add(OakHeaderItem(title = OakText(R.string.humanfonden_choose_organisation_header)))
            add(OakCopyTextItem(text = OakText(R.string.humanfonden_choose_organisation_copy)))
            // With no organisation chosen the picker shows the none-chosen text.
            add(
                OakPickerItem(
                    title = OakText(R.string.humanfonden_choose_organisation),
                    subtitleConfig = TextConfig(OakText(selectedOrganisationName ?: ResourcesUtil.getString(R.string.humanfonden_choose_organisation_none_chosen))),
                    onClick = onOrganisationClick,
                )
            )
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakFullBleedDividerItem())
            // The error message hangs on the support-all switch row, not on the picker, and is
            // shown only while the flag is true.
            add(
                OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.RIGHT_SWITCH,
                        isSelected = supportAllOrganisations,
                        checkedListener = onSupportAllChanged,
                    ),
                    firstLineConfig = TextConfig(OakText(R.string.humanfonden_choose_organisation_support_all)),
                    contentDescription = null,
                    errorMessages = if (showOrganisationNotSelectedError) listOf(OakText(R.string.humanfonden_form_error)) else emptyList()
                )
            )
            add(OakFullBleedDividerItem())
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.humanfonden_choose_organisation_link),
                    onClick = onLinkClick,
                )
            )
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
        }

        // Replaces all children with the rebuilt list, diffing against the previous one.
        update(items)
    }
}
