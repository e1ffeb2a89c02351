/*
 * Shows a loan calculation card filled from one UCLCalculationSimulation. bindSimulation first
 * picks one of two section layouts from the campaign flags, then fills the monthly amount, the
 * amortisation and interest cost rows and two range rows. Two Groupie adapters feed two lists
 * inside the inflated layout, and each is cleared before it is refilled, so calling bindSimulation
 * again replaces rows rather than adding to them. Taps are passed to an optional OnClickListener.
 * The click lambdas read that listener only when tapped, so it can be set before or after binding,
 * and taps are ignored while it is null.
 */
package se.belleto.calritix.lending.ucl.presentation.step1

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.loan.databinding.UclInformationCalculationExampleBinding
import se.belleto.calritix.lending.ucl.analytics.click.UCLClickAnalytics
import se.belleto.calritix.lending.ucl.domain.model.UCLCalculationSimulation
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetType
import se.belleto.calritix.lending.util.extensions.formatAmount
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import textconfig.TextConfigFactory

public class UCLSimulationCalculationView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayout(context, attributeSet, 0) {

    /**
     * Passing this as the parent puts the inflated views inside this LinearLayout, so the
     * binding's views are this view's children.
     */
    private val binding: UclInformationCalculationExampleBinding =
        UclInformationCalculationExampleBinding.inflate(LayoutInflater.from(context), this)

    private val costAdapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Internal rather than private, so code in the same module can reach the topic and fees rows
     * directly.
     */
    internal val sheetAdapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Set only through setOnClickListener. Every call site uses a safe call, so a null listener
     * makes taps do nothing.
     */
    private var clickListener: OnClickListener? = null

    /**
     * This nested type hides View.OnClickListener inside the class. The setOnClickListener below
     * therefore overloads View's method rather than overriding it.
     */
    interface OnClickListener {
        fun onInterestInfoClicked()

        fun onHelpClicked()

        fun onFeesClicked(simulationChange: UCLCalculationSimulation)

        fun onBottomSheetRequested(type: UCLBottomSheetType)
    }

    init {
        // The cost list itself cannot take focus, so only its rows do. The rows get their own
        // accessibility setup through withAccessibility.
        binding.calculationCostSection.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            adapter = costAdapter
        }

