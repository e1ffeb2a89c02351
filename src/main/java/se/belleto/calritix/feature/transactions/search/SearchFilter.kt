package se.belleto.calritix.feature.transactions.search

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.utils.OakText

/**
 * Builds the amount chip label: one value when min and max format the same, a range when both are
 * set, "from" or "up to" when only one is, and the generic label when neither is.
 */
fun SearchFilter.toAmountText(): OakText {
    // A null or unformattable amount becomes an empty string, and the branches below treat an
    // empty string as "not set".
    val minValueFormatted = Convert.formatAmount(minValue) ?: ""
    val maxValueFormatted = Convert.formatAmount(maxValue) ?: ""
    val currency = ResourcesUtil.getString(R.string.generic_kr)
    val minValueWithCurrency = "$minValueFormatted $currency"
    val maxValueWithCurrency = ("$maxValueFormatted "
            + currency)

    return when {
        // Compared on formatted text, so two amounts that format identically also count as equal.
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

fun SearchFilter.hasAmountFilter() = minValue != null || maxValue != null

/**
 * Lazy so that dates are only formatted for the Custom interval type.
 */
fun SearchFilter.toDateText(): OakText {
    val startDate by lazy {
        dateFilter.startDate?.date()
    }
    val endDate by lazy {
        dateFilter.endDate?.date()
    }
    val isSingleDay by lazy {
        // Same start and end shows a single date instead of a range.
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

fun SearchFilter.hasDateFilter() = dateFilter.banoDateIntervalType != DateIntervalType.Unset

/**
 * A blank search term, whitespace only, does not count as an active filter.
 */
fun SearchFilter.hasActiveFilters() =
    hasAmountFilter() || hasDateFilter() || categorySubcategory != null || categoryId != null || searchTerm.isNotBlank()
