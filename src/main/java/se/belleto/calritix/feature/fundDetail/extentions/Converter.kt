/*
 * Turns fund response models into UI models: return history rows, plain text from HTML,
 * classification percentages, and document link entries. Missing values fall back to empty
 * strings, empty lists or a dash.
 */
package se.belleto.calritix.feature.fundDetail.extentions

import android.text.Html
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.fundDetail.ui.model.ClassificationPercentage
import se.belleto.calritix.feature.fundDetail.ui.model.FundUrlInfo
import se.belleto.calritix.feature.fundDetail.ui.model.History
import se.belleto.calritix.savingsinvestments.extensions.formatInstrumentNameDoubleValue
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Fund
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.InstrumentUrl
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.NameDoubleValue
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.UrlType.URL_BROCHURE
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.UrlType.URL_DETAIL
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.UrlType.URL_FACT_SHEET
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.UrlType.URL_FUND
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.UrlType.URL_REPORT
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.UrlType.URL_RULES
import se.belleto.calritix.savingsinvestments.ui.chart.ChartUtil

fun Fund?.toHistoryList(): ArrayList<History> {
    // Only the first trailing performance entry is used; a null fund or no entries gives an empty
    // list.
    val first = this?.detail?.trailingPerformances?.firstOrNull()
    val trailingPerformanceReturns = first?.returns.orEmpty()

    return arrayListOf<History>().apply {
        trailingPerformanceReturns.forEach { trailingPerformanceReturn ->
            add(
                History(
                    period = trailingPerformanceReturn.period.orEmpty(),
                    value = trailingPerformanceReturn.value.formatInstrumentNameDoubleValue(),
                    color = trailingPerformanceReturn.value.run {
                        // The colour follows the sign of the return, for example -1.2 gives the
                        // negative trend colour and 3.4 the positive one, while null and exactly 0
                        // share the neutral colour.
                        when {
                            this == null -> R.color.oak_base_bark_60_bark
                            this < 0 -> R.color.oak_alias_text_trend_negative
                            this > 0 -> R.color.oak_alias_text_trend_positive
                            else -> R.color.oak_base_bark_60_bark
                        }
                    },
                    date = ChartUtil.convertToDate(trailingPerformanceReturn.date.orEmpty()) ?: "—"
                )
            )
        }
    }
}

/**
 * Parses the HTML in legacy mode and removes every newline, so paragraphs run together; null gives
 * "".
 */
fun String?.stripHtml() = this?.let { Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString().replace("\n", "") }.orEmpty()

/**
 * Needs ApplicationContext.applicationContext to be set, otherwise the !! throws; a null list
 * gives an empty list.
 */
fun List<NameDoubleValue>?.toClassificationPercentages() = this?.map {
    ClassificationPercentage(
        name = it.name.orEmpty(),
        percentage = ApplicationContext.applicationContext!!.getString(
            R.string.generic_percent_format,
            it.value.formatInstrumentNameDoubleValue()
        )
    )
} ?: listOf()

/**
 * URL_DETAIL passes this filter but has no branch below, so mapNotNullTo drops it; each kept link
 * uses its type's enum name as the identifier.
 */
fun List<InstrumentUrl>.toFundUrlInfoList() = filter { it.type in listOf(URL_FUND, URL_BROCHURE, URL_RULES, URL_REPORT, URL_DETAIL, URL_FACT_SHEET) }
    .mapNotNullTo(ArrayList<FundUrlInfo>()) { item ->
        val url = item.type
        val link = item.url.orEmpty()
        when (url) {
            // In these branches url matched a constant, so it is non-null when the !! is applied.
            URL_FUND -> FundUrlInfo(url!!.name, link, R.string.fund_details_biannual_report)
            URL_BROCHURE -> FundUrlInfo(url!!.name, link, R.string.contextualmenu_fund_market_info_overview_information_documents)
            URL_RULES -> FundUrlInfo(url!!.name, link, R.string.contextualmenu_fund_market_info_overview_fund_regulations)
            URL_REPORT -> FundUrlInfo(url!!.name, link, R.string.contextualmenu_fund_market_info_overview_annual_report)
            URL_FACT_SHEET -> FundUrlInfo(url!!.name, link, R.string.contextualmenu_fund_market_info_overview_fact_sheet)
            else -> null
        }
    }
