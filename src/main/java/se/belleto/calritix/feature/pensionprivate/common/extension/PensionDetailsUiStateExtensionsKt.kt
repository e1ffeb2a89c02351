/*
 * Chooses the beneficiary line for pension details from the holding entry, the stored beneficiary
 * text and the insurance and payment flags.
 */
package se.belleto.calritix.feature.pensionprivate.common.extension

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionDetailsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry

fun PensionDetailsUiState.beneficiaryText(entry: PensionHoldingUiStateEntry?): String {
    // Copied to a local so the null-or-empty check below smart-casts it to String for the return.
    val beneficiary = beneficiary

    // Order matters. A legacy IPS entry overrides any stored beneficiary, and after that a
    // non-empty beneficiary is shown as is. Only then do the non-insurance, under-payment
    // insurance and plain insurance texts apply.
    return when {
        entry?.isLegacyIps == true -> ResourcesUtil.getString(R.string.pension_portfolio_legacy_ips_beneficiaries)
        !beneficiary.isNullOrEmpty() -> beneficiary
        !isInsurance -> ResourcesUtil.getString(R.string.pension_portfolio_no_beneficiaries)
        summary?.isUnderPayment == true && isInsurance ->
            ResourcesUtil.getString(R.string.pension_portfolio_no_beneficiaries_payment_out)
        isInsurance -> ResourcesUtil.getString(R.string.pension_portfolio_no_beneficiaries_insurance)
        else -> "—"
    }
}
