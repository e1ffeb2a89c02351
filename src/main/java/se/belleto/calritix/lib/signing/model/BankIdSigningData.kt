package se.belleto.calritix.lib.signing.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A BankID signing order opened on the bank's side: the screens poll it by [orderReference].
 */
sealed class BankIdSigningData : Parcelable {
    abstract val orderReference: String
}

/**
 * Signed in the BankID app on this device, started with [autoStartToken].
 */
@Parcelize
data class BankIdSameDeviceSigningData(
    override val orderReference: String,
    val autoStartToken: String?
) : BankIdSigningData()

/**
 * Signed in the BankID app on another device.
 */
@Parcelize
data class BankIdOtherDeviceSigningData(
    override val orderReference: String,
    val autoStartToken: String?
) : BankIdSigningData()
