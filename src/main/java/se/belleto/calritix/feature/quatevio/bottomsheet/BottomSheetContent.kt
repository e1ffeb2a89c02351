/*
 * Helpers that turn string resource IDs into Groupie list items for the help bottom sheets,
 * combining body headers, detail headers, copy paragraphs and orange bullets in fixed orders.
 */
package se.belleto.calritix.feature.quatevio.bottomsheet

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Every bullet gets the same orange bullet icon colour, so only the text varies between bullets.
 */
fun createBulletItem(textRes: Int): OakBulletItem =
    OakBulletItem(OakBulletConfig(OakText(textRes), R.color.bullet_icon_orange))

/**
 * The header comes first, then one bullet per ID in list order; an empty list yields only the
 * header.
 */
fun createHeaderWithBullets(
    headerRes: Int,
    bulletRes: List<Int>,
): List<Item<*>> {
    return buildList {
        add(OakBodyHeaderItem(OakText(headerRes)))
        addAll(bulletRes.map { createBulletItem(it) })
    }
}

fun createHeaderWithCopy(
    headerRes: Int,
    copyRes: Int,
): List<Item<*>> {
    return listOf(
        OakBodyHeaderItem(OakText(headerRes)),
        OakCopyTextItem(OakText(copyRes))
    )
}

/**
 * The title and detail header are fixed, so the result is always title, first copy, detail header,
 * second copy.
 */
fun createPoaContent(
    copyRes1: Int,
    copyRes2: Int,
): List<Item<*>> {
    return listOf(
        OakBodyHeaderItem(OakText(R.string.child_services_register_your_child_poa_bottom_sheet_title)),
        OakCopyTextItem(OakText(copyRes1)),
        OakDetailHeaderItem(OakText(R.string.child_services_register_your_child_poa_bottom_sheet_detail_header)),
        OakCopyTextItem(OakText(copyRes2)),
    )
}
