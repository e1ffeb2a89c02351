/*
 * Builds right-image action cards: addActionCard creates an OakActionCardImageRightItem from a
 * title, content, icon and style and appends it to the caller's list, giving each card fresh
 * margins from createCardMargins and a click listener that forwards the clicked View to the
 * caller's callback.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The card is full width with wrap-content height; top and bottom get default spacing and left and
 * right get double spacing, and each margin falls back to 0 when resources is null.
 */
fun Context.createCardMargins(): ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
).apply {
    topMargin = resources?.getDimensionPixelSize(R.dimen.oak_spacing_default) ?: 0
    bottomMargin = resources?.getDimensionPixelSize(R.dimen.oak_spacing_default) ?: 0
    leftMargin = resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
    rightMargin = resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
}

/**
 * The callback is noinline because the listener lambda captures it, and the title style is ORANGE
 * whatever style is passed.
 */
inline fun Context.addActionCard(
    to: MutableList<in OakActionCardImageRightItem>,
    title: OakText,
    content: OakText,
    @DrawableRes iconRes: Int,
    @StyleRes style: Int = R.style.OakActionCardImageRight_Apricot,
    noinline onCardClick: (View) -> Unit
) {
    to.add(
        OakActionCardImageRightItem(
            OakTextConfig(title),
            OakTextConfig(content),
            style,
            OakActionCardImageRight.TitleStyle.ORANGE,
            drawableRes = iconRes,
            outerMargins = createCardMargins(),
            cardClickListener = { onCardClick(it) }
        )
    )
}
