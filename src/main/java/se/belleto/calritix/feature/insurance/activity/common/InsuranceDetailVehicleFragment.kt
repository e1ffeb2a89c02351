/*
 * Shows four fixed rows about the insured vehicle from the navigation arguments, with dividers
 * turned off; initContent builds the rows with addDetailItem and pushes them to the adapter in one
 * update.
 */
package se.belleto.calritix.feature.insurance.activity.common

import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.extensions.getYesNoText

class InsuranceDetailVehicleFragment : InsuranceListFragment() {

    val args: InsuranceDetailVehicleFragmentArgs by navArgs()

    override fun getScreenName(): String = "se.belleto.calritix.feature.insurance.activity.common.InsuranceDetailVehicleFragment"

    override fun getTitle(): String? = context?.getString(R.string.sni_insurance_detail_vehicle_about)

    override val isDividerEnabled: Boolean
        get() = false

    override fun initContent() {
        val vehicle = args.insurance.vehicle
        val context = context

        // Without a vehicle or an attached context nothing is pushed, so the adapter keeps its
        // earlier content.
        if (vehicle == null || context == null) {
            return
        }

        val items = mutableListOf<Group>()
        addDetailItem(R.string.sni_insurance_detail_vehicle_license_number, vehicle.licenseNumber, null, items)
        addDetailItem(R.string.sni_insurance_detail_vehicle_model, vehicle.model, null, items)
        // The year is converted to text only when present; a null year is passed on as null.
        addDetailItem(R.string.sni_insurance_detail_vehicle_year, vehicle.year?.toString(), null, items)
        addDetailItem(R.string.sni_insurance_detail_vehicle_not_in_use, getYesNoText(vehicle.notInUse), null, items)

        adapter.update(items)
    }
}
