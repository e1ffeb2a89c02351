/*
 * Builds the biometric-enrollment terms list section: a header, explanatory copy, a tappable PDF
 * row, an accept switch and trailing spacing. buildItems creates the whole item list from scratch
 * on each call and hands it to the Section's update. Callers redraw the switch position and error
 * text by calling it again with new flags. The constructor renders the initial state, with the
 * switch off and no error.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class BiometricEnrollTermsSection(
    val onPdfClick: () -> Unit,
    val acceptListener: () -> Unit
): Section() {
    /**
     * Fills the section once at construction so it has content before any caller updates it.
     */
    init {
        buildItems(
            shouldShowError = false,
            selected = false
        )
    }

    /**
     * The section stores neither flag, so every call must pass the full current state. Passing
     * only the changed flag would reset the other one.
     */
    fun buildItems(shouldShowError: Boolean, selected: Boolean) {
        val items = mutableListOf<Item<*>>()
        items += OakHeaderItem(
            title = OakText(R.string.enrollment_biometric_id_terms_condition_header)
        )

        items += OakCopyTextItem(
            text = OakText(R.string.enrollment_biometric_id_terms_condition_copy)
        )

        items += OakListItem(
            leftDrawable = R.drawable.oak_ic_documents,
            firstLineConfig =  TextConfig(text = OakText(R.string.enrollment_biometric_id_terms_condition_pdf_title), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
            onItemClick = onPdfClick
        )

        // An empty list shows no error. One entry shows the not-accepted message under the switch.
        val errorText = if (shouldShowError) {
            listOf(OakText(R.string.enrollment_biometric_id_terms_condition_not_accepted_error))
        } else {
            emptyList()
        }

        items += OakSelectionItem(
            firstLineConfig = TextConfig(text = OakText(R.string.enrollment_biometric_id_terms_condition_accept_toggle), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
            selectionConfig = SelectionConfig(
                isSelected = selected,
                type = SelectionType.RIGHT_SWITCH
            ),
            errorMessages = errorText,
            onSecondaryAction = ActionFunction(this, 0)
        )

        items += OakSpaceItem(
            spacingSize = OakSpacingSize.DOUBLE
        )

        // update replaces the section's previous items with this list, so repeated rebuilds do not
        // pile up duplicate rows.
        update(items)
    }
}
