/*
 * Pension summary rows, each pairing a label resource with a currency unit resource used when an
 * amount is shown.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class PensionUiType(
    @StringRes val text: Int,
    @StringRes val currency: Int,
) {
    INCOME_PENSION_TOTAL(
        text = R.string.sni_advisory_data_pension_summary_type_earned_national,
        currency = R.string.generic_kr,
    ),
    PREMIUM_PENSION_TOTAL(
        text = R.string.sni_advisory_data_pension_summary_type_earned_premium,
        currency = R.string.generic_kr,
    ),
    OCCUPATIONAL_PENSION_TOTAL(
        text = R.string.sni_advisory_data_pension_summary_type_earned_occupational,
        currency = R.string.generic_kr,
    ),
    /**
     * Only this entry and PENSION_SAVINGS_PER_MONTH use `generic_kr_per_month`; every other named
     * entry uses plain `generic_kr`.
     */
    SALARY_EXCHANGE_PER_MONTH(
        text = R.string.sni_advisory_data_pension_summary_type_salary_exchange,
        currency = R.string.generic_kr_per_month,
    ),
    DEDUCTIBLE_PENSION_SAVINGS(
        text = R.string.sni_advisory_data_pension_summary_type_private_income,
        currency = R.string.generic_kr,
    ),
    NON_DEDUCTIBLE_PENSION_SAVINGS(
        text = R.string.sni_advisory_data_pension_summary_type_private_capital,
        currency = R.string.generic_kr,
    ),
    PENSION_SAVINGS_PER_MONTH(
        text = R.string.sni_advisory_data_pension_summary_type_monthly_saving,
        currency = R.string.generic_kr_per_month,
    ),
    /**
     * Fallback entry that uses `generic_empty` for both its label and its unit.
     */
    UNIDENTIFIED(
        text = R.string.generic_empty,
        currency = R.string.generic_empty,
    );
    companion object
}
