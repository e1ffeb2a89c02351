/*
 * Shows a labelled right-hand switch as a one-item section, with an error message under it when
 * asked. A tap never flips the switch by itself. It reports the opposite of the checked value
 * given at construction, and the caller is expected to rebuild the item with the new state.
 */
package se.belleto.calritix.feature.approvalsandchoices.view

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class ApprovalsAndChoicesSwitchItem(
    label: String?,
    checked: Boolean,
    showErrorMessage: Boolean,
    val onCheckedChange: (Boolean) -> Unit
) : Section() {

    init {
        // An empty list means the selection item shows no error text.
        val errorText = if (showErrorMessage) {
            listOf(OakText(R.string.approvals_and_choices_consent_switch_error_text))
        } else {
            emptyList()
        }

        val itemGroups = mutableListOf(
            OakSelectionItem(
                selectionConfig = SelectionConfig(
                    type = SelectionType.RIGHT_SWITCH,
                    isSelected = checked
                ),
                firstLineConfig = TextConfig(OakText(label)),
                contentDescription = null,
                errorMessages = errorText,
                onItemClickConfig = OnItemClickConfig(OakText(label)) {
                    // This inverts the constructor's checked value and not the live switch state,
                    // so repeated taps on an item that has not been rebuilt keep reporting the
                    // same value.
                    onCheckedChange.invoke(!checked)
                },
            )
        )
        // The section's content is set once here, at construction.
        this.update(itemGroups.toList(), true)
    }
}
