package se.belleto.calritix.feature.fundDetail.ui.adapter

import android.content.Context

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundDetail.domian.model.DetailsGraphChipUnit
import se.belleto.calritix.feature.fundDetail.ui.item.DetailsGraphGroupItem
import se.belleto.calritix.feature.fundDetail.ui.item.GeographicalPieChartItem
import se.belleto.calritix.feature.fundDetail.ui.item.GlossaryButtonSection
import se.belleto.calritix.feature.fundDetail.ui.item.chip.ChipUnitsItem
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Overview adapter for fund details. Its group order is fixed in init, so the risk notice comes
 * first and the bottom spacing comes last.
 */
class FundDetailsOverviewAdapter(
    private val context: Context,
    private val onDetailsClick: (String) -> Unit,
    private val onChipSelected: (DetailsGraphChipUnit, Int) -> Unit,
    onHeaderActionClick: () -> Unit,
    onGlossaryClick: (Unit) -> Unit,
    onChipClick: (DetailsGraphChipUnit) -> Unit
) : GroupAdapter<ViewHolder>() {


    private val riskSection = Section()
    private val graphSection = Section()
    private val glossarySection = Section()

    private val pieChartItem = GeographicalPieChartItem()
    private val graphGroupItem = DetailsGraphGroupItem()
    /**
     * The chip row starts on five years, and this value is never reassigned.
     */
    private val selectedUnit = DetailsGraphChipUnit.FIVE_YEARS

    /**
     * Chip taps are passed straight to the caller, and this item does not redraw the graph itself.
     */
    private val chipUnitsItem = ChipUnitsItem(
        onChipClicked = { unit -> onChipClick(unit) },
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
     * The header text is a generic empty string, so only the compare action shows. A fixed id
     * keeps the item identity stable across updates.
     */
    private val headerActionItem = OakHeaderActionItem(
        headerText = OakText(R.string.generic_empty),
        actionButtonText = OakText(R.string.fund_chart_comparison_fund_compare_with_fund),
        // Stable id derived from the button layout and its label
        id = Objects.hash(OakButtonItem.LAYOUT_ID, R.string.fund_chart_comparison_fund_compare_with_fund).toLong(),
        onClick = onHeaderActionClick
    )

    init {

        // The risk notice sits in its own section so that dismissing it can clear just these two
        // items, spacer included.
        val riskGroup = Section()
        riskGroup.update(
            listOf(
                OakSpaceItem(spacing = OakSpacingSize.DOUBLE),
                OakAttentionLargeItem(
                    variant = OakAttention.Variant.DISCREET,
                    title = OakTextConfig(OakText(R.string.fund_detail_fund_risk_info_title), null),
                    beforeListContent = OakTextConfig(OakText(R.string.fund_detail_fund_risk_info_text), null),
                    onActionClick = { riskGroup.clear() }
                )
            )
        )

        val contentGroup = Section()
        val glossaryGroup = GlossaryButtonSection { onGlossaryClick(Unit) }
        val geographicalGroup = Section()
        val bottomSpaceGroup = Section()

        // The order of these calls sets the on-screen order. Empty sections take up no rows until
        // they are filled.
        add(riskGroup)
        add(riskSection)
        add(contentGroup)
        add(graphSection)
        add(glossaryGroup)
        add(geographicalGroup)
        add(glossarySection)
        add(bottomSpaceGroup)

        geographicalGroup.add(pieChartItem)
        // Two quad spacers leave room at the end of the list.
        bottomSpaceGroup.add(OakSpaceItem(spacing = OakSpacingSize.QUAD))
        bottomSpaceGroup.add(OakSpaceItem(spacing = OakSpacingSize.QUAD))
    }



}
