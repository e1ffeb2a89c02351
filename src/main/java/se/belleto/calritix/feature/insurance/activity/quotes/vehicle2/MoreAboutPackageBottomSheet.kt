/*
 * Builds the rows of a bottom sheet that describes a coverage package, taken from the
 * edit-coverage view model of the vehicle quotes navigation graph: a title from the package name,
 * then a header, body text, optional tag group and double spacing for each included info entry.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.quotes.home.HomeQuotesSupplier
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditCoverageViewModel
import se.belleto.calritix.feature.insurance.view.InsuranceBottomSheet
import se.belleto.calritix.feature.insurance.view.TagGroupItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

class MoreAboutPackageBottomSheet : InsuranceBottomSheet() {

    /**
     * Scoped to the navigation graph, so this sheet reads the same view model instance as the
     * other destinations of that graph.
     */
    private val viewModel by navGraphViewModels<InsuranceQuotesVehicleEditCoverageViewModel>(
        R.id.nav_graph_insurances_vehicle_quotes,
        factoryProducer = HomeQuotesSupplier(23)
    )

    override fun buildItems(): List<Any> {
        return buildList {
            val packageData = viewModel.state.value.coveragePage.packageData
            add(OakPageTitleItem(packageData.name))

            // With a null package or a null info list, only the title row is added.
            packageData.pkg?.includedInfo?.forEach { info ->
                add(OakBodyHeaderItem(info.title))
                add(OakCopyTextItem(info.text))
                if (info.tags.isNotEmpty()) {
                    add(TagGroupItem(info.tags))
                }
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }
        }
    }

    companion object
}
