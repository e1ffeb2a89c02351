package se.belleto.calritix.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A subject a new message may be about, with the [recipients] at the bank who take it. */
@Parcelize
data class MessageSubject(
    val id: String? = null,
    val name: String? = null,
    val recipients: List<Recipient>? = null,
) : Parcelable
