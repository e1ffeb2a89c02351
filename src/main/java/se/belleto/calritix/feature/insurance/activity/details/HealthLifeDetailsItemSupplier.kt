/*
 * Opens the detail view for one row of the health and life insurance details screen by building
 * that row's data and sending it to the fragment's detail view model as an action. Each instance
 * is fixed to one row index when built and runs as a no-argument function, so a click handler can
 * call it without knowing which row it is. All text is read through the fragment, which must still
 * be attached when this runs.
 */
package se.belleto.calritix.feature.insurance.activity.details

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.details.extensions.getPaymentMethodLabel
import se.belleto.calritix.feature.insurance.activity.details.model.InsuranceHealthLifeDetails
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.Action
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDetailsData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsurancePaymentData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSummaryItemData

class HealthLifeDetailsItemSupplier(
    private val fragment: InsuranceHealthLifeDetailsFragment,
    private val details: InsuranceHealthLifeDetails,
    private val index: Int,
) : () -> Unit {

    override fun invoke() {
        // Indexes 0 and 1 both show the insured amount and differ only in the tax-free subtitle
        // and the info text. Index 2 shows the policy information, and every other index,
        // including negative ones, shows payment.
        when (index) {
            0 -> {
                fragment.getDetailViewModel().onAction(
                    Action.ShowItemDetails(
                        HealthLifeInsuranceSummaryItemData(
                            R.string.health_life_insurance_details_insured_amount,
                            R.string.health_life_insurance_details_insured_amount,
                            null,
                            details.insuredAmount,
                            fragment.getString(
                                R.string.health_life_insurance_details_insured_amount_info_life
                            )
                        )
                    )
                )
            }
            // Uses the same title resources as index 0, but adds the tax-free subtitle and the
            // disability info text.
            1 -> {
                fragment.getDetailViewModel().onAction(
                    Action.ShowItemDetails(
                        HealthLifeInsuranceSummaryItemData(
                            R.string.health_life_insurance_details_insured_amount,
                            R.string.health_life_insurance_details_insured_amount,
                            R.string.health_life_insurance_details_tax_free,
                            details.insuredAmount,
                            fragment.getString(
                                R.string.health_life_insurance_details_insured_amount_info_disability
                            )
                        )
                    )
                )
            }
            // The premium period and its bounds are optional. A missing validFrom or validTo is
            // passed as null instead of a formatted string, and a null automaticallyRenewed counts
            // as not renewed.
            2 -> {
                fragment.getDetailViewModel().onAction(
                    Action.ShowInsuranceDetails(
                        HealthLifeInsuranceDetailsData(
                            R.string.health_life_insurance_details_information_about,
                            fragment.getString(details.product.productType.type),
                            details.insuranceNumber,
                            details.customer.customerId,
                            details.insurance.signDate,
                            details.insurance.endDate,
                            details.insurance.premiumPeriod?.validFrom?.let { date ->
                                fragment.getString(R.string.generic_from_value, date)
                            },
                            details.insurance.premiumPeriod?.validTo?.let { date ->
                                fragment.getString(
                                    R.string.generic_valid_to_inclusive_value,
                                    date
                                )
                            },
                            details.insurance.automaticallyRenewed == true
                        )
                    )
                )
            }
            else -> {
                // A missing payment or payment method gives an empty label, so the payment view
                // always receives a non-null string.
                fragment.getDetailViewModel().onAction(
                    Action.ShowPaymentDetails(
                        HealthLifeInsurancePaymentData(
                            R.string.health_life_insurance_details_information_payment,
                            details.premium,
                            details.insurance.payment?.paymentMethod?.getPaymentMethodLabel() ?: "",
                            details.paymentFrequency
                        )
                    )
                )
            }
        }
    }
}
