/*
 * Carries the mandate screen's one required argument, a Link, to and from a Bundle under the key
 * nextLink. toBundle stores it as a Parcelable. fromBundle reads it back and throws
 * IllegalArgumentException when the key is missing or holds no Link.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link

/** The mandate screen's argument: the link to the mandate's details. */
data class PaymentDirectDebitMandateFragmentArgs(val nextLink: Link) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("nextLink", nextLink) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentDirectDebitMandateFragmentArgs {
            // The bundle gets this class's loader so the Link can be read back from its parcel.
            bundle.classLoader = PaymentDirectDebitMandateFragmentArgs::class.java.classLoader
            return PaymentDirectDebitMandateFragmentArgs(
                BundleCompat.getParcelable(bundle, "nextLink", Link::class.java)
                    ?: throw IllegalArgumentException("Required argument \"nextLink\" is missing and does not have an android:defaultValue")
            )
        }
    }
}
