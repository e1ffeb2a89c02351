/*
 * Builds the graph part of a fund overview. At the top is a half space, then two empty sections,
 * then a container holding the graph, the period chips and a compare header action. All groups are
 * added in init, so their order is fixed for the adapter's whole life. Tapping a chip only marks
 * the graph item as changed, which makes Groupie bind it again. Graph data has to be supplied to
 * DetailsGraphGroupItem separately.
 */
package se.belleto.calritix.feature.fundDetail.ui.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundDetail.domian.model.DetailsGraphChipUnit
import se.belleto.calritix.feature.fundDetail.ui.item.DetailsGraphGroupItem
import se.belleto.calritix.feature.fundDetail.ui.item.chip.ChipUnitsItem
import se.belleto.calritix.feature.fundDetail.ui.view.FundDetailDirectionsProvider
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class OverviewAdapter(
    directionsProvider: FundDetailDirectionsProvider
) : GroupAdapter<ViewHolder>() {

    private val topSection = Section()
    private val bottomSection = Section()

    private val graphGroupItem = DetailsGraphGroupItem()

    /**
     * Five years is the chip that starts selected; it is a val and is only passed to the chip
     * item.
     */
    private val selectedUnit = DetailsGraphChipUnit.FIVE_YEARS

    /**
     * The chips are listed in this order; the click handler ignores which chip was tapped.
     */
    private val chipUnitsItem = ChipUnitsItem(
        onChipClicked = { graphGroupItem.notifyChanged() },
        current = selectedUnit,
        availableUnits = listOf(
            DetailsGraphChipUnit.THIS_YEAR,
            DetailsGraphChipUnit.ONE_WEEK,
            DetailsGraphChipUnit.ONE_MONTH,
            DetailsGraphChipUnit.THREE_MONTHS,
            DetailsGraphChipUnit.SIX_MONTHS,
            DetailsGraphChipUnit.ONE_YEAR,
            DetailsGraphChipUnit.FIVE_YEARS
        )
    )

    /**
     * Taps on the action are handed to directionsProvider.
     */
    private val headerActionItem = OakHeaderActionItem(
        headerText = OakText(R.string.generic_empty),
        actionButtonText = OakText(R.string.fund_chart_comparison_fund_compare_with_fund),
        // Stable id derived from the button layout and its label
        id = Objects.hash(OakButtonItem.LAYOUT_ID, R.string.fund_chart_comparison_fund_compare_with_fund).toLong(),
        onClick = directionsProvider
    )

    init {
        // Inside the container, the graph comes first, then the chips, then the header action.
        val containerSection = Section().apply {
            add(graphGroupItem)
            add(chipUnitsItem)
            add(headerActionItem)
        }

        add(OakSpaceItem(spacing = OakSpacingSize.HALF))
        add(topSection)
        add(bottomSection)
        add(containerSection)
    }
}
