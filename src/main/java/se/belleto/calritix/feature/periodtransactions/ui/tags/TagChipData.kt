package se.belleto.calritix.feature.periodtransactions.ui.tags

import se.belleto.calritix.ui.utils.OakText

/** A tag's chip: its [text], what a screen reader reads for it, and what a tap on it does. */
data class TagChipData(
    val text: OakText,
    val contentDescription: OakText? = null,
    val onClick: () -> Unit,
)
