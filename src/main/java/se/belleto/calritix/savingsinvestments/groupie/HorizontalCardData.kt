package se.belleto.calritix.savingsinvestments.groupie

import se.belleto.calritix.ui.utils.OakText

/** One card of a [HorizontalCardCarousel]: its texts and what a tap of its button or of the card does. */
data class HorizontalCardData(
    val title: OakText,
    val content: OakText,
    val buttonText: OakText,
    val buttonClick: () -> Unit,
    val cardClick: () -> Unit,
)
