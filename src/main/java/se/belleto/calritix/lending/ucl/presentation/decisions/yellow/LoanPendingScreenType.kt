package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse

/**
 * Which pending application the pending screen shows: an unsecured loan's, or a mortgage's (made by the bank's office,
 * or by the customer with its status [PMFCustomerOriginated.data]). [isInitialEntry] right after it was sent.
 */
sealed class LoanPendingScreenType : Parcelable {
    abstract val isInitialEntry: Boolean

    @Parcelize
    data class UCL(override val isInitialEntry: Boolean) : LoanPendingScreenType()

    @Parcelize
    data class PMFCosOriginated(override val isInitialEntry: Boolean) : LoanPendingScreenType()

    @Parcelize
    data class PMFCustomerOriginated(
        val data: @RawValue MNApplicationStatusResponse,
        override val isInitialEntry: Boolean,
    ) : LoanPendingScreenType()
}
