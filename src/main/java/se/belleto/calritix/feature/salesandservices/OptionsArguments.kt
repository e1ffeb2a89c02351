package se.belleto.calritix.feature.salesandservices

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.feature.salesandservices.viewmodel.AccountList

/**
 * What the pick list ([OptionsListFragment]) offers for [question]: the customer's [accounts] (one,
 * or several when [isMultiSelection]), or else the question's options.
 */
@Parcelize
data class OptionsArguments(
    val question: Question?,
    val accounts: List<AccountList>? = null,
    val isMultiSelection: Boolean = false,
    val headerTitle: String? = null,
) : Parcelable {

    companion object {
        fun readOptions(bundle: Bundle): OptionsArguments? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("argOptions", OptionsArguments::class.java)
            } else {
                @Suppress("DEPRECATION") bundle.getParcelable("argOptions")
            }
    }
}
