/*
 * Holds the waiting screen's inputs and works out its texts and data once, when the object is
 * built. When a mortgage application status is present, the header, paragraph, co-applicant name,
 * validity date and delete-dialog strings come from the mortgage flow. Otherwise they come from
 * the UCL offer.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.waiting

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import java.util.Date

internal data class LoanWaitingState(
    val offer: UCLOffer,
    val mnStatus: MNApplicationStatusResponse?,
    val coAppHasAgreement: Boolean?,
    val bankContactPhoneNumber: String?
) {
    // A mortgage application status switches texts and data from the UCL offer to the mortgage flow
    val hasMnStatus get() = mnStatus != null

    /**
     * These values are stored at construction, not read on demand. A data-class copy with a
     * different mnStatus runs the constructor again, so the texts are chosen afresh.
     */
    @StringRes
    val secondHeaderRes: Int = if (hasMnStatus) R.string.mn_waiting_second_header else R.string.loan_ucl_waiting_second_sub_header

    @StringRes
    val secondParagraphRes: Int = if (hasMnStatus) R.string.mn_waiting_second_paragraph else R.string.loan_ucl_waiting_second_paragraph

    /**
     * The safe call on mnStatus is still needed because hasMnStatus is a getter and gives no smart
     * cast. Either branch gives null when the co-applicant or its first name is missing.
     */
    val coApplicantFirstName = if (hasMnStatus) {
        mnStatus?.application?.coApplicant?.firstName
    } else {
        offer.applicationDetail?.coApplicant?.firstName
    }
    /**
     * The choice follows hasMnStatus alone. With mnStatus set, its submission validity date is
     * used even if it is null while the offer has a date.
     */
    val validToDate: Date? = if (hasMnStatus) mnStatus?.applicationSubmissionValidityDate else offer.validToDate

    @StringRes
    val deleteDialogTitleRes: Int = if (hasMnStatus) R.string.mn_delete_dialog_title else R.string.loan_ucl_delete_dialog_title_main

    @StringRes
    val deleteDialogMessageRes: Int = if (hasMnStatus) R.string.mn_delete_reject_dialog_message else R.string.loan_ucl_delete_dialog_message_main

    /**
     * The cancel label is the same in both flows; only the delete button text changes.
     */
    @StringRes
    val cancelButtonRes: Int = R.string.generic_cancel

    @StringRes
    val deleteButtonRes: Int = if (hasMnStatus) R.string.mn_delete_dialog_button else R.string.generic_delete
}
