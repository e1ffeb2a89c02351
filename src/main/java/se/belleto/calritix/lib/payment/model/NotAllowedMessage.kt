package se.belleto.calritix.lib.payment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Why the bank does not let the customer do what was asked: a [title] and a [text] to show. */
@Parcelize
data class NotAllowedMessage(val title: String? = null, val text: String? = null) : Parcelable
