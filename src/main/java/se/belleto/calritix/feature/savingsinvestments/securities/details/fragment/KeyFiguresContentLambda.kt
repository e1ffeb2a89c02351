/*
 * Turns data into content for a key-figures bottom sheet, choosing one of two jobs by its mode
 * value. In mode 0 it turns a list of OrganizationFundamental into Groupie items and pushes them
 * into the fragment's section. The items form four tables, each built from the fragment's
 * tableRowConfig, tableRows and dividerRows helpers, followed by an optional list of report links.
 * In any other mode it acts as a factory and returns a new KeyFiguresViewModel built from the
 * fragment's arguments.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import androidx.lifecycle.viewmodel.CreationExtras

import com.xwray.groupie.Item

import se.belleto.calritix.common.extensions.toDisplayString
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.OrganizationFundamental
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.KeyFiguresViewModel
import se.belleto.calritix.savingsinvestments.extensions.toPercent
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Holds the fragment whose helpers, strings, section and arguments both branches read, and the
 * mode that picks the branch; every mode other than 0 goes to view model creation.
 */
class KeyFiguresContentLambda(
  val fragment: KeyFiguresBottomSheetFragment,
  val mode: Int
) : (Any?) -> Any? {
  /**
   * The cast of value is unchecked against mode, so passing the wrong type for the mode throws
   * ClassCastException.
   */
  override fun invoke(value: Any?): Any {
    when (mode) {
      0 -> {
        // Element types are erased at runtime, so a list holding other elements only fails later,
        // when an element is read.
        val it = value as List<OrganizationFundamental>
        val items = mutableListOf<Item<*>>()

        // An empty list yields a single information area with empty text and no tables or report
        // links.
        if (it.isEmpty()) {
          items.add(OakInformationAreaItem(null, OakText()))
        } else {
          // Each fundamental becomes one column, titled with its name or "" when the name is null.
          // Every row below maps the same list in the same order, so values line up with their
          // column by index.
          val years = it.map { it.name().orEmpty() }

          items.add(OakHeaderItem(R.string.key_figures_header))
          items.add(OakSpaceItem())

          items.addAll(run {
            val items = mutableListOf<Item<*>>()
            // Each table rebuilds its config from the same years, so all four tables share
            // identical columns.
            val tableRowConfig = KeyFiguresBottomSheetFragment.tableRowConfig(years)
            items.add(OakBodyHeaderItem(OakText(R.string.key_figures_title_share)))
            items.add(OakTableHeaderItem(tableRowConfig))
            // A null figure is shown as "—". The boolean is true for every row except the last one
            // in each table.
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_revenue_per_share, tableRowConfig.columns, it.map { it.revenuePerShare()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_earning_per_share, tableRowConfig.columns, it.map { it.earningsPerShare()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_equity_per_share, tableRowConfig.columns, it.map { it.equityPerShare()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_book_value_per_share, tableRowConfig.columns, it.map { it.bookValuePerShare()?.toDisplayString() ?: "—" }, false))
            items.addAll(KeyFiguresBottomSheetFragment.dividerRows())
            items
          })

          items.addAll(run {
            val items = mutableListOf<Item<*>>()
            val tableRowConfig = KeyFiguresBottomSheetFragment.tableRowConfig(years)
            items.add(OakBodyHeaderItem(OakText(R.string.key_figures_title_valuation)))
            items.add(OakTableHeaderItem(tableRowConfig))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_pe, tableRowConfig.columns, it.map { it.pe()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_ps, tableRowConfig.columns, it.map { it.ps()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_dividend_yield_percent, tableRowConfig.columns, it.map { it.dividendYieldPercent()?.toDisplayString() ?: "—" }, false))
            items.addAll(KeyFiguresBottomSheetFragment.dividerRows())
            items
          })

          items.addAll(run {
            val items = mutableListOf<Item<*>>()
            val tableRowConfig = KeyFiguresBottomSheetFragment.tableRowConfig(years)
            items.add(OakBodyHeaderItem(OakText(R.string.key_figures_title_returns_and_margins)))
            items.add(OakTableHeaderItem(tableRowConfig))
            // toPercent is applied to the raw value with no null check, and a null result still
            // falls back to "—".
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_ebit_margin, tableRowConfig.columns, it.map { it.ebitMargin().toPercent()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_profit_margin, tableRowConfig.columns, it.map { it.profitMargin().toPercent()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_return_on_equity, tableRowConfig.columns, it.map { it.returnOnEquity().toPercent()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_return_on_assets, tableRowConfig.columns, it.map { it.returnOnAssets().toPercent()?.toDisplayString() ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_solvency, tableRowConfig.columns, it.map { it.solvency().toPercent()?.toDisplayString() ?: "—" }, false))
            items.addAll(KeyFiguresBottomSheetFragment.dividerRows())
            items
          })

          items.addAll(run {
            val items = mutableListOf<Item<*>>()
            val tableRowConfig = KeyFiguresBottomSheetFragment.tableRowConfig(years)
            items.add(OakBodyHeaderItem(OakText(R.string.key_figures_title_other)))
            items.add(OakTableHeaderItem(tableRowConfig))
            // Absolute amounts are converted to Double and formatted with Convert.formatDouble
            // instead of toDisplayString.
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_sales, tableRowConfig.columns, it.map { it.sales()?.let { sales -> Convert.formatDouble(sales.toDouble()) } ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_ebit, tableRowConfig.columns, it.map { it.ebit()?.let { ebit -> Convert.formatDouble(ebit.toDouble()) } ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_net_profit, tableRowConfig.columns, it.map { it.netProfit()?.let { netProfit -> Convert.formatDouble(netProfit.toDouble()) } ?: "—" }, true))
            items.addAll(KeyFiguresBottomSheetFragment.tableRows(R.string.key_figures_price_date, tableRowConfig.columns, it.map { fundamental ->
              // Makes sure the lazily created view model exists
              fragment.keyFiguresViewModel.value
              val priceDate = fundamental.priceDate()
              // Only strings exactly 19 characters long are parsed; null or any other length gives
              // "—". For example, an 18-character value is never parsed.
              val formatted = if (priceDate != null && priceDate.length == 19) {
                // The date part (the first 10 characters, e.g. "2025-12-30") is parsed with the
                // ShortDate pattern.
                val date = DateTimeUtil.parseDate(priceDate.substring(0, 10), null, DateTimeUtil.ShortDate)
                // The parsed date is formatted back with the same ShortDate pattern, so the cell
                // shows only the date part.
                DateTimeUtil.formatDate(DateTimeUtil.ShortDate, date, null)
              } else {
                null
              }
              formatted ?: "—"
            }, false))
            items.addAll(KeyFiguresBottomSheetFragment.dividerRows())
            items
          })

          items.addAll(run {
            val items = mutableListOf<Item<*>>()

            // The reports section appears only if at least one fundamental has a link URL. Each
            // linked fundamental adds a divider and a PDF row labelled with its name, and a click
            // passes its URL through CompanyDescriptionAction to the fragment's
            // fragmentToActivityAction.
            if (it.any { it.link()?.url() != null }) {
              items.add(OakBodyHeaderItem(OakText(R.string.key_figures_reports)))

              it.forEach { fundamental ->
                fundamental.link()?.url()?.let { action ->
                  items.addAll(listOf(
                    OakFullBleedDividerItem(),
                    OakListItem(
                      leftDrawable = R.drawable.oak_ic_pdf,
                      firstLineConfig = TextConfig(OakText(fragment.getString(R.string.key_figures_report, fundamental.name())), null),
                      onItemClick = CompanyDescriptionAction(
                        fragment.fragmentToActivityAction,
                        action
                      )::consume
                    )
                  ))
                }
              }

              // Closes the list with a divider after the last report row, followed by the same
              // spacing rows that end each table.
              items.add(OakFullBleedDividerItem())
              items.addAll(KeyFiguresBottomSheetFragment.dividerRows())
            }

            items
          })
        }

        // The whole list, tables and links alike, is handed to the section in one update call.
        fragment.section.update(items, true)
        // Returns Unit so that mode 0 still fits the (Any?) -> Any? contract.
        return Unit
      }
      else -> {
        // The creation extras are cast but not used; the view model gets only the securityId from
        // the fragment arguments, passed as stockShortName.
        val it = value as CreationExtras
        return KeyFiguresViewModel(
          stockShortName = fragment.args.value.securityId
        )
      }
    }
  }
}
