/*
 * Builds Groupie item lists for bottom sheets from string resource IDs, and every list opens with
 * a body header item. The bullet and copy helpers only wrap IDs in OakText, so the caller picks
 * the wording while these functions fix the order and kinds of items.
 */
package se.belleto.calritix.lib.quatevio.bottomsheet

import androidx.annotation.StringRes
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Every bullet made here uses the orange bullet colour with the given text.
 */
internal fun createOrangeBulletItem(@StringRes textResourceId: Int) =
    OakBulletItem(bulletConfig = OakBulletConfig(bulletText = OakText(textResourceId), bulletColor = R.color.bullet_icon_orange))

/**
 * The header comes first, then one bullet per ID in the order given. For example, two IDs give
 * three items, and an empty list gives only the header.
 */
internal fun createBulletListItems(
    @StringRes headerTextResourceId: Int,
    bodyTextResourceIdList: List<Int>
): List<Item<*>> = buildList {
    add(OakBodyHeaderItem(OakText(headerTextResourceId)))
    addAll(bodyTextResourceIdList.map { createOrangeBulletItem(it) })
}

internal fun createHeaderAndCopyItems(
    @StringRes headerTextResourceId: Int,
    @StringRes copyTextResourceId: Int
): List<Item<*>> = listOf(
    OakBodyHeaderItem(OakText(headerTextResourceId)),
    OakCopyTextItem(text = OakText(copyTextResourceId))
)

/**
 * The title and detail header are fixed strings. Only the two copy texts vary, giving four items
 * in the order title, copy, detail header, detail copy.
 */
internal fun createPoaBottomSheetItems(
    @StringRes copyTextResourceId: Int,
    @StringRes detailTextResourceId: Int
): List<Item<*>> = listOf(
    OakBodyHeaderItem(OakText(R.string.child_services_register_your_child_poa_bottom_sheet_title)),
    OakCopyTextItem(text = OakText(copyTextResourceId)),
    OakDetailHeaderItem(text = OakText(R.string.child_services_register_your_child_poa_bottom_sheet_detail_header)),
    OakCopyTextItem(text = OakText(detailTextResourceId))
)
