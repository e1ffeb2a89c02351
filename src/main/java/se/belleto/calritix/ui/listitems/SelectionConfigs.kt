package se.belleto.calritix.ui.listitems

import se.belleto.calritix.ui.utils.OakText

/** Where an [OakSelectionItem] shows its control, and which control it is. */
enum class SelectionType {
    LEFT_CHECKBOX,
    LEFT_RADIO_BUTTON,
    RIGHT_CHECKBOX,
    RIGHT_RADIO_BUTTON,
    RIGHT_SWITCH,
}

/** The control of an [OakSelectionItem] and its state. */
data class SelectionConfig(
    val type: SelectionType,
    val isSelected: Boolean = false,
    val isEnabled: Boolean = true,
    /** Told each time a tap on the row checks or unchecks the control. */
    val checkedListener: ((Boolean) -> Unit)? = null,
)

/** What a tap on a row does; [accessibilityActionLabel] names it for a screen reader. */
data class OnItemClickConfig(
    val accessibilityActionLabel: OakText,
    val onClick: () -> Unit,
)
