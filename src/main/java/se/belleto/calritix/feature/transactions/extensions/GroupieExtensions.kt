/*
 * Builds transaction list content for Groupie. One helper wraps groups in full-bleed dividers
 * whose ids are derived from the first item id of each group. The other maps a MenigaTransaction
 * to an OakListItem with texts, badge, icon, click action and a spoken description. Its category
 * id, read through getIdOrNegative, decides whether the row shows the transaction's own
 * notCategorized text.
 */
package se.belleto.calritix.feature.transactions.extensions

import com.xwray.groupie.Group

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.transactions.category.fromTransaction
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.feature.transactions.category.getDisplayName
import se.belleto.calritix.feature.transactions.category.getIdOrNegative
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * For groups [A, B] this returns [divider above A, A, divider below A, B, divider below B], so n
 * groups give 2n+1 items, and an empty list gives an empty result.
 */
internal fun ArrayList<Group>.addDividers(): List<Group> = buildList<Group> {
    val groups = this@addDividers

    if (groups.isNotEmpty()) {
        val id = groups.firstOrNull()?.getItem(0)?.id
        // Hashing the item id with "above" or "below" keeps the two divider ids apart, and they
        // repeat across rebuilds while the item ids do.
        val dividerId = Objects.hash(id, "above").toLong()
        add(OakFullBleedDividerItem(dividerId))
    }
    groups.forEachIndexed { index, group ->
        add(group)
        // getItem(0) is called without a check, so each group is expected to hold at least one
        // item.
        val id = groups[index].getItem(0).id
        val dividerId = Objects.hash(id, "below").toLong()
        add(OakFullBleedDividerItem(dividerId))
    }
}

internal fun MenigaTransaction.toListItem(
    showTags: Boolean,
    action: (transaction: MenigaTransaction) -> Unit
): OakListItem {
    val categoryName = getDisplayName(fromTransaction(this))
    // Transactions in categories 210 and 289 show their own text instead of a category name
    val appendingDescription = if (getIdOrNegative(fromTransaction(this)) in listOf(210, 289)) {
        notCategorized
    } else {
        when {
            showTags && !tags.isNullOrEmpty() -> when {
                tags?.size == 1 -> ResourcesUtil.getFormattedString(R.string.transaction_tag, tags?.get(0))
                else -> ResourcesUtil.getFormattedString(
                    R.string.transaction_number_of_tags,
                    tags?.size
                )
            }
            isUncertainlyCategorized && !categoryName.isBlank() -> ResourcesUtil.getFormattedString(R.string.cfem_uncertainly_categorized_question_mark, categoryName)
            else -> categoryName
        }
    }

    // For ids 210 and 289 notCategorized is already the description, so the sub-text is dropped;
    // otherwise notCategorized goes on this line.
    val headerSubText = if (getIdOrNegative(fromTransaction(this)) in listOf(210, 289)) null else notCategorized
    val kontoType = creditCardInfo?.getKontoType()?.getRawValue()
    // Since headerSubText is either null or notCategorized, the date label is set only when the id
    // is not 210 or 289 and notCategorized is non-null.
    val label = if(headerSubText != null && headerSubText == notCategorized) ResourcesUtil.getString(R.string.generic_date) else null
    val labelDescription = label ?: ""

    //
    // Accessibility
    //
    val accessibilityDate = date
    val accessibilityCategory = appendingDescription
    val accessibilityDescription = headerSubText.orEmpty()
    val accessibilityFormattedAmount = ContentDescription.formatAmount(formattedAmount.orEmpty(), true)
    val accessibilityKontoType = kontoType.orEmpty()

    // labelDescription and accessibilityDescription are joined with no separator, and missing
    // parts become empty strings, giving for example "date\ncategory. . amount. ".
    val accessibilityLabel =
        "$accessibilityDate\n$accessibilityCategory. $labelDescription$accessibilityDescription. $accessibilityFormattedAmount. $accessibilityKontoType"

    return OakListItem(
        labelText = TextConfig(date.toOakText(), null),
        descriptionText = TextConfig(appendingDescription.toOakText(), null),
        additionalDescriptionText = TextConfig(headerSubText.toOakText(), null),
        mainText = ValueConfig(formattedAmount.toOakText()),
        badgeText = kontoType?.let { ValueConfig(OakText(it)) },
        imageSource = getCategoryIcon(fromTransaction(this)),
        onClickAction = { action(this) },
        contentDescription = OakText(accessibilityLabel)
    )
}
