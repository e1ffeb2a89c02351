/*
 * Picks a card product's yearly price and fee label. A discount price is preferred whenever it has
 * a yearly price; otherwise the default price is used.
 */
package se.belleto.calritix.cards.ordernewcard.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.ordernewcard.model.response.ProductPricesResponse
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.utils.OakText

/**
 * Falls back to the default when either the discount or its yearlyPrice is null, and returns an
 * empty string if no formatted amount results.
 */
fun ProductPricesResponse.formatYearlyPrice(): String = (discountPrice?.yearlyPrice
    ?: defaultPrice.yearlyPrice)?.formattedAmount ?: ""

fun ProductPricesResponse.yearlyFeeText(discountName: String?) =
    OakText(
        when {
            discountPrice?.name?.contains("Trial") == true &&
                discountPrice.yearlyPrice != null -> ResourcesUtil.getString(R.string.card_yearly_fee_first_year)
            discountPrice?.yearlyPrice != null -> ResourcesUtil.getFormattedString(
                R.string.card_yearly_fee_discount,
                discountName ?: discountPrice.name
            )
            else -> ResourcesUtil.getString(R.string.card_standard_yearly_fee)
        }
    )
