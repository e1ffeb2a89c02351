/*
 * Shows the pension forecast for the CalculationResponse passed in as a navigation argument.
 * onViewCreated sets up the toolbar and the accessibility pane title. It then builds one flat list
 * of items from the response: a summary, three grouped rows for income and pension, an HTML copy
 * text, a help link and a primary button. That list goes to resultSection, and the adapter is
 * attached to the layout's content container. Absent amounts show as "—" in text, and in sums they
 * pass through unboxOrZero. onResume records a page view each time the fragment resumes.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Item
import java.util.Objects
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.feature.pensionprivate.calculator.model.CalculationResponse
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.feature.pensionprivate.common.view.BackgroundColorWrapperItem
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

public class CalculatorResultFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar) {
  /**
   * navArgs resolves lazily from the fragment's arguments, so args is first read inside
   * onViewCreated.
   */
  private val args: CalculatorResultFragmentArgs by navArgs()

  /**
   * resultSection is created once per fragment instance and holds references to the two click
   * handlers. The link and button items below reach it through ResultActionListener.
   */
  private val resultSection: CalculationResultSection =
      CalculationResultSection(this::onHowWeCalculateClicked,
      this::onStartSavingClicked)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
    super.onViewCreated(view, savedInstanceState)
    val binding: FragmentScrollViewWithToolbarBinding = FragmentScrollViewWithToolbarBinding.bind(view)
    // The toolbar's navigation action pops back to the previous destination.
    binding.toolbar.setupToolbar(OakText(R.string.pension_calculator_result_forecast_title)) {
        findNavController().navigateUp() }
    ViewCompat.setAccessibilityPaneTitle(binding.rootView,
        getString(R.string.pension_calculator_result_forecast_title))
    // A new adapter is made on each view creation, and resultSection is added to it before its
    // items are set.
    val scrollViewAdapter: ScrollViewAdapter = ScrollViewAdapter()
    scrollViewAdapter.add(resultSection)
    val calculation: CalculationResponse = args.calculation
    val items: MutableList<Item<*>> = mutableListOf()
    items += OakPageTitleItem(title = OakText(R.string.pension_calculator_result_forecast_title))
    // The headline value is the extra monthly saving from scenarioOutput. The details combine the
    // target pension, or "—" when salary or target percent is null, with the payout age.
    items +=
        OakOverviewSummaryItem(label = OakText(R.string.pension_calculator_result_summary_title),
        value = OakText(ResourcesUtil.getString(R.string.pension_amount_per_month,
        calculation.scenarioOutput?.additionalSavingPerMonth?.amount?.formatAmount() ?: "—")), details =
        OakText(ResourcesUtil.getString(R.string.pension_calculator_result_summary_content,
        if (calculation.monthlySalary != null &&
        calculation.scenarioTargetPensionLevelPercentOfSalary != null) {
        // This is safe only because the enclosing if has already checked monthlySalary for null.
        val salaryAmount: Double = calculation.monthlySalary.amount.toDouble()
        val pensionLevelPercent: Int = calculation.scenarioTargetPensionLevelPercentOfSalary
        // Target pension rounded to the nearest hundred
        ((pensionLevelPercent.toDouble() / 100 * salaryAmount / 100.0).roundToInt() * 100).formatAmount() } else { "—" },
        calculation.scenarioPensionPayoutAge))).withFormattedDescription()
    items += OakSpaceItem()
    val currentIncomeItem: Item<*> =
        OakSectionSummaryItem(label = OakText(R.string.pension_calculator_result_current_income),
        value =
        OakText(ResourcesUtil.getString(R.string.pension_amount_per_month,
        calculation.monthlySalary?.amount?.formatAmount() ?: "—"))).withFormattedDescription()
    // The label runs from the payout age to the payout age plus the payout period. For example, 65
    // and 20 years read as 65 to 85. A null period adds 0, so the range ends where it starts.
    val pensionRangeItem: Item<*> =
        OakSectionSummaryItem(label =
        OakText(ResourcesUtil.getString(R.string.pension_calculator_result_pension_range,
        calculation.scenarioPensionPayoutAge, (calculation.scenarioPensionPayoutAge ?: 0) +
        (calculation.scenarioTargetPensionPayoutPeriodYears ?: 0))), value =
        OakText(ResourcesUtil.getString(R.string.pension_amount_per_month,
        ((calculation.scenarioOutput?.benefitStatePensionPerMonth?.amount.unboxOrZero() +
        calculation.scenarioOutput?.benefitOccupationalPensionPerMonth?.amount.unboxOrZero() +
        calculation.scenarioOutput?.benefitIndividualPensionSavingsPerMonth?.amount.unboxOrZero() +
        calculation.scenarioOutput?.benefitPrivateSavingsPerMonth?.amount.unboxOrZero() +
        calculation.scenarioOutput?.additionalBenefitPrivateSavingsPerMonth?.amount.unboxOrZero()).formatAmount()))))
        .withFormattedDescription()
    // This row sums the same benefits as the range row except
    // additionalBenefitPrivateSavingsPerMonth. Example: state 12000, occupational 5000, additional
    // 2000 and the rest 0 give 19000 above and 17000 here.
    val lifeLongPensionItem: Item<*> = OakSectionSummaryItem(label =
        OakText(R.string.pension_calculator_result_life_long_pension), value =
        OakText(ResourcesUtil.getString(R.string.pension_amount_per_month,
        ((calculation.scenarioOutput?.benefitStatePensionPerMonth?.amount.unboxOrZero() +
        calculation.scenarioOutput?.benefitOccupationalPensionPerMonth?.amount.unboxOrZero() +
        calculation.scenarioOutput?.benefitIndividualPensionSavingsPerMonth?.amount.unboxOrZero() +
        calculation.scenarioOutput?.benefitPrivateSavingsPerMonth?.amount.unboxOrZero()).formatAmount()))))
        .withFormattedDescription()
    // The wrapper's id is a hash of two fixed string-resource OakText values, not of the rows'
    // content.
    items += BackgroundColorWrapperItem(items =
        listOf(currentIncomeItem, pensionRangeItem, lifeLongPensionItem),
        Objects.hash(OakText(R.string.pension_calculator_saving_time),
        OakText(R.string.pension_calculator_desired_pension)).toLong())
    items += OakSpaceItem(size = OakSpacingSize.QUAD)
    // The copy string is parsed as HTML. A missing amount or payout age falls back to "—", like
    // the other fields.
    items +=
        OakCopyTextItem(text = OakText(Html.fromHtml(ResourcesUtil.getString(R.string.pension_calculator_result_forecast_copy,
        calculation.scenarioOutput?.additionalBenefitPrivateSavingsPerMonth?.amount?.formatAmount() ?: "—",
        calculation.scenarioPensionPayoutAge ?: "—"), Html.FROM_HTML_MODE_LEGACY))).withFormattedDescription()
    // The help link passes index 0 with resultSection, and the start-saving button below passes 1.
    items += OakLinkItem(linkType = OakLink.LinkType.HELP, text =
        OakText(R.string.pension_calculator_result_how_we_calculate), onClick =
        ResultActionListener(resultSection, 0))
    items += OakSpaceItem()
    items += OakButtonItem(button = Button.PRIMARY, text =
        OakText(R.string.pension_calculator_result_start_saving_button), onClick =
        ResultActionListener(resultSection, 1))
    // toList copies the list, so later changes to items do not reach the section.
    resultSection.setItems(items.toList(), true)
    // The adapter is attached only after the section holds its items.
    scrollViewAdapter.attachTo(binding.linearLayoutContent, false)
  }

  public override fun onResume() {
    super.onResume()
    // The same page name is given as both string arguments.
    ListItemAdder.trackPage("pension/calculator/savings-summary",
        AdobeTracker, "pension/calculator/savings-summary")
  }

  private fun onHowWeCalculateClicked() {
  }

  private fun onStartSavingClicked() {
  }
}
