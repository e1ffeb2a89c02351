/*
 * Packs and unpacks the arguments of the issuer details screen: the issuer as a Parcelable under
 * "issuer" and the entry point as a Serializable under "entryPoint".
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoiceIssuer
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.OfferedEInvoiceSubscription

data class EInvoiceIssuerDetailsFragmentArgs(
    val issuer: EInvoiceIssuer,
    val entryPoint: EInvoiceEntryPoint,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("issuer", issuer)
        putSerializable("entryPoint", entryPoint)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EInvoiceIssuerDetailsFragmentArgs {
            // The issuer is taken from "issuer" first. Only when that is absent is an offered
            // subscription converted, keeping its id and name and leaving info null. With neither
            // present the call throws. toBundle writes only "issuer", so its bundles never use the
            // fallback.
            bundle.classLoader = EInvoiceIssuerDetailsFragmentArgs::class.java.classLoader
            // The issuer list gives the issuer as its offered subscription ("enrollDetails").
            val issuer = BundleCompat.getParcelable(bundle, "issuer", EInvoiceIssuer::class.java)
                ?: BundleCompat.getParcelable(bundle, "enrollDetails", OfferedEInvoiceSubscription::class.java)
                    ?.let { EInvoiceIssuer(it.issuerId, it.issuerName) }
                ?: throw IllegalArgumentException("Required argument \"issuer\" is missing and does not have an android:defaultValue")
            // A missing entry point throws as well; there is no default.
            val entryPoint = BundleCompat.getSerializable(bundle, "entryPoint", EInvoiceEntryPoint::class.java)
                ?: throw IllegalArgumentException("Required argument \"entryPoint\" is missing and does not have an android:defaultValue")
            return EInvoiceIssuerDetailsFragmentArgs(issuer, entryPoint)
        }
    }
}
