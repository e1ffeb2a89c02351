/*
 * Performs one action of the health and life insurance details screen, chosen by the index it was
 * built with, and returns the result as Any. Indexes 0 to 3 act and return Unit: they track and
 * open the claim link, dial the health care number, or show the referral letter and critical
 * injury rows. Index 4 and any other index return view model factories, so the caller must cast
 * the result and pass a matching index.
 */
package se.belleto.calritix.feature.insurance.activity.details

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.Action
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.InsuranceDetailsHealthLifeViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModelFactory
import se.belleto.calritix.feature.insurance.analytics.AnalyticsLinkButton
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModelFactory
import se.belleto.calritix.general.util.DialerUtil
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSummaryItemData

class HealthLifeDetailsSupplier(
    private val fragment: InsuranceHealthLifeDetailsFragment,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        // The when is the return value, so every branch ends in a value. The explicit Unit lines
        // make the action branches return Unit instead of whatever their last call returns.
        return when (index) {
            0 -> {
                // With the flag on, a link event is tagged with the page name and sent to the
                // newer tracker. Otherwise the older button tracker records the same page, so only
                // one tracking path runs per tap.
                if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    val adobeEvent =
                        AdobeEvent("application:insurance:detail:report-damage", "link")
                    with(adobeEvent) {
                        ListItemUtils.addPageName("insurance/details-page", adobeEvent)
                        AdobeTracker.track(adobeEvent)
                    }
                } else {
                    AnalyticsLinkButton.ReportDamageButton().track("insurance/details-page")
                }
                WebBrowserUtil.openWebBrowser(
                    fragment.getString(R.string.health_life_insurance_submit_claim_3_kronor_link),
                    fragment.getActivity()
                )
                Unit
            }
            1 -> {
                val view = fragment.getString(
                    R.string.health_life_insurance_submit_claim_health_care_phone_number
                )
                // getActivity can return null or another activity type. The number is dialled only
                // from an AwesomeActivity; otherwise the tap does nothing.
                val activity2 = fragment.getActivity()
                if (activity2 is AwesomeActivity) {
                    DialerUtil.dialPhoneNumber(activity2, view)
                }
                Unit
            }
            2 -> {
                fragment.getDetailViewModel().onAction(
                    Action.ShowItemDetails(
                        HealthLifeInsuranceSummaryItemData(
                            R.string.health_life_insurance_details_referral_letter,
                            R.string.health_life_insurance_details_referral_letter,
                            null,
                            fragment.getString(R.string.generic_no),
                            fragment.getString(R.string.health_life_insurance_details_healthcare_info)
                        )
                    )
                )
                Unit
            }
            // The amount and the info text both come from fixed string resources, not from the
            // loaded details.
            3 -> {
                fragment.getDetailViewModel().onAction(
                    Action.ShowItemDetails(
                        HealthLifeInsuranceSummaryItemData(
                            R.string.health_life_insurance_details_critical_injury,
                            R.string.health_life_insurance_details_critical_injury,
                            R.string.health_life_insurance_details_tax_free,
                            fragment.getString(
                                R.string.health_life_insurance_details_amount_critical_disability_value
                            ),
                            fragment.getString(
                                R.string.health_life_insurance_details_amount_critical_disability_info
                            )
                        )
                    )
                )
                Unit
            }
            4 -> {
                // The insurance is taken from the navigation arguments and captured by the
                // initializer below, so every view model this factory creates gets this same
                // insurance.
                val extra = fragment.args.value.insuranceData
                // Factory that creates the details view model for the insurance passed in the navigation arguments
                val builder = InitializerViewModelFactoryBuilder()
                builder.addInitializer(InsuranceDetailsHealthLifeViewModel::class) {
                    InsuranceDetailsHealthLifeViewModel(extra)
                }
                builder.build()
            }
            // The activity, not the fragment, is passed to the customer information factory.
            // requireActivity throws if the fragment is detached.
            5 -> {
                InsuranceCustomerInformationViewModelFactory(fragment.requireActivity())
            }
            else -> {
                // Any remaining index builds the overview factory. It reads the customer
                // information view model first, so that view model must be obtainable at this
                // point.
                val activity = fragment.requireActivity()
                val customerInformation = fragment.customerInformationViewModel.value
                InsuranceOverviewViewModelFactory(activity, customerInformation)
            }
        }
    }
}
