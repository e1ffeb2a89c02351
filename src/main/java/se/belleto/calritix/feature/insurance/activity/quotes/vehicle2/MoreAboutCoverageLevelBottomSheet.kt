/*
 * Builds a read-only sheet describing the current coverage level, taken from the coverage view
 * model shared through the vehicle quotes navigation graph. The state's value is read once per
 * createItems call, and the list starts with the coverage level title followed by one block per
 * included info entry.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Item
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

class MoreAboutCoverageLevelBottomSheet : InsuranceBottomSheet() {

    private val coverageViewModel by navGraphViewModels<InsuranceQuotesVehicleEditCoverageViewModel>(
        R.id.nav_graph_insurances_vehicle_quotes,
        factoryProducer = HomeQuotesSupplier(22),
    )

    override fun createItems(): List<Item<*>> {
        return buildList {
            val state = coverageViewModel.state.value.content
            val coverageLevelData = state.coverageLevelData

            add(
                OakPageTitleItem(
                    textDef = coverageLevelData.title(),
                )
            )
            // With no coverage level only the title is shown. Each included info adds a header,
            // its copy text, a tag group when tags exist and a double space; two infos where only
            // the first has tags give 1 + 4 + 3 = 8 items.
            coverageLevelData.coverageLevel()?.includedInfo()?.forEach { includedInfo ->
                add(
                    OakBodyHeaderItem(
                        titleTextDef = includedInfo.header(),
                    )
                )
                add(
                    OakCopyTextItem(
                        textDef = includedInfo.copyText(),
                    )
                )
                // An empty tag list adds no tag group item, so that block ends straight after the
                // copy text.
                if (includedInfo.tags().isNotEmpty()) {
                    add(
                        TagGroupItem(
                            items = includedInfo.tags(),
                        )
                    )
                }
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }
        }
    }

    companion object
}
