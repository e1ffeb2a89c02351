package se.belleto.calritix.feature.advisory.advicewheel.contentadapters

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.advisory.customitems.AdvisoryTitleItem
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Overload for a card with an icon: yellow background and large orange title. Its signature
 * differs from the image-less overload only by the extra image parameter.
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
                title = OakText(title),
                copyText = OakText(copyText),
                backgroundStyle = R.style.OakActionCardImageRight_Yellow,
                style = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                null,
                iconResource = image,
                layoutParams = createMarginLayoutParams(),
                onClick = { action() }
            )
        )
    }
}

/**
 * Overload for a card without an icon: apricot background and regular orange title.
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
                title = OakText(title),
                copyText = OakText(copyText),
                backgroundStyle = R.style.OakActionCardImageRight_Apricot,
                style = OakActionCardImageRight.TitleStyle.ORANGE,
                null,
                layoutParams = createMarginLayoutParams(),
                onClick = { action() }
            )
        )
    }
}

fun addBodyHeader(
    @StringRes text: Int,
    adapter: GroupAdapter<ViewHolder>
) {
    adapter.apply {
        add(OakBodyHeaderItem(text = OakText(text)))
    }
}

fun addDoubleSpace(adapter: GroupAdapter<ViewHolder>) {
    adapter.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
}

/**
 * Copy text in C2 typography and brown colour; the function returns whatever adapter.add returns.
 */
fun addCopyText(@StringRes text: Int, adapter: GroupAdapter<ViewHolder>) =
    adapter.add(
        OakCopyTextItem(
            text = OakText(text),
            config = OakCopyTextConfig(
                typography = OakCopyTypography.C2,
                color = OakCopyColor.BROWN
            )
        )
    )

fun addBlockAndReplaceCard(adapter: GroupAdapter<ViewHolder>) {
    // The null, 0L and 3 arguments are passed as they stand to ListItemUtils, which appends its
    // result to the given adapter.
    ListItemUtils.createBlockCardAndReplaceText(null, 0L, 3, adapter)
}

fun addAdvisoryTitle(@StringRes title: Int, adapter: GroupAdapter<ViewHolder>) =
    adapter.add(AdvisoryTitleItem(title))

/**
 * Full width, wrapped height, no vertical margin and double spacing on both sides. Each call
 * builds a new params object so items do not share one.
 */
fun createMarginLayoutParams() = ViewGroup.MarginLayoutParams(
    MATCH_PARENT,
    WRAP_CONTENT
).apply {
    topMargin = 0
    bottomMargin = 0
    // Throws if ApplicationContext.context is null. Only a null resources falls back to a margin
    // of 0.
    leftMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
    rightMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
}
