/*
 * Builds Groupie list rows for the insurance screens and finds rows in sections and adapters. The
 * discount block reads a DialogFragment's string resources and appends its rows to a plain list
 * that the caller owns. For each discount it builds the visible text and a separate screen-reader
 * phrase. The lookups walk items by position, so results follow display order. The diff compares a
 * Section's current items with a new list. No state is shared between the functions.
 */
package se.belleto.calritix.feature.insurance.extensions

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DiffUtil
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.AbstractList
import kotlin.reflect.KClass
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.activity.overview.extensions.hasPercent
import se.belleto.calritix.feature.insurance.activity.overview.extensions.totalAmount
import se.belleto.calritix.feature.insurance.model.Discount
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.insurance.view.ErrorDisplayingGroup.ErrorDisplayingItem
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Nothing is added when discounts is empty, so there is no header and no zero total. Otherwise the
 * header comes first, then one row per discount, then the summary row.
 */
internal fun AbstractList<Any>.addDiscountItems(fragment: DialogFragment, discounts: List<Discount>) {
    if (discounts.isNotEmpty()) {
        add(OakHeaderItem(R.string.sni_insurance_sign_up_discounts_included))
        discounts.forEach { discount ->
            val discountPercentage = Convert.formatNumber(discount.percentage ?: 0.0)

            // Pairs are (displayed, spoken). With a percent, the spoken form runs the percentage
            // through ContentDescription.formatAmount and removes the space before "%". Without
            // one, both are the plain name.
            val (discountName, accessibilityTitle) = if (discount.hasPercent) {
                val title = fragment.getString(R.string.sni_insurance_name_and_percent_format, discount.name, discountPercentage)
                val formattedDiscountName = fragment.getString(
                    R.string.sni_insurance_name_and_percent_format,
                    discount.name,
                    discountPercentage?.let { ContentDescription.formatAmount(it, false) }.orEmpty(),
                ).replace(" %", "%")
                title to
                        formattedDiscountName
            } else {
                discount.name to discount.name
            }

            // A percent discount shows a monthly kr amount; a null amount fills the format with an
            // empty string. Any other discount shows the fixed no-cost-for-three-months text,
            // which is both displayed and spoken.
            val (discountValue, accessibilityDiscountValue) = if (discount.hasPercent) {
                val discountValue = fragment.getString(R.string.amount_kr_per_month_format, discount.amount?.amount?.let { Convert.formatNumber(it.toDouble()) }.orEmpty())
                // The spoken value is derived from the already formatted display string, not from
                // the raw amount.
                val formatDiscountValue = ContentDescription.formatAmount(discountValue, true).expandKrPerMonth()
                (OakText(discountValue).toValueConfig() to
                        formatDiscountValue.toOakText())

            } else {
                val discountAll = OakText(
                    text = fragment.getString(R.string.sni_insurance_no_cost_three_months),
                )
                ValueConfig(discountAll) to discountAll
            }

            val listItem = OakListItem(
                title = OakText(discountName).toTitleConfig(),
                value = discountValue,
            ).withContentDescription(
                contentDescription = accessibilityTitle.toOakText(),
                valueContentDescription = accessibilityDiscountValue
            )
            add(listItem)
        }
        // If formatting the total gives null, "0" is used so the summary still shows a number.
        val discountSum = Convert.formatNumber(discounts.totalAmount()) ?: "0"

        val accessibilityTotalDiscountTitle = fragment.getString(R.string.sni_insurance_total_discount)
        val accessibilityTotalDiscountSum = fragment.getString(R.string.amount_kr_per_month_format, discountSum)
        val totalDiscountMonthlySum = fragment.getString(
            R.string.amount_kr_per_month_format,
            ContentDescription.formatAmount(discountSum, false)
        )
        // The screen reader hears the title and amount as one comma-joined phrase, while the row
        // shows them as separate title and value.
        val totalDiscountMonthly = "$accessibilityTotalDiscountTitle, ${totalDiscountMonthlySum.expandKrPerMonth()}"

        add(
            OakSectionSummaryItem(
                title = OakText(accessibilityTotalDiscountTitle),
                value = OakText(accessibilityTotalDiscountSum),
                summaryContentDescription = OakText(totalDiscountMonthly)
            )
        )
    }
}

/**
 * itemCount and getItem are read during the call, so call this before updating the Section with
 * newList; otherwise the old and new lists would both be newList. Passing true turns on move
 * detection.
 */
fun Section.calculateDiff(newList: List<Item<*>>): DiffUtil.DiffResult =
    DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize(): Int = itemCount

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            getItem(oldItemPosition).isSameAs(newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            getItem(oldItemPosition).hasSameContentAs(newList[newItemPosition])
    }, true)

/**
 * Returns the first item in position order that is an instance of kClass, subclasses included.
 * Returns null for an empty Section or when nothing matches.
 */
internal fun Section.findItemOfClass(kClass: KClass<*>): Item<*>? {
    for (position in 0 until itemCount) {
        val item = getItem(position)

        if (kClass.isInstance(item)) {
            return item
        }
    }

    return null
}

/**
 * The match is by layout resource only. The function returns at the first item with that layout,
 * so if that item is not an ErrorDisplayingItem the result is null and later items are not
 * checked.
 */
fun GroupAdapter<*>.findErrorDisplayingItem(@LayoutRes type: Int): ErrorDisplayingItem? {
    repeat(itemCount) { index ->
        val item = getItem(index)
        if (item.layout == type) {
            return item as? ErrorDisplayingItem
        }
    }
    return null
}

/**
 * Keeps adapter order. Picker-layout items that are not ErrorDisplayingItem become null and are
 * removed by filterNotNull.
 */
internal fun GroupAdapter<*>.collectPickerItems(): List<ErrorDisplayingItem> {
    return buildList<ErrorDisplayingItem?> {
        repeat(itemCount) {
            val item = getItem(it)
            if (item.layout == R.layout.list_item_insurance_sign_up_home_oak_picker) {
                add(item as? ErrorDisplayingItem)
            }
        }
    }.filterNotNull()
}

/**
 * Positions are 1-based and total is the list size; for example, three texts give bullets 1/3, 2/3
 * and 3/3.
 */
internal fun List<OakText>.toBulletItems(@ColorRes color: Int) = mapIndexed { index, configure ->
    val bulletConfig = OakBulletConfig(
        text = configure,
        color = color,
        position = index + 1,
        total = size,
    )
    OakBulletItem(bulletConfig)
}
