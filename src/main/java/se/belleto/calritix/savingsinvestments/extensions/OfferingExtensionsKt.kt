/*
 * Turns an IPO Offering into the text and resource ids shown in a ticker row. The price label and
 * the price text use the same test, whether minPrice equals maxPrice, so both always show either a
 * single price or a range. toTickerData calls both, formats the subscription end date and, when
 * there is one, the start date. It then passes everything by position to IpoTickerData.
 */
package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.Offering
import se.belleto.calritix.savingsinvestments.ui.model.IpoTickerData

/**
 * Mapped subscription label
 */
internal fun Offering.getSubscriptionPriceLabel(): Int {
    return if (subscriptionPrice.minPrice == subscriptionPrice.maxPrice) {
        R.string.ipo_subscription_price_absolute
    } else {
        R.string.ipo_subscription_price_range
    }
}

/**
 * Mapped subscription price
 */
internal fun Offering.getSubscriptionPriceText(): String {
    return if (subscriptionPrice.minPrice == subscriptionPrice.maxPrice) {
        subscriptionPrice.minPrice.formattedWithCurrency
    } else {
        "${subscriptionPrice.minPrice.formattedAmount} - ${subscriptionPrice.maxPrice.formattedWithCurrency}"
    }
}

internal fun Offering.toTickerData(): IpoTickerData {
    val title = this.instrument.name
    // The end date is parsed with ShortDate and shown as month and day. The raw endDate string
    // goes in the third argument, the same slot that other callers fill with a dash.
    val endDate = DateTimeUtil.formatDate(
        DateTimeUtil.PresentationMonthAndDayOnlyShortForm,
        DateTimeUtil.parseDate(subscriptionPeriod.endDate, null, DateTimeUtil.ShortDate),
        subscriptionPeriod.endDate,
    )

    // The arguments are positional, so their order must match the IpoTickerData constructor. A
    // null or blank startDate picks the absolute date label and shows only the end date. Otherwise
    // the range label is used with "start - end".
    return IpoTickerData(
        countryCode.getFlagRes(null),
        getSubscriptionPriceLabel(),
        if (subscriptionPeriod.startDate.isNullOrBlank()) R.string.ipo_subscription_date_absolute else R.string.ipo_subscription_date_range,
        R.string.ipo_minimum_quantity,
        title,
        ticker,
        getSubscriptionPriceText(),
        minimumQuantity.toDouble().formatNumber().let {
            // minimumQuantity is formatted as a number first, then placed into the short "number
            // of items" string.
            ResourcesUtil.getFormattedString(R.string.generic_number_of_items_short, it)
        },
        if (subscriptionPeriod.startDate.isNullOrBlank()) endDate else "${DateTimeUtil.formatDate(
            DateTimeUtil.PresentationMonthAndDayOnlyShortForm,
            DateTimeUtil.parseDate(subscriptionPeriod.startDate, null, DateTimeUtil.ShortDate),
            subscriptionPeriod.startDate,
        )} - $endDate",
    )
}
