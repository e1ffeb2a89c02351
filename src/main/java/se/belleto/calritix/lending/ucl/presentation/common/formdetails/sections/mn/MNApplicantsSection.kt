/*
 * Builds the list section that shows one mortgage applicant's personal, employment and income
 * details under a caller-given header. Each row pairs a fixed label resource with the applicant's
 * value, and rows that don't apply are dropped from the list. The email row depends on a feature
 * flag and on the email being present, and the employer row depends on an employer being present.
 * The result is a plain Section that the caller places into a larger list.
 */
package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatKrPerMonth
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.util.extensions.applyAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/**
 * Holds no rows of its own; its only use in this code is the companion factory.
 */
class MNApplicantsSection : Section() {
    companion object {
        /**
         * Returns a new Section each call, so one can be built per applicant, each with its own
         * header. A missing employment type or marital status passes 0 to OakText in place of a
         * label resource, and a missing income passes null through formatKrPerMonth's let.
         */
        fun createApplicantsSection(
            applicant: MNApplicationStatusResponse.Application.Applicant,
            header: OakText
        ): Section {
            // listOfNotNull removes the rows whose takeIf gave null, so hidden rows leave no gap;
            // the trailing OakSpaceItem is always kept.
            return Section(
                null,
                listOfNotNull<Group>(
                    OakHeaderItem(header),
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_name),
                        secondLineConfig = MaxTextConfig(OakText(applicant.fullName))
                    ).applyAccessibility(),
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_ssn),
                        secondLineConfig = MaxTextConfig(OakText(applicant.customerNumber))
                    ).applyAccessibility(),
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_phone),
                        secondLineConfig = MaxTextConfig(OakText(applicant.phoneNumber))
                    ).applyAccessibility(),
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_email),
                        secondLineConfig = MaxTextConfig(OakText(applicant.email))
                    ).applyAccessibility().takeIf {
                        // The email row needs both the flag to be on and a non-empty email; with
                        // the flag off, an email is never shown.
                        featureFlags.isEnabled("sb-8621_PMF_EnableEmailField_App") &&
                            applicant.email.isNullOrEmpty().not()
                    },

                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_employment_status),
                        secondLineConfig = MaxTextConfig(OakText(applicant.employmentType?.label ?: 0))
                    ).applyAccessibility(),
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_employer),
                        secondLineConfig = MaxTextConfig(OakText(applicant.employer))
                    ).applyAccessibility().takeIf { applicant.employer.isNullOrEmpty().not() },
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_income),
                        secondLineConfig = MaxTextConfig(OakText(applicant.monthlyIncome?.let { formatKrPerMonth(it) }))
                    ).applyAccessibility(),
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_marital_status),
                        secondLineConfig = MaxTextConfig(OakText(applicant.maritalStatusType?.label ?: 0))
                    ).applyAccessibility(),
                    OakSpaceItem()
                )
            )
        }
    }
}
