package se.belleto.calritix.ui.popupmenu

import se.belleto.calritix.ui.utils.OakText

/**
 * One row of a popup menu made by [createPopupWindow]: [item] is what the row shows and does, and
 * [selected] marks it with the check icon.
 */
data class OakPopupMenuItem(
    val item: Row,
    val selected: Boolean = false,
) {
    /**
     * [contentDescription] is the row's text, [contentDescriptionText] what a screen reader says
     * instead of it, and [onClick] runs when the row is tapped.
     */
    data class Row(
        val contentDescription: OakText,
        val contentDescriptionText: OakText? = null,
        val onClick: () -> Unit,
    )
}
