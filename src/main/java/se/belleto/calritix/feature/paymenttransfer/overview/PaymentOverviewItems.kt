package se.belleto.calritix.feature.paymenttransfer.overview

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

/** Adds a link row of the payment overview: the text [stringResId] and a chevron, opening [action]. */
internal fun MutableList<Item<*>>.addOverviewSection(stringResId: Int, action: () -> Unit) {
    add(
        OakListItem(
            firstLineConfig = MaxTextConfig(OakText(stringResId)),
            rightDrawableConfig = DrawableConfig(R.drawable.oak_ic_chevron_right),
            onItemClick = action,
        )
    )
}
