/*
 * Builds the fund overview list from several Groupie sections and items that are created with the
 * adapter. The adapter itself stays empty until setupSections attaches them. Each call to
 * setupSections appends another full set of groups after any already present. overviewSection,
 * largestSection and geographicalPieChartItem are public so callers can fill or bind them after
 * setup. The risk notice and the glossary link are built inside setupSections. Their callbacks
 * only clear that notice or pass the glossary dialog type to openBottomSheet.
 */
package se.belleto.calritix.feature.fundDetail.ui.adapter

import android.content.Context

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.GroupieViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundDetail.ui.item.GeographicalPieChartItem
import se.belleto.calritix.feature.fundDetail.ui.item.GlossaryButtonSection
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogType
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Overview adapter for fund details. Its group order is fixed in setupSections, so the risk notice comes
 * first and the bottom spacing comes last.
 */
class FundDetailsOverviewAdapter(
    val context: Context,
    val openPdf: (String?) -> Unit,
    val onAboutFundClick: (BottomSheetDialogType, String) -> Unit,
    onClickViewMore: () -> Unit,
    private val openBottomSheet: (BottomSheetDialogType) -> Unit
) : GroupAdapter<GroupieViewHolder>() {


    /**
     * These sections start empty and are placed between the other groups by setupSections.
     */
    private val riskSection = Section()
    private val graphSection = Section()
    private val glossarySection = Section()

    /**
     * This item is public so callers can reach its view binding once Groupie has bound it.
     */
    val geographicalPieChartItem = GeographicalPieChartItem()

    /** The about text, today's figures and the documents. */
    val overviewSection = Section()

    /** The largest sectors and holdings. */
    val largestSection = Section()

    private val headerActionItem = OakHeaderActionItem(
        headerText = OakText(R.string.generic_empty),
        actionText = OakText(R.string.fund_chart_comparison_fund_compare_with_fund),
        // Stable id derived from the button layout and its label
        itemId = Objects.hash(R.layout.oak_button_item_layout, R.string.fund_chart_comparison_fund_compare_with_fund).toLong(),
        onClickListener = onClickViewMore
    )

    fun setupSections() {

        // The notice lives in a local group so that its close listener can clear just that group.
        // The emptied group stays in the adapter, and the groups after it move up.
        val riskGroup = Section()
        riskGroup.update(
            listOf(
                OakSpaceItem(size = OakSpacingSize.DOUBLE),
                OakAttentionLargeItem(
                    variant = OakAttention.Variant.DISCREET,
                    messageTextConfig = OakTextConfig(OakText(R.string.fund_detail_fund_risk_info_title), null),
                    supportingTextConfig = OakTextConfig(OakText(R.string.fund_detail_fund_risk_info_text), null),
                    closeButtonClickListener = { riskGroup.clear() }
                )
            )
        )

        // Tapping the glossary link only opens the overview glossary bottom sheet.
        val glossaryGroup = GlossaryButtonSection { openBottomSheet(BottomSheetDialogType.FUND_DETAIL_OVERVIEW_GLOSSARY) }
        val geographicalGroup = Section()
        val bottomSpaceGroup = Section()

        // The order of these add calls is the on-screen order of the groups.
        add(riskGroup)
        add(riskSection)
        add(overviewSection)
        add(graphSection)
        add(glossaryGroup)
        add(geographicalGroup)
        add(largestSection)
        add(glossarySection)
        add(bottomSpaceGroup)

        // These items are added after their groups are attached, so each Section notifies the
        // adapter of the insertion.
        geographicalGroup.add(geographicalPieChartItem)
        // Two QUAD spaces are stacked to leave a taller gap after the last group.
        bottomSpaceGroup.add(OakSpaceItem(size = OakSpacingSize.QUAD))
        bottomSpaceGroup.add(OakSpaceItem(size = OakSpacingSize.QUAD))
    }



}
