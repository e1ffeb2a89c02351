/*
 * Collective agreement options for the pension questions, each carrying only a title string
 * resource; it has no lookup by name and does not implement `ChipUnit`.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class CollectiveAgreementUiType(
    @StringRes val title: Int,
) {
    /**
     * Declaration order fixes each constant's ordinal and its place in `entries`, so inserting or
     * moving a constant changes both for any code that iterates or stores them.
     */
    ITP1(title = R.string.sni_advisory_data_pension_question_agreement_itp_1),
    ITP2(title = R.string.sni_advisory_data_pension_question_agreement_itp_2),
    SAF_LO(title = R.string.sni_advisory_data_pension_question_agreement_saf_lo),
    PA16_DEP1(title = R.string.sni_advisory_data_pension_question_agreement_pad_16_avd_1),
    PA16_DEP2(title = R.string.sni_advisory_data_pension_question_agreement_pad_16_avd_2),
    KAP_KL(title = R.string.sni_advisory_data_pension_question_agreement_kap_kl),
    AKAP_KR(title = R.string.sni_advisory_data_pension_question_agreement_akap_kr),
    BTP1(title = R.string.sni_advisory_data_pension_question_agreement_btp_1),
    BTP2(title = R.string.sni_advisory_data_pension_question_agreement_btp_2),
    KTP1(title = R.string.sni_advisory_data_pension_question_agreement_ktp_1),
    KTP2(title = R.string.sni_advisory_data_pension_question_agreement_ktp_2),
    CORRESPONDING_ITP1(title = R.string.sni_advisory_data_pension_question_agreement_equivalent_itp_1),
    OTHER_PLAN(title = R.string.sni_advisory_data_pension_question_agreement_other_plan),
    NO_AGREEMENT(title = R.string.sni_advisory_data_pension_question_agreement_no_agreement),
    /**
     * UNKNOWN has the `generic_empty` resource as its title, like the fallback entries of the
     * other enums.
     */
    UNKNOWN(title = R.string.generic_empty);
    companion object
}
