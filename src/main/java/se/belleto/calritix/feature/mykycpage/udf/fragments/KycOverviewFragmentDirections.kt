/*
 * Describes the navigation from the KYC overview to the KYC details screen, carrying a
 * KycDetailsArgs under the bundle key "kycDetailsArgs" with the action id toKycDetails.
 */
package se.belleto.calritix.feature.mykycpage.udf.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.mykycpage.udf.model.KycDetailsArgs

class KycOverviewFragmentDirections {
    data class ToKycDetails(val kycDetailsArgs: KycDetailsArgs) : NavDirections {
        override fun getActionId(): Int {
            return R.id.toKycDetails
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            // KycDetailsArgs is checked at runtime. Parcelable is tried first, then Serializable.
            // A type that is neither throws UnsupportedOperationException when the bundle is
            // built, not when the direction is created.
            if (Parcelable::class.java.isAssignableFrom(KycDetailsArgs::class.java)) {
                result.putParcelable("kycDetailsArgs", this.kycDetailsArgs as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(KycDetailsArgs::class.java)) throw UnsupportedOperationException(
                    KycDetailsArgs::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum."
                )
                result.putSerializable("kycDetailsArgs", this.kycDetailsArgs as Serializable)
            }
            return result
        }
    }

    companion object
}
