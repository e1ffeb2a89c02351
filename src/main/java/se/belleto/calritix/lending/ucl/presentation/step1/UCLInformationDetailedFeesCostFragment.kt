/*
 * Shows a bottom sheet that breaks down the fees and total repayment cost of the loan simulation
 * passed in as a navigation argument. onCreateView inflates the scrolling sheet layout.
 * onViewCreated binds that view again, turns the simulation's min/max string pairs into display
 * text through formatFeeRange, and pushes every list item as one OakSection into a
 * ScrollViewAdapter attached to the content layout. Range values also get a spoken version from
 * readAsRange, so screen readers do not hear the bare dash. Tapping the drag handle or the content
 * dismisses the sheet.
 */
package se.belleto.calritix.lending.ucl.presentation.step1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.presentation.EdgeToEdgeBottomSheetDialogFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.lending.util.extensions.toDisplayAmount
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewScrollBinding
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class UCLInformationDetailedFeesCostFragment : EdgeToEdgeBottomSheetDialogFragment() {

    /**
     * Holds the simulation set under the "calculatedSimulation" key by
     * UCLInformationFragmentDirections.actionDetailedFeesCost.
     */
    private val navArgs: UCLInformationDetailedFeesCostFragmentArgs by navArgs()

    /**
     * Case order matters. Both values blank gives "- kr" with the currency string. Equal values,
     * including both blank, never reach the range branch. A single non-blank value is shown alone.
     * Only two differing non-blank values give "min kr - max kr", for example "100" and "250"
     * become the two formatted amounts joined by " - ".
     */
    private fun formatFeeRange(feeMin: String, feeMax: String): String =
        when {
            // This placeholder has no space before its dash, so readAsRange leaves it unchanged.
            feeMin.isBlank() && feeMax.isBlank() -> "- ${getString(R.string.generic_kr)}"
            feeMin == feeMax -> "${feeMin.toDisplayAmount()} ${getString(R.string.generic_kr)}"
            feeMax.isBlank() -> "${feeMin.toDisplayAmount()} ${getString(R.string.generic_kr)}"
            feeMin.isBlank() -> "${feeMax.toDisplayAmount()} ${getString(R.string.generic_kr)}"
            else -> "${feeMin.toDisplayAmount()} ${getString(R.string.generic_kr)} - ${
                feeMax.toDisplayAmount()
            } ${getString(R.string.generic_kr)}"
        }

    /** A range of [formatFeeRange] read by a screen reader with its dash as "till". */
    private fun readAsRange(range: String) =
        OakText(range.replace(" - ", " ${getString(R.string.loan_ucl_calculation_range_word)} "))

    /**
     * Only the inflated root is returned here. The binding is recreated from this view in
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return FragmentClickableBottomSheetViewScrollBinding.bind(
            inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentClickableBottomSheetViewScrollBinding.bind(view)
        val contentLayout = binding.contentLayout

        // Every amount below comes from this one simulation, and none is recomputed here.
        val calculatedSimulation = navArgs.calculatedSimulation

        val scrollViewAdapter = ScrollViewAdapter()
        val oakSection = OakSection()

        // Header
        val headerItem = OakHeaderItem(title = OakText(R.string.loan_ucl_fees_and_total_cost_header))

        // Administration Fee
        val administrationFeeItem = OakDenseListItem(
            titleTextConfig = OakTextConfig(OakText(R.string.loan_ucl_fees_administration_fee)),
            valueTextConfig = ValueTextConfig(OakTextConfig(OakText(formatFeeRange(calculatedSimulation.administrationFeeMin, calculatedSimulation.administrationFeeMax)))),
        ).withAccessibility()

        // Notification Fee
        val notificationFeeItem = OakDenseListItem(
            titleTextConfig = OakTextConfig(OakText(R.string.loan_ucl_fees_notification_fee)),
            valueTextConfig = ValueTextConfig(OakTextConfig(OakText(formatFeeRange(calculatedSimulation.notificationFeeMin, calculatedSimulation.notificationFeeMax)))),
        ).withAccessibility()

        // Notification Fee Detail
        val notificationFeeDetailItem = OakExplanationCopyItem(
            text = OakText(R.string.loan_ucl_fees_notification_fee_detail)
        )

        // Reused nowhere else. A second instance, spaceItem2, separates the total from the bottom
        // text.
        val spaceItem = OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)

        // Total Amount Header
        val totalAmountHeaderItem = OakBodyHeaderItem(headerText = OakText(R.string.loan_ucl_fees_total_amount_paid_back))

        // Loan Amount
        val loanAmountItem = OakDenseListItem(
            titleTextConfig = OakTextConfig(OakText(R.string.loan_ucl_fees_loan_amount)),
            valueTextConfig = ValueTextConfig(OakTextConfig(OakText("${(calculatedSimulation.loanAmount ?: "-").toDisplayAmount()} ${getString(R.string.generic_kr)}"))),
        ).withAccessibility()

        // Interest and Fees
        val interestAndFees = formatFeeRange(calculatedSimulation.totalCostOfInterestForEntireTenureMin, calculatedSimulation.totalCostOfInterestForEntireTenureMax)
        // The second text config is the spoken form: the same range with " - " replaced by the
        // range word, while the screen still shows the dash.
        val interestAndFeesItem = OakDenseListItem(
            titleTextConfig = OakTextConfig(OakText(R.string.loan_ucl_fees_interest_and_fees)),
            valueTextConfig = ValueTextConfig(OakTextConfig(OakText(interestAndFees), readAsRange(interestAndFees))),
        ).withAccessibility()

        // Total
        val total = formatFeeRange(calculatedSimulation.totalCostOfEntireTenureMin, calculatedSimulation.totalCostOfEntireTenureMax)
        // The summary item takes one explicit content description, so the label and the spoken
        // range are joined into a single string.
        val totalItem = OakSectionSummaryItem(
            label = OakText(R.string.loan_ucl_fees_total),
            value = OakText(total),
            contentDescription = OakText("${getString(R.string.loan_ucl_fees_total)} ${readAsRange(total).text}"),
        )

        // Bottom explanation
        val spaceItem2 = OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
        // With no repayment time, the explanation falls back to an empty string and the copy item
        // shows no text.
        val repaymentTime = calculatedSimulation.repaymentTime
        val pluralsText = if (repaymentTime != null) {
            // The repayment time selects the plural form and is also the second format argument;
            // the number of payments is the first. For example, a time of 5 picks the "other" form
            // in English with both numbers filled in.
            resources.getQuantityString(
                R.plurals.loan_ucl_fees_explanation,
                repaymentTime.toInt(),
                calculatedSimulation.numberOfPayments,
                repaymentTime.toInt()
            )
        } else ""

        val copyTextItem = OakCopyTextItem(text = OakText(pluralsText))

        // The list order is the on-screen order, from header to bottom explanation.
        oakSection.update(
            listOf(
                headerItem,
                administrationFeeItem,
                notificationFeeItem,
                notificationFeeDetailItem,
                spaceItem,
                totalAmountHeaderItem,
                loanAmountItem,
                interestAndFeesItem,
                totalItem,
                spaceItem2,
                copyTextItem
            ),
            true
        )

        // The section is added before attaching, so the adapter has the items when it fills
        // contentLayout.
        scrollViewAdapter.addSection(oakSection)
        scrollViewAdapter.attachTo(contentLayout, true)

        // Dismiss is only called while the view is attached, so a late click after the sheet has
        // left the window does nothing.
        val closeSheet = { if (view.isAttachedToWindow) dismiss() }
        binding.dragHandle.setOnClickListener { closeSheet() }
        // Taps anywhere on the content close the sheet, not only taps on the handle.
        contentLayout.setOnClickListener { closeSheet() }

        // Insets go on the content layout because the sheet draws edge to edge.
        contentLayout.applyWindowInsets()
    }
}
