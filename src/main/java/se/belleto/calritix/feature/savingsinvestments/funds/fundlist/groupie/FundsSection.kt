/*
 * Turns the cached fund response into table rows, filtered by the search text, with a checkbox on
 * each row showing whether the fund is selected. The rows are rebuilt whenever the selected funds,
 * the search text or the cached response change. Each rebuild is diffed against the current items
 * and applied in one update.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.groupie

import androidx.recyclerview.widget.DiffUtil
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.components.ChangeValue
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundListRequestCache
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundListUserData
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsResponse
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.CheckboxConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

class FundsSection(
    val userData: FundListUserData,
    val requestCache: FundListRequestCache?,
    val onItemClick: (Fund) -> Unit,
    val onFilterChange: (Any?, Any?) -> Unit
) : Section(){

    /**
     * Registering an observer replays a LiveData's current value, so updateItems can run up to
     * three times during construction.
     */
    init {
        userData.selectedFunds.observeForever { updateItems() }
        userData.searchText.observeForever { updateItems() }
        requestCache?.responseLiveData?.observeForever { updateItems() }
    }

    //Notera datamodell hårt kopplad till denna sectionen
    fun updateItems(){
        // A missing response or cache gives null, which is treated as an empty fund list below.
        val funds: FundMarketInfoFundsResponse? = requestCache?.responseLiveData?.value?.dataOrNull()

        val items = sequence<Item<*>> {
            val searchText = userData.searchText.value
            // This local name shadows the outer funds value.
            val funds = (funds?.funds ?: emptyList())
                .filter {
                    // A null search text becomes "", which every name contains. A fund with a null
                    // name is never shown, even when the search is empty.
                    it.name?.contains(searchText ?: "", ignoreCase = true) ?: false
                }
            // The no-result message also appears when no response has arrived yet, because that
            // case also gives an empty list.
            if(funds.isEmpty()){
                val item = OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_fund_list_no_search_result_info), null))
                yield(item)
            }

            funds
                .forEach { fund ->
                    val performance3Months = ChangeValue(fund.performance().current())
                    val performance5Year = ChangeValue(fund.performance().previous())
                    // The risk class is truncated to an integer and passed into the resource text,
                    // so 4.0 is shown as "4". A fund with no risk class gets an empty column.
                    val fundRisk: String = fund
                        .risk()
                        .riskClass()
                        ?.let { ResourcesUtil.getString(R.string.sni_search_fund_risk, it.toInt().toString()) }
                        ?: ""

                    val rowItem = OakTableRowItem(
                        titleConfig = TitleConfig(firstLine = TitleConfig.TextConfig(OakText(fund.name)), checkboxConfig = CheckboxConfig(
                            isChecked = userData.selectedFunds.value?.find { it.fundId == fund.fundId } != null,
                            isEnabled = true,
                            listener = { isChecked -> onFilterChange(fund, isChecked) }
                        )),
                        tableRowConfig = TableRowConfig(listOf(
                            ColumnConfig(text = OakText(performance3Months.value), colorRes = performance3Months.valueColor),
                            ColumnConfig(text = OakText(performance5Year.value), colorRes = performance5Year.valueColor),
                            ColumnConfig(text = OakText(fund.fee?.feeText)),
                            ColumnConfig(text = OakText(fundRisk)),
                        )),
                        onItemClick = { onItemClick(fund) }
                    )

                    yield(rowItem)
                }
        }.toList()

        // The old size and items are read before update runs, so the diff compares the current
        // section contents with the new list. Moves are detected, and identity and contents use
        // groupie's isSameAs and hasSameContentAs.
        val diff = DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = itemCount

                override fun getNewListSize(): Int = items.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    getItem(oldItemPosition).isSameAs(items[newItemPosition])

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    getItem(oldItemPosition).hasSameContentAs(items[newItemPosition])
            }
            ,true
        )
        update(items, diff)
    }
}