        binding.calculationExpandableSheetSection.adapter = sheetAdapter
    }

    fun bindSimulation(isLoansFlowWithCampaign: Boolean, simulation: UCLCalculationSimulation) {
        // This reduces to !isLoansFlowWithCampaign || simulation.isCampaign. With the flow flag
        // false, the corporate section is used whatever isCampaign is. With the flag true, a
        // campaign simulation gets the corporate section and any other gets the private one.
        if ((simulation.isCampaign && isLoansFlowWithCampaign) || !isLoansFlowWithCampaign) {
            setUpCorporateCustomerCalculationSection(simulation)
        } else {
            setUpPrivateCustomerCalculationSection(simulation)
        }

        val headerTitle = OakText(R.string.loan_ucl_calculation_monthly_amount)
        val monthlyAmount = context.getString(R.string.generic_amount_format, simulation.monthlyAmount.formatAmount())

        with(binding.calculationMonthlyAmount) {
            setLabelText(headerTitle)
            setValueText(monthlyAmount)
            // Label and amount are joined so a screen reader reads the row as one phrase instead
            // of the bare value.
            contentDescription = "${headerTitle.resolveText(context)} $monthlyAmount"
        }

        setAmortisationAndInterestCost(simulation)

        // Only the minimum is checked for blank. When it is blank, the row shows a fixed
        // placeholder and no range description is set.
        if (simulation.interestRateWeOfferMin.isBlank()) {
            binding.calculationInterestRateWeOffer.valueText = OakText("-%")
        } else {
            // For example, a min of "3.5" and a max of "7.2" give "3.5 - 7.2". describeRange then
            // swaps the " - " for the range word from resources.
            val interestRateWeOfferMinimum = "${simulation.interestRateWeOfferMin} - ${simulation.interestRateWeOfferMax}"
            with(binding.calculationInterestRateWeOffer) {
                valueText = OakText(interestRateWeOfferMinimum)
                describeRange(this, interestRateWeOfferMinimum, context.getString(R.string.loan_ucl_calculation_interest_rate_we_offer))
            }
        }

        // When the minimum is blank, the negative-amount format is filled with an empty string
        // instead of a formatted range.
        if (simulation.monthlyAmountMin.isBlank()) {
            binding.calculationMonthlyAmountRange.valueText = OakText(
                context.getString(R.string.generic_negative_amount_format, "")
            )
        } else {
            // Both ends go through formatAmount before being placed into the range format. The
            // result is only described as a range if that format contains " - ".
            val monthlyAmountMinimum = context
                .getString(
                        R.string.generic_amount_format_range,
                    simulation.monthlyAmountMin.formatAmount(),
                    simulation.monthlyAmountMax.formatAmount()
                )

            with(binding.calculationMonthlyAmountRange) {
                valueText = OakText(monthlyAmountMinimum)
                describeRange(this, monthlyAmountMinimum, context.getString(R.string.loan_ucl_calculation_monthly_amount_range))
            }
        }
    }

    /** [view] read as its [label] and the range [value], the range's dash read as "till". */
    private fun describeRange(view: View, value: String, label: String) {
        // replace swaps every " - " in the value, not just the first one, and leaves the label
        // untouched.
        view.contentDescription = "$label ${value.replace(" - ", " ${context.getString(R.string.loan_ucl_calculation_range_word)} ")}"
    }

    private fun setAmortisationAndInterestCost(simulation: UCLCalculationSimulation) {
        with(costAdapter) {
            // Clearing first keeps exactly two rows after each bind, amortisation then interest
            // cost.
            clear()

            add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.loan_ucl_calculation_amortization_amount)),
                    valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                        ResourcesUtil.getString(R.string.generic_kr_per_month_format, simulation.amortisationAmount.formatAmount())
                    )))
                ).withAccessibility()
            )

            add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.loan_ucl_calculation_interest_cost)),
                    valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                        ResourcesUtil.getString(R.string.generic_kr_per_month_format, simulation.interestCost.formatAmount())
                    )))
                ).withAccessibility()
            )
        }
    }

    private fun setUpCorporateCustomerCalculationSection(simulation: UCLCalculationSimulation) {
        // Both section setups set the visibility of these three views explicitly. Rebinding with
        // the other customer type therefore shows or hides them correctly, whatever the earlier
        // state was.
        binding.calculationInterestRateWeOffer.setVisibility(View.GONE)
        binding.calculationMonthlyAmountRange.setVisibility(View.GONE)
        binding.calculationExplanation.setVisibility(View.GONE)

        binding.calculationHeader.text = context.getString(R.string.loan_ucl_calculation_title_union)
        binding.calculationCopy.text = context.getString(R.string.loan_ucl_calculation_description)

        val interestRateText = context.getString(
                R.string.loan_ucl_calculation_interest_rate_union,
            simulation.interestRate,
            simulation.effectiveInterestRate
        )
        binding.calculationInterestRate.setText(interestRateText)
        // Makes sure the interest rate text is reported to accessibility services.
        binding.calculationInterestRate.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        binding.calculationHelp.apply {
            setText(OakText(R.string.loan_ucl_calculation_help_union))
            // In the corporate section the help link calls onHelpClicked. The private section
            // wires the same link to onInterestInfoClicked instead.
            setOakLinkClickListener {
                clickListener?.onHelpClicked()
            }
        }

        // Set up expandable bottom sheets
        bindBottomSheetSection(
            titleResId = R.string.loan_ucl_how_interest_work_header,
            type = UCLBottomSheetType.UCL_QUESTION_HOW_FLOATING_INTEREST_WORKS,
            analytics = UCLClickAnalytics.HOW_FLOATING_RATE_WORKS,
            simulation = simulation
        )
    }

    /**
     * Mirrors the corporate setup, but shows the range rows and the explanation and gives them
     * their labels and text. The range values themselves are filled later in bindSimulation.
     */
    private fun setUpPrivateCustomerCalculationSection(simulation: UCLCalculationSimulation) {
        binding.calculationInterestRateWeOffer.setVisibility(View.VISIBLE)
        binding.calculationMonthlyAmountRange.setVisibility(View.VISIBLE)
        binding.calculationExplanation.setVisibility(View.VISIBLE)

        binding.calculationHeader.text = context.getString(R.string.loan_ucl_calculation_title_private)
        binding.calculationCopy.text = context.getString(R.string.loan_ucl_calculation_description)

        // The explanation text is set only here. The corporate path hides the view and leaves its
        // text as it was.
        binding.calculationExplanation.text = context.getString(R.string.loan_ucl_calculation_explanation)

        binding.calculationInterestRateWeOffer.labelText = OakText(R.string.loan_ucl_calculation_interest_rate_we_offer)

        binding.calculationMonthlyAmountRange.labelText = OakText(R.string.loan_ucl_calculation_monthly_amount_range)

        val interestRateText = context.getString(
                R.string.loan_ucl_calculation_interest_rate_private,
            simulation.interestRate,
            simulation.effectiveInterestRate
        )
        binding.calculationInterestRate.setText(interestRateText)
        binding.calculationInterestRate.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        binding.calculationHelp.apply {
            setText(OakText(R.string.loan_ucl_calculation_help_private))
            setOakLinkClickListener {
                clickListener?.onInterestInfoClicked()
            }
        }

        // Set up expandable bottom sheets
        bindBottomSheetSection(
            titleResId = R.string.loan_ucl_what_affects_interest_rate_header,
            type = UCLBottomSheetType.UCL_QUESTION_WHAT_AFFECTS_INTEREST_RATE,
            analytics = UCLClickAnalytics.WHAT_EFFECTS_MY_RATE,
            simulation = simulation
        )
    }

    /**
     * Rebuilds the sheet list as five items: divider, topic row, divider, fees row, divider. Only
     * the topic row's title and bottom sheet type change between the two sections.
     */
    private fun bindBottomSheetSection(
        titleResId: Int,
        type: UCLBottomSheetType,
        analytics: UCLClickAnalytics,
        simulation: UCLCalculationSimulation
    ) {
        with(sheetAdapter) {
            clear()

            add(OakFullBleedDividerItem())
            // The click lambda captures type, so each tap asks for the sheet chosen at the last
            // bind.
            add(
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(titleResId),
                    onItemClick = {
                        clickListener?.onBottomSheetRequested(type)
                    }
                )
            )

            add(OakFullBleedDividerItem())

            // The lambda captures this bind's simulation, so onFeesClicked receives the simulation
            // passed most recently to bindSimulation.
            add(
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_fees_and_total_cost_header),
                    onItemClick = {
                        clickListener?.onFeesClicked(simulation)
                    }
                )
            )
            add(OakFullBleedDividerItem())
        }
    }

    /**
     * Replaces any earlier listener. Only one listener is kept at a time.
     */
    public fun setOnClickListener(listener: OnClickListener) {
        clickListener = listener
    }
}
