package se.belleto.calritix.feature.insurance.activity.signup.model

import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData

/** What the price row of a sign-up step shows. */
data class InsurancePriceListItemData(val priceData: InsurancePriceData)
