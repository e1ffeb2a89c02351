package se.belleto.calritix.savingsinvestments.groupie

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/**
 * Texts and visibility of the fund risk info section.
 */
data class FundRiskInfoSectionData(
    @param:StringRes val riskTitleTextRes: Int = R.string.sni_fund_risk_info_title,
    @param:StringRes val riskContentTextRes: Int = R.string.sni_fund_risk_info_text,
    val isRiskTextVisible: Boolean = false
)
