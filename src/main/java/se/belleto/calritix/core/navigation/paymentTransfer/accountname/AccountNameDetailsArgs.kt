package se.belleto.calritix.core.navigation.paymentTransfer.accountname

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/**
 * Renaming an account: its [currentName], the [defaultName] the bank gave it (which it gets back when
 * the customer's name is removed) and the [link] that renames it.
 */
@Parcelize
data class AccountNameDetailsArgs(
    val currentName: String?,
    val defaultName: String,
    val link: Link?,
) : Parcelable
