/*
 * Carries the loan to edit across navigation as a Parcelable under the key "loan". toBundle writes
 * it and fromBundle reads it back; a missing key gives a null loan, which means a new one.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoanUiModel

/** Args of the economy's edit page of a loan (`loan`), null for a new one. */
internal data class EconomyQuestionLoansEditFragmentArgs(val loan: LoanUiModel?) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("loan", loan) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EconomyQuestionLoansEditFragmentArgs = EconomyQuestionLoansEditFragmentArgs(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 (TIRAMISU) on, the typed overload is used. Older releases fall
                // back to the deprecated untyped call, whose result is inferred as LoanUiModel?
                // from the constructor parameter.
                bundle.getParcelable("loan", LoanUiModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("loan")
            }
        )
    }
}
