/*
 * Either builds the order details view model from the fragment's navigation arguments, or turns an
 * EtiDetailedOrderUiModel into a flat list of Groupie items and pushes it into the fragment's
 * orderDetailsSection. The render path appends sections to a single adapterItems list in a fixed
 * order: trade items built from the order, the order's own rows, a trade summary, an instrument
 * quote block, and finally the action buttons. The model's flags isExecuted, isTriggered,
 * hasTrades, canEdit and canDelete decide which rows appear. Clicks go back to the view binder
 * through its onDeleteClick or through TslOrderDetailsActionCallback instances, which are told
 * apart by an integer.
 */
package se.belleto.calritix.savingsinvestments.fragment

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toDisplayText
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.buildTradeItems
import se.belleto.calritix.savingsinvestments.extensions.formatDayRange
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.getLastUpdatedText
import se.belleto.calritix.savingsinvestments.extensions.getTradeStateText
import se.belleto.calritix.savingsinvestments.extensions.getTriggerConditionText
import se.belleto.calritix.savingsinvestments.extensions.spaceOutCharacters
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.groupie.TslOrderDetailsActionCallback
import se.belleto.calritix.savingsinvestments.groupie.TslOrderDetailsBindingCallback
import se.belleto.calritix.savingsinvestments.model.currentDaySecurityStatus
import se.belleto.calritix.savingsinvestments.model.statusColorRes
import se.belleto.calritix.savingsinvestments.ui.model.EtiDetailedOrderUiModel
import se.belleto.calritix.savingsinvestments.viewmodel.OrderDetailsTslViewModel
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import textconfig.TextConfigFactory

