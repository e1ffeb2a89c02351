/*
 * Turns a list of allocations into the rows of a Groupie section: each allocation gets a header,
 * then either a sort toolbar or an empty-state message, then a divider and a table row for each
 * holding. The table columns depend on whether a holding is a fund, and the helpers in the
 * companion object build each column's label, value text, colour and alignment. The section only
 * holds the callbacks. Sort state comes in on each buildItems call, and each call replaces the
 * whole content.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.view.Gravity
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.search.FilterConfig
import se.belleto.calritix.common.util.stringRes
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedAmountDefaults
import se.belleto.calritix.feature.pensionprivate.common.extension.trendColorRes
import se.belleto.calritix.feature.pensionprivate.holdings.model.HoldingType
import se.belleto.calritix.feature.pensionprivate.holdings.model.HoldingsEntryUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.HoldingsUiState
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.getFlagForLanguage
import se.belleto.calritix.savingsinvestments.extensions.toFormattedString
import se.belleto.calritix.savingsinvestments.model.AssetSortType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.search.OakSortFilterToolbarItem
import se.belleto.calritix.ui.listitems.search.SortConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.savingsinvestments.extensions.toTickerSpannable
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.savingsinvestments.utils.labelWithValue

class DetailsOverviewHoldingsSection(
	private val sortClickListener: (Int) -> Unit,
	private val holdingClickListener: (HoldingsEntryUiState) -> Unit
) : Section() {

	/**
	 * The keys of allocationsSortState are positions in items, not ids, so a sort choice stays
	 * with whichever allocation sits at that index.
	 */
	fun buildItems(items: List<HoldingsUiState>, allocationsSortState: Map<Int, AssetSortType>?) {
		val newItems = buildList<Item<*>> {
			items.forEachIndexed { index, alloc ->
				val sortType = allocationsSortState?.get(index) ?: AssetSortType.ALPHABETICALLY
				val headerTitle = alloc.name
				add(
					OakHeaderItem(
						title = OakText(headerTitle)
					)
				)
				val hasHoldingCollection = alloc.holdings.isNotEmpty()
				// The toolbar appears only when there are holdings to sort. Its filter button has
				// an empty handler, and its sort button reports the allocation index, not the
				// holding.
				if (hasHoldingCollection) {
					add(
						OakSortFilterToolbarItem(
							sortConfig = SortConfig(
								sortButtonText = OakText(sortType.stringRes),
							),
							filterConfig = FilterConfig(OakText()),
							onSortButtonClicked = { sortClickListener(index) },
							onFilterButtonClicked = {},
						)
					)
				} else {
					// Funds get their own empty-state text, and every other HoldingType shares the
					// securities text.
					val noHoldingsMessage = when (alloc.type) {
						HoldingType.FUND -> OakText(R.string.pension_holdings_no_funds_yet)
						else -> OakText(R.string.pension_holdings_no_securities_yet)
					}
					add(OakCopyTextItem(text = noHoldingsMessage))
				}
				// With no holdings this loop runs zero times, so an empty allocation shows just
				// its header and message.
				alloc.holdings.forEach { holding ->
					val holdingTitle = holding.name
					// The market value is flattened to a plain string here and then wrapped again
					// by toTickerSpannable for the right-hand value.
					val alloctionValue = holding.marketValue.toSpannedAmountDefaults(0, true).toString()

					// A holding without a countryCode gets drawableLeftResId 0 instead of a flag.
					val titleConfig = TitleConfig(
						firstLine = TitleConfig.TextConfig(
							text = OakText(holdingTitle),
						),
						rightValueText = TitleConfig.TextConfig(
							text = OakText(alloctionValue.toTickerSpannable()),
						),
						drawableLeftResId = holding.countryCode?.let { getFlagForLanguage(it, null) } ?: 0
					)

					// Funds get three columns: one-day percent, since-purchase percent and
					// since-purchase amount, aligned END. Other types get four: today percent,
					// latest paid with no unit suffix, quantity, and since-purchase percent,
					// aligned END.
					val percentColumnConfig = when (holding.holdingType) {
						HoldingType.FUND -> {
							listOf(
								createPercentColumn(
									title = R.string.generic_one_day,
									percent = holding.changeTodayPercent
								),
								createPercentColumn(
									title = R.string.sni_generic_label_since_purchase,
									percent = holding.changeOfValuePercent
								),
								createValueColumn(
									title = R.string.sni_generic_label_since_purchase,
									amount = holding.changeOfValue?.amount,
									valueUnitRes = R.string.pension_holdings_value_suffix,
									alignment = Gravity.END
								)
							)
						}
						else -> {
							listOf(
								createPercentColumn(
									title = R.string.generic_today,
									percent = holding.changeTodayPercent
								),
								createQuantityColumn(
									title = R.string.sni_generic_label_latest,
									amount = holding.lastPaid?.toSpannedAmountDefaults(10, false),
									unitRes = null,
								),
								createQuantityColumn(
									title = R.string.sni_generic_label_quantity,
									amount = holding.equityShares
								),
								createValueColumn(
									title = R.string.sni_generic_label_since_purchase_abbreviated,
									amount = holding.changeOfValuePercent,
									valueUnitRes = R.string.pension_holdings_percent_suffix,
									alignment = Gravity.END
								)
							)
						}
					}
					// A divider goes before every row, including the first one under the toolbar.
					add(
						OakFullBleedDividerItem()
					)
					// The same column list goes to the visible row and to the content-description
					// formatter, so the spoken text follows the same columns.
					add(
						OakTableRowItem(
							titleConfig = titleConfig,
							tableRowConfig = TableRowConfig(
								columns = percentColumnConfig
							),
							onItemClick = { holdingClickListener(holding) },
						).formatContentDescription(
							FormatterConfigs(
								itemConfigs = ItemConfigs.TableConfigs(
									sharedConfig = TableRowConfig(
										columns = percentColumnConfig
									)
								)
							)
						)
					)
				}
				// This uses the same test as the toolbar branch, so the trailing spacer appears
				// only after a list of holdings, not after an empty message.
				if (alloc.holdings.isNotEmpty()) add(OakSpaceItem())
			}
		}
		// The whole list is swapped in one call, and the true flag lets Groupie's diff detect
		// moved items.
		update(newItems, true)
	}

	private companion object {

		/**
		 * A null amount shows an em dash with no unit. A null unitRes uses the empty label
		 * resource. For example, amount "12" with the default unit gives "12" followed by the
		 * quantity suffix.
		 */
		fun createQuantityColumn(
			title: Int,
			amount: CharSequence?,
			unitRes: Int? = R.string.pension_holdings_quantity_suffix
		): ColumnConfig {
			return ColumnConfig(
				text = OakText(
					labelWithValue(
						label = title.stringRes,
						value = amount?.let {
							val holdingUnit = (unitRes ?: R.string.sni_generic_label_empty).stringRes
							"$it$holdingUnit"
						} ?: "\u2014"
					)
				),
				horizontalAlignment = Gravity.START
			)
		}

		/**
		 * Percent columns are value columns with the percent suffix. Passing a null alignment
		 * makes them fall back to START.
		 */
		fun createPercentColumn(title: Int, percent: Double?): ColumnConfig {
			return createValueColumn(
				title = title,
				amount = percent,
				valueUnitRes = R.string.pension_holdings_percent_suffix,
				alignment = null
			)
		}

		/**
		 * The trend colour is taken from the raw amount before it is formatted. A null amount
		 * renders as an em dash. When trendColorRes gives null, the column is built without
		 * colorRes.
		 */
		fun createValueColumn(title: Int, amount: Double?, valueUnitRes: Int?, alignment: Int?): ColumnConfig {
			val colorRes = amount.trendColorRes()
			val valueText = amount?.let { "${it.toFormattedString()}${valueUnitRes.stringRes}" } ?: "\u2014"

			return when (colorRes) {
				null -> ColumnConfig(
					text = OakText(labelWithValue(label = title.stringRes, value = valueText)),
					horizontalAlignment = alignment ?: Gravity.START
				)
				else -> ColumnConfig(
					text = OakText(labelWithValue(label = title.stringRes, value = valueText)),
					colorRes = colorRes,
					horizontalAlignment = alignment ?: Gravity.START
				)
			}
		}
	}
}
