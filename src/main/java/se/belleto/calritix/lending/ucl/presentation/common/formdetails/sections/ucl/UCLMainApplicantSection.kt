/*
 * Adds the main applicant's details to the form summary, using the signed-in session as a fallback
 * for fields the form leaves empty.
 */
package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.util.extensions.formatCurrency
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

internal class UCLMainApplicantSection(
    form: UCLForm
) : UCLDetailsSection() {

    init {
        add(OakSpaceItem())
        // When form.ssn is null, the session's own number is compared with itself, so the header
        // always addresses the user directly. Otherwise only digits are compared, and a mismatch
        // names form.firstName instead.
        if (StringUtil.removeNonDigits(sessionStore.getSession().ssn) ==
            StringUtil.removeNonDigits(form.ssn ?: sessionStore.getSession().ssn)) {
            add(OakHeaderItem(OakText(R.string.loan_ucl_verify_details_about_you)))
        } else {
            add(
                OakHeaderItem(
                    OakText(ResourcesUtil.getFormattedString(R.string.loan_ucl_verify_details_about_co_app, form.firstName))
                )
            )
        }
        // A set firstName yields "first last" from the form; a null firstName shows the session
        // name even if lastName is set.
        addDescriptionListItem(
            OakText(R.string.loan_ucl_verify_name),
            OakText(form.firstName?.let { "$it ${form.lastName}" } ?: sessionStore.getSession().name)
        )
        // The personal number falls back to the session number by the same rule as the header
        // check.
        addDescriptionListItem(OakText(R.string.loan_ucl_verify_personal_number), OakText(form.ssn ?: sessionStore.getSession().ssn))
        addDescriptionListItem(OakText(R.string.loan_ucl_verify_telephone), OakText(form.phoneNumber))

        addDescriptionListItem(OakText(R.string.loan_ucl_verify_employment_status), OakText(form.employment?.displayText))
        // Only the employer row is optional; the income and marital status rows are added even
        // when those values are null.
        form.employer?.let {
            addDescriptionListItem(OakText(R.string.loan_ucl_verify_employer), OakText(it))
        }

        addDescriptionListItem(
            OakText(R.string.loan_ucl_verify_income),
            OakText(ResourcesUtil.getFormattedString(R.string.generic_kr_per_month_format, form.income?.formatCurrency()))
        )

        addDescriptionListItem(OakText(R.string.loan_ucl_verify_marital_status), OakText(form.maritalStatus?.displayText))
    }
}
