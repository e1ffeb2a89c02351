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
import se.belleto.calritix.lending.util.extensions.withAccessibilityLabel
import se.belleto.calritix.lending.util.extensions.withRangeWord
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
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
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * Bottom sheet that lists the fees and total cost of a loan simulation passed in through
 * navigation arguments, as a tap-to-close scrollable list.
 */
class UCLInformationDetailedFeesCostFragment : EdgeToEdgeBottomSheetDialogFragment() {

    private val navArgs: UCLInformationDetailedFeesCostFragmentArgs by navArgs()

    /**
     * Turns a min/max pair into one display string with the currency word. Both blank gives a
     * dash, equal or one-sided values show a single amount, and only two different non-blank
     * values show "min kr - max kr".
     */
    private fun formatFeeRange(feeMin: String, feeMax: String): String =
        when {
            feeMin.isBlank() && feeMax.isBlank() -> "- ${getString(R.string.generic_kr)}"
            // Checked before the blank cases, so two equal values print once and not as a range of
            // one value.
            feeMin == feeMax -> "${feeMin.toDisplayAmount()} ${getString(R.string.generic_kr)}"
            feeMax.isBlank() -> "${feeMin.toDisplayAmount()} ${getString(R.string.generic_kr)}"
            feeMin.isBlank() -> "${feeMax.toDisplayAmount()} ${getString(R.string.generic_kr)}"
            else -> "${feeMin.toDisplayAmount()} ${getString(R.string.generic_kr)} - ${
                feeMax.toDisplayAmount()
            } ${getString(R.string.generic_kr)}"
        }

    /**
     * Inflates and binds only to return the root; the binding is made again in onViewCreated from
     * the returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return FragmentClickableBottomSheetViewScrollBinding.bind(
            inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding again from the view avoids keeping a binding field that could outlive the view.
        val binding = FragmentClickableBottomSheetViewScrollBinding.bind(view)
        val contentLayout = binding.contentLayout

        val calculatedSimulation = navArgs.calculatedSimulation

        val scrollViewAdapter = ScrollViewAdapter()
        val oakSection = OakSection()

        // Header
        val headerItem = OakHeaderItem(headerText = OakText(resId = R.string.loan_ucl_fees_and_total_cost_header))

        // Administration Fee
        val administrationFeeItem = OakDenseListItem(
            lhsText = OakText(resId = R.string.loan_ucl_fees_administration_fee),
            rhsText = OakText(formatFeeRange(calculatedSimulation.administrationFeeMin, calculatedSimulation.administrationFeeMax)),
        ).withAccessibilityLabel()

        // Notification Fee
        val notificationFeeItem = OakDenseListItem(
            lhsText = OakText(resId = R.string.loan_ucl_fees_notification_fee),
            rhsText = OakText(formatFeeRange(calculatedSimulation.notificationFeeMin, calculatedSimulation.notificationFeeMax)),
        ).withAccessibilityLabel()

        // Notification Fee Detail
        val notificationFeeDetailItem = OakExplanationCopyItem(
            oakText = OakText(resId = R.string.loan_ucl_fees_notification_fee_detail)
        )

        // Each space item is its own instance, so a second one is made below rather than reusing
        // this one in the same list.
        val spaceItem = OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)

        // Total Amount Header
        val totalAmountHeaderItem = OakBodyHeaderItem(oakText = OakText(resId = R.string.loan_ucl_fees_total_amount_paid_back))

        // Loan Amount
        val loanAmountItem = OakDenseListItem(
            lhsText = OakText(resId = R.string.loan_ucl_fees_loan_amount),
            rhsText = OakText("${(calculatedSimulation.loanAmount ?: "-").toDisplayAmount()} ${getString(R.string.generic_kr)}"),
        ).withAccessibilityLabel()

        // Interest and Fees
        val interestAndFeesItem = OakDenseListItem(
            lhsText = OakText(resId = R.string.loan_ucl_fees_interest_and_fees),
            rhsText = OakText(formatFeeRange(calculatedSimulation.totalCostOfInterestForEntireTenureMin, calculatedSimulation.totalCostOfInterestForEntireTenureMax)),
        ).withRangeWord(formatterConfig = FormatterConfigs.RangeMiddleWord.TO)

        // Total
        val totalItem = OakSectionSummaryItem(
            leftText = OakText(resId = R.string.loan_ucl_fees_total),
            rightText = OakText(formatFeeRange(calculatedSimulation.totalCostOfEntireTenureMin, calculatedSimulation.totalCostOfEntireTenureMax)),
        ).withRangeWord(formatterConfig = FormatterConfigs.RangeMiddleWord.TO)

        // Bottom explanation
        val spaceItem2 = OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
        // Without a repayment time the explanation text stays empty and no plural lookup is made.
        val repaymentTime = calculatedSimulation.repaymentTime
        val pluralsText = if (repaymentTime != null) {
            // The repayment time picks the plural form and is also the second format argument; the
            // number of payments is the first. For example, a repayment time of 5 fills both the
            // plural choice and the second placeholder with 5.
            resources.getQuantityString(
                R.plurals.loan_ucl_fees_explanation,
                repaymentTime.toInt(),
                calculatedSimulation.numberOfPayments,
                repaymentTime.toInt()
            ) ?: ""
        } else ""

        val copyTextItem = OakCopyTextItem(oakText = OakText(pluralsText))

        // The list order here is the on-screen order from top to bottom.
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

        scrollViewAdapter.addSection(oakSection)
        scrollViewAdapter.attachToView(contentLayout, true)

        // Tapping the drag handle or anywhere in the content closes the sheet; the attached check
        // keeps a tap on a detached view from calling dismiss.
        val closeSheet = { if (view.isAttachedToWindow) dismiss() }
        binding.dragHandle.setOnClickListener { closeSheet() }
        contentLayout.setOnClickListener { closeSheet() }

        // Insets are applied last, once the content is attached to the layout.
        contentLayout.applyWindowInsets()
    }
}
