/*
 * Builds Groupie list and header items for transaction categories, bolding a search query inside
 * the category name. Category names come from displayName, and highlightMatch marks the query
 * within them. toTreeListItem and toHeaderItem pass that highlighted name into OakListItem and
 * header items. toListItem shows a plain name with an icon instead. Each item id is hashed from
 * its layout resource and the category id, so the same category keeps a stable id across rebuilds.
 */
package se.belleto.calritix.feature.transactions.category.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

import com.xwray.groupie.Item

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.transactions.category.CategoryTreeType
import se.belleto.calritix.feature.transactions.category.fromId
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.lib.transactioncategory.model.isBaseIncome
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Bolds only the first case-insensitive occurrence of match. For example,
 * "Groceries".highlightMatch("cer") finds index 3 and bolds 3 until 6. A null or absent match
 * returns the plain text. An empty match is found at 0 and gives a zero-length span that bolds
 * nothing.
 */
fun String.highlightMatch(match: String?): OakText {
    val matchLocation = match?.let { matchValue ->
        indexOf(matchValue, ignoreCase = true).takeIf { it >= 0 }?.let { it to it + matchValue.length }
    }

    return if (matchLocation != null) {
        val ssb = SpannableStringBuilder(this)
        // The end index is exclusive, so the span covers exactly match.length characters.
        ssb.setSpan(StyleSpan(Typeface.BOLD), matchLocation.first, matchLocation.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        OakText(ssb)
    } else {
        this.toOakText()
    }
}

/**
 * A null receiver and a null id both give an empty string rather than null.
 */
internal fun MenigaCategory?.displayName(): String =
    this?.let {
        when (it.id) {
            null -> ""
            // Category id used for hiding transactions from categorization
            210 -> ResourcesUtil.getString(R.string.em_category_tree_hide_from_categorization_label)
            else -> it.name
        }
    }.orEmpty()

/**
 * In FLEX_BASE mode a second line labels the category base or flex and no check mark is shown. In
 * every other mode, including null, the check mark marks the selected category instead.
 */
internal fun MenigaCategory.toTreeListItem(flexBaseTreeType: CategoryTreeType?, selectedCategoryId: Int, query: String?, onClicked: (MenigaCategory) -> Unit): OakListItem {
    return when (flexBaseTreeType) {
        CategoryTreeType.FLEX_BASE -> {
            OakListItem(
                firstLineConfig = TextConfig(displayName().highlightMatch(query), null),
                secondLineConfig = TextConfig(
                    OakText(
                        if (this.isBaseIncome()) {
                            R.string.engagement_manager_base
                        } else {
                            R.string.engagement_manager_flex
                        }
                    ),
                    null
                ),
                itemId = Objects.hash(R.layout.oak_list_item, id).toLong(),
                onItemClick = { onClicked(this) }
            )
        }
        else -> {
            OakListItem(
                firstLineConfig = TextConfig(displayName().highlightMatch(query), null),
                itemId = Objects.hash(R.layout.oak_list_item, id).toLong(),
                onItemClick = { onClicked(this) },
                rightDrawableConfig = if (selectedCategoryId == id) {
                    DrawableConfig(R.drawable.oak_ic_check, null, null)
                } else {
                    null
                }
            )
        }
    }

}

/**
 * Unlike the tree items, this has no query highlighting and shows the category icon looked up from
 * its id.
 */
internal fun MenigaCategory.toListItem(onClicked: ((MenigaCategory) -> Unit)?): OakListItem {
    return OakListItem(
        firstLineConfig = TextConfig(displayName().toOakText(), null),
        leftDrawable = MenigaCategory.fromId(id).getCategoryIcon(),
        itemId = Objects.hash(R.layout.oak_list_item, id).toLong(),
        onItemClick = onClicked?.let { onClick -> { onClick(this) } }
    )
}

internal fun List<MenigaCategory>.toTreeListItems(
    flexBaseTreeType: CategoryTreeType?,
    selectedCategoryId: Int,
    query: String?,
    onClicked: (MenigaCategory) -> Unit
): List<OakListItem> {
    // Keeps the input order, with one item per category.
    return this.map {
        it.toTreeListItem(
            flexBaseTreeType,
            selectedCategoryId,
            query,
            onClicked
        )
    }
}

/**
 * A null headerText gives a plain title header. Otherwise headerText becomes the action label and
 * the category name the title.
 */
internal fun MenigaCategory.toHeaderItem(headerText: OakText?, query: String?, onClicked: ((MenigaCategory) -> Unit)?): Item<*> {
    return if (headerText == null) {
        OakHeaderItem(
            title = displayName().highlightMatch(query),
            itemId = Objects.hash(R.layout.oak_header_layout, id).toLong()
        )
    } else {
        OakHeaderActionItem(
            headerText = displayName().highlightMatch(query),
            actionText = headerText,
            itemId = Objects.hash(R.layout.oak_header_action_layout, id).toLong(),
            onClickListener = onClicked?.let { onClick -> { onClick(this) } }
        )
    }
}
