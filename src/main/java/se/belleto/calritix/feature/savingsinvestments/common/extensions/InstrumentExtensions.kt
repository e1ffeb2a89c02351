/*
 * Turns Instrument models into navigation and list rows. Two functions launch detail screens from
 * the application context. createTickerSection wraps the rows from toTickerItems in a header, a
 * divider, a sticky-header placeholder and trailing spacing. toTickerItems chooses the row style
 * from the table type. Its click action defaults to an AnswerSelectedAction that carries the
 * merged quote, the instrument and the flow source.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.content.Intent
import com.xwray.groupie.Item
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.AnswerSelectedAction
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions.MultiActionCallback
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AccountSelectClick
import se.belleto.calritix.feature.savingsinvestments.securities.market.extension.toMarketListItem
import se.belleto.calritix.savingsinvestments.extensions.TickerTableConfig
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.extensions.createTickerTableItems
import se.belleto.calritix.savingsinvestments.groupie.EmptyStickyHeaderItem
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Does nothing when id is null; otherwise the id is sent as the fund ISIN extra.
 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application context,
 * not from an activity.
 */
fun Instrument.openFundDetails() {
 id?.let {
  val intent = Navigator.createIntent(ApplicationContext.context!!, "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
  intent.putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin", it)
  intent.putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", name)
  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  ApplicationContext.context!!.startActivity(intent)
 }
}

fun Instrument.openSecurityDetails(flowSource: String) {
 id?.let {
  // The !! throws a NullPointerException if the application context is not set; openFundDetails
  // has the same behaviour.
  val intentStockDetailsActivity = SavingsInvestmentsNavigation.securityDetailsIntent(ApplicationContext.context!!)
  intentStockDetailsActivity.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId", it)
  intentStockDetailsActivity.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraTitle", name)
  intentStockDetailsActivity.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraShortName", shortName)
  intentStockDetailsActivity.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraInstrumentType", instrumentType)
  intentStockDetailsActivity.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityIdentifierForOrder", securityIdentifierForOrder)
  intentStockDetailsActivity.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraFlowSource", flowSource)
  intentStockDetailsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  ApplicationContext.context!!.startActivity(intentStockDetailsActivity)
 }
}

/**
 * The receiver may be null, and a null or empty list yields an empty list, so callers can always
 * add the result.
 */
fun List<Instrument>?.createTickerSection(
    header: OakText,
    flowSource: String,
    tickerTableType: TickerTableType = TickerTableType.NORMAL,
    subHeader: Boolean = false,
    showDetails: Boolean = false,
    onTrendActionClick: ((Any?) -> Unit)? = null,
    headerActionText: OakText? = null,
    onHeaderActionClick: (() -> Unit)? = null
): List<Item> = buildList<Item> {
 val instruments = this@createTickerSection
 if (!instruments.isNullOrEmpty()) {
  // subHeader takes priority. The action header is used only when both its text and its click
  // handler are given; otherwise a plain header is used. Example: subHeader=false with text set
  // but a null handler gives an OakHeaderItem.
  if (subHeader) {
   add(OakSubHeaderItem(header))
  } else if (onHeaderActionClick != null && headerActionText != null) {
   add(OakHeaderActionItem(header, headerActionText, onActionClick = onHeaderActionClick))
  } else {
   add(OakHeaderItem(header))
  }

  add(OakFullBleedDividerItem())
  // flatMap is used because each instrument may produce several rows, and instrument order is
  // kept.
  val tickerItems = instruments.flatMap {
   it.toTickerItems(flowSource, showDetails, tickerTableType, onTrendActionClick)
  }
  addAll(tickerItems)
  add(EmptyStickyHeaderItem())
  add(OakSpaceItem(OakSpacingSize.DOUBLE))
 }
}

fun Instrument.toTickerItems(
    flowSource: String,
    showDetails: Boolean,
    tableType: TickerTableType,
    onClickAction: ((Any?) -> Unit)?
): List<Item> {
 // Copies the quote and fills instrumentType, name and shortName from the instrument only where
 // the quote's own value is null. A null quote stays null and is still passed on.
 val securityQuote = quote?.let { quote ->
  quote.copy(
      instrumentType = this.quote?.instrumentType ?: this.instrumentType,
      name = this.quote?.name ?: this.name,
      shortName = this.quote?.shortName ?: this.shortName)
 }

 // A supplied onClickAction replaces the default completely, so flowSource is not captured in that
 // case.
 val clickAction = onClickAction ?: AnswerSelectedAction(23, securityQuote, this, flowSource)
 // RECOMMENDATION rows come from the market-list item conversion. Every other table type goes
 // through createTickerTableItems, with the title click wired to clickAction.
 return when (tableType) {
  TickerTableType.RECOMMENDATION -> {
   this@toTickerItems.toMarketListItem().toItems(MultiActionCallback(6, clickAction, this@toTickerItems), false)
  }
  else -> {
   securityQuote.createTickerTableItems(
       tickerTableConfig = TickerTableConfig(
           onTickerTitleClick = AccountSelectClick(2, clickAction, this@toTickerItems),
           showDetails = showDetails,
           tableType = tableType
       ))
  }
 }
}
