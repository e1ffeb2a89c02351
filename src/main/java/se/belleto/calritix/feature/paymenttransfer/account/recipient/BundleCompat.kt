/*
 * Reads typed values from bundles and intents under fixed keys, using AndroidX BundleCompat and
 * IntentCompat with the expected class. Each read gives null when its key is absent. Writers must
 * use the same key and the same kind of value.
 */
package se.belleto.calritix.feature.paymenttransfer.account.recipient

import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoicePayee
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.SelectedDueDateChip
import se.belleto.calritix.general.model.EInvoice
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/** Typed reads of what the payment screens keep in their saved state and intents. */
object BundleCompat {

    /**
     * The AndroidX class is fully qualified because, inside this object, the bare name
     * BundleCompat means the object itself.
     */
    fun getSavedFromAccount(bundle: Bundle): BaseInfoAccount? =
        androidx.core.os.BundleCompat.getParcelable(bundle, "SavedFromAccount", BaseInfoAccount::class.java)

    /**
     * SelectedDueDateChip is read as a Serializable, not a Parcelable, so the value has to have
     * been stored with putSerializable.
     */
    fun getSavedChip(bundle: Bundle): SelectedDueDateChip? =
        androidx.core.os.BundleCompat.getSerializable(bundle, "SavedChip", SelectedDueDateChip::class.java)

    /**
     * Read from the intent's extras rather than from a bundle.
     */
    fun getPaymentTransferExtra(intent: Intent): PaymentTransferDestination? =
        IntentCompat.getParcelableExtra(intent, "extraToPaymentTransfer", PaymentTransferDestination::class.java)

    /** The e-invoice company whose details the company sheet shows ("argEInvoicePayeeDetails"). */
    fun getParcelable(bundle: Bundle): EInvoicePayee? =
        androidx.core.os.BundleCompat.getParcelable(bundle, "argEInvoicePayeeDetails", EInvoicePayee::class.java)

    /**
     * Also an intent extra, read under its own key.
     */
    fun getEInvoiceExtra(intent: Intent): EInvoice? =
        IntentCompat.getParcelableExtra(intent, "extraEInvoiceToOpen", EInvoice::class.java)
}
