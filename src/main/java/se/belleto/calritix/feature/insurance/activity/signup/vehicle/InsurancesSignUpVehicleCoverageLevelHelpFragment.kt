package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.signup.vehicle.viewmodel.InsurancesSignUpVehicleCoverageLevelHelpViewModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The help page on the vehicle sign-up's levels ("Om skyddsnivåerna" of the level step): what each coverage of the
 * level chosen means, as the level step left them in the graph's view model.
 */
class InsurancesSignUpVehicleCoverageLevelHelpFragment : InsuranceListFragment() {

    private val helpViewModel: InsurancesSignUpVehicleCoverageLevelHelpViewModel by navGraphViewModels(R.id.nav_graph_insurances_vehicle_sign_up) {
        defaultViewModelProviderFactory
    }

    override fun getTitle(): String? = context?.getString(R.string.spim_insurance_sign_up_vehicle_coverage_level_help)

    override fun initContent() {
        val items = ArrayList<Group>()
        items.add(OakPageTitleItem(OakText(R.string.spim_insurance_sign_up_vehicle_coverage_level_help)))
        helpViewModel.texts.forEach { (name, text) ->
            items.add(OakHeaderItem(title = OakText(name)))
            text?.let { items.add(OakCopyTextItem(OakText(it))) }
        }
        adapter.update(items)
    }
}
