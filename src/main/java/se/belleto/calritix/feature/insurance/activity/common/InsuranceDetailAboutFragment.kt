/*
 * Builds the about screen for an insurance from the navigation arguments, as label/value detail
 * rows followed by an optional copy row. Nothing is shown if the agreement or the context is
 * missing. Each row goes through addDetailItem with a string resource as label, the value, an
 * optional second value and the shared list, so rows appear in call order. The finished list is
 * pushed to the adapter once at the end.
 */
package se.belleto.calritix.feature.insurance.activity.common

import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.extensions.getYesNoText
import se.belleto.calritix.feature.insurance.view.InsuranceCopyListItem
import se.belleto.calritix.ui.utils.OakText

class InsuranceDetailAboutFragment : InsuranceListFragment() {

    private val navArgs by navArgs<InsuranceDetailAboutFragmentArgs>()

    override fun getFragmentName(): String =
            "se.belleto.calritix.feature.insurance.activity.common.InsuranceDetailAboutFragment"

    /**
     * Returns null when the fragment has no context, since the lookup goes through a safe call.
     */
    override fun getTitle(): String? = context?.getString(R.string.sni_insurance_detail_about_insurance)

    override fun initContent() {
        val insuranceDetails = navArgs.insurance.agreement()
        // The vehicle may be null. Only the coverage level row reads it, through a safe call, so a
        // missing vehicle gives that row a null value rather than stopping the screen.
        val vehicleDetails = navArgs.insurance.vehicle()
        // Copied into a local so the null check below smart-casts it for the later getString,
        // coInsuredPartner and copyText calls.
        val context = context
        if (insuranceDetails == null || context == null) {
            return
        }

        val items = ArrayList<Group>()

        addDetailItem(
                R.string.sni_insurance_detail_insurance_type,
                insuranceDetails.insuranceType(),
                null,
                items
        )

        addDetailItem(
                R.string.sni_insurance_detail_vehicle_coverage_level,
                vehicleDetails?.coverageLevel(),
                null,
                items
        )

        addDetailItem(
                R.string.sni_insurance_detail_insurance_number,
                insuranceDetails.insuranceNumber(),
                null,
                items
        )

        addDetailItem(
                R.string.sni_insurance_detail_policy_holder,
                insuranceDetails.policyHolder(),
                null,
                items
        )

        addDetailItem(
                R.string.sni_insurance_detail_vehicle_residential,
                insuranceDetails.residentialAddress(),
                null,
                items
        )

        addDetailItem(
                R.string.sni_insurance_detail_risk_signup_date,
                insuranceDetails.riskSignupDate(),
                null,
                items
        )

        addDetailItem(
                R.string.sni_insurance_detail_risk_end_date,
                insuranceDetails.riskEndDate(),
                null,
                items
        )

        // coInsuredPartner takes the context, so it can only run after the null check above.
        addDetailItem(
                R.string.sni_insurance_detail_home_co_insured_partner,
                insuranceDetails.coInsuredPartner(context),
                null,
                items
        )

        // The rented-out flag and the tenant-ownership flag below go through getYesNoText before
        // they reach addDetailItem.
        addDetailItem(
                R.string.sni_insurance_home_is_rented_out_label_text,
                getYesNoText(insuranceDetails.isRentedOut()),
                null,
                items
        )

        addDetailItem(
                R.string.spim_insurance_home_insured_small_boats,
                insuranceDetails.insuredSmallBoats(),
                null,
                items
        )

        addDetailItem(
                R.string.sni_insurance_detail_home_tenant_ownership_add_on,
                getYesNoText(insuranceDetails.hasTenantOwnershipAddOn()),
                null,
                items
        )

        // The contract period row needs both dates. If the period is null, or either date is null
        // or empty, no row is added. Otherwise the start date, formatted with generic_from_value,
        // is the main value, and the end date, formatted with generic_valid_to_inclusive_value, is
        // the second value.
        insuranceDetails.premiumPeriod()?.let { period ->
            if (!period.startDate().isNullOrEmpty() && !period.endDate().isNullOrEmpty()) {
                addDetailItem(
                        R.string.sni_insurance_detail_contract_period,
                        context.getString(R.string.generic_from_value, period.startDate()),
                        context.getString(R.string.generic_valid_to_inclusive_value, period.endDate()),
                        items
                )
            }
        }

        // The copy row is added only when copyText returns non-null, and it always comes last,
        // after every detail row.
        insuranceDetails.copyText(context)?.let { copy ->
            items += InsuranceCopyListItem(OakText(copy))
        }

        adapter.update(items)
    }
}
