/*
 * Enumerates employment statuses for the mortgage flow, each tied to the string resource ID of its
 * label; @Parcelize lets a chosen value travel through a Bundle or a navigation argument.
 */
package se.belleto.calritix.loan.mortgage.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class LegacyEmploymentType(val label: Int) : Parcelable {
    PERMANENT_EMPLOYEE(R.string.mortgage_employment_status_permanent),
    PERMANENT_EMPLOYEE_RECENT(R.string.mortgage_employment_status_permanent_recent),
    TEMPORARY_EMPLOYEE(R.string.mortgage_employment_status_temporary),
    SELF_EMPLOYED(R.string.mortgage_employment_status_self_employed),
    RETIRED(R.string.mortgage_employment_status_self_retired),
    JOB_SEEKER(R.string.mortgage_employment_status_unemployed),
    STUDENT(R.string.mortgage_employment_status_student),
    OTHER(R.string.mortgage_employment_status_other)
}
