/*
 * Fetches market lists, sector lists and top funds through one market service and reshapes the
 * responses before returning them. getMarketList re-sorts items locally for the two one-day-change
 * sort orders, and getMarketLists swaps known country and list names for localized strings while
 * marking only the first node at each level selectable. getSectorMarketList builds a sector key
 * and an optional marketplace-country filter. getTopFunds turns fund entries into Instrument
 * objects with quotes. The single marketService field is the only state the methods share.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.repository

import java.math.BigDecimal

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.service.MarketService
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.savingsinvestments.model.MarketListFilterParameter
import se.belleto.calritix.savingsinvestments.model.MarketListFilterParameterFieldType
import se.belleto.calritix.savingsinvestments.model.MarketListFilterParameterOperationType
import se.belleto.calritix.savingsinvestments.model.MarketListFilterParameters
import se.belleto.calritix.savingsinvestments.model.MarketListResponse
import se.belleto.calritix.savingsinvestments.model.MarketListsResponse
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.SecurityQuote
import se.belleto.calritix.savingsinvestments.model.SortOrder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.FundListRequest

class MarketRepository {

    /**
     * Created once per repository instance and used by every method below.
     */
    private val marketService = ListItemUtils.createService(MarketService::class.java, "create(...)") as MarketService

    /**
     * Field types are sent by their enum constant names, so MARKETPLACE_COUNTRY goes over the wire
     * as the string "MARKETPLACE_COUNTRY".
     */
    suspend fun getMarketListByFields(id: String, fields: List<MarketListFilterParameterFieldType>, parameters: MarketListFilterParameters) =
        marketService.getMarketListByFieldNames(id, fields.map { it.name }, parameters)

    /**
     * The default fields value is one comma-separated string passed through unchanged. Offset is
     * always sent as null, so this call only asks for the list from its start, optionally capped
     * by limit.
     */
    suspend fun getMarketList(
        listId: String,
        country: String,
        sortOrder: String,
        fields: String = "changeOneDay,changeOneDayPct,changeYieldOneDay,changeYieldOneDayPct,dayHighPrice,dayLowPrice,flagCountryCode,instrumentId,changeOneYearPct,instrumentKey,lastPrice,lastUpdatedTimestamp,lastYield,name,tradeCurrency,type,symbol,dividendYield,changeYearToDatePct,changeYieldYearToDate,changeFiveYearsPct,totalFee",
        limit: Int? = null,
        parameters: MarketListFilterParameters = MarketListFilterParameters()
        ) =
        marketService.getMarketList(listId, country, sortOrder,limit, null, fields, parameters).map {
            // Only the two one-day-change sort orders are re-sorted here, by changeOneDayPct; any
            // other sort order keeps the order the service returned. A null items list stays null.
            when (sortOrder) {
                // Kotlin sorts null keys before non-null ones, so descending puts instruments
                // without a quote or percentage last: [2.1, null, -0.5] becomes [2.1, -0.5, null].
                SortOrder.CHANGE_ONE_DAY_DESC.toSortOrder() -> it.copyWith(items = it.items?.sortedByDescending { instrument -> instrument.quote?.changeOneDayPct })
                // Ascending puts null percentages first: [2.1, null, -0.5] becomes [null, -0.5,
                // 2.1].
                SortOrder.CHANGE_ONE_DAY_ASC.toSortOrder() -> it.copyWith(items = it.items?.sortedBy { instrument -> instrument.quote?.changeOneDayPct })
                else -> it
            }
        }

    /**
     * Top-level nodes with a known lowercase country name get a localized name, and unknown names
     * pass through unchanged. Several exchange-wide child lists collapse to one shared "all"
     * string. Only the node at index 0 is selectable at the top level. For children, the index is
     * counted after the keyless ones are removed, so for children [keyless, A, B], A is the
     * selectable one.
     */
    suspend fun getMarketLists() =
        marketService.getMarketLists().map { response ->
            val markets = response.markets?.copyWith(
                nodes = response.markets?.nodes?.mapIndexed { index, parentNode ->
                    parentNode.copyWith(
                        name = when (parentNode.name) {
                            "sweden" -> ResourcesUtil.getString(R.string.list_name_sweden)
                            "finland" -> ResourcesUtil.getString(R.string.list_name_finland)
                            "denmark" -> ResourcesUtil.getString(R.string.list_name_denmark)
                            "norway" -> ResourcesUtil.getString(R.string.list_name_norway)
                            "usa" -> ResourcesUtil.getString(R.string.list_name_usa)
                            "baltics" -> ResourcesUtil.getString(R.string.list_name_baltics)
                            "austria" -> ResourcesUtil.getString(R.string.list_name_austria)
                            "belgium" -> ResourcesUtil.getString(R.string.list_name_belgium)
                            "canada" -> ResourcesUtil.getString(R.string.list_name_canada)
                            "estonia" -> ResourcesUtil.getString(R.string.list_name_estonia)
                            "france" -> ResourcesUtil.getString(R.string.list_name_france)
                            "germany" -> ResourcesUtil.getString(R.string.list_name_germany)
                            "ireland" -> ResourcesUtil.getString(R.string.list_name_ireland)
                            "italy" -> ResourcesUtil.getString(R.string.list_name_italy)
                            "latvia" -> ResourcesUtil.getString(R.string.list_name_latvia)
                            "lithuania" -> ResourcesUtil.getString(R.string.list_name_lithuania)
                            "netherlands" -> ResourcesUtil.getString(R.string.list_name_netherlands)
                            "poland" -> ResourcesUtil.getString(R.string.list_name_poland)
                            "portugal" -> ResourcesUtil.getString(R.string.list_name_portugal)
                            "spain" -> ResourcesUtil.getString(R.string.list_name_spain)
                            "switzerland" -> ResourcesUtil.getString(R.string.list_name_switzerland)
                            else -> parentNode.name
                        },
                        // Only children with a key are kept; the first one is selected
                        children = parentNode.children?.filter { node ->
                            node.key.isNullOrEmpty().not()
                        }?.mapIndexed { childIndex, childNode ->
                            childNode.copyWith(
                            name = when (childNode.name) {
                                "OB All", "Copenhagen All DKK", "Helsinki All", "Baltics All", "Stockholm All SEK" -> ResourcesUtil.getString(R.string.list_name_all)
                                "Xternal List" -> ResourcesUtil.getString(R.string.list_name_external)
                                else -> childNode.name
                            },
                            selectable = childIndex == 0
                        )
                        },
                        selectable = index == 0
                    )
                }
            )
            // The returned response is built from the rewritten markets alone. markets is null
            // when the service response had none.
            MarketListsResponse(markets)
        }

    /**
     * Unlike getMarketList, this forwards offset for paging, requests no explicit fields and does
     * not re-sort the result.
     */
    suspend fun getSectorMarketList(sectorId: String, country: String, sortOrder: String, offset: Int?, limit: Int?, countries: List<String>): RepoResult<MarketListResponse> {
        // For example, sectorId "12" gives the list key "sector:12".
        val sectorKey = "sector:$sectorId"
        // listOfNotNull drops the null branch, so an empty countries list sends no filters at all
        // rather than an EQUALS filter with no values.
        val parameters = MarketListFilterParameters(
            listOfNotNull(
                if (countries.isNotEmpty()) {
                    // A single EQUALS filter carries every requested country, for example ["SE",
                    // "FI"].
                    MarketListFilterParameter(
                        MarketListFilterParameterFieldType.MARKETPLACE_COUNTRY,
                        MarketListFilterParameterOperationType.EQUALS,
                        countries
                    )
                } else {
                    null
                }
            )
        )
        // The sector key takes the place of a list id in the same service call that getMarketList
        // uses.
        return marketService.getMarketList(sectorKey, country, sortOrder, limit, offset, null, parameters)
    }

    /**
     * The funds are requested already sorted by last-year performance, descending, with the field
     * set declared on MarketService.
     */
    suspend fun getTopFunds(): RepoResult<List<Instrument>> {
        // The request has no limit, so the service decides how many funds come back.
        val fundListRequest = FundListRequest(sortBy = "lastYear", sortOrder = "desc", fields = MarketService.fundFields)
        // A missing funds list becomes an empty list, so callers never receive null on success.
        return marketService.getFundList(fundListRequest)
            .map { fundsResponses ->
                fundsResponses.funds?.map { fundEntry ->
                    Instrument(
                        key = fundEntry.id,
                        name = fundEntry.name,
                        type = MilliStreamInstrumentType.FUND,
                        quote = SecurityQuote(
                            name = fundEntry.name,
                            instrumentId = fundEntry.id,
                            lastPrice = fundEntry.rate?.value?.let { BigDecimal(it.toString()) },
                            tradeCurrency = fundEntry.rate?.currency,
                            country = fundEntry.rate?.country,
                            changeOneYearPct = fundEntry.performance?.oneYear,
                            changeFiveYearsPct = fundEntry.performance?.fiveYears,
                            changeYearToDatePct = fundEntry.performance?.yearToDate,
                            oneTimeCost = fundEntry.costAndCharges?.oneTimeCost,
                            type = MilliStreamInstrumentType.FUND
                        )
                    )
                } ?: emptyList()
            }
    }

    companion object {
        val marketIds = listOf("6485", "769", "6481")
    }
}
