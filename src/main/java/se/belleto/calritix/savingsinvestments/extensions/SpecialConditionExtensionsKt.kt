/*
 * Translates a special-condition code string from instrument data into localized display text
 * loaded through ResourcesUtil.
 */
package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil

/**
 * Matching is exact and case-sensitive. Any code not in the list, including an empty or
 * differently cased string, is returned unchanged, so unknown conditions still appear as their raw
 * code.
 */
fun String.localizeSpecialCondition(): String = when (this) {
    "FINANCIAL_REPORT_TODAY" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_financial_report_today)
    "BUY_BACK" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_buy_back)
    "KNOCKED_OUT" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_knocked_out)
    "UNDER_OBSERVATION" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_under_observation)
    "EXCEPTIONAL_MARKET_CONDITION" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_exceptional_market_condition)
    "EXCLUDING_RIGHTS_ISSUE" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_excluding_rights_issue)
    "EXCLUDING_SPLIT" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_excluding_split)
    "STRESSED_MARKET_CONDITION" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_stressed_market_condition)
    "UNDERLYING_NOT_QUOTED" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_underlying_not_quoted)
    "EXCLUDING_DIVIDEND" -> ResourcesUtil.getString(R.string.sni_instrument_special_condition_excluding_dividend)
    else -> this
}
