/*
 * Shows a help page that explains coverage levels for the vehicle type passed in the navigation
 * arguments. onViewCreated sets up back navigation and the shared fragment setup, binds the
 * layout's views and then chooses title and description string pairs based on vehicleType. The two
 * private helpers write those pairs into the first and second sections. Only the CAR branch also
 * fills and reveals a third section. The binding is nullable: it is set in onViewCreated and
 * cleared in onDestroyView, so the helpers write nothing when no view exists.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.handleWindowInsets
import se.belleto.calritix.feature.insurance.activity.InsuranceFragment
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceVehicleQuotesAboutCoverageLevelBinding
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeFragment
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.model.VehicleType

class InsuranceVehicleQuotesAboutCoverageLevelFragment : InsuranceFragment() {

    /**
     * The name is a fixed string literal, so renaming or moving the class does not change it.
     */
    override fun getFragmentName(): String = "se.belleto.calritix.feature.insurance.activity.quotes.vehicle.InsuranceVehicleQuotesAboutCoverageLevelFragment"
    override val layoutId get() = R.layout.fragment_insurance_vehicle_quotes_about_coverage_level
    /**
     * The page title reuses the string resource of the help link label.
     */
    override fun getTitle(): String? = getString(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_label)

    /**
     * onViewCreated reads vehicleType from these arguments, so the fragment must be opened with
     * the generated args in its arguments bundle.
     */
    private val navArgs: InsuranceVehicleQuotesAboutCoverageLevelFragmentArgs by navArgs()
    /**
     * Non-null only between onViewCreated and onDestroyView; every use goes through a safe call.
     */
    private var binding: FragmentInsuranceVehicleQuotesAboutCoverageLevelBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed releases the old view hierarchy, and
        // any later binding?. writes become no-ops.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultBackNavigation()
        setupAwesomeFragment()
        // The binding is built from the view with id coverage_level_scroll_view rather than the
        // root view passed in, so that view is where its child lookups start; the window insets
        // extension is then applied to the scroll view.
        binding = FragmentInsuranceVehicleQuotesAboutCoverageLevelBinding.bind(view.findViewById(R.id.coverage_level_scroll_view)).apply {
            coverageLevelScrollView.handleWindowInsets()
        }

        // Each listed vehicle type fills sections one and two from its own title and description
        // pair, for example TRAILER uses the trailer title1/description1 and title2/description2
        // strings.
        when (navArgs.vehicleType) {
            VehicleType.CAR -> {
                setFirstSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_car_title1, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_car_description1)
                setSecondSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_car_title2, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_car_description2)
                // Only CAR touches the third title and description; the other branches leave these
                // views with whatever visibility the layout gives them, so CAR must set VISIBLE
                // explicitly.
                binding?.fragmentInsuranceAboutCoverageLevelTitle3?.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_car_title3)
                }
                binding?.fragmentInsuranceAboutCoverageLevelDescription3?.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_car_description3)
                }
            }
            VehicleType.LIGHT_TRUCK -> {
                setFirstSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_truck_title1, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_truck_description1)
                setSecondSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_truck_title2, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_truck_description2)
            }
            VehicleType.CAMPER -> {
                setFirstSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_camper_title1, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_camper_description1)
                setSecondSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_camper_title2, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_camper_description2)
            }
            VehicleType.SNOWMOBILE -> {
                setFirstSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_snowmobile_title1, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_snowmobile_description1)
                setSecondSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_snowmobile_title2, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_snowmobile_description2)
            }
            VehicleType.TRAILER -> {
                setFirstSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_trailer_title1, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_trailer_description1)
                setSecondSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_trailer_title2, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_trailer_description2)
            }
            VehicleType.CARAVAN -> {
                setFirstSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_caravan_title1, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_caravan_description1)
                setSecondSectionText(R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_caravan_title2, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_caravan_description2)
            }
        }
    }

    /**
     * Writes the first section's title and description from string resources; if binding is null,
     * the safe calls skip both writes.
     */
    private fun setFirstSectionText(@StringRes titleRes: Int, @StringRes descriptionRes: Int) {
        binding?.fragmentInsuranceAboutCoverageLevelTitle1?.text = getString(titleRes)
        binding?.fragmentInsuranceAboutCoverageLevelDescription1?.text = getString(descriptionRes)
    }

    /**
     * Same as the first section helper, but targets the second title and description views.
     */
    private fun setSecondSectionText(@StringRes titleRes: Int, @StringRes descriptionRes: Int) {
        binding?.fragmentInsuranceAboutCoverageLevelTitle2?.text = getString(titleRes)
        binding?.fragmentInsuranceAboutCoverageLevelDescription2?.text = getString(descriptionRes)
    }
}
