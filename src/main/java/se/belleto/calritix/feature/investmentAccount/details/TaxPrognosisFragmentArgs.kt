/*
 * Carries the tax prognosis details as a Parcelable navigation argument under "details" and
 * restores them from a Bundle. It throws IllegalArgumentException when the details are absent.
 */
package se.belleto.calritix.feature.investmentAccount.details

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.investmentAccount.model.TaxPrognosisDetails

/** The tax prognosis screen's argument: the account's [details], under the key "details". */
data class TaxPrognosisFragmentArgs(val details: TaxPrognosisDetails) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("details", details) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TaxPrognosisFragmentArgs {
            // The class loader is set so that the Bundle can unparcel TaxPrognosisDetails and the
            // IskTaxInfo inside it.
            bundle.classLoader = TaxPrognosisFragmentArgs::class.java.classLoader
            // API 33 and later use the typed getParcelable, and older versions use the untyped,
            // deprecated one. Both return null for a missing key, which the elvis turns into the
            // exception.
            val details = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("details", TaxPrognosisDetails::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("details")
            } ?: throw IllegalArgumentException("Argument \"details\" is missing and does not have an android:nullable=\"false\" value.")
            return TaxPrognosisFragmentArgs(details)
        }
    }
}
