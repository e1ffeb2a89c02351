/*
 * Describes a transaction search as a parcelable value and turns it into short labels for the
 * filter buttons. SearchFilter and its DateFilter travel between screens as parcels, and the
 * extension functions only read them. toAmountText and toDateText pick a label from which bounds
 * are set. The has* functions report which parts differ from the defaults, and hasActiveFilters
 * combines them all.
 */
package se.belleto.calritix.feature.transactions.search

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.utils.OakText

/**
 * What a search of the customer's transactions asks for: [searchTerm] in the text, an amount from [minAmount] to
 * [maxAmount] (either may be open), the dates of [dateFilter] and the category [categoryId] (named [categorySubcategory]).
 */
@Parcelize
data class SearchFilter(
    val searchTerm: String = "",
    val minAmount: Double? = null,
    val maxAmount: Double? = null,
    val dateFilter: DateFilter = DateFilter(),
    val categoryId: Int? = null,
    val categorySubcategory: String? = null,
) : Parcelable

/** The kind of dates searched: none, the last week or month, or the customer's own. */
enum class DateIntervalType { Unset, Week, Month, Custom }

/** The dates searched, from [startDate] to [endDate], each open when null. */
@Parcelize
data class DateFilter(
    val startDate: SearchDate? = null,
    val endDate: SearchDate? = null,
    val banoDateIntervalType: DateIntervalType = DateIntervalType.Unset,
) : Parcelable

/** A day of a date filter, as "2025-05-31". */
@Parcelize
data class SearchDate(private val isoDate: String) : Parcelable {
    fun date(): String = isoDate
}

/**
 * Builds the amount button label from the formatted bounds. A null bound becomes an empty string,
 * so the branches below test emptiness rather than null. With only a minimum set, the label is the
 * "from" text holding that amount and the currency string. With neither bound set, it is the plain
 * amount title.
 */
fun SearchFilter.toAmountText(): OakText {
    val minValueFormatted = minAmount?.let(Convert::formatAmount) ?: ""
    val maxValueFormatted = maxAmount?.let(Convert::formatAmount) ?: ""
    val currency = ResourcesUtil.getString(R.string.generic_kr)
    // Both strings are built even for an unset bound, but each one is used only in a branch where
    // its value is present.
    val minValueWithCurrency = "$minValueFormatted $currency"
    val maxValueWithCurrency = ("$maxValueFormatted "
            + currency)

    return when {
        // This compares the formatted text, so two bounds that format alike show as a single
        // amount instead of a range.
        minValueFormatted.isNotEmpty() && minValueFormatted == maxValueFormatted -> {
            // Value equal to
            minValueWithCurrency.toOakText()
        }

        minValueFormatted.isNotEmpty() && maxValueFormatted.isNotEmpty() -> {
            // Range
            ResourcesUtil.getFormattedString(
                R.string.generic_value_range,
                minValueWithCurrency,
                maxValueWithCurrency
            ).toOakText()
        }

        minValueFormatted.isNotEmpty() && maxValueFormatted.isEmpty() -> {
            // From amount
            ResourcesUtil.getFormattedString(
                R.string.generic_from_value,
                minValueWithCurrency
            ).toOakText()
        }

        minValueFormatted.isEmpty() && maxValueFormatted.isNotEmpty() -> {
            // Up to amount
            ResourcesUtil.getFormattedString(
                R.string.generic_up_to_value,
                maxValueWithCurrency
            ).toOakText()
        }

        else -> OakText(R.string.generic_amount)
    }
}

/**
 * True as soon as either bound is set, a bound of zero included.
 */
fun SearchFilter.hasAmountFilter() = minAmount != null || maxAmount != null

/**
 * Picks the date button label from the interval type. Only Custom looks at the dates, so the lazy
 * values are computed in that branch alone.
 */
fun SearchFilter.toDateText(): OakText {
    val startDate by lazy {
        dateFilter.startDate?.date()
    }
    val endDate by lazy {
        dateFilter.endDate?.date()
    }
    val isSingleDay by lazy {
        // SearchDate is a data class, so equal ISO strings make equal dates. A start and an end on
        // the same day give a label holding just that day.
        dateFilter.startDate != null && dateFilter.startDate == dateFilter.endDate
    }

    return when (dateFilter.banoDateIntervalType) {
        DateIntervalType.Unset -> OakText(
            R.string.search_filter_date_filter_button_text
        )

        DateIntervalType.Week -> {
            OakText(
                R.string.search_filter_date_quick_select_week_title
            )
        }

        DateIntervalType.Month -> {
            OakText(
                R.string.search_filter_date_quick_select_month_title
            )
        }

        DateIntervalType.Custom -> if (isSingleDay) {
            OakText(
                startDate ?: ""
            )
        } else {
            // With both dates set, the range text holds both. With only a start, the range runs to
            // the "today" text. Otherwise the "until" text gets the end date.
            if (startDate != null && endDate != null) {
                // Range
                ResourcesUtil.getFormattedString(
                    R.string.generic_value_range,
                    startDate,
                    endDate
                ).toOakText()
            } else if (startDate != null) {
                // From date
                ResourcesUtil.getFormattedString(
                    R.string.generic_value_range,
                    startDate,
                    ResourcesUtil.getString(R.string.generic_today)
                ).toOakText()
            } else {
                // Up to date
                ResourcesUtil.getFormattedString(
                    R.string.search_active_filter_until_value,
                    endDate
                ).toOakText()
            }
        }
    }
}

/**
 * Looks only at the interval type, so dates stored without a type do not count as a date filter.
 */
fun SearchFilter.hasDateFilter() = dateFilter.banoDateIntervalType != DateIntervalType.Unset

/**
 * A search term made only of spaces is not an active filter. Any category id or category name is.
 */
fun SearchFilter.hasActiveFilters() =
    hasAmountFilter() || hasDateFilter() || categorySubcategory != null || categoryId != null || searchTerm.isNotBlank()
