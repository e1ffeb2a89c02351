package se.belleto.calritix.lib.component.view

import androidx.annotation.ColorRes
import se.belleto.calritix.ui.utils.OakText

/** One bullet of a comparison card: its [text] and the colour of its bullet mark ([index]). */
data class ComparisonCardBulletItem(
    val text: OakText,
    @ColorRes val index: Int,
)