public class OrderDetailsTslFunction(
  @JvmField public val fragment: OrderDetailsTslFragment,
  // 0 creates the view model, any other value renders the order details
  @JvmField public val type: Int,
) : Function1<Any?, Any?> {
  /**
   * Type 0 returns the new view model. Any other type renders p1 and returns Unit. For any type
   * other than 0, p1 must be an EtiDetailedOrderUiModel, or the cast below throws
   * ClassCastException.
   */
  public override operator fun invoke(p1: Any?): Any? {
    when {
      type == 0 -> {
        // The order id reaches the view model as a string built with toString.
        return OrderDetailsTslViewModel(fragment.args.accountId, fragment.args.orderId.toString())
      }
      else -> {
        val orderDetailsTslViewData = p1 as EtiDetailedOrderUiModel
        val viewBinder = fragment.orderDetailsSection
        val context = fragment.requireContext()
        // The delete handler is read once here and reused by both button layouts that offer
        // delete.
        val onDeleteClick = viewBinder.onDeleteClick
        val order = orderDetailsTslViewData.tslOrder
        // The trades column header string also labels the traded quantity, both in the order parts
        // rows and in the trade summary.
        val headerResId = R.string.investment_account_order_column_header_trades
        val adapterItems = mutableListOf<Item<*>>()
        // Trade items built from the order come first, above the "your order" header.
        adapterItems.addAll(order.buildTradeItems(TslOrderDetailsBindingCallback(2, viewBinder, orderDetailsTslViewData)))
        val orderItems = mutableListOf<Item<*>>()
        orderItems.add(OakHeaderItem(R.string.investment_order_your_order_header))
        orderItems.add(OakDenseListItem(R.string.investment_order_creation_date.toOakTextOrEmpty(), orderDetailsTslViewData.creationDate.toDisplayText()).withFormattedDescription())
        orderItems.add(OakDenseListItem(R.string.investment_order_valid_to.toOakTextOrEmpty(), orderDetailsTslViewData.validTo.toDisplayText()).withFormattedDescription())
        // Status is shown only while the order is not executed. An executed order shows its order
        // quantity after the id row instead.
        if (!orderDetailsTslViewData.isExecuted) {
          orderItems.add(OakDenseListItem(R.string.investment_account_order_column_header_status.toOakTextOrEmpty(), orderDetailsTslViewData.status.toDisplayText()))
        }
        // The value config pairs the id's display text with a second OakText holding the
        // spaced-out id, so this row carries two renderings of the same value.
        orderItems.add(OakDenseListItem(OakTextConfig(R.string.investment_order_id_label.toOakTextOrEmpty(), null), ValueTextConfig(OakTextConfig(orderDetailsTslViewData.orderId.toDisplayText(), OakText(orderDetailsTslViewData.orderId.spaceOutCharacters())))))
        if (orderDetailsTslViewData.isExecuted) {
          orderItems.add(OakDenseListItem(R.string.investment_account_order_column_header_order_quantity.toOakTextOrEmpty(), orderDetailsTslViewData.orderQuantity.toDisplayText()))
        }
        orderItems.add(OakDenseListItem(R.string.investment_order_trigger_condition.toOakTextOrEmpty(), orderDetailsTslViewData.triggerCondition.getTriggerConditionText().toDisplayText()))
        orderItems.add(OakDenseListItem(R.string.investment_order_trigger_price.toOakTextOrEmpty(), orderDetailsTslViewData.triggerPrice.toDisplayText()).withFormattedDescription())
        // An order that is neither triggered nor executed shows only the trigger price. Once
        // either flag is set, the order price row follows it.
        if (orderDetailsTslViewData.isTriggered || orderDetailsTslViewData.isExecuted) {
          orderItems.add(OakDenseListItem(R.string.investment_account_order_column_header_order_price.toOakTextOrEmpty(), orderDetailsTslViewData.orderPrice.toDisplayText()).withFormattedDescription())
        }
        // Each of the two parts rows is skipped on its own when its value is null, so zero, one or
        // two rows may be added here.
        if (orderDetailsTslViewData.isTriggered && orderDetailsTslViewData.hasTrades) {
          val orderPartsItems = mutableListOf<Item<*>>()
          orderDetailsTslViewData.remainingQuantity?.let { orderRemainingQuantity ->
            orderPartsItems.add(OakDenseListItem(R.string.investment_account_order_column_header_remaining_quantity.toOakTextOrEmpty(), orderRemainingQuantity.toDisplayText()))
          }
          orderDetailsTslViewData.tradedQuantity?.let { tradedQuantity ->
            orderPartsItems.add(OakDenseListItem(headerResId.toOakTextOrEmpty(), tradedQuantity.toDisplayText()))
          }
          orderItems.addAll(orderPartsItems)
        }
        // Unexecuted orders get value, commission and total labelled as preliminary. Executed
        // orders get final figures in the trade summary, so the two sets never appear together.
        if (!orderDetailsTslViewData.isExecuted) {
          val summaryItems = mutableListOf<Item<*>>()
          summaryItems.add(OakDenseListItem(R.string.investment_order_preliminary_order_value.toOakTextOrEmpty(), orderDetailsTslViewData.orderValue.toDisplayText()).withFormattedDescription())
          summaryItems.add(OakDenseListItem(R.string.investment_order_preliminary_commission.toOakTextOrEmpty(), orderDetailsTslViewData.commission.toDisplayText()).withFormattedDescription())
          summaryItems.add(OakSectionSummaryItem(R.string.investment_order_preliminary_total_value.toOakTextOrEmpty(), orderDetailsTslViewData.totalValue.toDisplayText()).withFormattedDescription())
          orderItems.addAll(summaryItems)
        }
        adapterItems.addAll(orderItems)
        val tradeHeaderResId = R.string.investment_order_your_trade_header
        val tradeSummaryItems = mutableListOf<Item<*>>()
        // When hasTrades is false, the whole trade summary section is left out.
        if (orderDetailsTslViewData.hasTrades) {
          if (orderDetailsTslViewData.partialTrades != null) {
            // The trailing 0 tells this callback apart from the edit-button callbacks, which pass
            // 1 and 2.
            tradeSummaryItems.add(OakHeaderActionItem(tradeHeaderResId.toOakTextOrEmpty(), R.string.investment_order_show_partial_trades.toOakTextOrEmpty(), onClickActionCallback = TslOrderDetailsActionCallback(viewBinder, orderDetailsTslViewData, 0)))
          } else {
            tradeSummaryItems.add(OakHeaderItem(14, 0L, tradeHeaderResId.toOakTextOrEmpty(), null))
          }
          // Trade time is listed only for executed orders. Traded quantity and trade price follow
          // for any order with trades.
          if (orderDetailsTslViewData.isExecuted) {
            tradeSummaryItems.add(OakDenseListItem(R.string.investment_account_order_column_header_trade_time.toOakTextOrEmpty(), orderDetailsTslViewData.tradeTime.toDisplayText()))
          }
          tradeSummaryItems.add(OakDenseListItem(headerResId.toOakTextOrEmpty(), orderDetailsTslViewData.tradedQuantity.toDisplayText()))
          tradeSummaryItems.add(OakDenseListItem(R.string.investment_account_order_column_header_trade_price.toOakTextOrEmpty(), orderDetailsTslViewData.tradePrice.toDisplayText()).withFormattedDescription())
          if (orderDetailsTslViewData.isExecuted) {
            tradeSummaryItems.add(OakDenseListItem(R.string.investment_order_order_value.toOakTextOrEmpty(), orderDetailsTslViewData.orderValue.toDisplayText()).withFormattedDescription())
            tradeSummaryItems.add(OakDenseListItem(R.string.investment_order_commission.toOakTextOrEmpty(), orderDetailsTslViewData.commission.toDisplayText()).withFormattedDescription())
            // The exchange rate row appears only when a currency is known; the rate itself may
            // still be null and then shows as a dash.
            orderDetailsTslViewData.exchangeRateCurrency?.let { exchangeRateCurrency ->
              val label = TextConfigFactory.text(R.string.investment_order_exchange_rate)
              // For example, a rate formatting to 10.5 with currency EUR reads "10.5 EUR".
              val value = MaxValueConfig.create(OakText("${orderDetailsTslViewData.exchangeRate?.formatDecimal(null) ?: "\u2014"} $exchangeRateCurrency"))
              val label2 = TextConfigFactory.text(R.string.investment_order_including_currency_exchange_cost)
              // The formatted exchange cost is placed into the generic percent format string.
              val value2 = MaxValueConfig.create(OakText(context.getString(R.string.generic_percent_format, orderDetailsTslViewData.currencyExchangeCost.formatDecimal(null))))
              // One list row carries four texts: the exchange-rate label, the exchange-cost
              // caption as the label overline, the rate as the value overline and the percentage
              // as the value subline.
              tradeSummaryItems.add(OakListItem(label = label, labelOverline = label2, valueOverline = value, valueSubline = value2).withFormattedDescription())
            }
            // The executed total closes the trade section as a section summary row.
            tradeSummaryItems.add(OakSectionSummaryItem(R.string.investment_order_total_value.toOakTextOrEmpty(), orderDetailsTslViewData.totalValue.toDisplayText()).withFormattedDescription())
          }
        }
        adapterItems.addAll(tradeSummaryItems)
        val summaryItems2 = mutableListOf<Item<*>>()
        val orderInstrument = orderDetailsTslViewData.securityQuote
        // Without a security quote, the instrument block and its header are left out.
        if (orderInstrument != null) {
          summaryItems2.add(OakHeaderItem(orderDetailsTslViewData.instrumentName))
          // The label is the quote's last-updated text, and the value is the price change followed
          // by the currency, or a dash and the currency when formatting yields null. The value
          // colour comes from the day's security status of the price change, falling back to
          // R.color.denselist_value when statusColorRes returns null.
          summaryItems2.add(OakDenseListItem(orderInstrument.getLastUpdatedText().toDisplayText(), "${orderInstrument.priceChange.formatDecimal(null) ?: "\u2014"} ${orderInstrument.currency}".toDisplayText(), statusColorRes(orderInstrument.priceChange.currentDaySecurityStatus()) ?: R.color.denselist_value).withFormattedDescription())
          // The day range is built from the lowest and highest price in the quote's currency.
          summaryItems2.add(OakDenseListItem(R.string.eti_ticker_price_range.toOakTextOrEmpty(), formatDayRange(orderInstrument.lowestPrice, orderInstrument.highestPrice, null, orderInstrument.currency).toDisplayText()))
          // A missing trade state shows a dash instead of market text.
          summaryItems2.add(OakDenseListItem(R.string.investment_order_market.toOakTextOrEmpty(), orderInstrument.tradeState?.let { tradeState -> tradeState.getTradeStateText().toOakTextOrEmpty() } ?: "\u2014".toDisplayText()))
        }
        adapterItems.addAll(summaryItems2)
        val editResId = R.string.generic_edit
        val deleteResId = R.string.generic_delete
        val adapterActions = mutableListOf<Item<*>>()
        // With both rights, delete is shown as the text button and edit as the primary button.
        // With one right, only that button appears as the end button. With neither, no spacer and
        // no buttons are added.
        if (orderDetailsTslViewData.canDelete && orderDetailsTslViewData.canEdit) {
          adapterActions.addAll(listOf(OakSpaceItem(OakSpacingSize.QUAD), OakButtonsItem(Combination.TEXT_PRIMARY, ButtonConfig(deleteResId.toOakTextOrEmpty(), onClickActionCallback = onDeleteClick), ButtonConfig(editResId.toOakTextOrEmpty(), onClickActionCallback = TslOrderDetailsActionCallback(viewBinder, orderDetailsTslViewData, 1)))))
        } else if (orderDetailsTslViewData.canEdit) {
          // This edit callback passes 2, while the edit callback in the two-button layout passes
          // 1.
          adapterActions.addAll(listOf(OakSpaceItem(OakSpacingSize.QUAD), OakButtonsItem(Combination.PRIMARY, endButton = ButtonConfig(editResId.toOakTextOrEmpty(), onClickActionCallback = TslOrderDetailsActionCallback(viewBinder, orderDetailsTslViewData, 2)))))
        } else if (orderDetailsTslViewData.canDelete) {
          adapterActions.addAll(listOf(OakSpaceItem(OakSpacingSize.QUAD), OakButtonsItem(Combination.TEXT, endButton = ButtonConfig(deleteResId.toOakTextOrEmpty(), onClickActionCallback = onDeleteClick))))
        }
        adapterItems.addAll(adapterActions)
        // The sections go to the binder in one update call, in the order they were appended.
        viewBinder.update(adapterItems.toList(), true)
        return Unit
      }
    }
  }
}
