/*
 * Top-level helpers that append prebuilt Oak list items to a Groupie adapter, shared by the advice
 * page adapters so each page uses the same spacing, card styles and margins. Every helper adds to
 * the end of the adapter, so call order decides screen order. The card helpers build their outer
 * margins through createMarginLayoutParams, which reads dimensions from the global application
 * context.
 */
package se.belleto.calritix.feature.advisory.advicewheel.contentadapters

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addSpacing
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.advisory.customitems.AdvisoryTitleItem
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Card with an image, yellow style and large orange title; the click listener only invokes action.
 */
fun addImageRightActionCard(
    adapter: GroupAdapter<ViewHolder>,
    @StringRes title: Int,
    @StringRes copyText: Int,
    @DrawableRes image: Int,
    action: () -> Unit
) {
    adapter.apply {
        add(
            OakActionCardImageRightItem(
                titleTextConfig = OakTextConfig(OakText(title)),
                contentTextConfig = OakTextConfig(OakText(copyText)),
                cardStyleRes = R.style.OakActionCardImageRight_Yellow,
                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                null,
                drawableRes = image,
                outerMargins = createMarginLayoutParams(),
                cardClickListener = { action() }
            )
        )
    }
}

/**
 * Same card without a drawable argument, so the item's default for drawableRes applies; it uses
 * the apricot style and the plain orange title instead.
 */
fun addImageRightActionCard(
    adapter: GroupAdapter<ViewHolder>,
    @StringRes title: Int,
    @StringRes copyText: Int,
    action: () -> Unit
) {
    adapter.apply {
        add(
            OakActionCardImageRightItem(
                titleTextConfig = OakTextConfig(OakText(title)),
                contentTextConfig = OakTextConfig(OakText(copyText)),
                cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                null,
                outerMargins = createMarginLayoutParams(),
                cardClickListener = { action() }
            )
        )
    }
}

fun addBodyHeader(
    @StringRes text: Int,
    adapter: GroupAdapter<ViewHolder>
) {
    adapter.apply {
        add(OakBodyHeaderItem(headerText = OakText(text)))
    }
}

fun addDoubleSpace(adapter: GroupAdapter<ViewHolder>) {
    adapter.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
}

/**
 * Copy text; the function returns whatever adapter.add returns.
 */
fun addCopyText(@StringRes text: Int, adapter: GroupAdapter<ViewHolder>) =
    adapter.add(
        OakCopyTextItem(
            text = OakText(text)
        )
    )

/**
 * Despite its name, this only calls the adapter's addSpacing extension; the advice pages use it as
 * the gap between consecutive cards.
 */
fun addBlockAndReplaceCard(adapter: GroupAdapter<ViewHolder>) {
    adapter.addSpacing()
}

fun addAdvisoryTitle(@StringRes title: Int, adapter: GroupAdapter<ViewHolder>) =
    adapter.add(AdvisoryTitleItem(title))

/**
 * Returns a new MarginLayoutParams on each call, full width and wrap-content height, with no
 * vertical margins and the oak_spacing_double dimension on both sides.
 */
fun createMarginLayoutParams() = ViewGroup.MarginLayoutParams(
    MATCH_PARENT,
    WRAP_CONTENT
).apply {
    topMargin = 0
    bottomMargin = 0
    // The !! throws a NullPointerException if ApplicationContext.context is null; only a null
    // resources object falls back to a margin of 0.
    leftMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
    rightMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
}
