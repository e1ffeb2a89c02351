package se.belleto.calritix.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A file the customer attaches to a message: its [uri] on the device, its id at the bank once uploaded, or why it was refused. */
@Parcelize
data class CustomerAttachment(
    @JvmField val uri: String,
    @JvmField var attachmentId: String? = null,
    @JvmField var error: String? = null,
) : Parcelable
