/*
 * Turns each finished state of the detail view model into the rows of the fragment's detail
 * section. Most figures come from the asset in the navigation arguments, while the total fee and
 * category come from the state's fund. It shares the loading indicator with HumanfondenCollector,
 * so the spinner stays visible while either flow is loading. Its trade buttons call back into the
 * fragment, which either opens a confirm dialog or returns an order result at once.
 */
package se.belleto.calritix.savingsinvestments.fragment

import androidx.core.view.isVisible
import com.xwray.groupie.Item
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatPercentage
import se.belleto.calritix.savingsinvestments.extensions.formatQuantity
import se.belleto.calritix.savingsinvestments.groupie.BuySellSwitchButtonsItem
import se.belleto.calritix.savingsinvestments.groupie.holdingsFundSectionItems
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.FundOrderType
import se.belleto.calritix.savingsinvestments.viewmodel.State
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

public class FundHoldingDetailCollector(
  public val binding: FragmentRecyclerViewWithToolbarBinding,
  public val fragment: FundHoldingDetailFragment
) : FlowCollector<State> {
  /**
   * A state that is still loading only updates the spinner, so the rows and errors already on
   * screen stay in place until the next finished state arrives.
   */
  public override suspend fun emit(value: State) {
    val it = value
    // The other view model's current value is ORed in so one flow finishing cannot hide the
    // spinner early: with this state done (false) and the humanfonden state loading (true), the
    // indicator stays visible.
    this@FundHoldingDetailCollector.binding.loadingIndicator.isVisible = it.isLoading ||
        this@FundHoldingDetailCollector.fragment.humanfondenViewModel.value.state.value.isLoading
    if (!it.isLoading) {
      // Errors are shown before the fund check, so a finished state with an error and no fund
      // still shows its errors but leaves the detail section as it was.
      this@FundHoldingDetailCollector.fragment.errorSection.showGeneralErrors(it.error)
      val fund = it.fund
      if (fund != null) {
        val formatterConfigs = this@FundHoldingDetailCollector.fragment.formatterConfigs
        val detailSection = this@FundHoldingDetailCollector.fragment.detailSection
        val list = mutableListOf<Item<*>>()
        list.addAll(listOf(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE), OakFullBleedDividerItem()))
        // The info callback opens an alert with the given title and description and passes null as
        // the positive button text; the third argument is also null.
        list.addAll(holdingsFundSectionItems(this@FundHoldingDetailCollector.fragment.navArgs.asset,
            { title, description ->
              AlertDialogFragment.newInstance(title = title, message = description, positiveButtonText = null)
                  .show(this@FundHoldingDetailCollector.fragment.parentFragmentManager, "javaClass")
            }, null))
        list.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        list.add(OakHeaderItem(R.string.snp_holding_detail_header))
        // Rows appear top to bottom in the order they are added, so adding or moving a row here
        // changes the screen layout.
        list.add(OakDenseListItem(OakTextConfig(OakText(R.string.fund_chart_this_year)), ValueTextConfig(OakTextConfig(OakText(text = formatAmount(this@FundHoldingDetailCollector.fragment.navArgs.asset.valueChangeThisYear)))))
        )
        list.add(OakDenseListItem(OakTextConfig(OakText(R.string.sni_generic_label_shares)), ValueTextConfig(OakTextConfig(OakText(text = this@FundHoldingDetailCollector.fragment.getString(R.string.eti_ticker_pieces,
                formatQuantity(currentHoldings =
                    this@FundHoldingDetailCollector.fragment.navArgs.asset.quantity)))))))
        // The restricted row is added only when the argument is non-null, and its value goes
        // straight into the pieces string without formatQuantity.
        if (this@FundHoldingDetailCollector.fragment.navArgs.restrictedQuantity != null) {
          list.add(OakDenseListItem(OakTextConfig(OakText(R.string.holding_restricted_label)), ValueTextConfig(OakTextConfig(OakText(text = this@FundHoldingDetailCollector.fragment.getString(R.string.eti_ticker_pieces,
                  this@FundHoldingDetailCollector.fragment.navArgs.restrictedQuantity))))))
        }
        // Only this row and the NAV price row pass through formatContentDescription with the
        // fragment's shared formatterConfigs.
        list.add(OakDenseListItem(OakTextConfig(OakText(R.string.fund_holdings_label_purchase_value)), ValueTextConfig(OakTextConfig(OakText(text =
            formatAmount(this@FundHoldingDetailCollector.fragment.navArgs.asset.purchaseValue))))).formatContentDescription(formatterConfigs))
        list.add(OakDenseListItem(OakTextConfig(OakText(R.string.sni_generic_label_holding_value_short)), ValueTextConfig(OakTextConfig(OakText(text =
            formatAmount(this@FundHoldingDetailCollector.fragment.navArgs.asset.marketValue))))))
        list.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        list.add(OakHeaderItem(R.string.fund_holding_detail_header_information_about))
        // The NAV label is a format string that takes the asset's price date as its argument.
        list.add(OakDenseListItem(OakTextConfig(OakText(text = this@FundHoldingDetailCollector.fragment.requireContext().getString(R.string.sni_generic_label_nav_price_with_date,
            this@FundHoldingDetailCollector.fragment.navArgs.asset.navPriceDate))), ValueTextConfig(OakTextConfig(OakText(text =
            formatAmount(this@FundHoldingDetailCollector.fragment.navArgs.asset.navPrice))))).formatContentDescription(formatterConfigs))
        // When the fund has no costAndCharges, formatPercentage is called with null.
        list.add(OakDenseListItem(OakTextConfig(OakText(R.string.eti_ticker_total_fee)), ValueTextConfig(OakTextConfig(OakText(text =
            this@FundHoldingDetailCollector.fragment.getString(R.string.generic_percent_format,
            formatPercentage(percentage = fund.costAndCharges?.totalFee)))))))
        list.add(OakDenseListItem(OakTextConfig(OakText(R.string.fund_details_glossary_category)), ValueTextConfig(OakTextConfig(OakText(text = fund.category)))))
        list.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        // The button row exists only for tradable assets, and each action is non-null only when
        // its flag is exactly true, so a null or false buyable, sellable or switchable leaves that
        // action null.
        if (this@FundHoldingDetailCollector.fragment.navArgs.asset.isTradable) {
          val asset = this@FundHoldingDetailCollector.fragment.navArgs.asset
          val holdingFragment = this@FundHoldingDetailCollector.fragment
          // Sell and switch go through shouldShowBlockAndRoll: when it is true, the dialog opens
          // with sell=true or sell=false and the fragment's result listener finishes the order;
          // otherwise the order type is returned directly.
          val sellClick: () -> Unit = {
            if (holdingFragment.shouldShowBlockAndRoll()) holdingFragment.showSellOrSwitchDialog(true)
            else holdingFragment.returnWithOrderResult(FundOrderType.SELL)
          }
          val onSellClick = if (asset.sellable == true) sellClick else null
          val switchClick: () -> Unit = {
            if (holdingFragment.shouldShowBlockAndRoll()) holdingFragment.showSellOrSwitchDialog(false)
            else holdingFragment.returnWithOrderResult(FundOrderType.SWITCH)
          }
          val onSwitchClick = if (asset.switchable == true) switchClick else null
          // Buy never goes through the confirm dialog.
          val buyClick: () -> Unit = { holdingFragment.returnWithOrderResult(FundOrderType.BUY) }
          val onBuyClick = if (asset.buyable == true) buyClick else null
          list.add(BuySellSwitchButtonsItem(sellClickAction = onSellClick,
              switchClickAction = onSwitchClick, buyClickAction = onBuyClick))
        }
        // Replaces the section's contents with a snapshot of the built list, diffed against the
        // previous rows.
        detailSection.update(list.toList(), true)
      }
    }
  }
}
