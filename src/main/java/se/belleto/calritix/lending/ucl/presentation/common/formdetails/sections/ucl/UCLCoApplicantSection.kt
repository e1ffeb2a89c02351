/*
 * Adds the co-applicant's details to the form summary, and adds nothing at all when
 * form.coApplicant is null. When a co-applicant is present, a spacer and header come first,
 * followed by label-value rows built with the inherited addDescriptionListItem.
 */
package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.util.extensions.formatCurrency
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

internal class UCLCoApplicantSection(
    form: UCLForm
) : UCLDetailsSection() {

    init {
        form.coApplicant?.let { coApplicant ->
            add(OakSpaceItem())
            // Both numbers are reduced to digits before comparing, so "12-34" and "1234" count as
            // the same person. A match means the signed-in user is the co-applicant, so the header
            // addresses them directly instead of naming the co-applicant.
            if (
                StringUtil.removeNonDigits(sessionStore.getSession().ssn) ==
                StringUtil.removeNonDigits(coApplicant.identityNumber)
            ) {
                add(OakHeaderItem(OakText(R.string.loan_ucl_verify_details_about_you)))
            } else {
                add(
                    OakHeaderItem(
                        OakText(ResourcesUtil.getFormattedString(R.string.loan_ucl_verify_details_about_co_app, coApplicant.firstName))
                    )
                )
            }
            addDescriptionListItem(OakText(R.string.loan_ucl_verify_name), OakText("${coApplicant.firstName} ${coApplicant.lastName}"))
            addDescriptionListItem(OakText(R.string.loan_ucl_verify_personal_number), OakText(coApplicant.identityNumber))
            addDescriptionListItem(OakText(R.string.loan_ucl_verify_telephone), OakText(coApplicant.phoneNumber))
            addDescriptionListItem(OakText(R.string.loan_ucl_verify_employment_status), OakText(coApplicant.employment.displayText))
            // The employer row appears only when an employer is set; every other row is always
            // added, even when its value is null, as marital status may be.
            coApplicant.employer?.let {
                addDescriptionListItem(OakText(R.string.loan_ucl_verify_employer), OakText(it))
            }
            // Monthly income is formatted as currency and then placed in the per-month format
            // string.
            addDescriptionListItem(
                OakText(R.string.loan_ucl_verify_income),
                OakText(ResourcesUtil.getFormattedString(R.string.generic_kr_per_month_format, coApplicant.monthlyIncome.formatCurrency()))
            )
            addDescriptionListItem(OakText(R.string.loan_ucl_verify_marital_status), OakText(coApplicant.maritalStatus?.displayText))
        }
    }
}
