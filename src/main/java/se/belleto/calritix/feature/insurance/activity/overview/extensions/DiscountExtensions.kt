package se.belleto.calritix.feature.insurance.activity.overview.extensions

import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse

/** The discounts of an insurance that take something off its price, as the payment page lists them. */
fun List<InsuranceDetailsResponse.Discount>.mapDiscounts(): List<InsuranceDetailsResponse.Discount> =
    filter { it.amount != null && it.amount.signum() > 0 }
